/*
 * Tracks the peak magnitude of each channel in interleaved little-endian 16-bit stereo PCM and
 * reports the pair once every 1471 frames, then starts a new window. For sink channel 0, the peaks
 * are packed into one int and sent as message 14 to the owner's handler. For any other channel,
 * the pair goes into the stop task's pending queue, and each track's peak is read from the current
 * project into that track's queue. The peaks and sampleCount live in fields, so a window can span
 * several processSamples calls.
 */
package app.bravinix;

import android.os.Handler;
import android.os.Message;

import recservice.RecordAudioSink;
import recservice.ObjectCache;
import recservice.RecordServiceBinder;
import com.midatia.core.RMService.RMRecOutputService;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AudioLevelMeter {
    public final RecordAudioSink target;
    /**
     * Largest absolute sample seen in the current window, clamped to 0..32767. It is reset to 0
     * after each report.
     */
    public short peakLeft;
    public short peakRight;
    /**
     * Frames counted since the last report. It carries over between calls, so buffers of any size
     * add up to the same 1471-frame window.
     */
    public long sampleCount = 0;

    public AudioLevelMeter(RecordAudioSink target) {
        this.peakLeft = 0;
        this.peakRight = 0;
        this.target = target;
    }

    /**
     * 处理交错的 16-bit 立体声采样数据。
     *
     * <p>输入格式：每帧 4 字节 = [Left_L, Left_H, Right_L, Right_H]（小端序 int16）。</p>
     */
    public final void processSamples(int startOffset, byte[] data, int length) {
        // startOffset and length are in bytes. The loop reads data[startOffset] through
        // data[startOffset + frameCount*4 - 1], so the caller must make sure that range lies
        // inside data.
        int byteOffset = startOffset;

        // 每帧 4 字节（2字节左声道 + 2字节右声道）
        int frameCount = length / (2 * 2);

        // Integer division drops a partial frame: a length of 10 gives 2 frames, and the last 2
        // bytes are never read.
        for (int i = 0; i < frameCount; i++) {
            // ---- 左声道：字节 0-1 ----
            int leftSigned = (short) (((data[byteOffset + 0] & 0xFF) | (data[byteOffset + 1] << 8)));
            // The low byte is masked because Java bytes sign-extend, while the shifted high byte
            // carries the sign. The cast to short gives -32768..32767. Math.abs(-32768) is 32768,
            // which does not fit in a short, so min clamps it to 32767 before the cast; otherwise
            // it would wrap to -32768 and never count as a peak.
            short leftAbs = (short) Math.min(Math.abs(leftSigned), Short.MAX_VALUE);
            if (leftAbs > peakLeft) {
                peakLeft = leftAbs;
            }

            // ---- 右声道：字节 2-3 ----
            int rightSigned = (short) (((data[byteOffset + 2] & 0xFF) | (data[byteOffset + 3] << 8)));
            // Same decoding and clamp as the left channel, using bytes 2 and 3 of the frame.
            short rightAbs = (short) Math.min(Math.abs(rightSigned), Short.MAX_VALUE);
            if (rightAbs > peakRight) {
                peakRight = rightAbs;
            }

            byteOffset += 4; // 移动到下一帧

            // 累计采样点数（每帧 = 1 个采样点）
            sampleCount++;

            // 累计超过 1470 帧后输出一次峰值并重置
            if (sampleCount > 1470) {
                // The peaks are copied into locals before the branch; the fields are cleared after
                // the switch.
                short left = peakLeft;
                short right = peakRight;
                RecordAudioSink sink = this.target;
                // The sink's channel selects how the window's peaks are delivered.
                switch (sink.channel) {
                    case 0: {
                        // 通过 Handler 发送峰值，左声道在高 16 位
                        Handler handler = sink.owner.handler;
                        // If a message 14 is still waiting, this window's peaks are dropped,
                        // because the reset below still runs. At most one such message is ever
                        // queued from here.
                        if (handler.hasMessages(14)) {
                            break;
                        }
                        Message message = Message.obtain();
                        message.what = 14;
                        // Left goes in the high half and right, masked, in the low half. Left 1000
                        // (0x03E8) and right 500 (0x01F4) give 0x03E801F4. Both values are already
                        // clamped to 0..32767.
                        message.arg1 = left << 16 | right & 0xffff;
                        handler.sendMessage(message);
                        break;
                    }
                    default: {
                        RecordServiceBinder controller = sink.owner;
                        RMRecOutputService service = controller.outputService;
                        EventDispatcher master = controller.stopTask;
                        ConcurrentLinkedQueue queue = master.pendingTasks;
                        boolean pushTracks;
                        // When the stop task is not running, nothing is queued and no track peaks
                        // are pushed, but each track's peak is still read below.
                        if (!master.running) {
                            pushTracks = false;
                        } else {
                            // With more than 6 pairs already waiting, the oldest is removed before
                            // the new one is added, so this call does not grow the queue.
                            // Per-track pushes are then skipped for this window.
                            if (queue.size() > 6) {
                                queue.poll();
                                pushTracks = false;
                            } else {
                                pushTracks = true;
                            }
                            queue.offer(new ShortPair(left, right));
                        }
                        // readTrackPeak writes into service.levels, which is shared; levels[0] and
                        // levels[1] are read back as this track's left and right.
                        int trackCount = RecordServiceBinder.currentProject().getTrackCount();
                        for (int track = 0; track < trackCount; track++) {
                            RecordServiceBinder.currentProject().getStreamManager().readTrackPeak(service.levels, track);
                            if (pushTracks) {
                                ObjectCache buffer = controller.bufferQueues;
                                int[] levels = service.levels;
                                short trackLeft = (short) levels[0];
                                short trackRight = (short) levels[1];
                                ArrayList queues = buffer.items;
                                // Tracks with no matching entry in the queue list are skipped
                                // instead of indexing out of range.
                                if (track >= 0 && track < queues.size()) {
                                    ConcurrentLinkedQueue trackQueue = (ConcurrentLinkedQueue) queues.get(track);
                                    // 优先复用对象池中的采样对象
                                    ShortPair sample = (ShortPair) ObjectCache.cache.acquire();
                                    // When the pool is empty a new pair is made; otherwise the
                                    // pooled object is reused by overwriting both fields.
                                    if (sample == null) {
                                        sample = new ShortPair(trackLeft, trackRight);
                                    } else {
                                        sample.first = trackLeft;
                                        sample.second = trackRight;
                                    }
                                    trackQueue.offer(sample);
                                }
                            }
                        }
                        break;
                    }
                }
                // The window is reset on every path, including when the handler already had a
                // message pending.
                sampleCount = 0;
                peakLeft = 0;
                peakRight = 0;
            }
        }
    }
}
