package tw.com.jaltetix.r00.storeassetract;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.r00.login.LendTask;
import tw.com.jaltetix.r00.login.ReserveAssetTask;
import tw.com.jaltetix.storeassetract.CopiesAdapter;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.NeedLoginView;
import tw.com.jaltetix.storeassetract.ReaderFragmentLauncher;
import tw.com.jaltetix.storeassetract.ReaderUrlTask;

/**
 * A chosen book's menu in the store's drawer: its cover, title, author, publisher, its
 * description (cut short until "more" is pressed) and its related titles. A related title's
 * menu (RelativeAssetSlideMenu) slides out over it ($6); the close button closes the drawer.
 * The borrow button lends the book through the library's account (or reserves it when no copy
 * is free; several libraries' copies are listed first), as the video menu does, and asks for
 * the login first; the read button opens the library's web reader on it.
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
    private PopupWindow copiesPopup;
    private CopiesAdapter copiesAdapter;
    private NeedLoginView needLoginView;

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
        rootView.findViewById(R.id.moreBtn).setOnClickListener(new DescriptionMoreClickListener(this));
        rootView.findViewById(R.id.closeBtn).setOnClickListener(new MenuCloseClickListener(this));
        relativeAssets = asset.getRelativeAssets() != null ? asset.getRelativeAssets() : new ArrayList<AssetMeta.RelativeAssets>();
        LinearLayout relativeList = (LinearLayout) rootView.findViewById(R.id.relativeAssetsLL);
        for (int i = 0; i < relativeAssets.size(); i++) {
            View item = inflater.inflate(R.layout.relative_assets_item, relativeList, false);
            Glide.with(this).load(relativeAssets.get(i).getCoverUrl()).into((ImageView) item.findViewById(R.id.relativeImg));
            ((TextView) item.findViewById(R.id.relativeAssetTitle)).setText(relativeAssets.get(i).getTitle());
            item.setTag(i);
            item.setOnClickListener(new RelativeAssetClickListener(this));
            relativeList.addView(item);
        }
        needLoginView = (NeedLoginView) rootView.findViewById(R.id.needLoginView);
        View copiesLayout = inflater.inflate(R.layout.slide_asset_menu_lend_vendor_list, null);
        copiesPopup = new PopupWindow(copiesLayout, getResources().getDimensionPixelSize(R.dimen.store_lend_popup_menu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        copiesPopup.setBackgroundDrawable(new BitmapDrawable());
        copiesAdapter = new CopiesAdapter(context);
        ListView copiesList = (ListView) copiesLayout.findViewById(R.id.lend_vendor_list);
        copiesList.setAdapter(copiesAdapter);
        copiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                copiesPopup.dismiss();
                lendOrReserve(copiesAdapter.copies.get(position));
            }
        });
        final View lendButton = rootView.findViewById(R.id.assetLendBtn);
        lendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asset.getCopies() == null || asset.getCopies().isEmpty()) {
                    return;
                }
                if (asset.getCopies().size() > 1) {
                    copiesAdapter.copies = asset.getCopies();
                    copiesAdapter.notifyDataSetChanged();
                    copiesPopup.showAsDropDown(lendButton, 0, 5);
                } else {
                    lendOrReserve(asset.getCopies().get(0));
                }
            }
        });
        rootView.findViewById(R.id.assetReadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the web reader previews the book for a reader who has not borrowed it
                BookItem account = BookShelf.getInstance().findBook(entrance.bookId);
                ReaderUrlTask urlTask = new ReaderUrlTask(entrance, asset.getId(), account == null || account.assetInfo == null, false);
                urlTask.addListener(new ReaderFragmentLauncher((HostActivity) context, urlTask));
                urlTask.execute();
            }
        });
        rootView.post(new MoreButtonsCheck(this));
        return rootView;
    }

    // a free copy is lent, else reserved, through the library's account; with none, the login
    private void lendOrReserve(AssetMeta.Copies copies) {
        BookItem account = BookShelf.getInstance().findBook(entrance.bookId);
        if (account == null || account.assetInfo == null) {
            needLoginView.setLemonEntrance(account);
            needLoginView.setEntrance(entrance);
            needLoginView.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(copies.getAvailable()) > 0) {
            new LendTask(context, account, asset, account.bookId, copies.getRalrelixType(), null).execute();
        } else {
            new ReserveAssetTask(context, account, asset, account.bookId, copies.getVendor(), copies.getRalrelixType(), null).execute();
        }
    }

    // a text cut short by its line limit offers "more"
    static void showMoreIfCutShort(SlideAssetMenuFragment fragment, TextView view) {
        Layout layout = view.getLayout();
        if (layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            fragment.rootView.findViewById(R.id.moreBtn).setVisibility(View.VISIBLE);
        }
    }

    static Context contextOf(SlideAssetMenuFragment fragment) {
        return fragment.context;
    }
}
