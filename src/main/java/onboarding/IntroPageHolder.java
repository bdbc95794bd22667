/*
 * Wraps one pager page's VideoView. The adapter sets position when it binds the holder, play or
 * stopPlayback start and stop the video, and every prepared video loops.
 */
package onboarding;

import android.net.Uri;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One onboarding page: a looping intro video at position of the pager.
 */
public final class IntroPageHolder extends RecyclerView.ViewHolder {
    public final VideoView videoView;
    /**
     * Stays -1 until onBindViewHolder sets it, so PageChangeCallback's position match skips a
     * holder that was never bound.
     */
    public int position = -1;

    public IntroPageHolder(VideoView videoView) {
        super(videoView);
        this.videoView = videoView;
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
    }

    public void play(String videoUri) {
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }
}
