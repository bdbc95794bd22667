package pdfview;

import com.midatia.ezaudiocut_mt_android.ui.common.pdf.ZoomableImageView;

import w1.t0_2;

/**
 * One rendered page of the PDF list (MixedAdapter viewType 1).
 */
public final class PdfPageHolder extends t0_2 {
    public ZoomableImageView imageView;

    public PdfPageHolder(ZoomableImageView itemView) {
        super(itemView);
    }
}
