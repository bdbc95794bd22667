/*
 * Splits blocks of 16-bit PCM into two stems and appends each stem to its own PCM file. The
 * constructor builds the interpreter (GPU delegate first, XNNPACK CPU as fallback), checks the
 * tensor sizes, creates the native DSP handle and allocates direct buffers. A failure there may
 * leave interpreter null or dspHandle zero, which separatePcm16 checks before each block. Each
 * separatePcm16 call runs native analyze, then inference, then native synthesize, and writes both
 * results to the session. release frees the interpreter, delegate and DSP handle, after which
 * separatePcm16 returns false; closeAll also closes the writers.
 */
package com.midatia.ezaudiocut_mt_android.torlaren;

import app.task.PrefsUtil;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import util.Throw;

import com.midatia.core.RMPCMFileWriter;

import separation.SeparationListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.UUID;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * Two-stem (vocal / accompaniment) separation: native DSP turns PCM16 into the model's input tensor
 * and synthesizes PCM16 stems from its outputs, while a TFLite U-Net runs the inference. The stems
 * are written to per-stem PCM writers of the session.
 */
public class RMTorlaren {
	static {
		// Loaded in the static initializer, so the native methods below are bound before any
		// instance exists.
		System.loadLibrary("RMTorlarenDSP");
	}

	private static native long nativeCreateDSP();

	private static native void nativeDestroyDSP(long handle);

	/**
	 * A false return makes separatePcm16 throw, and its catch then releases everything.
	 */
	private static native boolean nativeAnalyzePCM16(long handle, ByteBuffer pcm16, int frames, ByteBuffer magnitudeNhwc);

	private static native boolean nativeSynthesizePCM16(long handle, ByteBuffer maskedStem0Nhwc, ByteBuffer stem1Nhwc,
		ByteBuffer originalPcm16, ByteBuffer outputPcm16);

	public final SeparationListener session;
	public ByteBuffer inputBuffer;
	public ByteBuffer stem0Buffer;
	public ByteBuffer stem1Buffer;
	public ByteBuffer pcm0Buffer;
	public ByteBuffer pcm1Buffer;
	/**
	 * Zero means there is no native DSP; release resets it to zero after destroying it, so a
	 * second release skips it.
	 */
	public long dspHandle;
	public Interpreter interpreter;
	public GpuDelegate gpuDelegate;
	/**
	 * Set to true only for out-of-memory failures, direct or found in a message chain; other
	 * errors assign false.
	 */
	public boolean failed;

	public RMTorlaren(Context context, String sessionParam) {
		final int processors = Runtime.getRuntime().availableProcessors();
		// For example, 8 or more cores give 4 threads, 4 to 7 give 2, and fewer give 1; only the
		// CPU fallback uses this.
		final int threadCount = processors >= 8 ? 4 : processors >= 4 ? 2 : 1;
		try {
			interpreter = createInterpreter(context, threadCount);
			validateTensors();
			dspHandle = nativeCreateDSP();
			// A zero handle is turned into an OutOfMemoryError, so the catch below sets failed.
			if (dspHandle == 0L) {
				throw new OutOfMemoryError("Failed to create Torlaren DSP");
			}
			// Allocated once and discarded before the working buffers are set up.
			allocateDirectBuffer(4194304);
			// 4194304 bytes is 1 × 512 × 1024 × 2 four-byte floats, the tensor size
			// validateTensors checks; the PCM buffers hold 2097152 bytes, the largest block
			// separatePcm16 accepts.
			inputBuffer = allocateDirectBuffer(4194304);
			stem0Buffer = allocateDirectBuffer(4194304);
			stem1Buffer = allocateDirectBuffer(4194304);
			pcm1Buffer = allocateDirectBuffer(2097152);
			pcm0Buffer = allocateDirectBuffer(2097152);
		} catch (OutOfMemoryError error) {
			failed = true;
			android.util.Log.e("Init 2 stems failed", "Out of memory", error);
		} catch (Exception error) {
			// Only errors whose cause chain mentions running out of memory set failed; the session
			// below is built either way.
			failed = isOutOfMemory(error);
			android.util.Log.e("Init 2 stems failed", error.toString(), error);
		}
		// Built after the try, so session exists even when model setup failed, and closeAll can
		// still close its writers.
		SeparationListener newSession = new SeparationListener(3);
		newSession.callback = null;
		newSession.pathPrefix = sessionParam;
		newSession.writers = new ArrayList<>();
		String[] stemNames = {"Accompaniment", "Vocal"};
		newSession.stemNames = new ArrayList<>();
		newSession.segmentPaths = new ArrayList<>();
		for (int index = 0; index < 2; index++) {
			String stemName = stemNames[index];
			// Each path is the prefix, stem name, a random UUID and .pcm, so runs with the same
			// prefix get distinct files; list order puts Accompaniment at index 0 and Vocal at 1.
			String path = (String) newSession.pathPrefix + stemName + UUID.randomUUID().toString() + ".pcm";
			RMPCMFileWriter writer = new RMPCMFileWriter(1, path);
			newSession.writers.add(writer);
			((ArrayList) newSession.stemNames).add(stemName);
			((ArrayList) newSession.segmentPaths).add(path);
		}
		session = newSession;
	}

