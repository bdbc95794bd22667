package app.verify;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingCallback;

/**
 * Single class behind several callbacks. Behaviour that differs between instances is chosen by
 * kind.
 */
public class SignatureUtil
  implements SettingCallback
{
    /**
     * Kind 5 is the settings callback that BuyVipActivity hands to its login check; kind 7 reads
     * the package signatures for the emoji font provider.
     */
    public final int kind;

      public SignatureUtil(int n) {
        super();
        this.kind = n;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSwitchChanged(boolean isChecked) {

    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
       return packageManager.getPackageInfo(packageName,64).signatures;
    }
}
