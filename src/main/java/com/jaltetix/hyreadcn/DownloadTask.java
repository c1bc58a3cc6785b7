package com.jaltetix.hyreadcn;

import android.os.AsyncTask;

import com.ralrelix.dao.FormatDao;
import com.ralrelix.downloader.FileUtil;

import java.io.File;
import java.io.IOException;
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
			FileUtil.save(new URL(url).openStream(), new File(path), null);
			new FormatDao().updateTimestamp(cardId, mimetype);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
