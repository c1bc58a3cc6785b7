/*
 * Loads the newest categories on a background thread from a query string built once in the
 * constructor, then notifies callbacks. The query joins fixed segments with sortField, offset,
 * filterField, keyword, pageNo and pageSize, and of these only pageSize comes from the caller.
 * Failures are caught and leave categories null, and listeners fire either way.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.BookItem;
import com.ralrelix.service.AssetService;
import com.ralrelix.vo.NewCategoryVO;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;

@SuppressWarnings("WeakerAccess")
public final class NewCategoryTask extends AsyncTask<Void, Void, Void> {

    /**
     * Null when getNewCategories throws.
     */
    public NewCategoryVO[] categories;
    private List<DismissCallback> listeners;
    private String queryString;
    private final String defaultSort;
    private String sortField;
    private final String sortFieldKey;
    private int offset;
    private final String limitKey;
    private String filterField;
    private final String filterKey;
    private String keyword;
    private final String keywordKey;
    private int pageNo;
    private final String pageNoKey;
    private int pageSize;

    private BookItem account;

    /**
     * countPerPage becomes the trailing page-size value; zero or a negative count is appended
     * unchanged.
     */
    public NewCategoryTask(BookItem item, int pageIndex, int countPerPage) {

        // Defaults are assigned first. offset and pageSize are then replaced, so offset 50 and
        // pageSize 2 never reach the query, while pageNo 1 and the empty keyword do.
        queryString = "";
        defaultSort = ActionBar$1.split("", 214);
        sortField = ActionBar$1.split("", 133);
        sortFieldKey = ActionBar$1.split("", 3);
        offset = 50;
        limitKey = ActionBar$1.split("", 5);
        filterField = ActionBar$1.split("", 3);
        filterKey = ActionBar$1.split("", 6);
        keyword = "";
        keywordKey = ActionBar$1.split("", 2303);
        pageNo = 1;
        pageNoKey = ActionBar$1.split("", 132);
        pageSize = 2;

        this.account = item;

        // The page index is not used; the query always starts at offset 0.
        this.offset = 0;
        this.pageSize = countPerPage;

        StringBuffer sb = new StringBuffer();

        // With countPerPage 20, the numeric parts appear in order as "0", "1" and "20", each after
        // its own fixed segment.
        sb.append(ActionBar$1.split("", 191))
                .append(sortField)
                .append(ActionBar$1.split("", 105))
                .append(offset)
                .append(ActionBar$1.split("", 427))
                .append(filterField)
                .append(ActionBar$1.split("", 3))
                .append(keyword)
                .append(ActionBar$1.split("", 611))
                .append(pageNo)
                .append(ActionBar$1.split("", 8))
                .append(pageSize);

        queryString = sb.toString();

        listeners = new ArrayList<>();
    }

    public final void addListener(DismissCallback dismissCallback) {

        listeners.add(dismissCallback);
    }

    @Override
    protected final Void doInBackground(Void... params) {

        return loadCategories();
    }

    private Void loadCategories() {

        try {

            // Any exception is caught here so the task still reaches onPostExecute.
            categories = new AssetService(account).getNewCategories(queryString);

        } catch (Exception ex) {

            ActionBar$1.split("", 6);

            new StringBuilder().append(ActionBar$1.split("", -102))
                    .append(ex.toString());
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {

        // Listeners run after both success and failure, so they should check categories for null.
        for (DismissCallback dismissLister : listeners) {

            dismissLister.onDismiss();
        }
    }
}
