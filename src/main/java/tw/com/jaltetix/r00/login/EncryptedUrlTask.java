/*
 * Builds an encrypted URL for a BookItem on a background thread. It fetches an XML document from a
 * URL based on the item's title and reads one value from the first matching element. That value is
 * joined with the vendor name, book id, unit code, access key, session key, optional extra info
 * and the device's Build.BRAND and Build.MODEL into one plaintext string. The string is encrypted
 * with a Cipher, Base64- and URL-encoded, and appended to a base URL that is stored in
 * encryptedUrl. onPostExecute then notifies every listener added through addListener.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.RequestMode;
import com.ralrelix.domain.BookItem;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.ralrelix.assetbox.storage.XmlNodeReader;
import tw.com.jaltetix.storeassetract.DismissCallback;

public final class EncryptedUrlTask extends AsyncTask {
    /**
     * Stays null unless every step of buildEncryptedUrl succeeds, so listeners should check it
     * before use.
     */
    public String encryptedUrl;
    private final String sessionKey;
    private String extraInfo;
    private BookItem user;
    private List<DismissCallback> listeners;

    public EncryptedUrlTask(BookItem user, String extraInfo,String sessionKey){
        this.user=user;
        this.extraInfo=extraInfo;
        this.sessionKey=sessionKey;
        this.listeners= new ArrayList<>();
    }

    public final void addListener(DismissCallback listener){
        this.listeners.add(listener);
    }

    /**
     * Ignores its arguments; the result is delivered through encryptedUrl, not the return value.
     */
    protected final Object doInBackground(Object... unused) {
       return buildEncryptedUrl();
    }

    /**
     * Listeners are notified whether or not the URL was built, and the result argument is always
     * null.
     */
    protected final void  onPostExecute(Object result){
        Iterator iterator =this.listeners.iterator();
        while(iterator.hasNext()){
            DismissCallback callback=(DismissCallback)iterator.next();
            callback.onDismiss();
        }
    }

    private Void buildEncryptedUrl() {
        Void unused = null;
        String nonEncryptedURL;
        String serverValue;
        try {
            // The item's title serves as the server base for both the fetched XML and the final
            // URL.
            String url = this.user.title;
            if(url != null && !url.endsWith("")){
                url = url + "";
            }
            // nonEncryptedURL is the prefix that the encrypted payload is appended to, while url
            // is redirected to the XML resource fetched next.
            nonEncryptedURL = url + ActionBarDrawerToggle$2.startsWith(101,"");
            url = url + ActionBarDrawerToggle$2.startsWith(57,"");
            // The response stream goes straight into XmlNodeReader, which parses it.
            InputStream response=   RequestFactory.create(RequestMode.MODE_DIRECT).openStream(url);
            XmlNodeReader instance=new XmlNodeReader(response);
            String tagName=ActionBarDrawerToggle$2.startsWith(69,"");
            // Only the first matching element is used; an empty result throws
            // IndexOutOfBoundsException, which the catch below absorbs, leaving encryptedUrl null.
            HashMap itemMap = (HashMap)instance.readElementChildren(tagName).get(0);
            String valueKey=ActionBarDrawerToggle$2.startsWith(50,"");
            serverValue = (String)itemMap.get(valueKey);
            // A null assetInfo throws NullPointerException here and also ends in the catch.
            String index = this.user.assetInfo.unitCode;
            String timeStamp =this.user.bookId;
            String issuedSessionKey = this.sessionKey;
            String vendor = this.user.vendorName;
            // Fixed strings from the helper are placed between the values, so the order of appends
            // defines the plaintext layout the receiver must parse.
            StringBuffer sb = new StringBuffer() ;
            sb.append(ActionBarDrawerToggle$2.startsWith(55,""));
            sb.append(serverValue);
            sb.append(ActionBarDrawerToggle$2.startsWith(5,""));
            sb.append(vendor);
            sb.append(ActionBarDrawerToggle$2.startsWith(1197,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(48,""));
            sb.append(timeStamp);
            sb.append(ActionBarDrawerToggle$2.startsWith(97,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(-40,""));
            sb.append(index);
            sb.append(ActionBarDrawerToggle$2.startsWith(6,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(153,""));
            sb.append(this.user.assetInfo.accessKey);
            sb.append(ActionBarDrawerToggle$2.startsWith(4,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(665,""));
            sb.append(issuedSessionKey);
            sb.append(ActionBarDrawerToggle$2.startsWith(4,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(132,""));
            // A null extraInfo is written as an empty value, so the fields after it keep their
            // positions.
            sb.append(this.extraInfo==null? "":this.extraInfo);
            sb.append(ActionBarDrawerToggle$2.startsWith(-18,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(21,""));
            sb.append(Build.BRAND);
            sb.append(ActionBarDrawerToggle$2.startsWith(4,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(2583,""));
            sb.append(Build.MODEL);
            sb.append(ActionBarDrawerToggle$2.startsWith(90,""));
            sb.append(ActionBarDrawerToggle$2.startsWith(39,""));
            String str = sb.toString();
            // getBytes() uses the platform default charset, so the key bytes depend on it.
            SecretKeySpec keySpec = new SecretKeySpec(ActionBarDrawerToggle$2.startsWith(118,"").getBytes(),ActionBarDrawerToggle$2.startsWith(55,""));
            Cipher cipher = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(76,""));
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec);
            // Flag 2 is Base64.NO_WRAP, which keeps line breaks out of the output; URLEncoder then
            // escapes characters such as '+', '/' and '=' so the payload survives as part of the
            // URL.
            this.encryptedUrl = nonEncryptedURL+ URLEncoder.encode(Base64.encodeToString(cipher.doFinal(str.getBytes()), 2),ActionBarDrawerToggle$2.startsWith(2173,""));
        }catch (Exception e) {
            // Any failure ends here without rethrowing, so the task still completes and listeners
            // still fire with encryptedUrl unchanged.
            ActionBarDrawerToggle$2.startsWith(1677,"");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(123,"")).append(e.toString());
        }
        return unused;
    }
}
