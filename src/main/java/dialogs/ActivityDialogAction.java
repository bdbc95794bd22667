package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

/**
 * A dialog button that leaves for another screen: kinds 0 and 1 open this app's page in the
 * system settings (to grant a permission by hand), 2 and 3 open the premium purchase page.
 */
public final class ActivityDialogAction implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActivityDialogAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0 || kind == 1) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, BuyVipActivity.class));
        }
    }
}
