package com.jaltetix.hyreadcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.VideoView;

import com.ralrelix.assetreader.util.TestDRMHelper;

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
    public void theShelfsIntentPlaysNothingUnderTheStandInAndBackReturnsToTheShelf() {
        // the shelf's extras are named by hidden strings: under the stand-in they share one name,
        // and the last, the DRM helper, is all the reader gets (Known stops)
        Intent intent = new Intent().putExtra("", new TestDRMHelper());
        RalrelixVideoReaderActivity reader = Robolectric.buildActivity(RalrelixVideoReaderActivity.class, intent).setup().get();
        VideoView video = reader.findViewById(R.id.video_reader_view);
        assertNull(Shadows.shadowOf(video).getVideoPath());

        // the layout's back button
        Button back = (Button) ((android.view.ViewGroup) video.getParent()).getChildAt(1);
        back.performClick();
        assertTrue(reader.isFinishing());
        assertEquals(StoreAssetBoxActivity.class.getName(),
                Shadows.shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }
}
