// Cut from app/listeners/DialogHandler.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
    public DialogHandler(DialogHost host, Looper looper) {
        super(looper);
        mode = 0;
        owner = host;
    }

    public DialogHandler() {
        super();
        mode = 1;
    }


            case 1: {
                switch (msg.what) {
                    // The button constants are negative, so they never clash with what 1, which
                    // dismisses the dialog in msg.obj.
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                        // owner must already hold a WeakReference to the dialog, because the
                        // no-arg constructor leaves it null.
                        listener.onClick((DialogInterface) ((WeakReference<?>) owner).get(), msg.what);
                        break;
                    case 1:
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                }
                return;
            }


    @Override
    public void dispatchMessage(Message msg) {
        switch (mode) {
            default:
                super.dispatchMessage(msg);
                return;
            // Overriding dispatch means mode 0 never reaches handleMessage, and Runnables posted
            // to it are not run.
            case 0: {
                // Any message posted to this handler closes the dialog on the UI thread
                DialogHost dialogHost = (DialogHost) owner;
                // Without an activity there is no UI thread to close on, so the message is
                // dropped.
                if (dialogHost.activity != null) {
                    dialogHost.activity.runOnUiThread(new DialogTask(dialogHost, 1));
                }
                return;
            }

        }
    }

