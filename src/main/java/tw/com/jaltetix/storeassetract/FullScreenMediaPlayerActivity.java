/*
 * Plays one video full screen from an address, a start offset in milliseconds and a top-bar flag
 * read from the launching intent, with a play/pause button, a seek bar and elapsed/total time
 * labels. A main-thread Handler reposts progressUpdater every 300 ms while the duration is known,
 * and ProgressSeekListener turns seek-bar progress back into a millisecond position. Completion,
 * the close button and the expand button each reset the controls and suspend the video. The expand
 * button, which Back also triggers, first returns the current position and the completion flag as
 * a RESULT_OK result. onPause and onResume tap the play button to pause and later resume.
 */
package tw.com.jaltetix.storeassetract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import tw.com.jaltetix.store.ServiceContextWrapper;
import tw.com.jaltetix.r00.util.ImageRecycler;

public class FullScreenMediaPlayerActivity extends Activity {
  VideoView videoView;
  /**
   * Millisecond position to seek to on the next play; it is set from the intent, on each pause and
   * by startPlayback.
   */
  int startPosition = 0;
  ImageButton playButton, expandButton;
  SeekBar seekBar;
  TextView currentTimeText, durationText;
  Handler handler;
  private RelativeLayout topBar;
  ProgressBar progressBar;

  private String videoUrl;
  /**
   * When true, the top bar is gone and the expand button is shown; when false, the reverse, with
   * the expand button INVISIBLE so it keeps its layout space.
   */
  private boolean hideTopBar = true;
  /**
   * Set by the completion listener and cleared in onPrepared; while it is true, a play tap must
   * restore the seek listener and resume the suspended video.
   */
  boolean completed = false;
  private boolean wasPlaying = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView below, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    videoUrl = getIntent().getExtras().getString(ActionBar$1.split("i`bni\\xg", 164));
    startPosition = getIntent().getExtras().getInt(ActionBar$1.split("fsuzld\u007f\\b}fdx}}", 5));
    hideTopBar = getIntent().getExtras().getBoolean(ActionBar$1.split("e\u007fwn_cl|p{", 150));

    setContentView(R.layout.full_screen_media_player_activity);

    progressBar = (ProgressBar) findViewById(R.id.pb);
    // The spinner stays until onPrepared hides it.
    setLoading(true);