	public static ByteBuffer allocateDirectBuffer(int bytes) {
		// Native byte order lets the native code and the interpreter read the floats without
		// swapping.
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	public static boolean isOutOfMemory(Exception error) {
		// Walks the whole cause chain, matching case-insensitively against each non-null message.
		for (Throwable current = error; current != null; current = current.getCause()) {
			String message = current.getMessage();
			if (message != null) {
				String lowerCaseMessage = message.toLowerCase();
				if (lowerCaseMessage.contains("out of memory") || lowerCaseMessage.contains("oom")) {
					return true;
				}
			}
		}
		return false;
	}

	public static MappedByteBuffer loadModelBuffer(Context context) throws IOException {
		try (AssetFileDescriptor descriptor = context.getAssets().openFd("2stems.tflite");
			FileInputStream input = new FileInputStream(descriptor.getFileDescriptor());
			FileChannel channel = input.getChannel()) {
			// Maps only the model's range of the asset, from its start offset for its declared
			// length; the mapping stays valid after the channel and descriptor close.
			return channel.map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
		}
	}

	public final void release() {
		if (interpreter != null) {
			// Close errors are logged, and finally clears the field so the interpreter is never
			// closed twice.
			try {
				interpreter.close();
			} catch (OutOfMemoryError | RuntimeException error) {
				Log.w("RMTorlaren", "Failed to close interpreter", error);
			} finally {
				interpreter = null;
			}
		}
		// The delegate is closed after the interpreter that uses it.
		if (gpuDelegate != null) {
			gpuDelegate.close();
			gpuDelegate = null;
		}
		if (dspHandle != 0L) {
			nativeDestroyDSP(dspHandle);
			dspHandle = 0L;
		}
	}

	public final Interpreter createInterpreter(Context context, int threadCount) throws IOException {
		try {
			GpuDelegate.Options options = new GpuDelegate.Options();
			// Stored in the field before the interpreter is built, so the catch can close it if
			// construction fails.
			gpuDelegate = new GpuDelegate(options);
			Interpreter.Options permissionRequest = new Interpreter.Options();
			permissionRequest.addDelegate(gpuDelegate);
			Interpreter nextInterpreter = new Interpreter(loadModelBuffer(context), permissionRequest);
			Log.i("RMTorlaren", "Acceleration: TFLite 2.17 GPU");
			return nextInterpreter;
		} catch (RuntimeException | LinkageError error) {
			// Any runtime or linkage error from the GPU path falls back to a CPU interpreter that
			// uses threadCount threads; an IOException from loading the model still propagates.
			Log.w("RMTorlaren", "TFLite 2.17 GPU unavailable; falling back to CPU", error);
			if (gpuDelegate != null) {
				gpuDelegate.close();
				gpuDelegate = null;
			}
			Interpreter.Options permissionRequest = new Interpreter.Options();
			permissionRequest.setNumThreads(threadCount);
			permissionRequest.setUseXNNPACK(true);
			Log.i("RMTorlaren", "Acceleration: TFLite " + PrefsUtil.joinNumber(threadCount, "XNNPACK CPU (", " threads)"));
			return new Interpreter(loadModelBuffer(context), permissionRequest);
		}
	}

	public final void closeAll() {
		ArrayList<RMPCMFileWriter> writers = session.writers;
		// Closes every writer before freeing the model and native resources; the list is then
		// emptied, so a second closeAll closes no writer again.
		for (RMPCMFileWriter writer : writers) {
			writer.close();
		}
		session.writers.clear();
		release();
	}

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
		// Frees native memory if release was never called; release checks each field, so running
		// it again does nothing.
		release();
	}

