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
     * Does nothing when the manager has no connection for this identifier. It must run on the
     * manager's handler thread.
     */
    public void notifyFailure(ConnectionStatus status) {
        ApiConnection connection = (ApiConnection) ((ApiManager) this.cancelListener).connections.get((ApiIdentifier) this.items);
        if (connection != null) {
            ThreadChecks.checkHandlerThread(connection.manager.handler);
            BaseGmsClient client = connection.client;
            client.disconnect("onSignInFailed for " + client.getClass().getName() + " with " + status);
            // The client is disconnected before the failure is reported to the connection.
            connection.onConnectionFailed(status, null);
        }
    }

    public AlertSheetPresenter(ApiManager manager, BaseGmsClient client, ApiIdentifier apiIdentifier) {
        this.cancelListener = manager;
        this.title = null;
        this.detail = null;
        this.hasCancel = false;
        this.context = client;
        this.items = apiIdentifier;
    }


    /**
     * Defers the status to the ApiManager handler instead of handling it on the calling thread.
     */
    @Override
    public final void onReport(ConnectionStatus status) {
        ((ApiManager) cancelListener).handler.post(new BackgroundTask(this, 19, status));
    }

