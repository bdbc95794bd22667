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


import completion.CompletionHandler;

import connection.ConnectionStatus;

import coroutine.ExceptionHandling;
import coroutine.TaskDispatcher;

import coroutinecontext.EmptyContext;

import deviceid.IdCache;
import deviceid.IdEntries;
import deviceid.IdStore;

import dialogs.ActivityHolder;


import drag.DragHelper;

import errors.ErrorLogger;

import fontrequest.FontRequestHolder;

import fonts.FontCallback;

import limited.LimitedTaskQueue;

import popup.BasePopup;
import popup.PopupConfig;
import popup.PopupContainer;
import popup.PopupWindowProxy;


import recreation.LifecycleCheckCallbacks;
import recreation.RecreationHelper;

import report.DataReporter;

import share.ActivityAction;
import share.ShareSession;

import text.TextUtil;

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

                Toast.makeText(((ShareSession) target).context, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 17: {
                BasePopup popup = (AlertSheet) target;
                popup.pendingContent = null;
                View contentView = (View) payload;
                popup.contentView = contentView;
                PopupConfig config = popup.config;
                if (contentView != null) {
                    // A view without an id gets a fixed id, so contentRootId always names a real
                    // id.
                    if (contentView.getId() == View.NO_ID) {
                        contentView.setId(R.id.base_popup_content_root);
                    }
                    config.contentRootId = contentView.getId();
                }
                popup.displayView = popup.contentView;
                // The popup window is created once and then reused. Later calls only swap its
                // content view and dismiss listener.
                if (popup.popupWindow == null) {
                    Activity activity = popup.activity;
                    PopupContainer container = new PopupContainer(activity);
                    container.config = config;
                    PopupWindowProxy window = new PopupWindowProxy(container);
                    window.initialized = true;
                    window.container = container;
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    // Outside touches only dismiss a PopupWindow when a background is set on older
                    // platform versions. An empty ColorDrawable provides one that draws nothing.
                    window.setBackgroundDrawable(new ColorDrawable());
                    // 1 is PopupWindow.INPUT_METHOD_NEEDED.
                    window.setInputMethodMode(1);
                    popup.popupWindow = window;
                }
                popup.popupWindow.setContentView(popup.contentView);
                popup.popupWindow.setOnDismissListener(popup);
                return;
            }
            case 18: {
                LimitedTaskQueue queue = (LimitedTaskQueue) target;
                TaskDispatcher dispatcher = queue.dispatcher;
                int ranTasks = 0;
                // run queued tasks in place; after 16 of them hand the rest back to the dispatcher if it wants to
                do {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable e) {
                        // A throwing task is handed to the exception handler and does not stop the
                        // tasks queued after it.
                        ExceptionHandling.handle(e, EmptyContext.INSTANCE);
                    }
                    // The loop returns as soon as the queue is empty, so the dispatch below
                    // happens only when tasks remain.
                    Runnable next = queue.nextTask();
                    if (next == null) {
                        return;
                    }
                    payload = next;
                } while (++ranTasks < 16 || !dispatcher.isDispatchNeeded(queue));
                dispatcher.dispatch(queue, this);
                return;
            }
            case 19: {
                ConnectionStatus status = (ConnectionStatus) payload;
                ConnectionTask task = (ConnectionTask) target;
                com.google.android.gms.common.internal.a_2 client = (com.google.android.gms.common.internal.a_2) task.client;
                ApiConnection connection = (ApiConnection) ((ApiManager) task.manager).connections.get((ApiKey) task.key);
                if (connection != null) {
                    // Status code 0 is the only one treated as success. Any other code is passed
                    // to onConnectionFailed.
                    if (status.statusCode == 0) {
                        task.connected = true;
                        if (client.l()) {
                            if (task.connected) {
                                AccountAccessor accessor = (AccountAccessor) task.accessor;
                                if (accessor != null) {
                                    client.f(accessor, (Set) task.scopes);
                                }
                            }
                        } else {
                            try {
                                client.f(null, client.l() ? client.w : Collections.EMPTY_SET);
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                client.b("Failed to get service from broker.");
                                // A SecurityException here is reported to the connection as a
                                // failure with status code 10.
                                connection.onConnectionFailed(new ConnectionStatus(10, null, null), null);
                            }
                        }
                    } else {
                        connection.onConnectionFailed(status, null);
                    }
                }
                return;
            }
            case 20: {
                FontRequestHolder holder = (FontRequestHolder) payload;
                Typeface typeface = (Typeface) target;
                FontCallback callback = (FontCallback) holder.callback;
                if (callback != null) {
                    callback.onTypefaceLoaded(typeface);
                }
                return;
            }
            case 21:
                ((ResultCallback) payload).accept(target);
                return;
            case 22:
                // The cached value is only used when the given value is empty or was persisted
                // successfully. A failed persist of a non-empty value ends the task.
                if (TextUtils.isEmpty((String) payload) || IdStore.persist((Context) target, (String) payload)) {
                    // retry with the cached value up to four times
                    for (int attempt = 0; attempt < 4; attempt++) {
                        Context context = (Context) target;
                        String value = null;
                        // The cache is read while holding the IdCache class lock, so it cannot
                        // interleave with other code that synchronizes on that class.
                        synchronized (IdCache.class) {
                            if (context != null) {
                                IdEntries entries = IdCache.load(context);
                                if (!entries.values.isEmpty()) {
                                    try {
                                        value = (String) ((Map.Entry) entries.values.entrySet().iterator().next())
                                                .getValue();
                                    } catch (Throwable e) {
                                        ErrorLogger.log(e);
                                        value = null;
                                    }
                                }
                            }
                        }
                        // The loop stops at the first empty cached value or failed persist.
                        // Otherwise it persists the cached value four times.
                        if (TextUtils.isEmpty(value) || !IdStore.persist((Context) target, value)) {
                            return;
                        }
                    }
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

