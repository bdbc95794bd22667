package w1;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Bridge: the decompiled code's name for RecyclerView.Adapter. Project adapters override the
 * obfuscated members; each real callback forwards to its member here.
 */
public abstract class w_2 extends RecyclerView.Adapter<t0_2> {

    public abstract int a();

    public abstract t0_2 h(ViewGroup parent, int viewType);

    public abstract void f(t0_2 holder, int position);

    public void g(t0_2 holder, int position, List payloads) {
        f(holder, position);
    }

    public void e(RecyclerView recyclerView) {
    }

    public void k(t0_2 holder) {
    }

    public final void d() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final t0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return h(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(t0_2 holder, int position) {
        f(holder, position);
    }

    @Override
    public final void onBindViewHolder(t0_2 holder, int position, List<Object> payloads) {
        g(holder, position, payloads);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        e(recyclerView);
    }

    @Override
    public final void onViewRecycled(t0_2 holder) {
        super.onViewRecycled(holder);
        k(holder);
    }
}
