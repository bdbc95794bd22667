/*
 * Callbacks for recording events. Only onStateChanged has a default body, which is empty, so
 * implementers may leave it out.
 */
package recservice;

public interface RecordListener {
    void onStart();

    void onPause();

    default void onStateChanged(boolean started){}

    void onMuteChanged(boolean muted);


    void onSamplePosition(short startSample, short endSample);

    void onChannelLevel(short level, short peak);

    void onFinished(boolean canceled, boolean saveFile);
}
