/*
 * Receives one storage result from StorageSpaceManager.requestInfo.
 */
package storage;

public interface StorageInfoCallback {
   void onStorageInfo(ActionResult info);
}
