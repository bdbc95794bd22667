/*
 * Holds the one open project together with its clip-list model, its directory and lazily built
 * caches. openProject closes any open project, then creates or loads one and registers it in the
 * clip database. It publishes the project only on full success and otherwise undoes its directory,
 * database and model changes. close writes duration, size and modify date back to the model, then
 * releases the project and the shared pools. open, save and close synchronize on the manager
 * itself, while getRecordSession uses the separate lock object.
 */
package app.project;

import android.util.Log;

import app.automation.AudioRenderer;
import app.automation.ClipWaveInfoPool;
import app.fileutil.AppFileUtils;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordInfoHolder;
import com.midatia.core.RMRecordInfo.RecordSession;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.RMVolPointDisInfoPool;
import com.midatia.core.WaveformFileGenerator;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.io.File;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public final class OpenedProjectManager {


	/* ================= 工程状态 ================= */
	public volatile RMPrj project = null;

	public int revision = 1;
	public RMClipListModel clipModel;
	/** 1 stopped, 2 playing, 3 recording; set through RecordServiceBinder.setPlayState. */
	public volatile int playState = 1;
	/**
	 * Created lazily by getRecordSession and cancelled by close, together with its pending
	 * waveform task.
	 */
	public volatile RecordSession recordSession;

	public AudioRenderer projectCache;
	public RMVolPanInfo volPanInfo;			//缓存的音量平衡信息，懒加载
	public RecordInfoHolder recordInfoCache;		//缓存的录音信息

	public volatile String projectDir;//当前工程目录
	/**
	 * Guards only the lazy creation of recordSession; the synchronized methods lock the manager
	 * instead.
	 */
	public final Object lock = new Object();

	/**
	 * Returns the absolute path of relativePath under the clips root, or null if either is null or
	 * empty; for example, root R and id abc give R/abc.
	 */
	public static String resolveProjectPath(String relativePath) {
		String rootDir = EZAudioCutMTAPP.instance.downloadManager.getClipsDir();
		if (relativePath == null || relativePath.length() == 0
			|| rootDir == null || rootDir.length() == 0) {
			return null;
		}

		return new File(rootDir, relativePath).getAbsolutePath();
	}

	/**
	 * Deletes only a directory whose canonical parent equals the canonical clips root, so a path
	 * through .. or a symlink cannot redirect the delete elsewhere. A deeper path such as root/a/b
	 * is also refused, and failures inside the try are logged rather than thrown.
	 */
	public static void cleanupFailedDir(File projectDir) {
		if (projectDir != null && projectDir.exists()) {
			String rootDir = EZAudioCutMTAPP.instance.downloadManager.getClipsDir();
			if (rootDir == null || rootDir.length() == 0) {
				return;
			}

			try {
				File rootCanonical = new File(rootDir).getCanonicalFile();
				File targetCanonical = projectDir.getCanonicalFile();
				if (!rootCanonical.equals(targetCanonical.getParentFile())) {
					Log.e("RMOpenedPrj", "拒绝删除工程根目录之外的失败目录: " + targetCanonical);
					return;
				}

				if (!AppFileUtils.deleteDirectory(targetCanonical)) {
					Log.w("RMOpenedPrj", "无法清理创建失败的工程目录: " + targetCanonical);
				}
			} catch (Exception ex) {
				Log.e("RMOpenedPrj", "清理创建失败的工程目录异常", ex);
			}
		}
	}

	/**
	 * Creates root/projectId if needed and writes projectId.prj inside it, calling onSaved only on
	 * success. Returns false for an empty id, an empty root or a directory that cannot be made; a
	 * null projectId throws.
	 */
	public static boolean saveNewProject(RMPrj project, String projectId) {
		if (projectId.length() == 0) {
			return false;
		}

		String rootDir = EZAudioCutMTAPP.instance.downloadManager.getClipsDir();
		if (rootDir == null || rootDir.length() == 0) {
			return false;
		}

		File projectDir = new File(rootDir, projectId);
		if (!projectDir.exists() && !projectDir.mkdirs()) {
			return false;
		}

		String filePath = new File(projectDir, projectId.concat(".prj")).getAbsolutePath();
		boolean saved = project.saveToFile(filePath);
		if (saved) {
			project.onSaved();
		}
		return saved;
	}

	/**
	 * Order matters here: recording is cancelled, then duration and directory size are computed
	 * while project is still set and written to the model, and only then are the project and the
	 * pools released.
	 */
	public final synchronized void close() {
		if (project == null) {
			clipModel = null;
			projectDir = null;
			return;
		}

		RecordSession session = recordSession;
		if (session != null) {
			session.cancelled = true;
			WaveformFileGenerator pending = session.pendingTask;
			if (pending != null) {
				pending.cancelled = true;
			}
			recordSession = null;
		}

		long durationMs = 0;
		if (project != null) {
			long sampleCount = project.getEndPosition() - project.getStartPosition();
			// Multiplying before dividing keeps integer precision; for example, a span of 88200
			// gives 88200*1000/44100 = 2000 ms.
			durationMs = sampleCount * 1000L / 44100;
		}

		if (projectCache != null) {
			projectCache.release();
			projectCache = null;
		}

		if (volPanInfo != null) {
			volPanInfo = null;
		}

		if (recordInfoCache != null) {
			recordInfoCache = null;
		}

		// 计算文件大小
		File dir = new File(getProjectDir());
		double sizeMB = AppFileUtils.getSizeMb(dir);
		long sizeBytes = (long) (sizeMB * 1024 * 1024);

		// 更新模型
		if (clipModel != null) {
			clipModel.setDuration(durationMs);
			clipModel.setModifyDate(new Date());
			clipModel.setOpenFlag(false);
			clipModel.setSize(sizeBytes);
			EZAudioCutMTAPP.instance.getClipsListDao().update(clipModel);
		}

		// 释放资源
		clipModel = null;
		if (project != null) {
			project.stopProcessing();
			project.close();   // 关闭工程
			project = null;
		}
		projectDir = null;

		// 清理内存池
		RMPrj.releaseSharedCaches();
		synchronized (ClipWaveInfoPool.class) {
			ClipWaveInfoPool.pool.clear();
		}
		synchronized (RMVolPointDisInfoPool.class) {
			RMVolPointDisInfoPool.pool.clear();
		}
	}

	/**
	 * Lazily creates the renderer for the open project and returns null when nothing is open.
	 */
	public final AudioRenderer getProjectCache() {
		if (isOpen()) {
			if (projectCache == null) {
				projectCache = new AudioRenderer(project);
			}
			return projectCache;
		}
		return null;
	}

	public final RMPrj getProject() {
		if (project != null) {
			return project;
		}

		return null;
	}

	// 获取当前工程目录路径
	public final String getProjectDir() {
		// Reads project once, so a concurrent close cannot change it midway through this method.
		RMPrj current = project;
		if (current == null) {
			return EZAudioCutMTAPP.instance.downloadManager.getExternalCachePath();
		}

		String dir = projectDir;
		// With no cached directory, the project id is resolved against the clips root, falling
		// back to the external cache path if that fails.
		if (dir == null || dir.length() == 0) {
			String relativePath = current.getPrjId();
			dir = resolveProjectPath(relativePath);
			if (dir == null) {
				return EZAudioCutMTAPP.instance.downloadManager.getExternalCachePath();
			}
			// The resolved path is cached only if the same project is still open.
			if (current == project) {
				projectDir = dir;
			}
		}

		File dirFile = new File(dir);
		// A failure to create the directory is only logged; the path is returned anyway.
		if (!dirFile.exists() && !dirFile.mkdirs()) {
			Log.w("RMOpenedPrj", "无法创建工程目录: " + dirFile.getAbsolutePath());
		}

		return dirFile.getAbsolutePath();
	}

	/**
	 * Double-checked lazy creation: the volatile read skips the lock in the common case, and the
	 * second read under the lock stops two sessions from being created.
	 */
	public final RecordSession getRecordSession() {
		RecordSession current = recordSession;
		if (current != null) {
			return current;
		}
		synchronized (lock) {
			current = recordSession;
			if (current == null) {
				current = new RecordSession(this);
				recordSession = current;
			}
			return current;
		}
	}

	/**
	 * Built once per open project; close drops it, so the next project gets a fresh one.
	 */
	public final RMVolPanInfo getVolPanInfo() {
		if (isOpen()) {
			if (volPanInfo == null) {
				volPanInfo = new RMVolPanInfo(project);
			}
			return volPanInfo;
		}

		return null;
	}

	// 检查当前工程是否有可用于该模式的未保存录音缓存
	public final boolean hasRecordForStudio(boolean mode) {
		boolean found;
		boolean result;
		found = false;
		RMPrj project = this.project;
		if (project != null) {
			// The record cache is read under the project's lock.
			ReentrantLock lock = project.lock;
			lock.lock();
			try {
				// The cache left by an earlier session, which startRecovery recovers.
				RMRecordCacheInfo recordInfo = project.recordCacheBackup;
				if (recordInfo != null) {
					// A backup that is the same object as the saved cache info counts as already
					// saved and is ignored.
					if (project.savedRecordCacheInfo != recordInfo) {
						if (recordInfo.isForStudioMode(mode)) {
							result = true;
						} else {
							result = false;
						}
						if (result) {
							found = true;
						}
					}
				}
			} finally {
				lock.unlock();
			}
			if (found) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	public final boolean isOpen() {
		return project != null;
	}

	/**
	 * Returns true only after the project is activated and stored. On false or on an exception,
	 * the half-opened RMPrj is closed. For a new item, the inserted database row, any directory
	 * this call created, and the model's uuid, new flag and open flag are also restored.
	 */
	public final synchronized Boolean openProject(RMClipListModel model) {
		if (model == null) return Boolean.FALSE;

		if (project != null) {
			close();
		}

		Boolean result = false;
		boolean isNew = model.isNewItem();
		String backupUuid = model.getUuid();
		boolean prevOpen = model.isOpenFlag();

		RMPrj prj = new RMPrj();
		File targetDir = null;
		boolean inserted = false;
		boolean createdDir = false;

		try {
			if (isNew) {
				result = prj.createNew();
				if (result) {
					String prjId = prj.getPrjId();
					String rootDir = EZAudioCutMTAPP.instance.downloadManager.getClipsDir();
					if (prjId == null || prjId.length() == 0) {
						Log.e("RMOpenedPrj", "新工程标识为空，终止创建");
						result = Boolean.FALSE;
					} else if (rootDir == null || rootDir.length() == 0) {
						Log.e("RMOpenedPrj", "工程根目录无效，终止创建");
						result = Boolean.FALSE;
					} else {
						targetDir = new File(rootDir, prjId);
						// createdDir records that the directory was absent, which is what lets the
						// rollback delete it.
						createdDir = !targetDir.exists();
						if (!createdDir) {
							Log.e("RMOpenedPrj", "新工程目录已经存在，终止创建: " + prjId);
							result = Boolean.FALSE;
						} else {
							result = saveNewProject(prj, prjId);
						}
					}
					if (result) {
						model.setUuid(prjId);
						model.setNewItem(false);
					}
				}
			} else {
				String primaryPath = EZAudioCutMTAPP.instance.downloadManager.getClipsDir()
						+ "/" + model.getUuid()
						+ "/" + model.getUuid() + ".prj";
				// Tries the .prj file and then its .bak copy. A usable backup is first copied over
				// the primary path, and loading always reads from the primary path.
				String[] candidates = new String[]{
					primaryPath,
					primaryPath.concat(".bak")
				};

				boolean loaded = false;
				for (int i = 0; i < candidates.length; i++) {
					String path = candidates[i];
					File file = new File(path);
					// 路径存在且有效
					if (file.isFile() && file.length() != 0) {
						if (!path.equals(candidates[0])) {
							if (!AppFileUtils.copyFile(path, candidates[0])) {
								continue;
							}
						}
						if (prj.loadFromFile(candidates[0])) {
							loaded = true;
							break;
						}
					}
				}
				result = loaded;
			}

			// 校验工程标识并解析工程目录
			String prjDir = null;
			// Both branches meet here: a created or loaded project still needs a non-empty id and
			// a directory that resolves.
			if (result) {
				String prjId = prj.getPrjId();
				if (prjId == null || prjId.length() == 0) {
					Log.e("RMOpenedPrj", "工程已加载，但工程标识为空，终止打开");
					result = Boolean.FALSE;
				} else {
					prjDir = OpenedProjectManager.resolveProjectPath(prjId);
					if (prjDir == null) {
						Log.e("RMOpenedPrj", "工程目录无效，终止打开: " + prjId);
						result = Boolean.FALSE;
					}
				}
			}

			if (result) {
				prj.prepareForOpen();
				model.setOpenFlag(true);
				if (isNew) {
					// New items are inserted and existing ones updated; only a successful insert
					// sets inserted, which decides whether the rollback deletes the row.
					if (EZAudioCutMTAPP.instance.getClipsListDao().addModel(model)) {
						inserted = true;
					} else {
						Log.e("RMOpenedPrj", "新工程已保存，但数据库写入失败: " + model.getUuid());
						result = Boolean.FALSE;
					}
				} else {
					EZAudioCutMTAPP.instance.getClipsListDao().update(model);
				}
			}

			if (result) {
				// The fields are assigned after activate, so an exception from it leaves the
				// manager with no project.
				prj.activate();
				clipModel = model;
				projectDir = prjDir;
				project = prj;
				return result;
			}
		} catch (Throwable throwable) {
			this.projectDir = null;
			try {
				prj.close();
			} catch (RuntimeException ex) {
				Log.e("RMOpenedPrj", "关闭创建或打开失败的工程异常", ex);
			}

			if (isNew) {
				if (inserted) {
					try {
						if (!EZAudioCutMTAPP.instance.getClipsListDao().delete(model)) {
							Log.e("RMOpenedPrj", "新工程回滚数据库记录失败: " + model.getUuid());
						}
					} catch (RuntimeException ex) {
						Log.e("RMOpenedPrj", "新工程回滚数据库记录异常: " + model.getUuid(), ex);
					}
				}

				if (createdDir) {
					cleanupFailedDir(targetDir);
				}

				model.setUuid(backupUuid);
				model.setNewItem(true);
				model.setOpenFlag(prevOpen);
			}

			throw throwable;
		}

		// 失败时回滚
		this.projectDir = null;
		try {
			prj.close();
		} catch (RuntimeException ex) {
			Log.e("RMOpenedPrj", "关闭创建或打开失败的工程异常", ex);
		}

		if (isNew) {
			if (inserted) {
				try {
					if (!EZAudioCutMTAPP.instance.getClipsListDao().delete(model)) {
						Log.e("RMOpenedPrj", "新工程回滚数据库记录失败: " + model.getUuid());
					}
				} catch (RuntimeException ex) {
					Log.e("RMOpenedPrj", "新工程回滚数据库记录异常: " + model.getUuid(), ex);
				}
			}

			if (createdDir) {
				cleanupFailedDir(targetDir);
			}

			model.setUuid(backupUuid);
			model.setNewItem(true);
			model.setOpenFlag(prevOpen);
		}

		return result;
	}

	/**
	 * Writes the project as id.prj in getProjectDir. The recording recovery cache is deleted only
	 * after a successful save, and only when its recording file is already part of the project.
	 */
	public final synchronized Boolean saveProject() {
		if (project != null) {
			// 检查录音缓存
			RMRecordCacheInfo cacheRecord = project.getRecordCacheInfo();
			boolean needMergeRecord = false;

			// 判断：cacheRecord存在 && 在正轨里
			if (cacheRecord != null && project.containsFile(cacheRecord.filePath)) {
				needMergeRecord = true;
			}

			String filePath = getProjectDir() + "/" + project.getPrjId() + ".prj";
			Boolean result = project.saveToFile(filePath);

			// 保存成功后再决定是否清理录音缓存
			if (result) {
				project.onSaved();
				if (needMergeRecord) {
					// 录音已入轨，清理录音恢复缓存
					if (project.deleteRecordCache(cacheRecord)) {
						Log.i("RMOpenedPrj", "正式工程已包含录音，录音恢复缓存清理完成");
					} else {
						// A failed delete is reported only if the cache still exists.
						if (project.recordCacheExists(cacheRecord)) {
							Log.w("RMOpenedPrj", "正式工程已保存，但录音恢复缓存清理失败");
						}
					}
				}
			}

			return result;
		}

		return false;
	}

	/**
	 * Stops project processing and then saves; the project stays open and its caches are kept.
	 */
	public final synchronized Boolean saveAndRelease() {
		if (project == null) {
			return false;
		}
		project.stopProcessing();

		Boolean result = this.saveProject();
		if (result) {
			project.onSaved();
		}
		return result;
	}

}
