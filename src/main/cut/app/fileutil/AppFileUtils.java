// Cut from app/fileutil/AppFileUtils.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import app.permission.ExportJob;
import app.permission.ProgressNotifier;
import permission.ScrollSource;
import app.permission.UpdateIOException;

    /**
     * From API 29 the call is made directly. Below that, the first NoSuchMethodError clears the
     * static flag, and later calls skip the attempt for the rest of the process.
     */
    public static void setViewGroupFlagSafe(ViewGroup vg, boolean yes) {
        if (Build.VERSION.SDK_INT >= 29) {
            ViewGroupHelper.setFlag(vg, yes);
            return;
        }
        if (viewApiAvailable) {
            try {
                ViewGroupHelper.setFlag(vg, yes);
            } catch (NoSuchMethodError unused) {
                viewApiAvailable = false;
            }
        }
    }

    public static void checkCancelled(RoutedCallback job) throws UpdateIOException {
        // Thread interruption counts as cancellation too. job.target must be an ExportJob.
        if (Thread.currentThread().isInterrupted() || ((ExportJob) job.target).isCancelled()) {
            throw new UpdateIOException();
        }
    }


            return false;
        }
    }

    /**
     * Valid indices are 0 <= index < size. A negative index is reported first, then a negative
     * size. Example: index 3, size 3 gives "index (3) must be less than size (3)".
     */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            if (index >= 0) {
                if (size < 0) {
                    StringBuilder sb = new StringBuilder(15);
                    sb.append("negative size: ");
                    sb.append(size);
                    throw new IllegalArgumentException(sb.toString());
                }
                throw new IndexOutOfBoundsException(LenientFormatter.format("%s (%s) must be less than size (%s)", "index", index, size));
            }
            throw new IndexOutOfBoundsException(LenientFormatter.format("%s (%s) must not be negative", "index", index));
        }
    }

    /**
     * Valid ranges satisfy 0 <= start <= end <= size, so end may equal size. Example: start 2, end
     * 1, size 5 reports end before start.
     */
    public static void checkFromToIndex(int start, int end, int size) {
        String q;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                q = badPositionIndex("start index", start, size);
            } else {
                q = (end < 0 || end > size) ? badPositionIndex("end index", end, size) : LenientFormatter.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(q);
        }
    }

    /**
     * Position indices may equal size. A negative size throws instead of returning a message.
     */
    public static String badPositionIndex(String desc, int index, int size) {
        if (index < 0) {
            return LenientFormatter.format("%s (%s) must not be negative", desc, index);
        }
        if (size >= 0) {
            return LenientFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
        StringBuilder sb = new StringBuilder(15);
        sb.append("negative size: ");
        sb.append(size);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void addToZip(File file, String basePath, ZipOutputStream zos, RoutedCallback job, ProgressNotifier progressNotifier) throws IOException {
        if (file == null) {
            Throw.illegalArgument("Invalid file or zip output stream");
            return;
        }
        checkCancelled(job);
        // Entry names are relative to basePath, use forward slashes and have no leading slash.
        // basePath must be a prefix of the file's absolute path. The root directory itself yields
        // an empty name and gets no entry of its own.
        String replace = file.getAbsolutePath().substring(basePath.length()).replace("\\", "/");
        if (replace.startsWith("/")) {
            replace = replace.substring(1);
        }
        if (file.isDirectory()) {
            if (!replace.isEmpty()) {
                zos.putNextEntry(new ZipEntry(replace + "/"));
                zos.closeEntry();
            }
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                Throw.uncheckedIO(file, "Unable to read directory: ");
                return;
            }
            for (File file2 : listFiles) {
                addToZip(file2, basePath, zos, job, progressNotifier);
            }
            return;
        }
        ZipEntry zipEntry = new ZipEntry(replace);
        zos.putNextEntry(zipEntry);
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file), 65536);
            try {
                byte[] bArr = new byte[65536];
                while (true) {
                    int read = bufferedInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    checkCancelled(job);
                    zos.write(bArr, 0, read);
                    long readCount = read;
                    // Advance progress, kept below 100% until the archive is finished.
                    if (progressNotifier.listener != null) {
                        long totalBytes = progressNotifier.totalBytes;
                        if (totalBytes > 0L && readCount > 0L) {
                            long processedBytes = progressNotifier.processedBytes;
                            long updatedBytes;
                            if (readCount >= totalBytes - processedBytes) {
                                updatedBytes = totalBytes;
                            } else {
                                updatedBytes = processedBytes + readCount;
                            }
                            progressNotifier.processedBytes = updatedBytes;
                            progressNotifier.setProgress(Math.min(0.999F, (float) updatedBytes / totalBytes), false);
                        }
                    }
                }
                bufferedInputStream.close();
            } catch (Throwable th) {
                try {
                    bufferedInputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } finally {
            // The entry is closed even when reading or cancellation throws, so the stream is never
            // left inside an open entry.
            zos.closeEntry();
        }
    }

    public static boolean zipPath(String inputPath, String zipFilePath, RoutedCallback job, ScrollSource listener) {
        File file = new File(inputPath);
        File file2 = new File(zipFilePath);
        File parentFile = file2.getParentFile();
        if (!file.exists() || (parentFile != null && !parentFile.exists() && !parentFile.mkdirs())) {
            return false;
        }
        // Write to a temporary file first and move it into place once complete.
        File file3 = new File(zipFilePath + ".partial-" + System.nanoTime());
        ProgressNotifier progressNotifier;
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file3), 65536))) {
            checkCancelled(job);
            // The total size comes from a full walk of the tree before any bytes are written, so
            // the tree is traversed twice.
            progressNotifier = new ProgressNotifier(getTotalSize(file, job), listener);
            progressNotifier.setProgress(0.0f, true);
            addToZip(file, file.isFile() ? file.getAbsoluteFile().getParent() : file.getAbsolutePath(), zipOutputStream, job, progressNotifier);
            checkCancelled(job);
            zipOutputStream.finish();
        } catch (UpdateIOException unused) {
            // On cancellation or any failure the partial file is removed and the target is left as
            // it was.
            file3.delete();
            return false;
        } catch (Exception e2) {
            Log.e("FileUtils", "Failed to create zip: " + zipFilePath, e2);
            file3.delete();
            return false;
        }
        try {
            Files.move(file3.toPath(), file2.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Success requires the moved result to be a non-empty regular file.
            boolean isFile = file2.isFile();
            if (!isFile || file2.length() <= 0) {
                isFile = false;
            }
            if (isFile) {
                progressNotifier.setProgress(1.0f, true);
            }
            return isFile;
        } catch (Exception e) {
            Log.e("FileUtils", "Failed to finish zip: " + zipFilePath, e);
            file3.delete();
            return false;
        }
    }

    public static final void logFineMessage(TaskQueue taskQueue, Task task, String detail) {
        TaskRunner taskRunner = TaskRunner.INSTANCE;
        // The detail is left-aligned and padded to 22 characters.
        TaskRunner.LOGGER.fine(task.name + ' ' + String.format("%-22s", Arrays.copyOf(new Object[]{detail}, 1)) + ": " + taskQueue.name);
    }

    /**
     * Unreadable directories count as zero. The sum saturates at Long.MAX_VALUE, and cancellation
     * is checked for every file.
     */
    public static long getTotalSize(File file, RoutedCallback job) throws IOException {
        checkCancelled(job);
        if (file.isFile()) {
            return Math.max(0L, file.length());
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            Throw.uncheckedIO(file, "Unable to read directory: ");
            return 0L;
        }
        long j = 0;
        for (File file2 : listFiles) {
            long totalSize = getTotalSize(file2, job);
            // Saturate instead of overflowing.
            if (Long.MAX_VALUE - j < totalSize) {
                return Long.MAX_VALUE;
            }
            j += totalSize;
        }
        return j;
    }

    public static void checkNotNull(Object arg, String errorMessageTemplate) {
        if (arg == null) {
            Throw.nullPointer(errorMessageTemplate);

    public static EmojiFontConfig createEmojiFontConfig(Context context) {
        SignatureUtil signatureVerifier = Build.VERSION.SDK_INT >= 28 ? new SignatureUtilApi28(7) : new SignatureUtil(7);
        PackageManager packageManager = context.getPackageManager();
        checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Intent emojiFontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        ProviderInfo provider = null;
        // Only a provider from a system app is used.
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(emojiFontProviderIntent, 0)) {
            ProviderInfo candidateProvider = resolveInfo.providerInfo;
            // Flag 1 is ApplicationInfo.FLAG_SYSTEM. The first system-app provider wins.
            if (candidateProvider != null && candidateProvider.applicationInfo != null && (candidateProvider.applicationInfo.flags & 1) == 1) {
                provider = candidateProvider;
                break;
            }
        }
        SeparationListener metadataRepoLoaderConfig = null;
        if (provider != null) {
            try {
                String providerAuthority = provider.authority;
                String providerPackage = provider.packageName;
                Signature[] signatures = signatureVerifier.getSignatures(packageManager, providerPackage);
                List<byte[]> certificateBytes = new ArrayList<>();
                for (Signature signature : signatures) {
                    certificateBytes.add(signature.toByteArray());
                }
                // All certificates of the package are passed as one set.
                metadataRepoLoaderConfig = new SeparationListener(providerAuthority, providerPackage, "emojicompat-emoji-font", Collections.singletonList(certificateBytes));
            } catch (PackageManager.NameNotFoundException exception) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", exception);
            }
        }
        // Null when there is no system provider or its package cannot be found.
        if (metadataRepoLoaderConfig != null) {
            return new EmojiFontConfig(new FontMetadataLoader(context, metadataRepoLoaderConfig));
        }
        return null;
    }



    public abstract Object bindArgument(RecordResult recordResult, int i) throws SQLException;

    /**
     * Passes the value through unchanged unless a subclass converts it.
     */
    public Object convertJavaValue(FieldType fieldType, Object obj, int i) throws SQLException {
        return obj;
    }

    public Object convertSqlValue(FieldType fieldType, Object obj) throws SQLException {
        return obj;
    }

    public abstract Object executeQuery(String str, FieldType fieldType) throws SQLException;

    public abstract int getRowCount();

    public abstract void setPriority(int i);

    public abstract void setTypefaceStyle(Typeface typeface, boolean z);

