/*
 * Base for screens that work on an open project and must survive process death.
 * onSaveInstanceState stores the UUID of the engine's current clip model. When the activity is
 * recreated with saved state but no open project, onCreate checks storage, looks up that UUID in
 * the clip list database and reopens the project. Any failure sends the user back to MainActivity
 * with clear-top and finishes this screen.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.util.ArrayList;

import app.fileutil.AppFileUtils;

import storage.ActionResult;
import storage.StorageSpaceManager;

public class BaseProjectOptAcivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isPrjOpened = EZAudioCutMTAPP.instance.mainEngine.isOpen();
            if (!isPrjOpened) {
                StorageSpaceManager storageManager = StorageSpaceManager.getInstance(this);
                ActionResult cached = storageManager.cachedInfo;
                long updateTime = cached.timestamp;
                // 缓存的存储信息过期时重新查询
                if (updateTime <= 0L || SystemClock.elapsedRealtime() - updateTime > 10000L) {

                    ActionResult calResult = storageManager.queryInfo();
                    cached = calResult;
                    storageManager.cachedInfo = calResult;
                }
                ActionResult TaskResult = cached;

                final int state = TaskResult.status;
                // Only storage status 1 or 2 lets the reopen go ahead.
                if (state != 1 && state != 2) {
                    Intent intent = (new Intent(this, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    this.finish();
                    return;
                }

                String rebuildPrjUUID = savedInstanceState.getString("openedPrjUUID");
                // A saved UUID of 10 characters or fewer is treated as missing.
                if (rebuildPrjUUID != null && rebuildPrjUUID.length() > 10) {
                    EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
                    ArrayList<RMClipListModel> modelList = app.getClipsListDao().modelsWithUUID(rebuildPrjUUID);

                    int itemCount = modelList.size();
                    boolean result = false;

                    // Exactly one matching model is required; zero or several matches fall through
                    // to MainActivity.
                    if (itemCount == 1) {
                        RMClipListModel model = modelList.get(0);
                        // As a normal open does, the autosave written before the kill is recovered
                        // first.
                        AppFileUtils.recoverFromAutosave(model);
                        result = app.mainEngine.openProject(model);
                        if (result) {
                            RMPrj currentPrj = app.mainEngine.getProject();
                            // A project that reports it needs a restore is restored before the
                            // screen continues.
                            if (currentPrj.needsRestore()) {
                                currentPrj.restore();
                            }
                        }
                    }
                    if (result) {
                        return;
                    }
                }
                Intent intent = (new Intent(this, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //前面下层已经恢复
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy
        // state
        super.onSaveInstanceState(outState);
        RMClipListModel currentModel = EZAudioCutMTAPP.instance.mainEngine.clipModel;
        // Nothing is saved when no clip model is open, so a later recreation goes to MainActivity.
        if(currentModel != null){
            final String prjUUID = currentModel.getUuid();

            outState.putString("openedPrjUUID",prjUUID);
        }
    }


}