    topBar = (RelativeLayout) findViewById(R.id.full_media_top_bar);
    topBar.setVisibility((hideTopBar) ? View.GONE : View.VISIBLE);
    Button closeBtn = (Button) findViewById(R.id.closeBtn);
    closeBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        playButton.setImageResource(R.drawable.asset_video_preview_play);
        handler.removeCallbacks(progressUpdater);
        // Passing null clears every pending runnable and message, so no progress update touches
        // the views after finishing.
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        durationText.setText(formatTime(0));
        currentTimeText.setText(formatTime(0));
        seekBar.setOnSeekBarChangeListener(null);
        videoView.suspend();
        FullScreenMediaPlayerActivity.this.finish();
      }
    });
    // Created on the main thread, so progressUpdater runs there; it must exist before
    // startPlayback at the end of onCreate posts to it.
    handler = new Handler();
    currentTimeText = (TextView) findViewById(R.id.mediaCurrentTimeTV);
    durationText = (TextView) findViewById(R.id.mediaDurationTimeTV);
    playButton = (ImageButton) findViewById(R.id.mediaPlayBtn);
    playButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (videoView.isPlaying()) {
          updatePlayButton(false);
          videoView.pause();
          handler.removeCallbacks(progressUpdater);
          // Saved so the next play tap resumes from here instead of from the intent's offset.
          startPosition = videoView.getCurrentPosition();

        } else {
          updatePlayButton(true);
          // onCompletion suspended the video and removed the seek listener, so both are restored
          // here; startPlayback then seeks to startPosition, which completion leaves unchanged.
          if (completed) {
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
            videoView.resume();
          }
          startPlayback(startPosition);
        }
      }
    });
    seekBar = (SeekBar) findViewById(R.id.mediaSeekBar);
    seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
    expandButton = (ImageButton) findViewById(R.id.mediaExpandBtn);
    expandButton.setVisibility((hideTopBar) ? View.VISIBLE : View.INVISIBLE);
    expandButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent data = new Intent(FullScreenMediaPlayerActivity.this, HostActivity.class);
        // The result carries the current position in milliseconds and the completed flag.
        data.putExtra(ActionBarDrawerToggle$2.startsWith(6, "erz{oex]a|ye{|z"), videoView.getCurrentPosition());
        data.putExtra(ActionBarDrawerToggle$2.startsWith(195, "*7\u00162(8"), completed);
        setResult(RESULT_OK, data);
        playButton.setImageResource(R.drawable.asset_video_preview_play);
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        durationText.setText(formatTime(0));
        currentTimeText.setText(formatTime(0));
        seekBar.setOnSeekBarChangeListener(null);
        videoView.suspend();
        ImageRecycler.recycle(playButton);
        ImageRecycler.recycle(expandButton);
        if (seekBar != null) {
          if (seekBar.getProgressDrawable() != null) {
            // Clearing the drawable callbacks unlinks the seek bar's drawables from the view
            // before they are dropped below.
            seekBar.getProgressDrawable().setCallback(null);
          }
          if (seekBar.getIndeterminateDrawable() != null) {
            seekBar.getIndeterminateDrawable().setCallback(null);
          }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (seekBar.getThumb() != null) {
              seekBar.getThumb().setCallback(null);
            }
          }
          seekBar.setProgressDrawable(null);
          seekBar.setIndeterminateDrawable(null);
          seekBar.setThumb(null);
        }
        if (progressBar != null) {
          progressBar = null;
        }
        FullScreenMediaPlayerActivity.this.finish();
      }
    });
    videoView = (VideoView) findViewById(R.id.videoView);
    videoView.setVideoURI(Uri.parse(videoUrl));
    videoView.setOnCompletionListener(new OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {
        completed = true;
        playButton.setImageResource(R.drawable.asset_video_preview_play);
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        durationText.setText(formatTime(0));
        currentTimeText.setText(formatTime(0));
        seekBar.setOnSeekBarChangeListener(null);
        // suspend releases the underlying player; a later play tap calls resume to set it up
        // again.
        videoView.suspend();
      }
    });

    videoView.setOnPreparedListener(new OnPreparedListener() {

      @Override
      public void onPrepared(MediaPlayer mp) {
        setLoading(false);
        completed = false;
        handler.removeCallbacks(progressUpdater);
        // The first progress update comes one second after preparation; removing first leaves a
        // single pending copy.
        handler.postDelayed(progressUpdater, 1000);
      }
    });
    // VideoView holds the seek and start requested here until the video is prepared.
    startPlayback(startPosition);
  }

  private void updatePlayButton(boolean isPlay) {

    playButton.setImageResource(isPlay ? R.drawable.asset_video_preview_stop
        : R.drawable.asset_video_preview_play);
    playButton.setContentDescription(getString(isPlay ? R.string.store_menu_pause_video_btn_desc
        : R.string.store_menu_start_video_btn_desc));
  }

  private void startPlayback(int position) {
    startPosition = position;
    handler.postDelayed(progressUpdater, 1000);
    videoView.seekTo(this.startPosition);
    // Example: max 100, startPosition 30000 and duration 120000 give 25. Before preparation
    // getDuration returns -1, so the ratio is zero or negative and SeekBar clamps the progress to
    // 0.
    seekBar.setProgress((int) (seekBar.getMax() * ((double) startPosition / videoView.getDuration())));
    videoView.start();
    updatePlayButton(true);
  }

  Runnable progressUpdater = new Runnable() {

    @Override
    public void run() {
      if (videoView == null || seekBar == null) {
        return;
      }
      if (videoView.getDuration() > 0) {
        // Multiplying before dividing keeps integer precision: max 100, position 45000 and
        // duration 180000 give 4500000 / 180000 = 25. The product must fit in an int.
        seekBar.setProgress(seekBar.getMax() * videoView.getCurrentPosition() / videoView.getDuration());
        // Because it reposts only inside this branch, the loop stops while the duration is
        // unknown, until onPrepared or startPlayback posts it again.
        handler.postDelayed(progressUpdater, 300);
        TextView textView = durationText;
        textView.setText(formatTime(videoView.getDuration()));
        textView = currentTimeText;
        textView.setText(formatTime(videoView.getCurrentPosition()));
      }
    }
  };

  final void setLoading(boolean isLoading) {
    if (isLoading) {
      progressBar.setVisibility(View.VISIBLE);
      progressBar.bringToFront();
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Millisecond target from the last progress change, applied when the thumb is released.
     */
    int seekPosition;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      if (videoView != null) {
        // This also runs for programmatic setProgress, since fromUser is ignored. Example:
        // progress 50 of 100 on a 200000 ms video gives 100000.
        seekPosition = (progress * videoView.getDuration() / seekBar.getMax());
        currentTimeText.setText(formatTime(seekPosition));
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

      if (videoView != null) {
        videoView.seekTo(seekPosition);
      }
    }
  }

  /**
   * Example: 125000 ms is 125 s, which is 2 min 5 s, giving "02:05". Minutes never roll into
   * hours, so 3725000 ms gives "62:05".
   */
  private static String formatTime(long millis) {
    int seconds = (int) (millis / 1000);
    int minutes = (seconds / 60);
    seconds = seconds % 60;
    String sMinutes = String.valueOf(minutes);
    sMinutes = sMinutes.length() == 1 ? "0" + sMinutes : sMinutes;
    String sSeconds = String.valueOf(seconds);
    sSeconds = sSeconds.length() == 1 ? "0" + sSeconds : sSeconds;
    return sMinutes + ":" + sSeconds;
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ServiceContextWrapper.wrap(newBase));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    System.gc();
  }

  @Override
  public void onBackPressed() {
    // Back acts as the expand button, so it also returns the position result and finishes.
    expandButton.performClick();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (videoView != null) {
      // When the video is playing, the simulated tap takes the pause branch and saves
      // startPosition.
      wasPlaying = videoView.isPlaying();
      if (wasPlaying)
        playButton.performClick();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (videoView != null) {
      // A second simulated tap takes the play branch and resumes from the saved position.
      if (wasPlaying)
        playButton.performClick();
    }
  }

}
