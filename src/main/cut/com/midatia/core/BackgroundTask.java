// Cut from com/midatia/core/BackgroundTask.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.google.android.material.behavior.SwipeDismissBehavior;

import account.AccountAccessor;

import apiclient.ApiConnection;
import apiclient.ApiKey;
import apiclient.ApiManager;



import drag.DragHelper;

import errors.ErrorLogger;

import fontrequest.FontRequestHolder;

import fonts.FontCallback;

import limited.LimitedTaskQueue;

import popup.BasePopup;
import popup.PopupConfig;
import popup.PopupContainer;
import popup.PopupWindowProxy;


    }

    /**
     * Always uses kind 8, which drives the swipe-dismiss settle loop with the view as payload.
     */
    public BackgroundTask(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.kind = 8;
        this.target = behavior;
        this.payload = view;

            case 8: {
                DragHelper dragHelper = ((SwipeDismissBehavior) target).a;
                // Re-posts this same runnable on each animation frame for as long as the drag
                // helper is still settling.
                if (dragHelper != null && dragHelper.continueSettle()) {
                    View view = (View) payload;
                    view.postOnAnimation(this);
                }
                return;
            }
            case 9:
                ((LifecycleCheckCallbacks) payload).currentActivity = target;
                return;
            case 10:
                ((Application) payload).unregisterActivityLifecycleCallbacks((LifecycleCheckCallbacks) target);
                return;
            case 11: {
                Object token = target;
                Object activityThread = payload;
                try {
                    // The variant with a reason argument is preferred when present. Otherwise the
                    // older signature without it is used.
                    Method stopWithReason = RecreationHelper.stopActivityWithReason;
                    if (stopWithReason != null) {
                        stopWithReason.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        RecreationHelper.stopActivity.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Exceptions raised inside the invoked method arrive wrapped in
                    // InvocationTargetException and are only logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                return;
            }
            case 12:
                try {
                    DataReporter.lastResult = ((DataReportService) ((DataReporter) target).service).reportData((DataReportRequest) payload);
                } catch (Throwable e) {
                    // On failure lastResult still gets a result, marked unsuccessful, with the
                    // stack trace in resultCode.
                    DataReportResult result = new DataReportResult();
                    DataReporter.lastResult = result;
                    result.success = false;
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    result.resultCode = "static data rpc upload error, " + writer.toString();
                    StringWriter writer1 = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer1));
                    writer1.toString();
                }
                return;

            default: {
                DownloadRequest request = (DownloadRequest) target;
                ImportCallback callback = request.callback;
                if (callback != null) {
                    CompletionHandler error = (CompletionHandler) payload;
                    switch (callback.type) {
                        case 0: {
                            ImportAudioActivity activity = (ImportAudioActivity) callback.host;
                            activity.hideProgress((ProgressDialog2) callback.progressDialog);
                            ImportAudioActivity.removeDownloadFiles(activity, (String) callback.filePath, (String) callback.tempPath);
                            Log.e("Download failed", error.toString());
                            // Only the download that is still current, in an active screen, resets
                            // the state and shows an alert. Temp files are removed for every
                            // failed download.
                            if (callback.taskId == activity.currentDownloadId && activity.isActive()) {
                                activity.downloadState = 0;
                                AlertHelper.showAlert(activity, activity.getString(R.string.downloading_audio_failed), null);
                            }
                            break;
                        }
                        default: {
                            AudioListFragment fragment = (AudioListFragment) callback.host;
                            fragment.hideProgress((ProgressDialog2) callback.progressDialog);
                            AudioListFragment.removeDownloadFiles(fragment, (String) callback.filePath, (String) callback.tempPath);
                            Log.d("Download failed", error.toString());
                            if (callback.taskId == fragment.currentDownloadId && fragment.isActive()) {
                                fragment.downloadState = 0;
                                fragment.showErrorAlert(fragment.j(R.string.downloading_audio_failed));
                            }
                            break;
                        }
                    }
                }
                // The request drops all its listeners and is removed from the shared map by its
                // download id, so nothing else refers to it.
                request.startListener = null;
                request.callback = null;
                request.progressListener = null;
                request.pauseListener = null;
                request.cancelListener = null;
                ((ConcurrentHashMap) MultiHolder.getInstance().entries).remove(Integer.valueOf(request.downloadId));
                return;
            }

