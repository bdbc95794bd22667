/*
 * Handler that, on message 1, checks service availability for the app context against
 * VersionInfo.versionCode and, for four status codes, passes showNotification a resolution
 * PendingIntent, which may be null; any other message is only logged with a warning.
 */
package app.verify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import handler.BaseHandler;

public final class ErrorNotificationHandler extends BaseHandler
{
    public final Context appContext;
    public final AvailabilityChecker apiAvailability;

    public ErrorNotificationHandler(AvailabilityChecker apiAvailability, Context context) {
        // Uses the calling thread's looper and falls back to the main looper when that thread has
        // none, so the handler can be created on any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 1);
        this.apiAvailability=apiAvailability;
        // The application context is kept instead of the context passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i=message.what;
        if(i != 1){
            Log.w("GoogleApiAvailability","Don't know how to handle this message: "+i);
            return;
        }else{
         int versionCode= VersionInfo.versionCode;
         AvailabilityChecker apiAvailability=this.apiAvailability;
         Context context = this.appContext;
         int status=apiAvailability.checkAvailability(context,versionCode);
         AtomicBoolean aoo = SharedState.flag;
          // Only statuses 1, 2, 3 and 9 lead to showNotification; any other status, 0 for example,
          // returns with nothing shown.
          if (status == 1 || status == 2 || status == 3 || status == 9) {
              Intent intent =apiAvailability.getResolutionIntent(context, status, "n");
              // A null resolution intent still reaches showNotification, just with a null
              // PendingIntent.
              PendingIntent pendingIntent=intent == null ? null : PendingIntent.getActivity(context, 0, intent, 201326592);
              apiAvailability.showNotification(context, status, pendingIntent);
           }
           return;



        }

    }
}
