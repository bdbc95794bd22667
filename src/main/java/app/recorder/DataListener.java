/*
 * Callback receiving a byte array and a length; AudioRecorder keeps one.
 */
package app.recorder;

public interface DataListener
{

    void onData(byte data[], int length);
}
