/*
 * Accepts file names ending in ".prj", case-sensitively, regardless of directory.
 */
package app.permission;

import java.io.File;
import java.io.FilenameFilter;

public final class ProjectFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".prj");
    }
}
