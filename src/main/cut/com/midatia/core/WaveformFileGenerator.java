// Cut from com/midatia/core/WaveformFileGenerator.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
        String str = this.waveformPath;
        if (str != null) {
            WaveformCache.invalidate(str);
        }

