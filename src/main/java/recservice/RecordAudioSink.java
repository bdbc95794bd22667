/*
 * Moves recorded audio between capture and playback. onData writes each captured chunk into a
 * lock-guarded ring buffer held by owner.eventPool, counts the samples and posts one flush message
 * at a time. mixInput reads stream output and, when input and output are both active, pulls the
 * same number of bytes from that ring and adds them in with clipping. dispatchPendingData sends
 * the levels and forwards queued sample pairs as handler messages. onResult passes a cancel result
 * on to owner.stopPlayback.
 */
package recservice;

import android.os.Message;

import app.recorder.DataListener;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordInfoHolder;
import com.midatia.core.RMRecordInfo.ResultCallback;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.AudioBuffer;
import audio.tasks.TypedWrapper;
import app.bravinix.AudioLevelMeter;
import app.bravinix.ShortPair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordAudioSink implements ResultCallback, DataListener {
    public final RecordServiceBinder owner;
    public final int channel;

    public RecordAudioSink(RecordServiceBinder owner, int channel) {
        this.channel = channel;
        this.owner = owner;
    }

    @Override
    public void onResult(boolean cancelled) {
        owner.stopPlayback(cancelled);
    }

    /**
     * Polls at most one pair per project channel on each call, so any backlog drains over several
     * calls. A channel index with no matching queue is skipped. Each pair goes back to
     * ObjectCache.cache once its values are copied into the message.
     */
    public void dispatchPendingData(short maxLeft, short maxRight) {
        RMPrj prj = RecordServiceBinder.currentProject();
        if (prj == null) return;
        final RecordServiceBinder recordBinder = owner;
        recordBinder.sendLevels(maxLeft, maxRight);
        int channelCount = prj.getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            ArrayList queues = recordBinder.bufferQueues.items;
            ShortPair pair;
            if (i >= 0 && i < queues.size()) {
                pair = (ShortPair) ((ConcurrentLinkedQueue) queues.get(i)).poll();
            } else {
                pair = null;
            }
            if (pair != null) {
                short sampleStart = pair.first;
                short sampleEnd = pair.second;
                Message msg = Message.obtain();
                msg.what = 15;
                msg.arg1 = i;
                // Packs both shorts into one int. For start 1 and end -1: (1 << 16) | 0xFFFF gives
                // 0x0001FFFF. The mask keeps a negative end from sign-extending over the high
                // half.
                msg.arg2 = (sampleStart << 16) | (sampleEnd & 0xFFFF);
                recordBinder.handler.sendMessage(msg);
                ObjectCache.cache.release(pair);
            }
        }
    }

    @Override
    public void onData(byte[] data, int length) {
        final RecordServiceBinder binder = owner;
        // 写入环形缓冲区，剩余空间不足时丢弃本次数据
        AudioBuffer ring = (AudioBuffer) binder.eventPool.target;
        byte[] ringData = (byte[]) ring.data;
        int capacity = ring.capacity;
        ReentrantLock lock = (ReentrantLock) ring.lock;
        // A chunk is taken only when its length is positive and fits inside data.
        if (length > 0 && length <= data.length) {
            lock.lock();
            try {
                // If free space is smaller than the chunk, the whole chunk is dropped; it is never
                // written in part.
                if (capacity - ring.size >= length) {
                    // Splits the copy at the end of the array. With capacity 4096, writePos 4000
                    // and length 256: 96 bytes go at the end, 160 wrap to index 0, and writePos
                    // becomes 160.
                    int first = Math.min(length, capacity - ring.writePos);
                    System.arraycopy(data, 0, ringData, ring.writePos, first);
                    int rest = length - first;
                    if (rest > 0) {
                        System.arraycopy(data, first, ringData, 0, rest);
                        ring.writePos = rest;
                    } else {
                        // The modulo sets writePos back to 0 when a write ends exactly at
                        // capacity.
                        ring.writePos = (ring.writePos + length) % capacity;
                    }
                    ring.size += length;
                }
            } finally {
                lock.unlock();
            }
        }
        // dataQueue sees every chunk, even one the ring just dropped.
        binder.dataQueue.processSamples(0, data, length);
        RecordInfoHolder cacheInfo = binder.recordCacheInfo;
        if (cacheInfo != null) {
            // Counts 4 bytes as one sample, so 1024 bytes adds 256.
            cacheInfo.recordedSamples += length / 4L;
            if (cacheInfo.latencySamples == 0L) {
                float delayMs = binder.getDelayMs();
                // Set only while still zero, at 44.1 samples per millisecond; a 20 ms delay gives
                // 882.
                cacheInfo.latencySamples = (long) (44.1f * delayMs);
            }
        }
        int bufferCapacity = length / 4;
        if (bufferCapacity > 0) {
            binder.sampleCounter.addAndGet(bufferCapacity);
            AtomicBoolean flushPending = binder.flushPending;
            // The compare-and-set keeps at most one message 12 queued. If sending fails, the flag
            // is cleared so a later chunk can try again.
            if (flushPending.compareAndSet(false, true) && !binder.handler.sendEmptyMessage(12)) {
                flushPending.set(false);
            }
        }
    }

    /**
     * Returns readStream's count unchanged. Zero or negative results, or a missing stream manager,
     * skip metering and mixing.
     */
    public int mixInput(ByteBuffer output) {
        int bufferCapacity = 256;
        RMStreamManager streamManager = RecordServiceBinder.getStreamManager();
        if(streamManager == null) return 0;
        streamManager = RecordServiceBinder.getStreamManager();
        int samples = streamManager.readStream(output.arrayOffset(), output.array(), bufferCapacity);
        if (samples <= 0) return samples;
        RecordServiceBinder binder = owner;
        AudioLevelMeter meter = binder.meterState;
        meter.processSamples(output.arrayOffset(), output.array(), samples * 4);
        // Unless both input and output are active, the output is metered but not mixed.
        if (!binder.inputActive || !binder.outputActive) return samples;
        TypedWrapper eventPool = binder.eventPool;
        ByteBuffer input = binder.scratchBuffer;
        byte[] inputArray = input.array();
        int inputOffset = input.arrayOffset();
        // 从环形缓冲区读取与本次输出等长的字节（最多 1024），不足时不混音
        int mixBytes = Math.min(samples, bufferCapacity) * 4;
        AudioBuffer ring = (AudioBuffer) eventPool.target;
        byte[] ringData = (byte[]) ring.data;
        int capacity = ring.capacity;
        ReentrantLock lock = (ReentrantLock) ring.lock;
        // The scratch buffer must have 1024 bytes free from its offset, which is the largest
        // mixBytes can be (256 × 4).
        if (inputArray == null || inputOffset < 0 || inputOffset + 1024 > inputArray.length) return samples;
        lock.lock();
        try {
            // With fewer than mixBytes bytes buffered there is no mixing. The finally block still
            // releases the lock.
            if (ring.size < mixBytes) return samples;
            // Reads wrap the same way writes do: first up to the end of the array, then from index
            // 0.
            int first = Math.min(mixBytes, capacity - ring.readPos);
            System.arraycopy(ringData, ring.readPos, inputArray, inputOffset, first);
            int rest = mixBytes - first;
            if (rest > 0) {
                System.arraycopy(ringData, 0, inputArray, inputOffset + first, rest);
                ring.readPos = rest;
            } else {
                ring.readPos = (ring.readPos + mixBytes) % capacity;
            }
            ring.size -= mixBytes;
        } finally {
            lock.unlock();
        }
        //开始混音
        byte[] outputArray = output.array();
        int outputOffset = output.arrayOffset();
        // mixBytes is the returned units at 4 bytes each (at most 1024), mixed as little-endian
        // 16-bit samples.
        for (int j = 0; j < mixBytes; j += 2) {
            // Builds a signed 16-bit value from a low byte and a high byte. For example, 0x34 then
            // 0x12 gives 0x1234.
            int sample = (short) (((inputArray[inputOffset + j + 1] & 0xFF) << 8)
                    | (inputArray[inputOffset + j] & 0xFF));
            int newSample = sample
                    + (short) (((outputArray[outputOffset + j + 1] & 0xFF) << 8)
                    | (outputArray[outputOffset + j] & 0xFF));
            // Clips the sum to the 16-bit range. For example, 30000 + 5000 = 35000 becomes 32767.
            if (newSample > 32767) newSample = 32767;
            else if (newSample < -32768) newSample = -32768;
            outputArray[outputOffset + j + 1] = (byte) (newSample >> 8);
            outputArray[outputOffset + j] = (byte) (newSample & 255);
        }
        return samples;
    }

}
