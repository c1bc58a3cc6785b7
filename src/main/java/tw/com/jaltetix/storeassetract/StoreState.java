package tw.com.jaltetix.storeassetract;

import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the store screen shows: the library chosen in the store list and its account, the
 * category and page on show, the asset whose menu is open, and what waits for a login.
 */
public final class StoreState {
    public static BookItem currentLibrary;
    public static BookItem selectedBook;
    public static BookItem pendingEntrance;
    public static String pendingLibraryId;
    public static String selectedId;
    public static int selectedIndex;
    public static String selectedCategory;
    public static String currentCategoryId;
    public static int currentPage;
    public static final List<Object> cachedItems = new ArrayList<Object>();
    static AssetMeta currentAsset;
    static boolean assetMenuOpen;
    static boolean videoMenuOpen;
    private static boolean loading;

    private StoreState() {
    }

    public static BookItem getCurrentLibrary() {
        return currentLibrary;
    }

    public static void setCurrentLibrary(BookItem library) {
        currentLibrary = library;
    }

    public static void setCurrentAsset(AssetMeta asset) {
        currentAsset = asset;
    }

    public static void setAssetMenuOpen(boolean open) {
        assetMenuOpen = open;
    }

    public static void setVideoMenuOpen(boolean open) {
        videoMenuOpen = open;
    }

    public static void setLoading(boolean value) {
        loading = value;
    }

    // the library list is being loaded
    public static boolean isUpdatingLibraryList() {
        return loading;
    }

    // the store's data is loaded again from the first page
    public static void reloadData() {
        cachedItems.clear();
        currentPage = 0;
    }
}
