package com.jaltetix.hyreadcn;

import android.os.AsyncTask;

import com.ralrelix.dao.FormatDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The download that a broadcast asks for: the file at url is saved to path, and the asset's
 * format (card id and mimetype) is stamped as updated.
 */
final class DownloadTask extends AsyncTask<Void, Void, Boolean> {
	private final String cardId;
	private final String url;
	private final String mimetype;
	private final String path;

	DownloadTask(String cardId, String format, String url, String mimetype, String path) {
		this.cardId = cardId;
		this.url = url;
		this.mimetype = mimetype;
		this.path = path;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		try {
			File target = new File(path);
			target.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			new FormatDao().updateTimestamp(cardId, mimetype);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
