package app.importaudio;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import util.Throw;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;


/**
 * The behaviour depends on mode. Returning false lets Handler's own handleMessage run too; no
 * mode consumes the message.
 */
public final class MessageHandler implements Handler.Callback {
    public final int mode;

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                return false;
            case 1:
                if (message.what == 20001) {
                    String title = message.getData().getString("title");
                    // Message 20001 shows its "title" extra as a long toast on the application
                    // context.
                    Toast.makeText(EZAudioCutMTAPP.instance, title, Toast.LENGTH_LONG).show();
                }
                return false;
            case 2: {
                int what = message.what;
                if (what != 0) {
                    if (what == 1) {
                        // getClass() throws a NullPointerException when obj is null, before
                        // Throw.classCast() runs.
                        message.obj.getClass();
                        Throw.classCast();
                    }
                } else {
                    message.obj.getClass();
                    Throw.classCast();
                }
                return false;
            }
            default:
                return false;
        }
    }

    public MessageHandler(int mode) {
        this.mode = mode;
    }
}
