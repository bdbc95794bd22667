/*
 * Four task kinds, each paired with a short code string.
 */
package app.recorder;

public enum TaskType
{

    RECORD("REC"), EXPORT("EXPT"), DOWNLOAD("DOWN"), IMPORT("IMPT");

    public final String code;

    TaskType(String s)
    {
        code = s;
    }
}
