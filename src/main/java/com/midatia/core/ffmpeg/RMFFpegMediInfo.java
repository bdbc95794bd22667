/*
 * Holds sample rate, bit rate and channel count for an audio file. getAudioInfo hands the path and
 * this class object to a static native method, which returns the populated instance.
 */
package com.midatia.core.ffmpeg;

public class RMFFpegMediInfo {
    public int samplrate;
    public int bitrate;
    public int channel;

    public RMFFpegMediInfo(int samplrate, int bitrate, int channel){
        this.samplrate = samplrate;
        this.bitrate = bitrate;
        this.channel = channel;
    }

    public boolean isValid(){
        // Bit rate is not checked, so an object with bitrate 0 still counts as valid.
        return samplrate != 0 && channel != 0;
    }

    public String getRemarkString(){
        // Any count other than 1, such as 0 or 6, is labelled Stereo.
        String channelRemark = (channel==1)?"Mono":"Stereo";
        return "" + samplrate + "  " + bitrate + "  " + channelRemark;
    }

    public static RMFFpegMediInfo getAudioInfo(String path){
        return GetAudioInfo(RMFFpegMediInfo.class, path);
    }

    @Override
    public String toString() {
        return "RMFFpegMediInfo{" +
                "samplrate=" + samplrate +
                ", bitrate=" + bitrate +
                ", channel=" + channel +
                '}';
    }

    public static native RMFFpegMediInfo GetAudioInfo(Class c, String path);
}
