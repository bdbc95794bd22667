// Cut from app/importaudio/MessageHandler.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
            case 3: {
                int what = message.what;
                boolean handled = true;
                // Only what 1 is handled: its obj is recycled as a BitmapResource and true is
                // returned.
                if (what == 1) {
                    ((BitmapResource) message.obj).recycle();
                } else {
                    handled = false;
                }
                return handled;
            }

