/*
 * Holds a source file path and index together with a new lossless file path, all set by the
 * constructor.
 */
package com.midatia.core;

public class RMReplaceAudioParam {
    public String srcFilePath;
    public int srcFileIndex;
    public String newLossLessFilePath;

    public RMReplaceAudioParam(String srcFilePath, int srcFileIndex, String newLossLessFilePath) {
        this.srcFilePath = srcFilePath;
        this.srcFileIndex = srcFileIndex;
        this.newLossLessFilePath = newLossLessFilePath;
    }
}
