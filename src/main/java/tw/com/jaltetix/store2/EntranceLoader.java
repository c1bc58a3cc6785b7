/*
 * Background loader that, when DrmAgent2 reports the user as authorized, requests entrance data
 * from LibraryServiceImpl, writes the returned resources, books and text triples into local
 * tables, and records the update time. The query is a fixed prefix plus a value read from
 * app-private preferences under a key derived from AppConfig.hostName. Writes happen only when the
 * response reports 200 and all three lists are present. In every authorized case the StoreState
 * loading flag is cleared afterwards. loadInBackground returns null, so callers read loggedIn and
 * the database instead of the result.
 */
package tw.com.jaltetix.store2;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.ItemDao;
import com.ralrelix.dao.ItemMapDao;
import com.ralrelix.dao.ItemPairDao;
import com.ralrelix.dao.LibraryDao;
import com.ralrelix.dao.ReadingRecordDao;
import com.ralrelix.dao.TagDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.ResourceInfo;
import com.ralrelix.domain.TextTriple;
import com.ralrelix.iservice.IService;
import com.ralrelix.service.LibraryServiceImpl;
import com.ralrelix.vo.EpubContentVO;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.lang.ref.WeakReference;
import java.util.List;

import tw.com.jaltetix.storeassetract.StoreState;

public final class EntranceLoader extends AsyncTaskLoader {
    /**
     * Set at the start of each load from DrmAgent2 and stays false until the first load runs.
     */
    public boolean loggedIn = false;

    private final WeakReference<Context> contextRef;
    private EpubContentVO response;
    private String keyPrefix = ActionBarDrawerToggle$2.startsWith(4, "");
    private LibraryDao categoryDao;
    private ReadingRecordDao bannerDao;
    private TagDao itemDao;
    private ItemPairDao favoriteDao;
    private ItemDao historyDao;
    private ItemMapDao settingDao;
    /**
     * Captured once from AppConfig.hostName at construction and used as the extra key in the
     * settingDao, favoriteDao and historyDao writes, while the preference keys read
     * AppConfig.hostName again on each load.
     */
    private String domain;
    private List<TextTriple> itemList;
    private List<BookItem> categoryList;
    private List<ResourceInfo> bannerList;

    public EntranceLoader(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        categoryDao = new LibraryDao();
        bannerDao = new ReadingRecordDao();
        itemDao = new TagDao();
        favoriteDao = new ItemPairDao();
        historyDao = new ItemDao();
        settingDao = new ItemMapDao();
        domain = AppConfig.hostName;
    }

    /**
     * Upserts each list in turn: for every entry it calls exists, then insert or update, once in
     * the entry's main table and once in a table that also takes domain. All three lists must be
     * non-null, which loadInBackground checks before calling.
     */
    private void saveToDatabase() {
        int size = bannerList.size();

        for (int i = 0; i < size; i++) {
            ResourceInfo banner = bannerList.get(i);

            if (!bannerDao.exists(banner.url)) {
                bannerDao.insertRecord(banner);
            } else {
                bannerDao.updateRecord(banner);
            }
            if (!settingDao.exists(banner.url, domain)) {
                settingDao.insert(banner.url, domain, banner.localPath);
            } else {
                settingDao.update(banner.url, domain, banner.localPath);
            }
        }

        size = categoryList.size();

        for (int i = 0; i < size; i++) {
            BookItem category = categoryList.get(i);
            // Cleared first so certUrl is rebuilt from pageNumbers on every save, and it stays
            // empty when pageNumbers is null or empty.
            category.certUrl = "";

            // Join the numbers, then drop the last character
            if (category.pageNumbers != null && category.pageNumbers.size() > 0) {
                for (int j = 0; j < category.pageNumbers.size(); j++) {
                    category.certUrl += String.valueOf(category.pageNumbers.get(j));
                    category.certUrl += "";
                }

                category.certUrl = category.certUrl.substring(0, category.certUrl.length() - 1);
            }

            if (!categoryDao.exists(category.bookId)) {
                categoryDao.insert(category);
            } else {
                categoryDao.update(category);
            }
            if (!favoriteDao.exists(category.bookId, domain)) {
                favoriteDao.insert(category.bookId, domain, category.author, category.publisher);
            } else {
                favoriteDao.update(category.bookId, domain, category.author, category.publisher);
            }
        }

        size = itemList.size();

        for (int i = 0; i < size; i++) {
            TextTriple item = itemList.get(i);

            if (!itemDao.exists(item.first)) {
                itemDao.insert(item);
            } else {
                itemDao.update(item);
            }
            if (!historyDao.exists(item.first)) {
                historyDao.insert(item.first, domain, item.second);
            } else {
                historyDao.update(item.first, domain, item.second);
            }
        }
    }

    @Override
    public final Object loadInBackground() {
        // Without authorization nothing is fetched and the StoreState loading flag is left
        // untouched.
        loggedIn = DrmAgent2.getInstance().isAuthorized();

        if (loggedIn) {
            IService libraryService = new LibraryServiceImpl();
            StringBuilder query = new StringBuilder().append(ActionBar$1.split("", 6));
            String savedValue;

            // If the Context has been collected or the preferences object is null, the query
            // suffix falls back to an empty string.
            if (contextRef.get() != null) {
                // Key is the upper-cased host name joined with a computed suffix.
                String savedValueKey =
                        AppConfig.hostName.toUpperCase().replace("", "") +
                                ActionBarDrawerToggle$2.startsWith(69, "");
                SharedPreferences prefs = contextRef.get().getSharedPreferences(ActionBarDrawerToggle$2.startsWith(-64, ""), Context.MODE_PRIVATE);

                if (prefs != null) {
                    savedValue = prefs.getString(savedValueKey, "");
                } else {
                    savedValue = "";
                }
            } else {
                savedValue = "";
            }
            response = libraryService.getEntrances(query.append(savedValue).toString());

            // pageCount is compared with 200 as the success status; any other value skips every
            // write.
            if (response.pageCount == 200) {
                itemList = response.bookmarks;
                categoryList = response.chapters;
                bannerList = response.resources;

                // A null list skips both the save and the timestamp, but the loading flag is still
                // cleared below.
                if (itemList != null && bannerList != null && categoryList != null) {
                    saveToDatabase();

                    if (contextRef.get() != null) {
                        String updatedTimePref =
                                AppConfig.hostName.toUpperCase().replace("", "") +
                                        ActionBarDrawerToggle$2.startsWith(-4, "");
                        SharedPreferences updatedTime = contextRef.get().getSharedPreferences(ActionBarDrawerToggle$2.startsWith(1, ""), Context.MODE_PRIVATE);

                        if (updatedTime != null) {
                            // Stores the time in whole seconds as a string, e.g. 1234567 ms is
                            // stored as "1234".
                            updatedTime.edit().putString(updatedTimePref, String.valueOf(System.currentTimeMillis() / 1000)).apply();
                        }
                    }
                }
                StoreState.setLoading(false);
            } else {
                StoreState.setLoading(false);
            }
        }

        return null;
    }
}
