/*
 * Holds the state that one noise-reduction job shares between its worker and a canceling runnable:
 * sample count, file paths, progress listener, native denoisers and the two output writers.
 * running and cancelled are volatile, so a flag set on one thread is seen by the other.
 */
package app.melmeno;

import app.audioprocess.ProgressListener;
import app.recorder.AacEncoder;

import com.midatia.core.RMEny;
import com.midatia.core.RMRNNNR;

import java.io.File;

public final class NoiseReductionState {
	public long totalSamples;
	public String tempPath;
	public String outputPath;
	public ProgressListener progressCallback;
	public volatile boolean running;
	public volatile boolean cancelled;
	public Thread worker;
	public RMEny encoder;
	public AacEncoder recorder;
	public RMRNNNR leftDenoiser;
	public RMRNNNR rightDenoiser;

	/**
	 * Deletes each native denoiser handle only when it is nonzero and then nulls the field, so a
	 * second call does nothing.
	 */
	public final void releaseDenoisers() {
		RMRNNNR denoiser = leftDenoiser;
		if (denoiser != null) {
			if (denoiser.handle != 0L) {
				denoiser.Delete(denoiser.handle);
			}
			leftDenoiser = null;
		}
		denoiser = rightDenoiser;
		if (denoiser != null) {
			if (denoiser.handle != 0L) {
				denoiser.Delete(denoiser.handle);
			}
			rightDenoiser = null;
		}
	}

	/**
	 * Closes the RMEny writer before deleting tempPath plus ".wfm", and releases the recorder
	 * before deleting tempPath. Null writers and missing files are skipped.
	 */
	public final void cleanupFiles() {
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
		File wfmFile = new File(tempPath + ".wfm");
		if (wfmFile.exists()) {
			wfmFile.delete();
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		File file = new File(tempPath);
		if (file.exists()) {
			file.delete();
		}
	}
}
