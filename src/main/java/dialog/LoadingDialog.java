package dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress HUD: a spinner with a label over a dimmed screen. Built with {@link #create}, set
 * up, then shown; it stays until dismissed, and the back key closes it unless it is locked.
 */
public class LoadingDialog {

    public final LoadingView contentView;
    public int maxProgress = 100;
    public boolean cancellable = true;
    public float dimAmount = 0f;

    public LoadingDialog(Context context) {
        contentView = new LoadingView(context);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setLabel(String label) {
        contentView.setLabel(label);
        return this;
    }

    public LoadingDialog setMessage(String message) {
        return setLabel(message);
    }

    /** The indeterminate spinner style. */
    public void applyStyle() {
        contentView.setCustomView(new ProgressBar(contentView.getContext()));
    }

    public void setup() {
        applyStyle();
    }

    public void init() {
        applyStyle();
    }

    /** Keeps the HUD up until the work ends: the back key and outside taps do not close it. */
    public void lock() {
        cancellable = false;
    }

    /** A locked HUD over a half-dimmed screen. */
    public void applySettings() {
        lock();
        dimAmount = 0.5f;
    }

    public void configure() {
        applySettings();
    }

    public LoadingDialog show() {
        if (!contentView.isShowing()) {
            contentView.setCancelable(cancellable);
            contentView.setCanceledOnTouchOutside(false);
            contentView.show();
            contentView.getWindow().setDimAmount(dimAmount);
        }
        return this;
    }

    public boolean isShowing() {
        return contentView.isShowing();
    }

    public void dismiss() {
        if (contentView.isShowing()) {
            contentView.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }
}
