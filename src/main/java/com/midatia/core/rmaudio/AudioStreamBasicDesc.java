package com.midatia.core.rmaudio;

import android.media.AudioFormat;

/**
 * Layout of a PCM stream: rate, channel count, sample encoding and bytes per frame. A new one
 * describes the client format every reader delivers: 44100 Hz stereo 16-bit.
 */
public class AudioStreamBasicDesc {
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public int bytesPerFrame = 4;
}
