// Cut from com/midatia/ezaudiocut_mt_android/ui/common/BaseActivity.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
        }

        Iterator<ExportCallback> iterator = ExportCallback.callbacks.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            throw null;

