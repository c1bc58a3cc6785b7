/*
 * On a background thread, deletes one folder under the external storage root, with all its
 * contents, when that folder exists; the folder name comes from
 * ActionBarDrawerToggle$2.startsWith(3, "").
 */
package com.jaltetix.hyreadcn;

import android.os.AsyncTask;
import android.os.Environment;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.downloader.FileUtil;

import java.io.File;

public final class ExternalStorageCleanTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected final Void doInBackground(Void... params) {
		File folder = new File(
				Environment.getExternalStorageDirectory().getAbsoluteFile()
						+ ActionBarDrawerToggle$2.startsWith(3, ""));
		if (folder.exists()) {
			ActionBarDrawerToggle$2.startsWith(-22, "..");
			ActionBarDrawerToggle$2.startsWith(5, "");
			FileUtil.deleteRecursive(folder);
		}
		return null;
	}

}
