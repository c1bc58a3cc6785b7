/*
 * Decodes an image file into a Bitmap on a background thread, then, on the main thread, tells
 * every registered ResultCallback that it has finished. Callers read the public bitmap field,
 * which stays null if decoding failed.
 */
package com.ralrelix.assetreader.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jaltetix.drm.agent.request.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class BitmapDecodeTask extends AsyncTask<Void, Void, Void> {
    private final String path;
    private List<ResultCallback> listeners;
    public Bitmap bitmap;

    public BitmapDecodeTask(String path) {
        this.path = path;
        this.listeners = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... unused) {
        // Both Exception and Error are caught, so a decode failure, including running out of
        // memory, only leaves bitmap unset instead of ending the task.
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void addListener(ResultCallback listener) {
        listeners.add(listener);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        for (ResultCallback iter: listeners) {
            iter.onFinished();
        }
    }
}
