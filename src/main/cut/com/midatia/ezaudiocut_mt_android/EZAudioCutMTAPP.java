// Cut from com/midatia/ezaudiocut_mt_android/EZAudioCutMTAPP.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
        // The shared ServiceHolder is filled in before the download task is queued on the single
        // executor.
        DownloadLogger cache = new DownloadLogger();
        ServiceHolder holder = ServiceHolder.INSTANCE;
        holder.count = 20000;
        holder.limit = 20000;
        holder.name = "PRDownloader";
        holder.cache = cache;
        holder.executor = new EncoderHolder(app);
        DownloadTask task = new DownloadTask(2);
        TypedWrapper p = TypedWrapper.getInstance();
        ((ThreadPools) p.target).singleExecutor.execute(task);

