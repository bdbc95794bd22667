package app.download;

/**
 * One project-duplicate request: the source project folder, the id of the copy, and the name the
 * copy is listed under. Built by the clip list and run by DispatchTask kind 19.
 */
public final class ProjectCopyRequest {
    public String sourceName;
    public String projectId;
    public String displayName;
}
