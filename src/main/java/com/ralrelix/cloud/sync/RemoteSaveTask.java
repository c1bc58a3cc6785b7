/*
 * Runs one ReadingRecordUploader call in the background. It builds the uploader from the asset's
 * user id and vendor, a fixed record type and the params, and sends payload, header and tag. It
 * has no listener, so onPostExecute only sets the finished flag.
 */
package com.ralrelix.cloud.sync;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.ReadingRecordUploader;
import com.ralrelix.domain.Asset;

public final class RemoteSaveTask extends AsyncTask<Void, Object, Void> {
    private Asset asset;
    private boolean finished;
    private String header;
    private String payload;
    private SyncParams params;
    private String result;
    private String tag;

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        this.finished = true;
    }

    public RemoteSaveTask(SyncParams syncParams) {
        this.finished = true;
        this.asset = null;
        this.params = syncParams;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.finished = false;
    }

    @Override // android.os.AsyncTask
    protected final Void doInBackground(Void[] voidArr) {
        // The returned string is kept in result. The asset must be non-null here, because both of
        // its getters are called before the upload.
        this.result = new ReadingRecordUploader(this.asset.getUserId(), this.asset.getVendor(), ActionBar$1.split("", 67), this.params, this.asset).uploadRecord(this.payload, this.header, this.tag);
        return null;
    }
}
