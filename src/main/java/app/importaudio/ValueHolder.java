package app.importaudio;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

public final class ValueHolder {

    public final int kind;

    public long value;

    public Object dialog;

    public final Object source;

    public ValueHolder(Object source, long value, ProgressDialog2 progressDialog, int kind) {
        this.kind = kind;
        this.value = value;
        this.dialog = progressDialog;
        this.source = source;
    }

    /**
     * This form fixes kind to 1 and leaves value at 0 and dialog null.
     */
    public ValueHolder(String source) {
        this.kind = 1;
        this.source = source;
    }
}
