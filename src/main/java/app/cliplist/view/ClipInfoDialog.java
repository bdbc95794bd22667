/*
 * Shows one clip's details in a dialog: title, description, creation and modification dates,
 * duration, size in megabytes, and a thumbnail. addContentView looks up the child views by id,
 * attaches a dismiss listener and one DialogButtonListener per button, then calls bindClip.
 * bindClip fills the views from the clip field and returns early while that field is null, so a
 * caller that sets clip after adding the content must call bindClip again. Button presses reach
 * the fragment through the listener field, which DialogButtonListener reads after dismissing.
 */
package app.cliplist.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.InfoDialogDismissListener;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.date.DateFormat2;
import util.ActivityUtils;
import app.serial.types.PathUtils;
import holders.MultiHolder;

public final class ClipInfoDialog extends Dialog{

    public ClipInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * These view fields stay null until addContentView runs, so bindClip must not be called before
     * it.
     */
    public EditTextField titleField;
    public EditText descriptionField;
    public Button openButton;
    public Button copyButton;
    public Button deleteButton;
    public Button shareButton;
    public TextView detailView;
    /**
     * Clip being shown; while it is null, bindClip leaves the views untouched.
     */
    public RMClipListModel clip;
    public ImageButton closeButton;
    /**
     * Target for button actions; when null, the buttons only close the dialog.
     */
    public MultiHolder listener;
    public ImageView screenshotView;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The superclass call must come first, because findViewById only finds ids once the
        // content view is attached.
        super.addContentView(view, params);
        this.titleField = findViewById(R.id.textFeildID);
        this.closeButton = findViewById(R.id.closeID);
        this.screenshotView = findViewById(R.id.screenshotID);
        this.detailView = findViewById(R.id.detailID);
        this.descriptionField = findViewById(R.id.describeID);
        this.openButton = findViewById(R.id.openPrjID);
        this.copyButton = findViewById(R.id.copyPrjID);
        this.deleteButton = findViewById(R.id.deletePrjID);
        this.shareButton = findViewById(R.id.sharePrjID);
        this.setOnDismissListener(new InfoDialogDismissListener(this, 2));
        // Button codes are 0 close, 1 open, 2 copy, 3 delete and 4 share; the share button uses
        // the default branch in DialogButtonListener.
        this.closeButton.setOnClickListener(new DialogButtonListener(this, 0));
        this.openButton.setOnClickListener(new DialogButtonListener(this, 1));
        this.copyButton.setOnClickListener(new DialogButtonListener(this, 2));
        this.deleteButton.setOnClickListener(new DialogButtonListener(this, 3));
        this.shareButton.setOnClickListener(new DialogButtonListener(this, 4));
        // Fills the views at once if clip was set before the content was added; otherwise this
        // call does nothing.
        this.bindClip();
    }
    public void bindClip() {
        if (this.clip == null){
            return;
        }
        Context context = this.getContext();
        this.titleField.setText(this.clip.getFileName());
        this.titleField.setHint(this.clip.getFileName());
        this.descriptionField.setText(this.clip.getDetail());
        this.descriptionField.setHint(R.string.please_input_clip_description);
        String createWhat = context.getString(R.string.create_date) + ": ";
        String modifyWhat = context.getString(R.string.modify_date) + ": ";
        String durationWhat = context.getString(R.string.clip_durtion) + ": ";
        String storageWhat = context.getString(R.string.clip_storage_size) + ": ";
        // Both dates are formatted with style code 1 of DateFormat2.
        String createContent = DateFormat2.format(this.clip.getCreateDate(), 1);
        String modifyContent = DateFormat2.format(this.clip.getModifyDate(), 1);
        String durationContent = ActivityUtils.formatDuration(this.clip.getDuration());
        // Converts bytes to megabytes with float division; for example 5,242,880 bytes becomes
        // "5.00MB".
        String storageContent = String.format("%.02fMB", this.clip.getSize() / 1024.0f / 1024.0f);
        String detail = PathUtils.join(new StringBuilder().append(createWhat).append(createContent).append("\n").append(modifyWhat).append(modifyContent).append("\n").append(durationWhat).append(durationContent).append("\n"), storageWhat, storageContent);
        this.detailView.setText(detail);
        String rootPath = EZAudioCutMTAPP.instance.downloadManager.getClipsDir();
        // The thumbnail path is <clips dir>/<clip uuid>/folder.jpg.
        String path = rootPath + "/" + this.clip.getUuid() + "/folder.jpg";
        File file = new File(path);
        Bitmap bitmapOrg = null;
        if (file.exists()) {
            // try-with-resources closes the stream even if decoding fails; an IOException is
            // printed, and bitmapOrg stays null.
            try (FileInputStream in = new FileInputStream(file)) {
                bitmapOrg = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // decodeStream returns null for data it cannot decode, so both a missing file and an
        // unreadable file fall back to the bundled folder image.
        if (bitmapOrg == null) {
            bitmapOrg = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.folder_iphone);
        }
        this.screenshotView.setImageBitmap(bitmapOrg);
    }
}
