package com.ralrelix.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar$1;

/**
 * The video reader: it plays the file that the intent names, full screen.
 */
public class BaseVideoActivity extends Activity {
    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra(ActionBar$1.split("", 0));
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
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
