package w1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Bridge: the decompiled code's name for RecyclerView.ViewHolder; a is the item view.
 */
public class t0_2 extends RecyclerView.ViewHolder {
    public final View a;

    public t0_2(View itemView) {
        super(itemView);
        this.a = itemView;
    }

    public final int b() {
        return getBindingAdapterPosition();
    }
}
