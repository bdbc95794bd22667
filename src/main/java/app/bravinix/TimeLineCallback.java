/*
 * Lets an implementer supply a timeline's start, end and duration times, and read or update its
 * scale, plus the offset and position for a given view.
 */
package app.bravinix;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;

public interface TimeLineCallback {
    long getDuration();

    long getEndTime();

    float getOffset(TimeLineView timeLineView);

    float getPosition(TimeLineView timeLineView);

    float getScale();

    long getStartTime();

    void setOffset(TimeLineView timeLineView, float value);

    void setPosition(TimeLineView timeLineView, float value);

    void setScale(TimeLineView timeLineView, float value);
}
