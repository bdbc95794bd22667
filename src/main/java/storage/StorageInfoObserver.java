/*
 * Receives a storage result; declares the same single method as StorageInfoCallback.
 */
package storage;

public interface StorageInfoObserver {
   void onStorageInfo(ActionResult info);
}
