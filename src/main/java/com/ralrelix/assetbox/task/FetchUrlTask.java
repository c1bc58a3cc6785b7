/*
 * Builds an encrypted access URL for an asset in the background and hands it to listeners through
 * the public url field. fetchUrl finds the BookItem for the asset's vendor, uses its title as a
 * base URL, requests that base plus a suffix directly and reads one attribute from the first child
 * element of the XML reply. That value, the vendor, the user id and the asset id are joined with
 * fixed separators, encrypted with a Cipher, Base64- and URL-encoded, and appended to the base.
 * onPostExecute notifies every listener whatever the outcome.
 */
package com.ralrelix.assetbox.task;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.RequestMode;
import com.ralrelix.dao.CodecHelper.Base64Codec;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.assetbox.storage.XmlNodeReader;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class FetchUrlTask extends AsyncTask {

    private Asset asset;
    public ArrayList<ResultCallback> listeners;
    /**
     * Result read by listeners: the full URL on success, null when no book matches the vendor or
     * when any step after the lookup throws.
     */
    public String url;

    public FetchUrlTask(Asset asset) {
        this.asset = asset;
        listeners = new ArrayList<>();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUrl();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Fires on success and on failure alike, so each listener must check url for null.
        for (ResultCallback listener : listeners) {
            listener.onFinished();
        }
    }

    private Void fetchUrl() {
        BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
        // With no book for the vendor, url keeps its initial null and listeners still run.
        if (book != null) {
            String url = book.title;
            this.url = url;
            if (url != null && !url.endsWith("")) {
                StringBuilder sBuilder = new StringBuilder()
                        .append(this.url)
                        .append("");
                this.url = sBuilder.toString();
            }
            // Only the request string gets this suffix; this.url keeps the base so the encrypted
            // payload is later appended to it.
            StringBuilder sb = new StringBuilder()
                    .append(this.url)
                    .append(ActionBar$1.split("", -15));
            String param = sb.toString();
            try {
                // Blocking network call, acceptable here because it runs on the background thread.
                InputStream is = RequestFactory.create(RequestMode.MODE_DIRECT).get(param);
                XmlNodeReader reader = new XmlNodeReader(is);
                // get(0) throws when the element has no children; the catch below then leaves url
                // null.
                HashMap attributes = (HashMap) reader.readElementChildren(ActionBar$1.split("", 74)).get(0);
                String responseValue = (String) attributes.get(ActionBar$1.split("", 2065));
                String user = asset.getUserId();
                String vendor = asset.getVendor();
                // The parts are joined in a fixed order with separators between them, so
                // reordering or changing any part changes the encrypted payload.
                StringBuilder urlBuilder = new StringBuilder().append(ActionBar$1.split("", 2))
                        .append(responseValue)
                        .append(ActionBar$1.split("", 93))
                        .append(vendor)
                        .append(ActionBar$1.split("", 48))
                        .append(ActionBar$1.split("", 63))
                        .append(user)
                        .append(ActionBar$1.split("", -17))
                        .append(ActionBar$1.split("", 4))
                        .append(asset.getId())
                        .append(ActionBar$1.split("", 133))
                        .append(ActionBar$1.split("", -97));
                String plainInfo = urlBuilder.toString();
                // Key and plaintext use getBytes() with the platform default charset; a key length
                // the cipher rejects makes init throw, which the catch turns into a null url.
                byte[] key = ActionBar$1.split("", 5).getBytes();
                SecretKeySpec keySpec = new SecretKeySpec(key, ActionBar$1.split("", 23));
                Cipher aes = Cipher.getInstance(ActionBar$1.split("", 154));
                aes.init(Cipher.ENCRYPT_MODE, keySpec);
                byte[] encryptedBytes = aes.doFinal(plainInfo.getBytes());
                // Base64 output can contain '+', '/' and '=', which carry meaning in a query
                // string, so it is URL-encoded before being appended.
                String encryptedInfo = new String(Base64Codec.encode(encryptedBytes));
                String encodeInfo = URLEncoder.encode(encryptedInfo, ActionBar$1.split("", 36));
                StringBuilder uriBuilder = new StringBuilder().append(this.url)
                        .append(ActionBar$1.split("", 63))
                        .append(encodeInfo);
                this.url = uriBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure clears url so listeners never open a partly built address.
                this.url = null;
            }
        }
        return null;
    }
}
