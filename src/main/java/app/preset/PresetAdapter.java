/*
 * Builds one padded TextView per preset title and binds it by position, highlighting the row whose
 * position equals selectedIndex. Every row shares one ClickHandler of kind 20 that holds this
 * adapter, so the handler can reach back to the adapter and its presetView.
 */
package app.preset;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ClickHandler;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;

import java.util.List;

/**
 * Rows of preset titles for FilterPresetView. The selected row is drawn highlighted; a tap goes
 * through ClickHandler kind 20, which reads the row index from the view's tag.
 */
public final class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FilterPresetView presetView;
    public final List<String> titles;
    /**
     * Starts at 0, so the first row is highlighted until this is changed.
     */
    public int selectedIndex;

    public PresetAdapter(FilterPresetView presetView, List<String> titles) {
        this.presetView = presetView;
        this.titles = titles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Converts 12 dp to pixels: at density 2.0 this gives 24 px left and right and 12 px top
        // and bottom.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setOnClickListener(new ClickHandler(20, this));
        return new RecyclerView.ViewHolder(textView) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // Set on every bind because a recycled view moves between positions, and a stale tag would
        // name the wrong row.
        textView.setTag(position);
        textView.setText(titles.get(position));
        boolean selected = position == selectedIndex;
        textView.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        textView.setBackgroundColor(selected ? 0xFF007AFF : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // Null titles count as an empty list.
        return titles == null ? 0 : titles.size();
    }
}
