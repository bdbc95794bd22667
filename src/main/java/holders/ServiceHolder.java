/*
 * Lazily creates shared service objects on a single holder: an item store built as a
 * PurchaseCallback, and a download logger. Both use double-checked locking on the class.
 */
package holders;

import logging.DownloadLogger;

import purchase.PurchaseCallback;

import app.store.ItemStore;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public DownloadLogger cache;
    public volatile ItemStore executor;
    public int count;
    public int limit;
    public String name;

    /**
     * Only executor is volatile, which makes its double-checked locking publish a fully built
     * store; each call after the first returns the same store.
     */
    public final ItemStore getItemStore() {
        if (this.executor == null) {
            synchronized (ServiceHolder.class) {
                if (this.executor == null) {
                    this.executor = new PurchaseCallback(14);
                }
            }
        }
        return this.executor;
    }

    // lazily creates the shared logger, but hands out a fresh instance every call
    public final DownloadLogger newDownloadLogger() {
        if (this.cache == null) {
            synchronized (ServiceHolder.class) {
                if (this.cache == null) {
                    this.cache = new DownloadLogger();
                }
            }
        }
        // The cached logger is only touched here; callers get the new one below.
        this.cache.getClass();
        return new DownloadLogger();
    }
}
