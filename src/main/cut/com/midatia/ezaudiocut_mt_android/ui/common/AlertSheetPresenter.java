// Cut from com/midatia/ezaudiocut_mt_android/ui/common/AlertSheetPresenter.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import apis.ApiConnection;
import apis.ApiIdentifier;
import apis.ApiManager;
import clients.ConnectionProgressCallback;
import clients.ThreadChecks;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.midatia.core.BackgroundTask;


    /**
     * Looks up the connection registered under the stored identifier in the manager's connections
     * map and does nothing if there is none; otherwise it checks that it runs on the manager's
     * handler thread, disconnects the client with a message naming the client class and the
     * status, then reports the same status as a connection failure.
     */
    public void notifyFailure(ConnectionStatus status) {
        ApiConnection connection = (ApiConnection) ((ApiManager) this.cancelListener).connections.get((ApiIdentifier) this.items);
        if (connection != null) {
            ThreadChecks.checkHandlerThread(connection.manager.handler);
            BaseGmsClient client = connection.client;
            client.disconnect("onSignInFailed for " + client.getClass().getName() + " with " + status);
            connection.onConnectionFailed(status, null);
        }
    }

    /**
     * notifyFailure and onReport cast cancelListener back to ApiManager and items back to
     * ApiIdentifier, so these fields must keep holding those types; hasCancel starts false and
     * title and detail start null.
     */
    public AlertSheetPresenter(ApiManager manager, BaseGmsClient client, ApiIdentifier apiIdentifier) {
        this.cancelListener = manager;
        this.title = null;
        this.detail = null;
        this.hasCancel = false;
        this.context = client;
        this.items = apiIdentifier;
    }

        /**
         * The sheet gets its host context and is prepared before a popup config is built and
         * attached to it as the last step.
         */
        AlertSheet sheet = new AlertSheet();
        sheet.hostContext = context;
        sheet.prepare();
        PopupConfig config = new PopupConfig();
        config.state = 0;
        config.contentRootId = R.id.base_popup_content_root;
        config.flags = 151912637;
        config.gravity = 0;
        config.background = new ColorDrawable(PopupBase.defaultBackgroundColor);
        config.alignGravity = 48;
        config.softInputMode = 16;
        config.overlayColor = 805306368;
        config.appliedMaskColor = 268435456;
        config.delayedTask = new UiTaskRunner(24, config);
        config.anchorBounds = new Rect();
        config.popupBounds = new Rect();
        config.screenBounds = new Rect();
        config.popup = sheet;
        config.weakRefs = new WeakHashMap<>();
        /**
         * Show and dismiss are opposite alpha fades; fill-after keeps the final alpha once the
         * fade ends, and both take the platform's short animation time as their duration.
         */
        config.showAnimation = new AlphaAnimation(0.0f, 1.0f);
        config.dismissAnimation = new AlphaAnimation(1.0f, 0.0f);
        config.showAnimation.setFillAfter(true);
        config.showAnimation.setInterpolator(new DecelerateInterpolator());
        config.showAnimation.setDuration((long) Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        config.dismissAnimation.setFillAfter(true);
        config.dismissAnimation.setInterpolator(new DecelerateInterpolator());
        config.dismissAnimation.setDuration((long) Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        sheet.config = config;


    /**
     * Posting to the manager's handler means the status is handled on that handler's thread rather
     * than on the thread that reported it.
     */
    @Override
    public final void onReport(ConnectionStatus status) {
        ((ApiManager) cancelListener).handler.post(new BackgroundTask(this, 19, status));
    }

