/*
 * Builds the reader's launch URL off the main thread, then notifies listeners. The constructor
 * prefers the shelf entry with the same bookId over the passed model. doInBackground joins date,
 * read type, book id, account, token, app id and app version into one string. It encrypts that
 * string, Base64- and URL-encodes it, and appends it to the book's edition as url. onPostExecute
 * then calls each registered DismissCallback, which reads url and offline from this task, so
 * listeners must be added before execute.
 */
package tw.com.jaltetix.storeassetract;

import android.os.AsyncTask;
import android.util.Base64;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 閱讀器 URL 背景工作者
 */
public final class ReaderUrlTask extends AsyncTask
{

    String url;
    private String token;
    /**
     * Not read by this task itself; ReaderFragmentLauncher passes it on as the reader's
     * close-button visibility.
     */
    final boolean offline;

    private BookItem asset;
    private boolean preview;

    private List<DismissCallback> listeners;

    /**
     * 閱讀器URL
     *
     * @param assetInfo 書籍的 model
     * @param token     組入 URL 的 token
     */
    public ReaderUrlTask(BookItem assetInfo, String token, boolean preview, boolean offline) {
        this.token = token;
        this.preview = preview;
        this.listeners = new ArrayList<>();

        // When the shelf holds a book with this id, that entry supplies assetInfo and edition;
        // otherwise the passed model is used as is.
        BookItem shelfAsset = BookShelf.getInstance().findBook(assetInfo.bookId);
        this.asset = shelfAsset != null ? shelfAsset : assetInfo;
        this.offline = offline;
    }

    public void addListener(DismissCallback listener) {
        this.listeners.add(listener);
    }

    /**
     * 背景執行
     *
     * @return null
     */
    @Override protected Object doInBackground(Object[] params) {
        return buildUrl();
    }

    /**
     * 組上閱讀器的 URL
     *
     * @return null
     */
    private Void buildUrl() {
        try {
            Date nowDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(ActionBarDrawerToggle$2.startsWith(6, ""));
            String formatDate = formatter.format(nowDate);
            // assetInfo may be null; account id and app id then become empty strings instead of
            // failing.
            String accounttid = asset.assetInfo != null ? asset.assetInfo.accountId : "";
            String assetId = asset.bookId;
            String appId = asset.assetInfo != null ? asset.assetInfo.appId : "";
            StringBuffer sb = new StringBuffer();
            String readType = ActionBarDrawerToggle$2.startsWith(this.preview ? 15 : 147, "");

            // The pieces go in a fixed order, each wrapped in literal strings from
            // ActionBarDrawerToggle$2.startsWith. A null token is appended by StringBuffer as the
            // text "null".
            String userData = sb.append(ActionBarDrawerToggle$2.startsWith(405, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(891, "") + readType + ActionBarDrawerToggle$2.startsWith(1107, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(4, "")).append(formatDate).append(ActionBarDrawerToggle$2.startsWith(6, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(152, "")).append(assetId).append(ActionBarDrawerToggle$2.startsWith(1911, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(58, "")).append(accounttid).append(ActionBarDrawerToggle$2.startsWith(3, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(5, "")).append(token).append(ActionBarDrawerToggle$2.startsWith(3, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(170, "")).append(ActionBarDrawerToggle$2.startsWith(-91, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(83, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(253, "")).append(appId).append(ActionBarDrawerToggle$2.startsWith(83, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(25, "")).append(AppConfig.versionName).append(ActionBarDrawerToggle$2.startsWith(3, ""))
                    .append(ActionBarDrawerToggle$2.startsWith(899, "")).toString();

            ActionBarDrawerToggle$2.startsWith(141, "");
            String key = ActionBarDrawerToggle$2.startsWith(5, "");
            String temp = ActionBarDrawerToggle$2.startsWith(-20, "");
            temp += (userData);

            // The same algorithm string names both the key spec and the Cipher. The key bytes and
            // the plaintext both come from getBytes with the platform default charset.
            byte[] raw = ActionBarDrawerToggle$2.startsWith(4, "").getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, key);
            Cipher cipher = Cipher.getInstance(key);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(userData.getBytes());
            String result = new String(Base64.encodeToString(encrypted, Base64.NO_WRAP));
            // Base64 output can hold '+', '/' and '=', so it is URL-encoded before being joined
            // onto the edition.
            result = URLEncoder.encode(result, ActionBarDrawerToggle$2.startsWith(5, ""));

            String edition = asset.edition;
            // A null edition throws here and lands in the catch, leaving url unset for the
            // listeners.
            if (edition.endsWith(ActionBarDrawerToggle$2.startsWith(23, ""))) {
                edition = edition.replace(ActionBarDrawerToggle$2.startsWith(81, ""), "");
            }

            url = edition + result;
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(21, "");
        }

        return null;
    }

    /**
     * Runs on the main thread after buildUrl, calling listeners in the order they were added,
     * whether or not url was built.
     */
    @Override protected void onPostExecute(Object o) {
        for (DismissCallback listener : listeners) {
            listener.onDismiss();
        }
    }
}
