/*
 * Plays the audio clips that belong to a book's pages from a popup bar with play, stop and volume
 * controls. A page's media list is parsed from baseUrl plus its source. playMedia opens the clip's
 * audio file and arms clipChecker for the clip's length, and when that time is up clipChecker
 * moves to the next entry. After the last entry, clipChecker stops playback and advanceSpread
 * loads the next page's list, after a page turn if the reader asks for one, then presses play
 * again 1.5 seconds later. stopMedia resets all playback state, and the chained callbacks return
 * early once halted is true.
 */
package com.ralrelix.epub.popup;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.epub.domain.EpubMedia;
import com.ralrelix.epub.util.MediaListParser;
import com.ralrelix.newepub.MediaReaderCallbacks;

import java.util.List;
import java.util.Map;

public final class MusicPlayerPopup extends PopupWindow {

    /**
     * True from the first play tap until stopMedia; while it is true, loadMediaList ignores new
     * pages.
     */
    public boolean playing = false;
    /**
     * Index into mediaList of the clip in progress; stopMedia resets it to 0.
     */
    public int mediaIndex = 0;
    /**
     * When this is null or empty, a first play tap sets playing and swaps the buttons but starts
     * no audio.
     */
    public List<EpubMedia> mediaList;
    /**
     * Position in asset.getOpf().tags of the page whose media is loaded; advanceSpread increments
     * it.
     */
    public int pageIndex;
    final MediaReaderCallbacks readerCallbacks;
    private View contentView;
    private Asset asset;
    private Map<String, String> srcMap;
    private String baseUrl;

    private ImageView playButton, stopButton;
    private MediaPlayer mediaPlayer;
    /**
     * Clip bounds in milliseconds, taken from the current media entry; their difference is the
     * delay before clipChecker fires.
     */
    private int clipBeginMs, clipEndMs;
    /**
     * Full URL of the file the player has open; playMedia compares against it to keep the player
     * when consecutive clips share one file.
     */
    private String currentSrc;
    /**
     * clipHandler schedules clipChecker and pageHandler schedules the delayed replay after a page
     * change; each new Handler() binds to the constructing thread's looper.
     */
    private Handler clipHandler;
    private Handler pageHandler;
    private Runnable clipChecker;
    /**
     * Checked by clipChecker, advanceSpread and the delayed replay, which return without acting
     * when it is true; nothing in this class sets it.
     */
    boolean halted = false;

