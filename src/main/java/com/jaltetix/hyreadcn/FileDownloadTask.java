/*
 * Downloads one file, named by the constructor argument, from a URL prefix plus that name into
 * AppConfig.filesDirPath on a background thread. Afterwards it calls onFinished on each registered
 * callback on the UI thread. downloaded turns true only if the written file exists afterwards and
 * stays false on any I/O error.
 */
package com.jaltetix.hyreadcn;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.AppConfig;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class FileDownloadTask extends AsyncTask<Void, Integer, Void> {
	private String fileName;
	boolean downloaded = false;

	/**
	 * Callers fill this before execute. onPostExecute calls every entry whether or not the
	 * download succeeded, so callers check downloaded themselves.
	 */
	List<ResultCallback> callbacks;

	@Override
	protected final Void doInBackground(Void... params) { return downloadFile(); }

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		for (ResultCallback callback : callbacks) {
			callback.onFinished();
		}
	}

	FileDownloadTask(String filenamePath) {
		fileName = filenamePath;
		callbacks = new ArrayList<>();
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	private Void downloadFile() {
		try {
			// A null name skips the transfer; onPostExecute still runs the callbacks and
			// downloaded stays false.
			if (fileName == null) {
				return null;
			}
			final URL url = new URL(ActionBar$1.split("", 97) + fileName);
			ActionBar$1.split("", 2397);
			new StringBuilder().append(ActionBar$1.split("", 183)).append(url.getPath());
			InputStream is = url.openStream();
			final String filePath;

			filePath = AppConfig.filesDirPath + "" + fileName;


			FileOutputStream fos = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			// The loop copies 1024-byte chunks until read reports no more bytes.
			int len = 0;
			while ((len = is.read(buffer)) > 0) fos.write(buffer, 0, len);
			fos.flush();
			fos.close();
			is.close();
			File file = new File(filePath);
			if (file.exists()) {
				ActionBar$1.split("", 783);
				new StringBuilder().append(ActionBar$1.split("", 118)).append(file.length());
				downloaded = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
