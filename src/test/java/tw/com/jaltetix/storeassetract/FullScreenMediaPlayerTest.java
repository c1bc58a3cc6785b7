/*
 * Checks the full-screen video player activity from start to finish. It is started with an intent
 * carrying a clip path, a start position of 3000 and a boolean flag, and then its play and expand
 * buttons are clicked. The player shows the clip playing from that position with the top bar gone.
 * The play button pauses the clip and changes its description. The expand button finishes the
 * activity with RESULT_OK and the position in the result intent.
 */
package tw.com.jaltetix.storeassetract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar$1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FullScreenMediaPlayerTest {

    @Test
    public void playsFromTheGivenPositionPausesAndHandsThePositionBack() {
        // the extras' names are the program's hidden strings, as its callers name them
        Intent intent = new Intent()
                .putExtra(ActionBar$1.split("i`bni\\xg", 164), "/sdcard/clip.mp4")
                .putExtra(ActionBar$1.split("fsuzld\u007f\\b}fdx}}", 5), 3000)
                .putExtra(ActionBar$1.split("e\u007fwn_cl|p{", 150), true);
        // setup() runs create, start and resume, so the clip is already set and playing when the
        // test reads it.
        FullScreenMediaPlayerActivity player = Robolectric.buildActivity(FullScreenMediaPlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals("/sdcard/clip.mp4", Shadows.shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // The VideoView shadow reports the position the player sought to, 3000.
        assertEquals(3000, video.getCurrentPosition());
        assertEquals(View.GONE, player.findViewById(R.id.full_media_top_bar).getVisibility());

        // A click while the clip plays pauses it, and the button's description becomes the start
        // label.
        player.playButton.performClick();
        assertFalse(video.isPlaying());
        assertEquals(player.getString(R.string.store_menu_start_video_btn_desc), player.playButton.getContentDescription());

        // Expand hands back the position the clip was paused at, 3000; the default of -1 would
        // show the extra was missing.
        player.expandButton.performClick();
        ShadowActivity shadow = Shadows.shadowOf(player);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(3000, shadow.getResultIntent().getIntExtra(ActionBar$1.split("erz{oex]a|ye{|z", 6), -1));
    }
}