    public MusicPlayerPopup(Context context, Asset asset, Map<String, String> srcMap,
                            String baseUrl, MediaReaderCallbacks readerCallbacks) {
        super(context);

        contentView = View.inflate(context, R.layout.epub_music_player_bar, null);
        setContentView(contentView);

        this.readerCallbacks = readerCallbacks;
        pageHandler = new Handler();
        clipHandler = new Handler();
        this.asset = asset;
        this.srcMap = srcMap;
        this.baseUrl = baseUrl;

        stopButton = (ImageView) contentView.findViewById(R.id.epubMusicStopBtn);
        playButton = (ImageView) contentView.findViewById(R.id.epubMusicPlayBtn);
        SeekBar soundSeekBar = (SeekBar) contentView.findViewById(R.id.epubMusicSoundSeekBar);

        //오디오모니터링
        AudioManager am = (AudioManager) context.getSystemService(ActionBarDrawerToggle$2.startsWith(75, "*9)' "));
        // The bar starts at the current music volume, and its range is then set to 0 to 15.
        soundSeekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));

        //달라지는 볼륨 관리
        soundSeekBar.setMax(15);
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or from code, sets the music stream
                // volume with flags 0, so no system volume UI is shown.
                AudioManager volume = (AudioManager) context.getSystemService(ActionBar$1.split("epbng", 36));
                volume.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        // On the first tap it resumes an existing player and rearms clipChecker, or starts the
        // current mediaList entry; later taps only resume a paused player. Every tap dismisses the
        // popup.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 처음 시작
                if (!playing) {
                    playing = true;
                    playButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        // Rearms the timer for the full clip length; a clip from 2000 to 5500 ms
                        // gives a delay of 3500 ms.
                        clipHandler.postDelayed(clipChecker, clipEndMs - clipBeginMs);
                    } else if (mediaList != null && mediaList.size() > 0) {
                        playMedia(mediaList.get(mediaIndex));
                    }
                } else { // 일시 정지 후 재시작
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
                dismiss();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    stopMedia();
                    dismiss();
                }
            }
        });


        // Runs when a clip's time is up and plays the next entry, or after the last entry moves to
        // the next page. With 3 entries, indices 0 and 1 advance; at index 2, size − 1 = 2 is not
        // greater, so the page ends. Any exception is swallowed, which ends the chain.
        clipChecker = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }
                if (halted) {
                    return;
                }
                try {
                    if (mediaList.size() - 1 > mediaIndex) { // 미디어가 더 있음
                        mediaIndex++;
                        playMedia(mediaList.get(mediaIndex));
                    } else { // 미디어 다 플레이함

                        // stopMedia sets playing to false, which loadMediaList requires, and
                        // resets mediaIndex to 0 for the next page.
                        stopMedia();
                        // When this returns false, the reader turns the page before the next
                        // page's media is loaded.
                        if (readerCallbacks.canPlaySpreadAnotherPage(pageIndex)) {
                            advanceSpread();
                        } else {
                            if (halted) {
                                return;
                            }
                            readerCallbacks.turnToNextPage();
                            advanceSpread();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
    }


    /**
     * Moves pageIndex to the next tag, loads that page's list through srcMap, and presses play
     * after 1500 ms. On the last tag it does nothing, so playback stays stopped. It must run after
     * stopMedia, because loadMediaList keeps the old list while playing is true.
     */
    void advanceSpread() {
        if (halted) {
            return;
        }
        if (asset.getOpf().tags.size() > pageIndex + 1) {
            pageIndex += 1;
            // The tag at the new index is the key, and srcMap gives that page's media source.
            loadMediaList(srcMap.get(asset.getOpf().tags.get(pageIndex)));
            pageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (halted) {
                        return;
                    }
                    // performClick reuses the play listener; after stopMedia, playing is false and
                    // mediaPlayer is null, so it starts entry 0 of the new list and dismisses the
                    // popup.
                    playButton.performClick();
                }
            }, 1500);
        }
    }

    /**
     * Replaces the list only while not playing and ignores the call during playback; on a parse
     * error the list becomes null, so a later play starts nothing.
     */
    public void loadMediaList(String src) {
        if (!playing) {
            try {
                mediaList = MediaListParser.parseMediaList(baseUrl + src);
            } catch (Exception e) {
                mediaList = null;
                ActionBar$1.split("", 459);
                e.getMessage();
            }
        }
    }

    /**
     * Takes one of two paths. If the entry's file matches the open one, only the clip bounds,
     * overlay and timer change and the player keeps its position; otherwise any player is stopped
     * and a new one is opened and prepared. Its prepared listener seeks to the clip start, arms
     * the timer and starts playback.
     */
    public final void playMedia(final EpubMedia media) {
        String mediaSrc = null;
        if (media != null && media.getSrc() != null) {
            // A fixed substring is removed from the entry's src before it is joined to baseUrl; a
            // null media or src leaves mediaSrc null, which never matches currentSrc.
            mediaSrc = baseUrl + media.getSrc().replace(ActionBar$1.split("", 79), "");
        }

        if (currentSrc != null && currentSrc.equals(mediaSrc)) {
            clipBeginMs = media.getClipBeginWithMs();
            clipEndMs = media.getClipEndWithMs();
            readerCallbacks.showMediaOverlay(media.getTextSrc());
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            // Removing the pending checker first keeps a single timer alive, so clipChecker fires
            // once per clip.
            clipHandler.removeCallbacks(clipChecker);
            clipHandler.postDelayed(clipChecker, clipEndMs - clipBeginMs);

            readerCallbacks.updateMediaBtn();
            return;
        }
        // stopMedia nulls mediaPlayer, so the next check always passes; it also clears playing,
        // mediaIndex and currentSrc and shows the play button.
        if (mediaPlayer != null) {
            stopMedia();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            try {
                // currentSrc is set before setDataSource so that the next entry's comparison sees
                // this file.
                currentSrc = mediaSrc;
                mediaPlayer.setDataSource(currentSrc);
                // set clip
                clipBeginMs = media.getClipBeginWithMs();
                clipEndMs = media.getClipEndWithMs();
                mediaPlayer.prepare();
            } catch (Exception e) {
                // On failure the player is released and stopMedia resets state; nothing is
                // scheduled, so playback ends here.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                stopMedia();
                return;
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts at the clip's beginning and arms the timer for the clip's duration; a
                    // clip from 12000 to 15000 ms waits 3000 ms.
                    mediaPlayer.seekTo(clipBeginMs);

                    clipHandler.postDelayed(clipChecker, clipEndMs - clipBeginMs);

                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    readerCallbacks.showMediaOverlay(media.getTextSrc());
                }
            });
        }
    }

    /**
     * Releases the player, cancels every pending clip and page callback, and resets the clip
     * bounds, index, source and playing flag. It then swaps the buttons and tells the reader to
     * clear its overlay and refresh its media button. With no player open, only the player release
     * is skipped.
     */
    public final void stopMedia() {
        // clear mediaplayer
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (clipHandler != null) {
            clipHandler.removeCallbacks(clipChecker);
            // Passing null removes every pending callback and message on this handler, clipChecker
            // included.
            clipHandler.removeCallbacksAndMessages(null);
        }
        if (pageHandler != null) {
            // This also cancels a replay that advanceSpread posted and that has not yet run.
            pageHandler.removeCallbacksAndMessages(null);
        }

        //initialize data
        clipBeginMs = clipEndMs = 0;
        readerCallbacks.cancelMediaOverlay();
        currentSrc = null;
        playing = false;
        mediaIndex = 0;

        //change image button
        playButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        readerCallbacks.updateMediaBtn();
    }

}
