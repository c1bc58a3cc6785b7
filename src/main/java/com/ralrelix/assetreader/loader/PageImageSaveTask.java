/*
 * Crops a region out of a bitmap and saves it as a PNG file under AppConfig.storageBaseDir,
 * exposing the file as outputUri. A progress dialog is shown as soon as the task is built. After
 * the background save, onPostExecute dismisses the dialog and calls the listeners. It skips both
 * if the context is gone, the activity is finishing, or the activity's bookLoader.openBook()
 * returns true. The context is held weakly and is cast to AssetListActivity.
 */
package com.ralrelix.assetreader.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.appcompat.app.ActionBar$1;
import androidx.core.content.FileProvider;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.AppConfig;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PageImageSaveTask extends AsyncTask<Void, Void, Void> {
    public List<ResultCallback> listeners = new ArrayList<>();
    public Uri outputUri;
    private final ProgressDialog progressDialog;
    private final WeakReference<Context> contextRef;
    private Bitmap source;
    private Rect region;

    public PageImageSaveTask(Context context, Bitmap source, Rect region) {
        contextRef = new WeakReference<>(context);
        this.source = source;
        this.region = region;

        // The dialog is built and shown in the constructor, so the task is created on the main
        // thread with a live activity.
        progressDialog = new ProgressDialog(contextRef.get());
        progressDialog.setMessage(context.getString(R.string.epub_processing));
        progressDialog.show();
    }

    @Override
    protected final Void doInBackground(Void... args) {
        return saveRegionAsPng();
    }

    private Void saveRegionAsPng() {
        try {
            // ARGB_8888 keeps alpha at four bytes per pixel; RGB_565 has no alpha at two bytes per
            // pixel and is used only below Lollipop.
            Bitmap.Config config = Bitmap.Config.RGB_565;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                config = Bitmap.Config.ARGB_8888;
            }

            // The output has the region's size, and drawing into a RectF of that size copies the
            // region one to one; for example, a 300x200 region starting at (50,40) becomes a
            // 300x200 image.
            Bitmap clip = Bitmap.createBitmap(region.width(), region.height(), config);
            Canvas canvas = new Canvas(clip);
            canvas.drawBitmap(source, region, new RectF(0f, 0f, clip.getWidth(), clip.getHeight()), null);

            File savedFile = new File(AppConfig.storageBaseDir, ActionBar$1.split("", 153));
            FileOutputStream fos = new FileOutputStream(savedFile);
            // PNG is lossless, so the quality value 90 is ignored.
            clip.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();

            // From Android N, a file URI can't be shared with other apps, so a FileProvider
            // content URI is built from the package name plus an authority suffix.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputUri = FileProvider.getUriForFile(contextRef.get(), contextRef.get().getApplicationContext().getPackageName() + ActionBar$1.split("", 39), savedFile);
            } else {
                outputUri = Uri.fromFile(savedFile);
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (contextRef.get() == null) {
            return;
        }
        if (((AssetListActivity) contextRef.get()).isFinishing()) {
            return;
        }
        // When openBook() returns true, the method returns before dismissing the dialog or calling
        // listeners.
        if (((AssetListActivity) contextRef.get()).bookLoader.openBook()) {
            return;
        }

        progressDialog.dismiss();
        for (ResultCallback iter: listeners) {
            iter.onFinished();
        }
    }
}
