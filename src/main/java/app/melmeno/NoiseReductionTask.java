/*
 * Runs a noise-reduction job or cancels it, depending on mode: 0 is the worker body, and any other
 * value cancels the same NoiseReductionState. The worker pulls stereo PCM from the
 * ClipProcessDelegate behind the progress listener and denoises each channel with its own native
 * denoiser. It writes the result both through RMEny and through an AAC encoder configured for
 * 44100 Hz, 2 channels and 256000 bps. It reports progress to the delegate's dialog, and on
 * completion stops the stream and posts an OperationTask carrying the success flag to the UI
 * thread.
 */
package app.melmeno;

import android.util.Log;

import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.OperationTask;
import app.audioprocess.ProgressListener;
import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;

import com.midatia.core.RMEny;
import com.midatia.core.RMRNNNR;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.nio.ByteBuffer;

public final class NoiseReductionTask implements Runnable {
	public final int mode;
	public final NoiseReductionState owner;

	public NoiseReductionTask(NoiseReductionState owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0 -> {
				NoiseReductionState owner = this.owner;
				boolean success = false;
				try {
					owner.encoder = new RMEny(owner.tempPath, 2);
					owner.encoder.initSampleRate();
					EncoderConfig config = new EncoderConfig();
					config.sampleRate = 44100;
					config.channels = 2;
					config.bitRate = 256000;
					owner.recorder = new AacEncoder(owner.tempPath, config, 4);
					if (!owner.recorder.prepare()) {
						// A recorder that fails to prepare ends the job as a failure through the
						// catch and finally blocks.
						throw new IllegalStateException("Unable to prepare recorder");
					}

					int maxBytes = 81920;
					byte[] pcm = new byte[maxBytes];
					ByteBuffer left = ByteBuffer.allocate(maxBytes);
					ByteBuffer right = ByteBuffer.allocate(maxBytes);
					int processedSamples = 0;
					int emptyReads = 0;
					owner.leftDenoiser = new RMRNNNR();
					owner.rightDenoiser = new RMRNNNR();
					while (!owner.cancelled && processedSamples < owner.totalSamples) {
						// Each read asks for at most 8192 bytes (2048 four-byte frames) and never
						// more than what remains. For example, with 1000 samples left it asks for
						// 4000 bytes.
						int bytesRead = ((ClipProcessDelegate) owner.progressCallback.owner).readStream(pcm, (int) Math.min(8192L, (owner.totalSamples - processedSamples) * 4));
						// A read must be a whole number of frames within the 8192-byte cap;
						// anything else aborts the job.
						if (bytesRead < 0 || bytesRead > 8192 || bytesRead % 4 != 0) {
							throw new IllegalStateException("Invalid PCM read: " + bytesRead);
						}
						if (bytesRead == 0) {
							// 200 empty reads in a row, about 2 seconds at 10 ms per sleep, count
							// as a stalled stream.
							if (++emptyReads >= 200) {
								throw new IllegalStateException("PCM stream stopped producing data");
							}
							try {
								Thread.sleep(10);
							} catch (InterruptedException ex) {
								// An interrupt caused by cancellation is swallowed because the
								// loop condition ends the job; any other interrupt is restored on
								// the thread.
								if (!owner.cancelled) {
									Thread.currentThread().interrupt();
								}
							}
							continue;
						}
						emptyReads = 0;

						// split interleaved 16-bit stereo into left and right channels
						int frames = bytesRead / 4;
						left.clear();
						right.clear();
						for (int i = 0; i < frames; ++i) {
							int offset = i * 4;
							left.put(pcm[offset]);
							left.put(pcm[offset + 1]);
							right.put(pcm[offset + 2]);
							right.put(pcm[offset + 3]);
						}

						RMRNNNR leftDenoiser = owner.leftDenoiser;
						// Each channel holds frames*2 bytes and is denoised in place, with 256*160
						// = 40960 bytes passed as the output capacity. A zero handle yields 0
						// output bytes for that channel.
						int leftOutput = leftDenoiser.handle != 0L ? leftDenoiser.Process(leftDenoiser.handle,
								left.array(), left.arrayOffset(), frames * 2, left.array(), left.arrayOffset(), 256 * 160) : 0;
						RMRNNNR rightDenoiser = owner.rightDenoiser;
						int rightOutput = rightDenoiser.handle != 0L ? rightDenoiser.Process(rightDenoiser.handle,
								right.array(), right.arrayOffset(), frames * 2, right.array(), right.arrayOffset(), 256 * 160) : 0;
						// Both channels must return the same byte count, since they are
						// re-interleaved below. The output may be shorter than the input, so only
						// outputFrames frames are written.
						if (leftOutput != rightOutput || leftOutput < 0) {
							throw new IllegalStateException("Noise reduction channel output mismatch");
						}

						int outputFrames = leftOutput / 2;
						for (int i = 0; i < outputFrames; ++i) {
							int offset = i * 4;
							pcm[offset] = left.get(i * 2);
							pcm[offset + 1] = left.get(i * 2 + 1);
							pcm[offset + 2] = right.get(i * 2);
							pcm[offset + 3] = right.get(i * 2 + 1);
						}
						if (outputFrames > 0) {
							int outputBytes = outputFrames * 4;
							// The same interleaved bytes go to both writers.
							owner.encoder.writeData(pcm, 0, outputBytes, 2);
							owner.recorder.write(0, pcm, outputBytes);
						}

						// Progress counts input frames consumed, not output frames written.
						processedSamples += frames;
						ProgressListener listener = owner.progressCallback;
						float progress = (float) processedSamples / owner.totalSamples;
						ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
						// The dialog is updated only when progress moves by more than 0.001 (0.1
						// percent) from the last reported value.
						if (Math.abs(progress - listener.progress) > 0.001) {
							listener.progress = progress;
							float percent = progress * 100.0F;
							if (delegate.getActivity() != null) {
								ProgressDialog2 dialog = delegate.progressDialog;
								if (dialog != null) {
									dialog.setProgress(percent);
								}
							}
						}
					}
					// Success requires that the job was not cancelled and that every requested
					// sample was consumed.
					success = !owner.cancelled && processedSamples >= owner.totalSamples;
				} catch (Throwable ex) {
					Log.e("RNNNRPocess", "RNN noise reduction failed", ex);
				} finally {
					// The denoisers are freed on every outcome. On success the writers are closed
					// and their files kept; on failure cleanupFiles closes them and deletes the
					// temp files.
					owner.releaseDenoisers();
					if (success && owner.encoder != null) {
						owner.encoder.close();
						owner.encoder = null;
					}
					if (success && owner.recorder != null) {
						owner.recorder.release();
						owner.recorder = null;
					}
					if (!success) {
						owner.cleanupFiles();
					}
					// running is cleared before completion is posted, and OperationTask is posted
					// whether or not the job succeeded.
					owner.running = false;
					try {
						ProgressListener listener = owner.progressCallback;
						ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
						delegate.stopStream();
						ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(0, listener, owner.outputPath, success));
					} catch (Throwable ex) {
						Log.e("RNNNRPocess", "RNN completion callback failed", ex);
					}
				}
			}
			default -> {
				NoiseReductionState owner = this.owner;
				// cancelled is set before the interrupt, so the worker sees cancellation when the
				// interrupt wakes it from its sleep.
				owner.cancelled = true;
				Thread thread = owner.worker;
				if (thread != null) {
					thread.interrupt();
				}
			}
		}
	}
}
