package holders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.audioprocess.ClipProcessDelegate;
import app.bravinix.SoundEditAction;
import app.permission.ProgressListener;
import app.recycle.ClipViewHolder;
import app.torlaren.dialog.ItemList;
import app.torlaren.dialog.SelectableItem;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * An app holder that serves several roles. Built with four objects it only
 * carries them (a shared project import: request id, uri, name, descriptor). Built with a row and
 * a path it loads the row's cover image off the main thread. Built with a kind it answers the
 * centre-cut choice (23) or the AI separation (24) of a ClipProcessDelegate held in d.
 */
public final class RoleHolder implements ProgressListener {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public Bitmap cover;

    public RoleHolder(Object a, Object b, Object c, Object d) {
        this.kind = 0;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public RoleHolder(ClipViewHolder holder, String path) {
        this.kind = 1;
        this.a = holder;
        this.b = path;
        this.c = null;
        this.d = null;
    }

    public RoleHolder(Object d, Object b, Object c, int kind, boolean unused) {
        this.kind = kind;
        this.a = null;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /** Kind 1, on the worker: decodes the cover; 1 when there is one. */
    @Override
    public final int getProgress() {
        File file = new File((String) b);
        cover = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        return cover != null ? 1 : 0;
    }

    /** Kind 1, on the main thread: a decoded cover replaces the placeholder. */
    @Override
    public final void setProgress(int result) {
        if (result == 1) {
            ClipViewHolder holder = (ClipViewHolder) a;
            holder.waveImage.setImageBitmap(cover);
            holder.waveImage.setTag(b);
        }
    }

    /** Kind 23: the user picked a centre-cut mode; the dialog closes and the delegate runs it. */
    public final void onChoose(int index) {
        ((Dialog) b).dismiss();
        ((ClipProcessDelegate) d).startCenterCut((SoundEditAction) c, index);
    }

    /** Kind 24: separation progress from 0 to 1, shown in percent. */
    public final void onSeparationProgress(float progress) {
        ClipProcessDelegate delegate = (ClipProcessDelegate) d;
        ProgressDialog2 dialog = delegate.progressDialog;
        if (delegate.getActivity() != null && dialog != null) {
            dialog.setProgress(progress * 100.0f);
        }
    }

    /**
     * Kind 24: the separation ended. The dialog closes; on success the tracks (paths with their
     * instrument names) open in the result screen.
     */
    public final void onSeparationDone(Boolean success, String[] paths, String[] names) {
        ClipProcessDelegate delegate = (ClipProcessDelegate) d;
        ClipProcessDelegate.runOnUiThread(delegate, () -> {
            ClipProcessDelegate.dismissDialog(delegate.progressDialog);
            delegate.progressDialog = null;
            Activity activity = delegate.getActivity();
            if (!success || paths == null || activity == null) {
                return;
            }
            ItemList model = new ItemList();
            model.items = new ArrayList();
            for (int i = 0; i < paths.length; i++) {
                SelectableItem item = new SelectableItem();
                item.filePath = paths[i];
                item.trackName = names != null && i < names.length ? names[i] : "";
                model.items.add(item);
            }
            Intent intent = new Intent(activity, TorlarenResultActivity.class);
            intent.putExtra("TorlarenModel", model);
            activity.startActivity(intent);
        });
    }
}
