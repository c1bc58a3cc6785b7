package com.ralrelix.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;

import java.io.File;

/**
 * The video reader: it plays, full screen, the clip that the asset names (by its id) in the
 * book's folder, the two that the shelf hands it.
 */
public class BaseVideoActivity extends Activity {
    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_reader);
        videoView = findViewById(R.id.video_reader_view);
        // the names the shelf opens this screen with
        String folder = getIntent().getStringExtra(ActionBarDrawerToggle$2.startsWith(62, ""));
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) {
            return;
        }
        Asset asset = (Asset) getIntent().getSerializableExtra(ActionBarDrawerToggle$2.startsWith(-16, ""));
        for (File file : files) {
            if (file.getName().startsWith(asset.getId() + ".")) {
                videoView.setVideoPath(file.getPath());
                videoView.start();
                return;
            }
        }
    }

    public final void stopPlayback() {
        videoView.stopPlayback();
    }

    public void onClickBackBtn(View v) {
        stopPlayback();
        finish();
    }
}
