/*
 * Shows a right-side sliding panel that previews one video asset: its metadata, a blurred cover,
 * copy and view counts, an expandable description, a trial clip with a seek bar and timer, lend,
 * reserve, buy and collect actions, and a grid of related assets. The constructor inflates the
 * layout and wires the views; setAssetMeta then fills everything through setupInfo, and
 * setAssetMenuManager must be called before any touch, play, close or related-item click, because
 * those paths use assetMenuManager without a null check. Playback state is shared by the play
 * buttons, the seek listener, resetPlayer and progressUpdater: playPosition, the one Handler, and
 * the updater that reposts itself every second. Touch interception lets the panel be dragged
 * sideways, then either snaps back or closes through the manager. Several strings, such as
 * preference names, comparison values and time separators, are built at run time by getText from
 * the SALT table.
 */
package tw.com.jaltetix.r00.storeassetract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.domain.AssetMeta;

import java.util.List;

import app.blur.BlurTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralrelix.assetbox.menu.LendVendorAdapter;
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import tw.com.jaltetix.r00.callback.AssetSlideCallback;
import tw.com.jaltetix.r00.callback.VideoSlideMenuToggleCallback;
import tw.com.jaltetix.r00.login.AssetMetaTask;
import tw.com.jaltetix.r00.login.CollectTask;
import tw.com.jaltetix.r00.login.LendTask;
import tw.com.jaltetix.r00.login.ReserveAssetTask;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.r00.util.ImageRecycler;
import tw.com.jaltetix.storeassetract.MenuScrollView;
import tw.com.jaltetix.storeassetract.RightSlideMenuHolder;
import tw.com.jaltetix.storeassetract.StoreState;
import tw.com.jaltetix.storeassetract.TouchTrackingTapTarget;

/*
隨選視訊預覽 右側 slide selector
*/
public final class RelativeVideoAssetSlideMenu extends RelativeLayout {

    /**
     * Byte table read only by getText, which walks a slice of it to build a string; some single
     * entries also serve as small numeric arguments to getText, such as SALT[15] - 1.
     */
    private final static byte[] SALT= {
            84, -82, -90, 85, -15, -21, -13, -13, -23, -1, -1, -16, -4, -29, -5, 1, -8, -15
            , 37, -10, -2, -17, -5, -36, 16, -24, -9, -12, -5, -10, -29, -23, 13, -27, -5, -1
            , -29, -1, -18, -11, -29, -5, 1, -8, -15
    };

    /**
     * Info pane that takes turns with videoView and playControlLayout: showVideoPlayer hides it,
     * while showPanelHidden and setupInfo show it and bring it to the front.
     */
    RelativeLayout videoInfoLayout;
    /**
     * Set by setAssetMeta and read by setupInfo and every click handler; the lend button ignores
     * clicks while it is null.
     */
    AssetMeta assetMeta;
    /**
     * Receives play, close, swipe-close and related-asset events, and exposes the DrawerLayout
     * whose lock mode the touch code switches.
     */
    public RightSlideMenuHolder assetMenuManager;

    private TextView titleView;
    private TextView publisherView;
    private TextView publishDateView;
    private TextView authorView;
    private TextView availableCountView;
    private TextView reserveCountView;
    private TextView lendButton;
    private TextView viewCountView;
    TextView introView;
    private ImageView topImage;
    private RelativeLayout playControlLayout;
    private ImageButton closeButton;
    private ImageButton mediaControllerPlayButton;
    private ImageButton mediaPlayButton;
    private ImageButton mediaExpandButton;
    SeekBar mediaSeekBar;
    TextView currentTimeView;
    TextView durationView;
    private RecyclerView relativeRecycler;
    /**
     * Assigned only by setActivity; the constructor's activity argument does not reach this field.
     */
    HostActivity activity;
    ImageButton likeButton;
    private TextView likeText;
    private LinearLayout likeLayout;
    public VideoView videoView;
    /**
     * Created in initViews on the constructing thread; it runs progressUpdater, so it must exist
     * before any playback starts.
     */
    Handler handler;
    private ListView vendorList;
    private PopupWindow vendorPopup;
    private LendVendorAdapter vendorAdapter;
    private RelativeAssetAdapter assetAdapter;
    /**
     * Its bookId is compared with copy vendors and with derived strings to choose buy, lend or
     * reserve paths; setEntrance replaces it.
     */
    private BookItem entrance;// 用來區分目前是哪個功能
    /**
     * Glide request manager supplied by the caller; it loads the blurred cover and the
     * related-asset covers.
     */
    private RequestManager imageLoader;
    /**
     * Taken from assetMeta in setupInfo and read by the adapter and the item click listener;
     * destroy clears it.
     */
    private List<AssetMeta.RelativeAssets> relativeAssets;
    /**
     * Finger displacement since ACTION_DOWN, in this view's coordinates; written on every
     * ACTION_MOVE.
     */
    private float deltaX;
    private float deltaY;

    /**
     * The activity argument only reaches super, so the activity field stays null until
     * setActivity. initViews casts getContext() to HostActivity, so the context must be one.
     */
    public RelativeVideoAssetSlideMenu(final HostActivity activity, BookItem entrance, RequestManager imageLoader) {
        super(activity);

        this.entrance= entrance;
        this.imageLoader= imageLoader;

        // The layout is added before initViews runs, because every findViewById there looks up
        // views in it.
        addView(View.inflate(getContext(), R.layout.relative_video_asset_slide_menu, null));

        initViews();
    }

