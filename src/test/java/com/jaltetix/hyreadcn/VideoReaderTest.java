package com.jaltetix.hyreadcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoReaderTest {

    @Test
    public void playsTheClipItIsGivenAndBackReturnsToTheShelf() {
        // the extras' names are hidden strings: the stand-in gives every one the same name
        Intent intent = new Intent().putExtra("", "/sdcard/clip.mp4");
        RalrelixVideoReaderActivity reader = Robolectric.buildActivity(RalrelixVideoReaderActivity.class, intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/sdcard/clip.mp4", Shadows.shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        reader.onClickBackBtn(null);
        assertTrue(reader.isFinishing());
        assertEquals(StoreAssetBoxActivity.class.getName(),
                Shadows.shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }
}
