package pdfview;

import com.midatia.ezaudiocut_mt_android.ui.common.pdf.ZoomableImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One rendered page of the PDF list (MixedAdapter viewType 1).
 */
public final class PdfPageHolder extends RecyclerView.ViewHolder {
    public ZoomableImageView imageView;

    public PdfPageHolder(ZoomableImageView itemView) {
        super(itemView);
    }
}