    private void initViews() {
        // The vendor popup is built from its own layout first, so the lend button can show it
        // later.
        LayoutInflater inflater = ((HostActivity) getContext()).getLayoutInflater();
        View layout = inflater.inflate(R.layout.slide_asset_menu_lend_vendor_list, null);

        int width = getResources().getDimensionPixelSize(R.dimen.store_lend_popup_menu_width);
        // The last argument makes the popup focusable; its width comes from a dimension resource
        // and its height wraps the list.
        vendorPopup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        vendorPopup.setBackgroundDrawable(new BitmapDrawable());

        vendorList = (ListView) layout.findViewById(R.id.lend_vendor_list);
        vendorAdapter = new LendVendorAdapter(getContext());
        vendorList.setAdapter(vendorAdapter);
        // A chosen vendor copy follows the same rule as the single-copy path: available above zero
        // lends, otherwise it reserves. getAvailable must hold a decimal integer, or
        // Integer.valueOf throws NumberFormatException.
        vendorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the lend or reserve dialogs open, so it does not stay
                // over them.
                vendorPopup.dismiss();
                AssetMeta.Copies copies = vendorAdapter.copies.get(position);
                if (copies != null) {
                    if (Integer.valueOf(copies.getAvailable()) > 0) {
                        lendOrConfirm(copies);
                    } else {
                        reserveOrShowDialog(copies);
                    }
                }
            }
        });

        // The scroll view is kept for touch handling, which turns its scrolling off while the
        // panel is being dragged sideways.
        scrollView = (MenuScrollView) findViewById(R.id.nestedScrollView);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        topImage = (ImageView) findViewById(R.id.topImageBg);
        videoInfoLayout = (RelativeLayout) findViewById(R.id.videoInfoRL);
        titleView = (TextView) findViewById(R.id.videoTitle);
        authorView = (TextView) findViewById(R.id.videoAuthorTV);
        publisherView = (TextView) findViewById(R.id.videoPublisherTV);
        publishDateView = (TextView) findViewById(R.id.videoPublishDateTV);
        availableCountView = (TextView) findViewById(R.id.videoAvailableCountTV);
        reserveCountView = (TextView) findViewById(R.id.videoReserveCountTV);
        viewCountView = (TextView) findViewById(R.id.videoCountTV);
        introView = (TextView) findViewById(R.id.videoIntroTV);
        lendButton = (TextView) findViewById(R.id.videoLendBtn);
        // When the entrance id equals a string built by getText, the button reads as buy-now
        // instead of lend.
        if (entrance.bookId.equals(getText(SALT[24], (byte) (SALT[15] - 1), (byte) (SALT[15] - 1)))) {
            lendButton.setText(getContext().getString(R.string.buy_now));
        }
        lendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No action until metadata with a copies list is present; an empty list also does
                // nothing.
                if(assetMeta!=null&&assetMeta.getCopies()!=null){
                    // This entrance id skips copy handling and goes straight to the host's
                    // buyAsset with the asset and entrance.
                    if(entrance.bookId.equals("ralrelix")){
                        ((HostActivity) getContext()).buyAsset(assetMeta, entrance);
                    }
                    else{
                        // Several copies open the vendor popup; a single copy is lent or reserved.
                        if (assetMeta.getCopies().size() > 1) {
                            // The adapter shares the asset's copies list and redraws; the popup
                            // then drops below the lend button, 5 px down.
                            vendorAdapter.copies = assetMeta.getCopies();
                            vendorAdapter.notifyDataSetChanged();
                            vendorPopup.showAsDropDown(lendButton, 0, 5);
                            vendorPopup.update();
                        } else if (!assetMeta.getCopies().isEmpty()) {
                            // Only the first and only copy is checked, so the same availability
                            // rule applies as in the popup.
                            if (Integer.valueOf(assetMeta.getCopies().get(0).getAvailable()) > 0) {
                                lendOrConfirm(assetMeta.getCopies().get(0));
                            } else {
                                reserveOrShowDialog(assetMeta.getCopies().get(0));
                            }
                        }
                    }
                }
            }
        });

        /*播放時片名、暫停*/
        playControlLayout = (RelativeLayout) findViewById(R.id.mediaPlayController2);
        // The big play button always starts the trial from position 0, after telling the manager
        // and swapping the info pane for the player.
        mediaPlayButton = (ImageButton) findViewById(R.id.mediaPlayBtn);
        mediaPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetMenuManager.onPreviewPlay();
                mediaStarted = true;
                showVideoPlayer();
                seekAndPlay(false, 0);
            }
        });
        videoView = (VideoView) findViewById(R.id.videoView2);
        // Completion rewinds to 0, stops the progress updates and shows the play icon again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp){
                resetPlayer(); //影片結束後
            }
        });
        // The seek bar moves the time label while it is dragged and seeks only when the finger
        // lifts; see ProgressSeekListener.
        mediaSeekBar = (SeekBar) findViewById(R.id.mediaSeekBar);
        mediaSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        mediaControllerPlayButton = (ImageButton) findViewById(R.id.mediaControllerPlayBtn);
        // Toggles playback. Pause saves the position through pauseVideo. Resume seeks back to
        // playPosition, restarts the one-second updater and sets the bar proportionally, so 30000
        // ms of 120000 on a max of 100 gives 25.
        mediaControllerPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                    updatePlayButton(false);
                } else {
                    handler.postDelayed(progressUpdater, 1000);
                    videoView.seekTo(playPosition);
                    // Casting to double keeps the ratio from truncating to 0 before it is
                    // multiplied by the bar's maximum.
                    mediaSeekBar.setProgress((int) ((double) playPosition / videoView.getDuration() * mediaSeekBar.getMax()));
                    videoView.start();
                    updatePlayButton(true);
                }
            }
        });
        // The expand button hands control back to the host, which shows its asset menu.
        mediaExpandButton = (ImageButton) findViewById(R.id.mediaControllerExpandBtn);
        mediaExpandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HostActivity) getContext()).showAssetMenu();
            }
        });

        handler = new Handler();
        currentTimeView = (TextView) findViewById(R.id.mediaCurrentTimeTV);
        durationView = (TextView) findViewById(R.id.mediaDurationTimeTV);

        relativeRecycler = (RecyclerView) findViewById(R.id.relativeRecyclerView);
        likeButton = (ImageButton) findViewById(R.id.likeBtn);
        likeText = (TextView) findViewById(R.id.likeTV);
        likeLayout = (LinearLayout) findViewById(R.id.likeLL);

        // Like controls stay hidden unless AppConfig.mode equals a string built by getText;
        // setupInfo repeats the same test when it binds them.
        if (!getText((byte) -SALT[4], (byte) (SALT[15] - 1), (byte) -SALT[26]).equals(AppConfig.mode)) {
            likeButton.setVisibility(View.GONE);
            likeText.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The only place the activity field is set.
     */
    public final void setActivity(HostActivity activity){
        this.activity= activity;
    }

    public final void setAssetMenuManager(RightSlideMenuHolder assetMenuManager){
        this.assetMenuManager= assetMenuManager;
    }

    public final void setEntrance(BookItem entrance){
        this.entrance= entrance;
    }

    /**
     * Setting metadata at once rebuilds every view through setupInfo, so the argument must not be
     * null: setupInfo dereferences it on its first check.
     */
    public final void setAssetMeta(AssetMeta assetMeta){
        this.assetMeta= assetMeta;

        setupInfo();
    }

    /**
     * Returns from the player to the info pane: it hides the video and controls, re-enables the
     * play button and raises the pane.
     */
    public final void showPanelHidden(){
        videoView.setVisibility(View.GONE);
        playControlLayout.setVisibility(View.GONE);
        videoInfoLayout.setVisibility(View.VISIBLE);
        mediaPlayButton.setEnabled(true);
        videoInfoLayout.bringToFront();
    }

    /**
     * With reset set, the position is ignored and the player rewinds. Otherwise play starts at
     * position in ms, so 45000 of a 90000 ms clip on a max of 100 puts the bar at 50, and the
     * updater first runs 1 s later.
     */
    public final void seekAndPlay(boolean reset, int position){
        if(reset){
            resetPlayer();
        } else{
            playPosition = position;
            handler.postDelayed(progressUpdater, 1000);
            videoView.seekTo(playPosition);
            mediaSeekBar.setProgress((int) ((double) playPosition / videoView.getDuration() * mediaSeekBar.getMax()));
            videoView.start();
            updatePlayButton(true);
        }
    }

    /**
     * Reports false before the video view exists instead of throwing.
     */
    public final boolean isVideoPlaying(){
        return videoView == null ? false : videoView.isPlaying();
    }

    /**
     * Reuses the controller button's toggle, so outside callers get the same pause and resume
     * logic; it does nothing before initViews has set the button.
     */
    public final void performPlayClick(){
        if(mediaControllerPlayButton == null) return;

        mediaControllerPlayButton.performClick();
    }

    /**
     * Turns bar progress into milliseconds and keeps the result until the finger lifts, so the
     * video seeks once per drag instead of on every step.
     */
    final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        private int pendingPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (videoView != null) {
                // fromUser is ignored, so programmatic setProgress calls from progressUpdater also
                // refresh the time label. Example: duration 200000 ms, progress 30 and max 100
                // give 60000 ms.
                pendingPosition = videoView.getDuration() * progress / seekBar.getMax();
                setCurrentTime(formatTime(pendingPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //DO NOTHING
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the last position computed during the drag.
            if (videoView != null) {
                videoView.seekTo(pendingPosition);
            }
        }
    }

    /**
     * Sets up a fresh start: clears the started flag, shows play, zeroes both time labels and the
     * bar, rewinds, stops the updater and pauses. playPosition is read after seekTo(0), so the
     * next resume starts from that point.
     */
    public final void resetPlayer(){
        mediaStarted = false;
        updatePlayButton(false);
        durationView.setText(formatTime(0));
        currentTimeView.setText(formatTime(0));
        mediaSeekBar.setProgress(0);
        videoView.seekTo(0);
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(progressUpdater);
        playPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Tears the panel down and detaches it; it must be attached, because getParent() is cast and
     * used without a null check.
     */
    public final void destroy() {
        if (assetAdapter != null && relativeAssets != null) {
            // The count is read before clearing, because getItemCount reads the same list and
            // would return 0 afterwards.
            int itemCount = assetAdapter.getItemCount();
            relativeAssets.clear();
            assetAdapter.notifyItemRangeRemoved(0, itemCount);
        }
        // Removing the child views, emptying the view pool and dropping the adapter lets the
        // recycler let go of its holders.
        relativeRecycler.removeAllViews();
        relativeRecycler.getRecycledViewPool().clear();
        relativeRecycler.setAdapter(null);
        if (topImage != null) {
            // Cancels any pending Glide load into the top image before the view leaves the
            // hierarchy.
            Glide.clear(topImage);
        }
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Runs every second while playing and sets the bar on a 0 to 100 scale, so 15000 ms of 60000
     * gives 25, along with the time label. Any exception, including division by zero while the
     * duration is still 0, skips the repost and ends the loop until a play action posts it again.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (videoView != null) {
                    if (videoView.getCurrentPosition() * 100 / videoView.getDuration() != mediaSeekBar.getProgress()) {
                        mediaSeekBar.setProgress(videoView.getCurrentPosition() * 100 / videoView.getDuration());
                    }
                    mediaSeekBar.setProgress(videoView.getCurrentPosition() * 100 / videoView.getDuration());
                    setCurrentTime(formatTime(videoView.getCurrentPosition()));
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                // player not ready: stop updating
            }
        }
    };

    private void setCurrentTime(String time) {
        currentTimeView.setText(time);
    }

    /**
     * The "more" indicator is optional in the layout; when its id is missing the call does
     * nothing.
     */
    private void setIntroMoreVisible(boolean visible) {
        View introMoreText = findViewById(R.id.introMoreText);
        if (introMoreText == null) return;

        introMoreText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Read only as decodeKey >>> 2, an argument to getText in lendOrConfirm.
     */
    private static int decodeKey = 205;

    /**
     * Panel X minus the finger's raw X at ACTION_DOWN, so rawX plus this offset gives the X that
     * keeps the grab point under the finger.
     */
    private float touchOffsetX;

    private float touchStartX;

    private float touchStartY;

    /**
     * Set on a move whose vertical component is larger than its horizontal one; it gives scrolling
     * back to the scroll view.
     */
    private boolean horizontalDrag = false;

    /**
     * Set on a move with abs(deltaX) >= abs(deltaY); once set it lasts until the next ACTION_DOWN
     * and is checked before horizontalDrag.
     */
    private boolean swipeStarted = false;

    /**
     * Stays false if the finger lifts without any ACTION_MOVE, and then ACTION_UP returns without
     * snapping.
     */
    private boolean touchMoved = false;

    private MenuScrollView scrollView;

    /**
     * Drags the panel itself instead of letting children handle sideways gestures. It returns true
     * only on ACTION_UP after a sideways swipe, so children get a cancel instead of a click.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Locking the right drawer open at touch down keeps the DrawerLayout from taking
                // the gesture before its direction is known.
                assetMenuManager.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.RIGHT);
                touchMoved = false;
                swipeStarted = false;
                horizontalDrag = false;
                touchOffsetX = getX() - event.getRawX();
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                touchMoved = true;
                deltaX = event.getX() - touchStartX;
                deltaY = event.getY() - touchStartY;

                // no movement yet
                if (deltaX == 0 && deltaY == 0) {
                    return false;
                }
                // dragging left while the menu is at its origin: leave the gesture to the drawer
                if (deltaX != 0 && getX() == getLeft() && deltaX < 0) {
                    assetMenuManager.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    return false;
                }
                int newX;
                // newX is clamped to getLeft(). Example: X 0 and rawX 300 at down give an offset
                // of -300; a finger at 420 gives 120, and a finger at 250 gives -50, clamped to 0.
                if ((int) (event.getRawX() + touchOffsetX) < getLeft()) {
                    newX = getLeft();
                } else {
                    newX = (int) (event.getRawX() + touchOffsetX);
                }
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    swipeStarted = true;
                } else {
                    horizontalDrag = true;
                }
                // follow the finger
                if (swipeStarted) {
                    // While swiping, vertical scrolling is turned off and the panel follows the
                    // finger by translation.
                    scrollView.setEnableScrolling(false);
                    setTranslationX(newX);
                    return false;
                }
                if (horizontalDrag) {
                    scrollView.setEnableScrolling(true);
                    assetMenuManager.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel uses the same quarter-width snap as ACTION_UP, but it does not check
                // touchMoved or swipeStarted and leaves scrolling as it was.
                int newX;

                if ((int) (event.getRawX() + touchOffsetX) < getLeft()) {
                    newX = getLeft();
                } else {
                    newX = (int) (event.getRawX() + touchOffsetX);
                }
                if (newX <= 0) {
                    animate().x(getLeft()).setDuration(100).start();
                }
                else if (newX < getWidth() / 4) {
                    animate().x(getLeft()).setDuration(100).start();
                }
                else {
                    animate().x(getRight()).setDuration(100).start();
                    assetMenuManager.showMenu(false);
                }
                assetMenuManager.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return false;
            }
            case MotionEvent.ACTION_UP: {
                assetMenuManager.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // A plain tap, or a gesture that never became a sideways swipe, is left to the
                // children.
                if (!touchMoved) return false;
                if(swipeStarted==false){
                    return false;
                }
                // Release snapping, with a width of 800: newX up to 199 animates back to getLeft()
                // in 100 ms, and newX of 200 or more slides to getRight() and asks the manager to
                // hide the menu.
                int newX;

                if ((int) (event.getRawX() + touchOffsetX) < getLeft()) {
                    newX = getLeft();
                } else {
                    newX = (int) (event.getRawX() + touchOffsetX);
                }
                //down、leftway
                if (newX <= 0) {
                    animate().x(getLeft()).setDuration(100).start();
                    scrollView.setEnableScrolling(true);
                    return true;
                }

                //down、rightway、left
                else if (newX < getWidth() / 4) {
                    animate().x(getLeft()).setDuration(100).start();
                    scrollView.setEnableScrolling(true);
                    return true;
                }
                //up、right
                else{
                    animate().x(getRight()).setDuration(100).start();
                    assetMenuManager.showMenu(false);
                    scrollView.setEnableScrolling(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Extra value passed unchanged to every LendTask and ReserveAssetTask; it is null until
     * setPara is called.
     */
    private String para;
    public final void setPara(String para) {
        this.para = para;
    }

    /**
     * Binds the outer relativeAssets list to three-column cells; every cell shares one click
     * listener and carries its position as a tag.
     */
    final class RelativeAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private OnClickListener listener;

        public RelativeAssetAdapter(View.OnClickListener listener) {
            inflater = LayoutInflater.from(getContext());
            this.listener = listener;
        }

        public final class RelativeAssetViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverImage;
            private TextView titleText;

            public RelativeAssetViewHolder(View view) {
                super(view);
                coverImage = (ImageView) view.findViewById(R.id.relativeImg);
                titleText = (TextView) view.findViewById(R.id.relativeAssetTitle);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RelativeAssetViewHolder(inflater.inflate(R.layout.relative_assets_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RelativeAssetViewHolder holder = (RelativeAssetViewHolder) viewHolder;
            // Covers load as center-cropped images through the shared Glide manager, with the
            // launcher icon shown until they arrive.
            imageLoader.from(String.class).load(relativeAssets.get(position).getCoverUrl()).centerCrop().placeholder(R.drawable.ic_launcher).into(holder.coverImage);
            holder.titleText.setText(relativeAssets.get(position).getTitle());
            holder.itemView.setOnClickListener(listener);
            // The boxed position tag is what itemClickListener reads to find the clicked asset.
            holder.itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero items, so the adapter can exist before any related assets
            // are known.
            return relativeAssets ==null? 0: relativeAssets.size();
        }

        @Override
        public final void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // The cover ImageView goes to ImageRecycler whenever its holder is recycled.
            if (holder instanceof RelativeAssetViewHolder) {
                ImageRecycler.recycle(((RelativeAssetViewHolder) holder).coverImage);
            }
        }
    }

    /**
     * Grid manager that sizes the recycler to fit all of its rows and refuses vertical scrolling,
     * so the enclosing scroll view does the scrolling.
     */
    public class WrapGridLayoutManager extends GridLayoutManager {

        /**
         * A fixed row height of 260 dp, turned into pixels with the system display density.
         */
        private int measuredItemHeight = Math.round(260 * Resources.getSystem().getDisplayMetrics().density);

        public WrapGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Adds one row for each index that starts a row. Example: 7 items with 3 spans count
            // indices 0, 3 and 6, giving 3 rows or 780 dp; with no items the height is 0.
            int height = 0;
            int itemCount = getItemCount();

            for (int i = 0; i < itemCount; i++) {
                if (i % getSpanCount() == 0) {
                    height += measuredItemHeight;
                }
            }

            // The width comes from the spec's size and the height from the row count; children are
            // not measured here.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Cuts the description where the last visible line starts to ellipsize and returns true only
     * when it cut, which the caller uses to show the "more" indicator. getLayout() must be
     * non-null, and maxLines must be at least 2, because line maxLines - 2 is read.
     */
    private boolean ellipsizeIntro(TextView view) {
        // Text that uses fewer lines than allowed is never cut.
        if (view.getLineCount() < view.getMaxLines()) return false;

        // ellipsisLimit holds the longest character count among the lines above the last; it only
        // grows and is kept between calls.
        for (int i = 0; i < view.getMaxLines() - 1; i++) {
            int length = view.getLayout().getLineEnd(i) - view.getLayout().getLineStart(i);
            if (length > ellipsisLimit) ellipsisLimit = length;
        }

        int ellipsisStart = view.getLayout().getEllipsisStart(view.getMaxLines() - 1);
        int ellipsisCount = view.getLayout().getEllipsisCount(view.getMaxLines() - 1);
        // The cut index is the end of the second-to-last line plus the ellipsis start within the
        // last line.
        int ellipsisEnd = view.getLayout().getLineEnd(view.getMaxLines() - 2);
        if (ellipsisCount == 0) return false;
        if (ellipsisCount > 0) {
            // 最後一行幾乎已滿時，多截去 2 字
            if (ellipsisLimit - ellipsisStart < 10) {
                String text = view.getText().toString().substring(0, ellipsisEnd + ellipsisStart - 2);
                view.setText(text);
                return true;
            }
        }

        String text = view.getText().toString().substring(0, ellipsisEnd + ellipsisStart);
        view.setText(text);
        return true;
    }

    /**
     * Current collection state: set from assetMeta in setupCollectButtons and drawn by
     * updateLikeState.
     */
    public boolean liked = false;

    /**
     * Icon and label both follow liked, so after changing the flag this must be called to redraw.
     */
    public final void updateLikeState(){
        this.likeButton.setImageResource(this.liked?R.drawable.like: R.drawable.like_off);
        this.likeText.setText(this.liked? getContext().getString(R.string.asset_menu_remove_like): getContext().getString(R.string.asset_menu_add_like));
    }

    /**
     * Without metadata nothing happens; a null account shows a log-in prompt instead of starting a
     * task.
     */
    private void toggleLike(final BookItem entrance) {
        if (assetMeta == null) return;
        if (entrance == null) {
            if (getContext() == null) return;
            if (((HostActivity) getContext()).isFinishing()) return;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.common_message)
                    .setMessage(R.string.common_login_first)
                    .setPositiveButton(R.string.common_confirm, null)
                    .show();
            return;
        }

        // A second toggle is ignored while lendTask is non-null; this class never sets it back to
        // null, and the field is public for others to clear.
        if (lendTask != null) return;

        // The task gets the state before the change, plus the asset's uuid; its result goes to the
        // toggle callback that wraps this panel.
        lendTask = new CollectTask(entrance, this.liked, this.assetMeta.getUuid());
        lendTask.addListener(new VideoSlideMenuToggleCallback(this));
        lendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public CollectTask lendTask;

    /**
     * Binds the collect controls to the account found for the entrance id; that account may be
     * null, which toggleLike turns into a log-in prompt.
     */
    private void setupCollectButtons() {
        String entranceId = entrance.bookId;
        final BookItem account = BookShelf.getInstance().findBook(entranceId);
        this.liked = assetMeta != null && assetMeta.getHaveCollection();

        this.updateLikeState();
        // The button, the label and their container all route to the same toggle, so a tap
        // anywhere on the row works.
        this.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike(account);
            }
        });

        this.likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike(account);
            }
        });
        this.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike(account);
            }
        });

        // The preference file and key are built by getText; the hint shows only while the flag is
        // unset, and the flag is stored before the hint appears, so it shows once per install.
        SharedPreferences preferences = getContext().getSharedPreferences(getText((byte) -SALT[27], (short) 34, (byte) -SALT[27]), Context.MODE_PRIVATE);
        byte keyLength = (byte) (SALT[15] - 1);
        if(!preferences.getBoolean(getText(keyLength, (byte) (keyLength | 0x13), (byte) 7),false)){
            preferences.edit().putBoolean(getText(keyLength, (byte) (keyLength | 0x13), (byte) 7),true).apply();
            TouchTrackingTapTarget.create((Activity)getContext(), HostActivity.buildTapTarget(likeButton, getContext().getString(R.string.hint_asset_menu_first_using_collect_function)), null);
        }
    }

    /**
     * Playback position in ms, saved on pause and reset and used as the seek target on resume.
     */
    int playPosition= 0;
    boolean scrollAllowed= true;
    /**
     * True from the big play button until resetPlayer.
     */
    boolean mediaStarted= false;

    /**
     * The player replaces the info pane; raising the controls and then the close button keeps
     * close on top.
     */
    private void showVideoPlayer(){
        videoInfoLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        playControlLayout.setVisibility(VISIBLE);
        playControlLayout.bringToFront();
        closeButton.bringToFront();
    }

    /**
     * A copy from a vendor other than this entrance is lent through the current library's
     * account with vendor and type. A copy from this entrance's own vendor goes to borrowCopy,
     * which uses this.entrance instead.
     */
    private void requestLend(AssetMeta.Copies copies) {
        if (!entrance.bookId.equals(copies.getVendor())) {
            String vendor = copies.getVendor();
            String ralrelixType = copies.getRalrelixType();
            // The account is the current library's, not the entrance's, because the copy belongs
            // to another vendor.
            String entranceId = StoreState.getCurrentLibrary().bookId;
            final BookItem account = BookShelf.getInstance().findBook(entranceId);
            if (account == null) {
                if (getContext() == null) return;
                if (((HostActivity) getContext()).isFinishing()) return;
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.common_message)
                        .setMessage(R.string.common_login_first)
                        .setPositiveButton(R.string.common_confirm, null)
                        .show();
            } else {
                // This LendTask form carries the vendor and type of the chosen copy along with
                // para.
                new LendTask(getContext(), account, assetMeta, account.bookId, vendor, ralrelixType, para).execute();
            }
        } else {
            borrowCopy(copies.getRalrelixType());
        }
    }

    /**
     * Lends through the entrance's own account, without a vendor argument; a missing account
     * brings the log-in prompt.
     */
    private void borrowCopy(String ralrelixType) {
        String entranceId = entrance.bookId;
        final BookItem account = BookShelf.getInstance().findBook(entranceId);
        if (account == null) {
            if (((HostActivity) getContext()).isFinishing()) return;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.common_message)
                    .setMessage(R.string.common_login_first)
                    .setPositiveButton(R.string.common_confirm, null)
                    .show();
        } else {
            new LendTask(getContext(), account, assetMeta, account.bookId, ralrelixType, para).execute();
        }
    }

    /**
     * A ralrelixType equal to either derived string asks for confirmation before lending; Cancel
     * does nothing. Any other type lends directly.
     */
    private void lendOrConfirm(final AssetMeta.Copies copies) {
        // Both comparison strings are built by getText; Confirm in the dialog lends the same copy
        // through requestLend.
        if(!getText((byte) -SALT[5], (byte) (decodeKey >>> 2), (byte) 7).equals(copies.getRalrelixType())
                && !getText((byte) -SALT[5], (short) 50, (byte) (SALT[15] - 1)).equals(copies.getRalrelixType())){
            requestLend(copies);
        }
        else{if (getContext() == null) return;
            if (((HostActivity) getContext()).isFinishing()) return;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.common_message)
                    .setMessage(R.string.lend_quota_msg)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm, new
                            DialogInterface
                                    .OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestLend(copies);
                                }
                            })
                    .show();
        }
    }

    /**
     * Copies from another vendor pass their vendor and type on to the reservation; the entrance's
     * own copies pass nulls.
     */
    private void reserveOrShowDialog(AssetMeta.Copies copies) {
        if (!entrance.bookId.equals(copies.getVendor())) {
            showReserveDialog(copies.getVendor(), copies.getRalrelixType());
        } else {
            showReserveDialog(null, null);
        }
    }

    /**
     * Reserving needs a logged-in account for the current library with account info; the email
     * field is filled with the stored address.
     */
    private void showReserveDialog(final String vendor, final String ralrelixType) {
        String account = StoreState.getCurrentLibrary().bookId;
        final BookItem ac = BookShelf.getInstance().findBook(account);

        if (ac == null || ac.assetInfo == null) {
            if (getContext() == null) return;
            if (((HostActivity) getContext()).isFinishing()) return;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.common_message)
                    .setMessage(R.string.common_login_first)
                    .setPositiveButton(R.string.common_confirm, null)
                    .show();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.reserve_email, null);
        final EditText text = (EditText) view.findViewById(R.id.reserve_email_et);
        text.setText(ac.assetInfo.email);
        if (getContext() == null) return;
        if (((HostActivity) getContext()).isFinishing()) return;
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.reserve_ask_email)
                .setView(view)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = text.getText().toString();
                        // Only an address that matches Patterns.EMAIL_ADDRESS is saved to the
                        // account, written through AccountDao and used for the reservation;
                        // anything else shows an error and reserves nothing.
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.equals("")) {
                            ac.assetInfo.email = email;
                            new AccountDao().update(ac.assetInfo);
                            new ReserveAssetTask(getContext(), ac,
                                    assetMeta, ac.bookId, vendor, ralrelixType, para)
                                    .execute();
                        } else {
                            if (getContext() == null) return;
                            if (((HostActivity) getContext()).isFinishing()) return;
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.common_error)
                                    .setMessage(R.string.reserve_ask_email_error)
                                    .setPositiveButton(R.string.common_confirm, null)
                                    .show();
                        }
                    }
                })
                .show();
    }

    private int ellipsisLimit = 0;
    /**
     * Rebuilds the whole info pane from assetMeta, which must be non-null because it is
     * dereferenced before the later null check.
     */
    public final void setupInfo(){
        videoInfoLayout.setVisibility(View.VISIBLE);
        videoInfoLayout.bringToFront();
        closeButton.bringToFront();
        // With no trial or no media URL, the play button is disabled and hidden, so only the info
        // pane can be shown.
        if(assetMeta.getTrial()!=null && assetMeta.getTrial().getMedia()!=null){
            // Once the trial source is prepared, the player is started and at once paused.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                    videoView.pause();
                }
            });
            videoView.start();
            Uri uri=Uri.parse(assetMeta.getTrial().getMedia());
            videoView.setVideoURI(uri);
            mediaPlayButton.setEnabled(true);
            mediaPlayButton.setVisibility(View.VISIBLE);
        }
        else{
            mediaPlayButton.setEnabled(false);
            mediaPlayButton.setVisibility(View.GONE);
        }
        loadCoverImage();

        titleView.setText(assetMeta.getTitle());
        publisherView.setText(assetMeta.getPublisher());
        publishDateView.setText(assetMeta.getPublishDate());
        authorView.setText(assetMeta.getAuthor());

        updateCopyCounts();

        updateViewCount();

        if (getText((byte) -SALT[4], (byte) (SALT[15] - 1), (byte) -SALT[26]).equals(AppConfig.mode)) {
            setupCollectButtons();
        } else {
            likeButton.setVisibility(View.GONE);
            likeText.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        }

        introView.setEllipsize(TextUtils.TruncateAt.END);
        // The collapsed description is limited to a line count from resources, with an end
        // ellipsis.
        introView.setMaxLines(getContext().getResources().getInteger(R.integer.store_menu_intro_max_lines));
        introView.setText(assetMeta.getDescription());
        // A tap on the description lifts the line limit and restores the full text that
        // ellipsizeIntro may have cut, then hides the indicator.
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setMaxLines(Integer.MAX_VALUE);
                ((TextView) v).setText(assetMeta.getDescription());
                setIntroMoreVisible(false);
            }
        });
        // Only a single copy with zero available relabels the button as reserve; several copies
        // keep the label.
        if (assetMeta != null && assetMeta.getCopies() != null && assetMeta.getCopies().size() == 1) {
            AssetMeta.Copies copy = assetMeta.getCopies().get(0);
            if (Integer.valueOf(copy.getAvailable()) == 0) {
                lendButton.setText(getContext().getString((R.string.reserve)));
            }
        }
        // The 200 ms delay lets the TextView lay out its new text, because getLayout() is null
        // before layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setIntroMoreVisible(ellipsizeIntro(introView));
            }
        }, 200);
        relativeAssets = assetMeta.getRelativeAssets();
        // A new three-column manager and adapter are set on each call, so the grid always reflects
        // the current metadata.
        relativeRecycler.setLayoutManager(new WrapGridLayoutManager(getContext(), 3));
        assetAdapter = new RelativeAssetAdapter(itemClickListener);
        relativeRecycler.setAdapter(assetAdapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assetMenuManager.showMenu(false);
            }
        });
    }

    /**
     * The cover is drawn into the top image with a blur of radius 10.
     */
    private void loadCoverImage() {
        imageLoader.from(String.class)
                .load(assetMeta.getCoverUrl())
                .bitmapTransform(new BlurTransformation(getContext(), 10))
                .into(topImage);
    }

    /**
     * A null view count shows a getText-built fallback; the content description joins a label with
     * the shown count.
     */
    private void updateViewCount() {
        viewCountView.setText(assetMeta.getViewCount() == null ? getText((byte) -SALT[5], (short) 56, (byte) 7) : assetMeta.getViewCount());
        viewCountView.setContentDescription(getContext().getString(R.string.store_menu_view_count_desc) + viewCountView.getText());
    }

    /**
     * Sums available and waiting counts over all copies. Example: available "2" and "0" with
     * waiting "0" and "3" shows available 2; with both available at "0" it shows reserve 3; a sum
     * of 99999 or more hides both rows. A null list hides both; an empty list shows reserve 0.
     */
    private void updateCopyCounts() {
        if (assetMeta.getCopies() == null) {
            findViewById(R.id.availableLL).setVisibility(View.GONE);
            findViewById(R.id.reserveLL).setVisibility(View.GONE);
            return;
        }

        final int copies = assetMeta.getCopies().size();
        int availables = 0;
        int reserves = 0;

        if (copies > 0) {
            for (int index = 0; index < copies; index++) {
                AssetMeta.Copies copy = assetMeta.getCopies().get(index);

                availables += Integer.parseInt(copy.getAvailable());

                reserves += Integer.parseInt(copy.getWaiting());
            }
        }

        if (availables == 0) {
            findViewById(R.id.reserveLL).setVisibility(View.VISIBLE);
            reserveCountView.setText(String.valueOf(reserves));
            findViewById(R.id.availableLL).setVisibility(View.GONE);
        } else if (availables < 99999) {
            findViewById(R.id.reserveLL).setVisibility(View.GONE);
            findViewById(R.id.availableLL).setVisibility(View.VISIBLE);
            availableCountView.setText(String.valueOf(availables));
        } else {
            findViewById(R.id.reserveLL).setVisibility(View.GONE);
            findViewById(R.id.availableLL).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a string of 22 - length bytes. The first byte is 104 - start; each next byte is the
     * previous one minus SALT[index] minus 12, with index starting at 39 - 3 * offset and moving
     * up by one before each read. count must be at least 1 and the reads must stay inside SALT.
     */
    private static String getText(byte length, short start, byte offset) {
        byte[] array = SALT;
        int index = 39 - offset * 3;
        int value = 104 - start;
        int count = 22 - length;
        int position = 0;
        byte[] result = new byte[count];
        int last = count - 1;

        while (true) {
            result[position] = (byte) value;
            if (position++ == last) {
                break;
            }
            ++index;
            value = value - array[index] - 12;
        }

        // With hibyte 0, each char is the byte's low 8 bits; intern returns the shared copy, so
        // repeated calls give the same String instance.
        return new String(result, 0).intern();
    }

    /**
     * The updater is removed first, so it cannot move the bar after the pause; the position is
     * saved for the next resume.
     */
    private void pauseVideo(){
        handler.removeCallbacks(progressUpdater);
        playPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Icon and accessibility description change together, so the button always describes its next
     * action.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            mediaControllerPlayButton.setImageResource(R.drawable.asset_video_preview_stop);
            mediaControllerPlayButton.setContentDescription(getContext().getString(R.string.store_menu_pause_video_btn_desc));
        } else {
            mediaControllerPlayButton.setImageResource(R.drawable.asset_video_preview_play);
            mediaControllerPlayButton.setContentDescription(getContext().getString(R.string.store_menu_start_video_btn_desc));
        }
    }

    /**
     * Looks up the clicked asset by its tag, opens a panel for its uuid at the store menu width,
     * shows loading, and fetches its metadata for the current library with the result going to
     * AssetSlideCallback.
     */
    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public final void onClick(View view) {
            int index = (Integer) view.getTag();
            final AssetMeta.RelativeAssets asset = relativeAssets.get(index);
            assetMenuManager.openAsset(asset.getUuid(), (int) getContext().getResources().getDimension(R.dimen.store_menu_width), null);
            ((HostActivity) getContext()).showLoading();
            AssetMetaTask task = new AssetMetaTask(StoreState.getCurrentLibrary(), null, asset.getUuid(), null);
            task.addListener(new AssetSlideCallback(task, RelativeVideoAssetSlideMenu.this));
            task.execute();
        }
    };

    /**
     * Formats milliseconds as minutes, separator and seconds, padding one-digit parts with a
     * getText prefix. Fractions are dropped and minutes are not capped: 75500 ms gives 1 and 15,
     * and 3725000 ms gives 62 and 5.
     */
    static String formatTime(long playedMs) {
        int playedSeconds = (int) (playedMs / 1000);
        int minutes = playedSeconds / 60;
        int seconds = playedSeconds % 60;

        String minutesText = String.valueOf(minutes);

        if (minutesText.length() == 1) {
            minutesText = getText((byte) -SALT[5], (short) 56, (byte) 7) + minutesText;
        }

        String secondsText = String.valueOf(seconds);

        if (secondsText.length() == 1) {
            secondsText = getText((byte) -SALT[5], (short) 56, (byte) 7) + secondsText;
        }

        return minutesText + getText((byte) -SALT[5], (short) 46, (byte) (SALT[15] - 1)) + secondsText;
    }
}
