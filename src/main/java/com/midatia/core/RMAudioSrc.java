package com.midatia.core;

/**
 * An audio file that the project uses, with the title the import list shows for it.
 */
public class RMAudioSrc {
    public String filePath;
    public String markName;

    public RMAudioSrc(String filePath, String markName) {
        this.filePath = filePath;
        this.markName = markName;
    }
}
