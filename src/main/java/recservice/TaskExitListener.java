/*
 * Single callback for task exit; the flag says whether the cache is kept.
 */
package recservice;

public interface TaskExitListener {
    void onTaskExit(boolean keepCache);
}
