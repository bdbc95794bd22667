/*
 * Builds and runs the settings screen as a list of rows, each row an ActionMethodInfo with a
 * label, an optional detail text, a row type and a reflected handler method. getModels builds the
 * rows once and caches them, and reloadModels rebuilds them on each start so that the labels, the
 * record format, the language and the switch states follow the stored preferences. A tap on a row
 * goes through onItemCellClick to callModelMethod, which invokes the row's no-argument public
 * handler by reflection. Switch rows skip that path and go to onSwitchItemBtnClick, which picks
 * the preference to write by matching the row label. A broadcast receiver for login, logout,
 * new-version and ad notices is registered from start to stop.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.StoreLauncher;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import app.permission.UpdateCheckCallback;
import app.project.LanguageLocales;
import app.project.UserLoginChecker;
import app.recorder.EncoderConfig;
import app.task.PrefsUtil;
import util.ActivityUtils;
import util.StringUtils;
import app.version.AppVersion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class SettingActivity extends BaseActivity {

    /**
     * Created in onCreate, so it is null until then.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Cached row array built lazily by getModels, and cleared and rebuilt by reloadModels.
     */
    ActionMethodInfo[] models;
    UserInfoHeaderView userInfoHeaderView;
    /**
     * Non-null only while registered: addNotice sets it and removeNotice clears it, so the null
     * check can guard against registering twice.
     */
    BroadcastReceiver mReceiver;
    /**
     * Constant true, so setupHeader always adds the user header, and getModels takes its
     * flavor-based branch.
     */
    final boolean useRuomuServer = true;
    /**
     * getMethod only finds public methods, so every row handler must be public and take no
     * parameters. On failure it logs and returns null, which leaves the row inert, so a renamed
     * handler fails silently instead of crashing.
     */
    private Method methodWithString(String name)
    {
        try {
            return this.getClass().getMethod(name);
        }catch (NoSuchMethodException e) {
            Log.e("No NoSuchMethodException", e.toString());
        }catch (SecurityException e)
        {
            Log.e("SecurityException", e.toString());
        }
        return null;
    }

    /**
     * Rows are built on first call only, so a changed label or preference shows only after
     * reloadModels clears the cache. The array order is the display order, and onItemCellClick
     * indexes into it by position.
     */
    public ActionMethodInfo[] getModels()
    {
        if(models == null) {

            // Row type 3 marks a switch row, 4 a separator row
            final ActionMethodInfo splitWidthLine = new ActionMethodInfo(null, null, 4, null);
            // These rows use the (label, detail, type, handler) constructor, while the switch rows
            // below use (label, type, checked, handler).
            final ActionMethodInfo iapManager = new ActionMethodInfo(getString(R.string.setting_subscribe_manager), null, 1, methodWithString("onManagerIAP"));
            final ActionMethodInfo upgrade = new ActionMethodInfo(getString(R.string.setting_upgrade), null, 1, methodWithString("onUpgrade"));


            //首选项下方显示 升级按钮还是 订阅管理按钮
            ActionMethodInfo userActionInfo = (UserLoginChecker.isLoginValid()) ? iapManager:upgrade;


            final ActionMethodInfo history = new ActionMethodInfo(getString(R.string.setting_recycle), null, 1, methodWithString("onRecycle"));

            // The detail column shows the current recording format in upper case.
            final ActionMethodInfo recordFormat = new ActionMethodInfo(getString(R.string.setting_rec_format), EncoderConfig.formatName(PresetSettings.instance.getRecordFormat()).toUpperCase(), 1,
                    methodWithString("onSettingRecFormart"));

            // Switch rows read their initial state straight from the shared preferences, so these
            // keys and defaults must match the ones the onSetting handlers write.
            final ActionMethodInfo autoPlay = new ActionMethodInfo(getString(R.string.setting_auto_play), 3, ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("autoStartPlay", true), null);
            final ActionMethodInfo preventSleep = new ActionMethodInfo(getString(R.string.setting_prevent_sleep), 3, ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableLockSleep", true), null);


            final ActionMethodInfo shareAfterExport = new ActionMethodInfo(getString(R.string.setting_share_after_export), 3, ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableShareAfterExport", true), null);



            final Locale other = LanguageLocales.russian;
            int langId;
            // Maps the stored language to the label shown beside the row, for example ordinal 3
            // shows the traditional Chinese label. Ordinal 0 or any value outside 1 to 11 falls to
            // the follow-system label.
            switch (StringUtils.ordinal(PresetSettings.instance.getLanguage())) {
                case 1:
                    langId = R.string.language_english;
                    break;
                case 2:
                    langId = R.string.language_chinese_simple;
                    break;
                case 3:
                    langId = R.string.language_chinese_traditonal;
                    break;
                case 4:
                    langId = R.string.language_japanese;
                    break;
                case 5:
                    langId = R.string.language_korea;
                    break;
                case 6:
                    langId = R.string.language_Italy;
                    break;
                case 7:
                    langId = R.string.language_russia;
                    break;
                case 8:
                    langId = R.string.language_portuguese;
                    break;
                case 9:
                    langId = R.string.language_german;
                    break;
                case 10:
                    langId = R.string.language_spanish;
                    break;
                case 11:
                    langId = R.string.language_france;
                    break;
                default:
                    langId = R.string.Follow_System;
                    break;
            }
            final ActionMethodInfo language = new ActionMethodInfo(getString(R.string.switchLanguage), getString(langId), 1,
                    methodWithString("switchLanguage"));

            // This switch takes its state from PresetSettings.getForceLossLess, not from a direct
            // preference read.
            final ActionMethodInfo forceLossLess = new ActionMethodInfo(getString(R.string.setting_force_LossLess), 3, PresetSettings.instance.getForceLossLess(), null);
            final ActionMethodInfo useClassicWavForm = new ActionMethodInfo(getString(R.string.setting_classic_wav), 3, ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("ClassicWavform", false), null);
            final ActionMethodInfo showStereo = new ActionMethodInfo(getString(R.string.setting_stereo_wav), 3, ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("ShowStereoWavform", true), null);
            final ActionMethodInfo splitWidthLineC = new ActionMethodInfo(null, null, 4, null);



            final ActionMethodInfo help = new ActionMethodInfo(getString(R.string.setting_help), null, 1, methodWithString("onHelpInfo"));
            final ActionMethodInfo reword = new ActionMethodInfo(getString(R.string.setting_reward), "⭐️⭐️⭐️⭐️⭐️", 1, methodWithString("onReword"));

            final ActionMethodInfo deleteCache = new ActionMethodInfo(getString(R.string.storage_cleanup_title), null, 1, methodWithString("onDeleteCache"));

            // Falls back to 0 if the package lookup fails, so the version row still renders.
            long versonCode;
            final String akp = AppVersion.getVersionName(this);
            try {
                PackageInfo packageInfo = this.getApplicationContext().getPackageManager()
                        .getPackageInfo(this.getPackageName(), 0);
                // getLongVersionCode exists from API 28; older platforms only have the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versonCode = packageInfo.getLongVersionCode();
                } else {
                    versonCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("", e.getMessage());
                versonCode = 0;
            }

            final String Flavor = "QQ";

            // The version name, an "R" prefix, the version code and the flavor tag in parentheses
            // are joined, so version name 2.1 with code 57 reads "2.1  R57 (" then the tag and
            // ")". Its handler is null, so tapping this row does nothing.
            final ActionMethodInfo version = new ActionMethodInfo(getString(R.string.setting_version), akp + "  R" + versonCode + " (" + Flavor + ")", 2, null);

            // The stored "haveNewVersion" flag is carried in the checked slot of a tappable type-1
            // row whose handler re-queries the server.
            final ActionMethodInfo newVersionTips = new ActionMethodInfo(getString(R.string.check_new_version), 1, ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("haveNewVersion", false), methodWithString("checkNewVersion"));

            final ActionMethodInfo termofuse = new ActionMethodInfo(getString(R.string.termofuse), 1, false, methodWithString("onTermofuser"));
            final ActionMethodInfo privacy = new ActionMethodInfo(getString(R.string.privacy), 1, false, methodWithString("onPrivacy"));

            if(this.useRuomuServer)
            {
                ActionMethodInfo[] tItems;
                String upperFlavor = Flavor.toUpperCase();
                // The one flavor tag matched here gets the same list without the rating row.
                if (upperFlavor.equals("HUAWEI")) {
                    tItems= new ActionMethodInfo[]{
                            splitWidthLine,
                            history,
                            recordFormat,
                            splitWidthLineC,
                            forceLossLess, useClassicWavForm, showStereo,
                            splitWidthLineC,
                            autoPlay, preventSleep, shareAfterExport,

                            splitWidthLineC,
                            help, language, deleteCache,
                            splitWidthLineC,
                            privacy, termofuse, newVersionTips, version,
                            splitWidthLineC};
                } else {
                    tItems= new ActionMethodInfo[]{
                            splitWidthLine,
                            history,
                            recordFormat,
                            splitWidthLineC,
                            forceLossLess, useClassicWavForm, showStereo,
                            splitWidthLineC,
                            autoPlay, preventSleep, shareAfterExport,
                            splitWidthLineC,
                            help, language, deleteCache,
                            splitWidthLineC,
                            reword, privacy, termofuse, newVersionTips, version,
                            splitWidthLineC};
                }

                models=tItems;
            }
            else
            {
                models = new ActionMethodInfo[]{
                        splitWidthLine,
                        userActionInfo,
                        history,
                        recordFormat,
                        splitWidthLineC,
                        forceLossLess, useClassicWavForm, showStereo,
                        splitWidthLineC,
                        autoPlay, preventSleep, shareAfterExport,
                        splitWidthLineC,
                        help, language, deleteCache,
                        splitWidthLineC,
                        reword, privacy, termofuse, newVersionTips, version,
                        splitWidthLineC};
            }
        }


        return models;
    }

    /**
     * Writes with apply, so the value is saved asynchronously.
     */
    public void onSwitchLossLess(boolean isChecked) {
        SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
        editor.putBoolean("forceLossLess", isChecked);
        editor.apply();
    }

    public void onTermofuser()
    {
        PublicWebViewActivity.openUrl(this, "http://www.audioeditor.example/EZAudioCutMT/android/termofuse_ch.html");
    }
    public void onPrivacy()
    {
        String Address = "http://www.audioeditor.example/EZAudioCutMT/android/privacy_ch.html";
        PublicWebViewActivity.openUrl(this, Address);
    }

    public void onUserClicked()
    {
        // A guest is sent to the login screen, and a logged-in user to their account screen.
        if(!EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn())
        {
            Intent intent = new Intent();
            intent.setClass(this,  LoginActivity.class);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this,  UserInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Must run after onCreate, because it uses adapter. Nulling models forces getModels to rebuild
     * every row from the current preferences and strings before the list refreshes, and then the
     * header refreshes its user data.
     */
    public void reloadModels()
    {
        models = null;
        models = getModels();
        adapter.notifyDataSetChanged();
        if(userInfoHeaderView != null)
        {
            userInfoHeaderView.refreshUserInfo();
        }
    }

    public void onVersionInfo()
    {
    }

    /**
     * Acts only for a valid login, where it opens the store's subscription management page for
     * this package in a VIEW intent. Otherwise the tap does nothing.
     */
    public void onManagerIAP()
    {
	if (UserLoginChecker.isLoginValid()) {
		Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=&package=" + getPackageName());
		startActivity(new Intent("android.intent.action.VIEW", uri));
	}

        return;
    }

    /**
     * Only a user without a valid login is sent to the VIP page.
     */
    public void onUpgrade()
    {
        if(!UserLoginChecker.isLoginValid())
        {
            ActivityUtils.openVipPage(this);
        }
        else
        {
            return;
        }
    }

    public void onRecycle()
    {
        Intent intent = new Intent();
        intent.setClass(this,  RecycleBinActivity.class);
        startActivity(intent);
    }

    public void onDeleteCache()
    {
            startActivity(new Intent(this, StorageCleanupActivity.class));

    }
    public void onSettingRecFormart()
    {
        Intent intent = new Intent();
        intent.setClass(this,  RecFormatSettingActivity.class);
        startActivity(intent);
    }
    public void onSettingAutoPlay(boolean isChecked)
    {
        PrefsUtil.putBoolean((SharedPreferences)PresetSettings.instance.prefs, "autoStartPlay", isChecked);
    }

    /**
     * Uses commit, so the value is written synchronously before the screen-on state changes to
     * match.
     */
    public void onSettingPreventSleep(boolean isChecked) {
        SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
        editor.putBoolean("EnableLockSleep", isChecked);
        editor.commit();
        setSreenAwalysOn(isChecked);
    }
    /**
     * Adds a header row above the list. The header is kept in userInfoHeaderView so that
     * reloadModels can refresh it.
     */
    public void setupHeader()
    {
        if(useRuomuServer)
        {
            UserInfoHeaderView headerView = new UserInfoHeaderView(this);
            listView.addHeaderView(headerView);
            headerView.refreshUserInfo();
            userInfoHeaderView = headerView;

            headerView.setOnClickListener(new SettingClickListener(this, 1));
        }
    }

    public void onSettingClassic(boolean isChecked)
    {
        PrefsUtil.putBoolean((SharedPreferences)PresetSettings.instance.prefs, "ClassicWavform", isChecked);
    }
    public void onSettingShowStereo(boolean isChecked)
    {
        PrefsUtil.putBoolean((SharedPreferences)PresetSettings.instance.prefs, "ShowStereoWavform", isChecked);
    }


    public void onSettingShareAfterExport(boolean isChecked) {
        PrefsUtil.putBoolean((SharedPreferences)PresetSettings.instance.prefs, "EnableShareAfterExport", isChecked);
    }

    public void onSettingEnableTest(boolean isChecked)
    {
        PrefsUtil.putBoolean((SharedPreferences)PresetSettings.instance.prefs, "EnableTest", isChecked);
    }

    public void onHelpInfo()
    {
        Intent intent = new Intent();
        intent.setClass(this,  HelpAcivity.class);
        startActivity(intent);
    }

    /**
     * Hands this app's package name to StoreLauncher to open its store page for rating.
     */
    public void onReword()
    {
        String Region = "CN";
        if(Region.toUpperCase().equals("EN"))
        {
            Log.e("EZAudioCut-MT", "Google Play CN Not Need");
            return;
        }
        StoreLauncher.openAppPage(this, getPackageName(), null);
    }

    /**
     * setContentView must come before findViewById, and the adapter must exist before setupHeader
     * and any later reloadModels call. The update query made here passes false, while the
     * check-new-version row passes true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.colorBackground);
        titleTextView.setText(R.string.title_setting);
        setContentView(R.layout.activity_setting);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new SettingItemClickListener(this));
        checkedChangeListener = new ModelSwitchListener(this);
        adapter = new SettingModelAdapter(this);
        listView.setAdapter(adapter);
        setupHeader();
        RMServerAPI.queryAppNewVersion(new UpdateCheckCallback(this, false));

        // addNotice is also called from onStart. The null check on mReceiver keeps this pair from
        // registering twice.
        addNotice();
        RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
    }

    public void addNotice()
    {
        if (mReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("AD_REMOVE_NOTICE");
        filter.addAction("EZ_MT_NEW_VERSION_NOTICE");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice");
        //创建BroadcastReceiver
        mReceiver = new NoticeReceiver(1,this);
        //注册BroadcastReceiver
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside
            // this app.
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

    }

    /**
     * Runs from onStop, so notices are only handled while the screen is visible. Clearing
     * mReceiver lets the next onStart register again.
     */
    public void removeNotice()
    {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        return;
    }
    @Override
    public void onStart() {
        super.onStart();
        reloadModels();
        addNotice();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any failure while invoking, including an exception thrown by the handler itself, is logged
     * and the tap is otherwise ignored.
     */
    public void callModelMethod(ActionMethodInfo info)
    {
        // Rows with no handler, such as separators, the version row and any row whose method
        // lookup failed, are skipped. invoke passes no arguments, so a handler with parameters
        // would throw IllegalArgumentException.
        if(info.method != null) {
            Method method = info.method;

            try {
                method.invoke(this);
                return;
            } catch (IllegalAccessException e) {
                Log.e("SettingActivity", "Row handler not accessible: " + method.getName(), e);
                return;
            } catch (IllegalArgumentException e) {
                Log.e("SettingActivity", "Row handler bad arguments: " + method.getName(), e);
                return;
            } catch (InvocationTargetException e) {
                // The cause is logged, because the wrapper exception only points at the reflection
                // call.
                Log.e("SettingActivity", "Row handler failed: " + method.getName(), e.getCause());
                return;
            }
        }
    }

    /**
     * Type-3 switch rows are ignored here, because their state changes arrive through
     * onSwitchItemBtnClick instead.
     */
    public void onItemCellClick(int position)
    {
        ActionMethodInfo info = getModels()[position];
        if(info.id == 3)
            return;
        callModelMethod(info);
    }

    /**
     * Chooses the preference by comparing the row label with localized strings. Labels must
     * therefore be unique, and they only match because reloadModels rebuilds the rows in the
     * current language. An unmatched label does nothing.
     */
    public void onSwitchItemBtnClick(ActionMethodInfo model)
    {
        String label = model.name;
        String buttonTag = model.name;
        if(label.equals(getString(R.string.setting_auto_play)))
        {
            onSettingAutoPlay(model.checked);
        }
        else if(buttonTag.equals(getString(R.string.setting_prevent_sleep)))
        {
            onSettingPreventSleep(model.checked);
        }
        else if(buttonTag.equals(getString(R.string.setting_share_after_export))) {
	    onSettingShareAfterExport(model.checked);
	}
        else if(buttonTag.equals(getString(R.string.setting_force_LossLess)))
        {
            onSwitchLossLess(model.checked);
        }
        else if(buttonTag.equals(getString(R.string.setting_classic_wav)))
        {
            onSettingClassic(model.checked);
        }
        else if(buttonTag.equals(getString(R.string.setting_stereo_wav)))
        {
            onSettingShowStereo(model.checked);
        }
        else if(buttonTag.equals("Test_Enable_IAP"))
        {
            onSettingEnableTest(model.checked);
        }
    }

    public void checkNewVersion()
    {
        RMServerAPI.queryAppNewVersion(new UpdateCheckCallback(this, true));
    }

    /**
     * The chosen language shows in the row's detail text only after onStart calls reloadModels on
     * return.
     */
    public void switchLanguage()
    {
        Intent intent = new Intent();
        intent.setClass(this,  LanguageSettingActivity.class);
        startActivity(intent);
    }
    private ListView listView;
    private SettingModelAdapter adapter;
}
