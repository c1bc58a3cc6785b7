/*
 * Moves a directory of assets into a subfolder named by AppConfig.suffix under a destination path,
 * on a background thread. onPreExecute shows a wait message on the context, which must be an
 * AssetBoxView. doInBackground pauses downloads, checks free space, copies, checks the copy by
 * total byte size and removes the source only when the sizes match. The outcome is left in the
 * public copied and resultCode fields, which listeners read when onPostExecute calls their
 * onFinished.
 */
package com.ralrelix.assetbox.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.util.FileUtils;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.downloader.DownloadManager;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.FileUtil;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AssetCopyTask extends AsyncTask<Void, Void, Void> {
	private final WeakReference<Context> contextRef;
	public List<ResultCallback> listeners;
	private File sourceDir;
	private final String destDir;

	private String message;
	public boolean copied = false;
	/**
	 * 0 means the move finished, -1 means too little usable space, and -2 means the copied size
	 * did not match or an exception was thrown.
	 */
	public int resultCode = 0;

	public AssetCopyTask(Context context, File sourceDir, String destDir) {
		this.contextRef = new WeakReference<>(context);
		this.listeners = new ArrayList<>();
		this.sourceDir = sourceDir;
		this.destDir = destDir;
		// A null context throws here, because the string is read from it at once.
		this.message = this.contextRef.get().getString(R.string.asset_box_copying) + ActionBarDrawerToggle$2.startsWith(2397, "");
	}

	@Override
	protected void onPreExecute() {
		AssetBoxView activity = (AssetBoxView) this.contextRef.get();
		activity.showMessage(this.contextRef.get().getString(R.string.common_wait), this.message);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Offline mode is switched back off after the try block, so it is reset even when an
		// exception was caught.
		AppConfig.offlineMode = true;
		try {
			DownloadManager.getInstance().running = false;
			DownloadManager2.getInstance().stopWorkers();
			DownloadManager2.getInstance().interruptWorkers();
			// Polls once a second until every download worker is idle, so no worker is still
			// writing while the source is copied; an interrupt is printed and the wait goes on.
			while (!DownloadManager2.getInstance().allIdle()) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			ActionBarDrawerToggle$2.startsWith(-29, "");
			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(6, ""))
					.append(this.destDir);
			File parent = new File(this.destDir);
			if (!parent.exists()) {
				parent.mkdir();
			}
			File destDir = new File(parent, AppConfig.suffix);
			ActionBarDrawerToggle$2.startsWith(89, "");
			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(149, ""))
					.append(destDir.getAbsolutePath());
			if (destDir.exists()) {
				destDir.delete();
			}
			long usable1 = destDir.getParentFile().getUsableSpace();
			ActionBarDrawerToggle$2.startsWith(6, "");
			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(4, ""))
					.append(destDir.getParentFile().getUsableSpace());
			ActionBarDrawerToggle$2.startsWith(4, "");
			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(68, ""))
					.append(usable1);
			long length = getDirectorySize(this.sourceDir);
			// The check is strict: with 10 bytes to copy and exactly 10 bytes usable, resultCode
			// becomes -1 and nothing is copied.
			if (usable1 > length) {
				FileUtils.copyRecursively(this.sourceDir, destDir);
				// copied is set as soon as copying returns, before the size check, so it can be
				// true while resultCode is -2.
				this.copied = true;
				ActionBarDrawerToggle$2.startsWith(123, "");
				ActionBarDrawerToggle$2.startsWith(4, "");
				// The source is deleted only when the copy's summed size equals the original's, so
				// a short copy keeps the source data.
				if (getDirectorySize(destDir) == length) {
					FileUtil.deleteRecursive(this.sourceDir);
					ActionBarDrawerToggle$2.startsWith(371, "");
					ActionBarDrawerToggle$2.startsWith(323, "");
				} else {
					this.resultCode = -2;
				}
			} else {
				this.resultCode = -1; // out of space
			}
		} catch (Exception e) {
			this.resultCode = -2;
			e.printStackTrace();
		}
		AppConfig.offlineMode = false;
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// When the context has been collected, listeners get no callback at all.
		if (this.contextRef.get() != null) {
			for (ResultCallback listener : this.listeners) {
				listener.onFinished();
			}
			AssetBoxView activity = (AssetBoxView) this.contextRef.get();
			activity.hideProgress();
		}
	}

	/**
	 * Sums file lengths recursively, and a missing or unlistable path counts as 0; files of 3 and
	 * 5 bytes plus a subfolder holding a 2-byte file give 10.
	 */
	private long getDirectorySize(File f) {
		long size = 0;
		if (f.exists()) {
			File[] flist = f.listFiles();
			if (null != flist) {
				for (File file : flist) {
					if (file.isDirectory()) {
						size += getDirectorySize(file);
					} else {
						size += file.length();
					}
				}
			}
			return size;
		}
		return size;
	}
}