	public final boolean separatePcm16(ByteBuffer pcm16) {
		if (interpreter == null || dspHandle == 0L) {
			return false;
		}
		// The caller hands the buffer over in write mode; flip exposes the written bytes, and
		// every exit path clears the buffer for the next fill.
		pcm16.flip();
		int inputBytes = pcm16.remaining();
		if (inputBytes == 0) {
			pcm16.clear();
			return true;
		}
		// Each frame is 4 bytes, two 16-bit samples, so 2097152 bytes is 524288 frames; for
		// example, 8000 bytes gives 2000 frames, while 8002 is rejected.
		if (inputBytes % 4 != 0 || inputBytes > 2097152) {
			Log.e("RMTorlaren", "Invalid PCM16 byte count: " + inputBytes);
			pcm16.clear();
			return false;
		}
		int frames = inputBytes / 4;
		try {
			inputBuffer.clear();
			long dspStart = SystemClock.elapsedRealtimeNanos();
			if (!nativeAnalyzePCM16(dspHandle, pcm16, frames, inputBuffer)) {
				throw new RuntimeException("Torlaren PCM16 DSP analyze failed");
			}
			long dspToInference = SystemClock.elapsedRealtimeNanos();
			// Resets the position and limit over the full tensor after native analyze has written
			// into it.
			inputBuffer.position(0).limit(4194304);
			stem0Buffer.clear();
			stem1Buffer.clear();
			// The map keys are output tensor indices, so tensor 0 goes to stem0Buffer and tensor 1
			// to stem1Buffer.
			TreeMap<Integer, Object> outputs = new TreeMap<>();
			outputs.put(0, stem0Buffer);
			outputs.put(1, stem1Buffer);
			long inferenceStart = SystemClock.elapsedRealtimeNanos();
			interpreter.runForMultipleInputsOutputs(new Object[]{inputBuffer}, outputs);
			long inferenceToInverseDsp = SystemClock.elapsedRealtimeNanos();
			// Rewinds the interpreter's outputs so native synthesize reads them from the start.
			stem0Buffer.position(0);
			stem1Buffer.position(0);
			pcm1Buffer.clear();
			pcm0Buffer.clear();
			// pcm1Buffer is passed before pcm0Buffer; afterwards pcm0Buffer goes to channel 0 and
			// pcm1Buffer to channel 1.
			if (!nativeSynthesizePCM16(dspHandle, stem0Buffer, stem1Buffer, pcm1Buffer, pcm0Buffer)) {
				throw new RuntimeException("Torlaren DSP synthesize failed");
			}
			long finished = SystemClock.elapsedRealtimeNanos();
			Log.i("RMTorlaren", String.format("Timing: DSP %.1f ms, inference %.1f ms, inverse DSP %.1f ms",
				(dspToInference - dspStart) / 1_000_000.0,
				(inferenceToInverseDsp - inferenceStart) / 1_000_000.0,
				(finished - inferenceToInverseDsp) / 1_000_000.0));
			// Both stems are written with the same frame count as the input block.
			session.writeChannel(0, pcm0Buffer, frames);
			session.writeChannel(1, pcm1Buffer, frames);
		} catch (OutOfMemoryError error) {
			// Any failure releases the model and the DSP, so every later call returns false at the
			// first check.
			failed = true;
			Log.e("AI Extract Failed", "Out of memory", error);
			pcm16.clear();
			release();
			return false;
		} catch (RuntimeException error) {
			failed = isOutOfMemory(error);
			Log.e("AI Extract Failed", error.toString(), error);
			pcm16.clear();
			release();
			return false;
		}
		pcm16.clear();
		return true;
	}

	public final void validateTensors() {
		// 1 × 512 × 1024 × 2 floats; output tensors 0 and 1 must both hold 4194304, the size of the
		// buffers handed over.
		int[] expectedInputShape = new int[]{1, 512, 1024, 2};
		int[] actualInputShape = interpreter.getInputTensor(0).shape();
		if (Arrays.equals(actualInputShape, expectedInputShape) && interpreter.getOutputTensorCount() == 2 && interpreter.getOutputTensor(0).numBytes() == 4194304 &&
			interpreter.getOutputTensor(1).numBytes() == 4194304) {
			return;
		}
		Throw.illegalState(Arrays.toString(actualInputShape), "Unexpected Torlaren U-Net tensors: ");
	}
}
