package onboarding;

import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The pager's adapter: one page per intro video URI. position is the visible page and active
 * tells whether the activity is resumed; a page starts playing when it is bound as the visible
 * page of an active pager, and pageHolders keeps every bound page so the others can be stopped.
 */
public final class IntroPageAdapter extends RecyclerView.Adapter<IntroPageHolder> {
    public final ArrayList pages;
    public final HashSet<IntroPageHolder> pageHolders = new HashSet<>();
    public int position;
    public boolean active;

    public IntroPageAdapter(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public IntroPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoView videoView = new VideoView(parent.getContext());
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new IntroPageHolder(videoView);
    }

    @Override
    public void onBindViewHolder(IntroPageHolder holder, int position) {
        holder.position = position;
        pageHolders.add(holder);
        if (active && position == this.position) {
            holder.play((String) pages.get(position));
        }
    }

    @Override
    public void onViewRecycled(IntroPageHolder holder) {
        holder.stopPlayback();
        pageHolders.remove(holder);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
