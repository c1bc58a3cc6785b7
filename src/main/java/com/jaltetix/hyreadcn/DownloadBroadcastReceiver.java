/*
 * Turns a broadcast into a download. It reads five string extras from the intent and hands them to
 * a DownloadTask on AsyncTask's shared thread pool, so onReceive returns without waiting for the
 * transfer.
 */
package com.jaltetix.hyreadcn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

public final class DownloadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Intent.getExtras() returns null when the intent carries no extras, and this line then
		// throws before any task starts.
		String cardID = intent.getExtras().getString(ActionBarDrawerToggle$2.startsWith(3477, ""));
		String format = intent.getExtras().getString(ActionBarDrawerToggle$2.startsWith(3, ""));
		String url = intent.getExtras().getString(ActionBarDrawerToggle$2.startsWith(6, ""));
		String mimetype = intent.getExtras().getString(ActionBarDrawerToggle$2.startsWith(96, ""));
		String path = intent.getExtras().getString(ActionBarDrawerToggle$2.startsWith(221, ""));
		new DownloadTask(cardID, format, url, mimetype, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
