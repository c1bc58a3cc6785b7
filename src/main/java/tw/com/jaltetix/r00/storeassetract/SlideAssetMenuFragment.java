package tw.com.jaltetix.r00.storeassetract;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A chosen book's menu in the store's drawer: its cover, title, author, publisher, its
 * description (cut short until "more" is pressed) and its related titles. A related title's
 * menu (RelativeAssetSlideMenu) slides out over it ($6); the close button closes the drawer.
 */
public final class SlideAssetMenuFragment extends Fragment {
    // counters that $6 steps; nothing reads them
    static int guardA;
    static int guardB;
    Context context;
    // the library the book is asked of
    BookItem entrance;
    AssetMeta asset;
    View rootView;
    TextView descriptionView;
    TextView introView;
    List<AssetMeta.RelativeAssets> relativeAssets;
    // where the related menus slide from, and the menus open over this one
    public float translationOffset;
    public List<RelativeAssetSlideMenu> slideMenus = new ArrayList<RelativeAssetSlideMenu>();

    public static SlideAssetMenuFragment newInstance(BookItem entrance, AssetMeta asset) {
        SlideAssetMenuFragment fragment = new SlideAssetMenuFragment();
        fragment.entrance = entrance;
        fragment.asset = asset;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.slide_asset_menu, container, false);
        Glide.with(this).load(asset.getCoverUrl()).into((ImageView) rootView.findViewById(R.id.topImageBg));
        ((TextView) rootView.findViewById(R.id.assetTitleTV)).setText(asset.getTitle());
        ((TextView) rootView.findViewById(R.id.assetAuthorTV)).setText(asset.getAuthor());
        descriptionView = (TextView) rootView.findViewById(R.id.assetDescriptionTV);
        descriptionView.setText(asset.getDescription());
        introView = (TextView) rootView.findViewById(R.id.assetIntroTV);
        introView.setText(asset.getPublisher());
        rootView.findViewById(R.id.moreBtn).setOnClickListener(new SlideAssetMenuFragment$3(this));
        rootView.findViewById(R.id.closeBtn).setOnClickListener(new SlideAssetMenuFragment$5(this));
        relativeAssets = asset.getRelativeAssets() != null ? asset.getRelativeAssets() : new ArrayList<AssetMeta.RelativeAssets>();
        LinearLayout relativeList = (LinearLayout) rootView.findViewById(R.id.relativeAssetsLL);
        for (int i = 0; i < relativeAssets.size(); i++) {
            View item = inflater.inflate(R.layout.relative_assets_item, relativeList, false);
            Glide.with(this).load(relativeAssets.get(i).getCoverUrl()).into((ImageView) item.findViewById(R.id.relativeImg));
            ((TextView) item.findViewById(R.id.relativeAssetTitle)).setText(relativeAssets.get(i).getTitle());
            item.setTag(i);
            item.setOnClickListener(new SlideAssetMenuFragment$6(this));
            relativeList.addView(item);
        }
        rootView.post(new SlideAssetMenuFragment$2(this));
        return rootView;
    }

    // a text cut short by its line limit offers "more"
    static void access$8600(SlideAssetMenuFragment fragment, TextView view) {
        Layout layout = view.getLayout();
        if (layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            fragment.rootView.findViewById(R.id.moreBtn).setVisibility(View.VISIBLE);
        }
    }

    static Context access$8800(SlideAssetMenuFragment fragment) {
        return fragment.context;
    }
}
