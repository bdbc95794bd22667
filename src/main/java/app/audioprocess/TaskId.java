/*
 * Wraps the id that DialogClickListener's action 0 records as an export.
 */
package app.audioprocess;

public final class TaskId {
    public final long taskId;

    public TaskId(long taskId) {
        this.taskId = taskId;
    }
}
