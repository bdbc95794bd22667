/*
 * Receives progress, final results and a GPU-use notice from Separator.separate.
 */
package audio.torlaren;

public interface SeparationCallback {
   void onProgress(float progress);

   void onComplete(Boolean success, String[] segments, String[] results);

   default void onReady(boolean useGpu) {
   }
}
