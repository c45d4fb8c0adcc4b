package com.iflytek.crop;

import android.os.AsyncTask;

import com.iflytek.ui.helper.CacheDirHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes the copies of picked photos (ProcessTask), one at a time: processTasks the running and
 * queued tasks by photo path, pendingTasks those waiting behind another, results the copies made.
 * Its listeners hear each end.
 */
public class PhotoProcessor {

	public ArrayList listeners;
	public final Map results = new HashMap();
	public final Map processTasks = new HashMap();
	public final Map pendingTasks = new HashMap();

	private final ProcessTask.TaskListener taskListener = new ProcessTask.TaskListener() {
		@Override
		public void onTaskEnd(ProcessTask task, boolean success) {
			processTasks.remove(task.srcPath);
			pendingTasks.remove(task.srcPath);
			PhotoProcessInfo info = new PhotoProcessInfo();
			info.srcPath = task.srcPath;
			info.destPath = task.destPath;
			if (success) {
				results.put(task.srcPath, info);
			}
			if (listeners != null) {
				for (Object l : new ArrayList(listeners)) {
					((ProcessListener) l).onProcessComplete(success, info);
				}
			}
		}
	};

	/** Makes the folder the copies go to. */
	public static void init() {
		new File(CacheDirHelper.getTempDir()).mkdirs();
	}

	public ProcessTask.TaskListener getTaskListener() {
		return taskListener;
	}

	/** Makes the copy of the photo at srcPath, or tells its copy at once when it is made already. */
	public void process(String srcPath, PhotoProcessConfig config) {
		PhotoProcessInfo done = (PhotoProcessInfo) results.get(srcPath);
		if (done != null && new File(done.destPath).exists()) {
			taskListener.onTaskEnd(new ProcessTask(srcPath, done.destPath, config, null), true);
			return;
		}
		if (processTasks.containsKey(srcPath)) {
			return;
		}
		ProcessTask task = new ProcessTask(srcPath, config.getDestPath(srcPath), config, taskListener);
		processTasks.put(srcPath, task);
		if (processTasks.size() > 1) {
			pendingTasks.put(srcPath, task);
		}
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/** Cancels the tasks still waiting. */
	public void stop() {
		for (Iterator it = pendingTasks.values().iterator(); it.hasNext();) {
			ProcessTask task = (ProcessTask) it.next();
			task.setListener(null);
			task.cancel(true);
			it.remove();
		}
	}
}
