// Cut from com/midatia/ezaudiocut_mt_android/ui/clipeditst/NoiseReductionWorkflowActivity.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
        recordButton.setOnClickListener(view -> {
            if (recording)
                stopRecording(false);
            else
                startRecording();
        });

