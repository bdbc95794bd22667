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
public final class PageIndicator extends RecyclerView.Adapter<PageListener> {
    public final ArrayList pages;
    public final HashSet<PageListener> pageHolders = new HashSet<>();
    public int position;
    public boolean active;

    public PageIndicator(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public PageListener onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoView videoView = new VideoView(parent.getContext());
        videoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return new PageListener(videoView);
    }

    @Override
    public void onBindViewHolder(PageListener holder, int position) {
        holder.position = position;
        pageHolders.add(holder);
        if (active && position == this.position) {
            holder.play((String) pages.get(position));
        }
    }

    @Override
    public void onViewRecycled(PageListener holder) {
        holder.stopPlayback();
        pageHolders.remove(holder);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
