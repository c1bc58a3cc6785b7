package tw.com.jaltetix.r00.storeassetract;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;

import tw.com.jaltetix.r00.callback.SlideMenuToggleCallback;
import tw.com.jaltetix.r00.login.CollectTask;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.LeftSlideMenuHolder;

/**
 * A related title's menu in the store, opened over a book's menu: its cover, title, author, publisher and introduction, and the
 * button that puts the book into the library account's collection or takes it out.
 */
public final class RelativeAssetSlideMenu extends RelativeLayout {
    // the store's book menus, which this one belongs to
    public LeftSlideMenuHolder slideAdapter;
    // the collection change under way, if any
    public CollectTask checkTask;
    // the book is in the account's collection
    public boolean expanded;
    private BookItem entrance;
    private final RequestManager imageLoader;
    private AssetMeta assetMeta;
    private final ImageButton likeButton;
    private final TextView likeText;

    public RelativeAssetSlideMenu(Context context, BookItem entrance, RequestManager imageLoader) {
        super(context);
        this.entrance = entrance;
        this.imageLoader = imageLoader;
        addView(View.inflate(context, R.layout.relative_asset_slide_menu, null));
        likeButton = (ImageButton) findViewById(R.id.likeBtn);
        likeText = (TextView) findViewById(R.id.likeTV);
        View.OnClickListener likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect();
            }
        };
        likeButton.setOnClickListener(likeListener);
        likeText.setOnClickListener(likeListener);
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideAdapter.reset(true);
            }
        });
    }

    // a related title's menu, opened from a book's menu: it closes with the store's book menus
    public void setSlideAssetMenuFragment(SlideAssetMenuFragment fragment) {
        slideAdapter = ((HostActivity) fragment.getActivity()).bookDetail;
    }

    public void setEntrance(BookItem entrance) {
        this.entrance = entrance;
    }

    public void setAssetMeta(AssetMeta assetMeta) {
        this.assetMeta = assetMeta;
        imageLoader.load(assetMeta.getCoverUrl()).into((ImageView) findViewById(R.id.topImageBg));
        ((TextView) findViewById(R.id.assetTitleTV)).setText(assetMeta.getTitle());
        ((TextView) findViewById(R.id.assetAuthorTV)).setText(assetMeta.getAuthor());
        ((TextView) findViewById(R.id.assetPublisherTV)).setText(assetMeta.getPublisher());
        ((TextView) findViewById(R.id.assetIntroTV)).setText(assetMeta.getDescription());
        expanded = assetMeta.getHaveCollection();
        updateState();
    }

    // the button offers the opposite of the book's place in the collection
    public void updateState() {
        likeButton.setImageResource(expanded ? R.drawable.like : R.drawable.like_off);
        likeText.setText(expanded ? R.string.asset_menu_remove_like : R.string.asset_menu_add_like);
    }

    // one change at a time, and only for a library the reader is logged in to
    private void toggleCollect() {
        if (assetMeta == null || checkTask != null) {
            return;
        }
        if (entrance == null || entrance.assetInfo == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.common_message)
                    .setMessage(R.string.common_login_first)
                    .setPositiveButton(R.string.common_confirm, null)
                    .show();
            return;
        }
        checkTask = new CollectTask(entrance, expanded, assetMeta.getUuid());
        checkTask.addListener(new SlideMenuToggleCallback(this));
        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
