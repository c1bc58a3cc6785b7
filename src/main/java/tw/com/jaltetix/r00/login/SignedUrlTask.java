/*
 * Builds a URL for a book item that carries an encrypted, URL-encoded parameter, doing the work on
 * a background thread and then notifying listeners on the main thread. The plaintext joins fixed
 * labels with the current time, vendor, type, account, code, the device's first non-loopback IP
 * and, for one type, an extra value. It is encrypted with a fixed key, then Base64-encoded and
 * URL-encoded. The result is left in signedUrl, which stays null if any step throws, and every
 * registered callback's onDismiss runs afterwards.
 */
package tw.com.jaltetix.r00.login;

import static androidx.appcompat.app.ActionBarDrawerToggle$2.startsWith;

import android.os.AsyncTask;
import android.util.Base64;

import com.ralrelix.domain.BookItem;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import tw.com.jaltetix.storeassetract.DismissCallback;

/**
 * 產生帶有加密參數的signedUrl
 */
@SuppressWarnings("deprecation")
public final class SignedUrlTask extends AsyncTask<Void, Void, Void> {

    private BookItem request;
    /**
     * Read by callbacks after onPostExecute; null when building failed.
     */
    public String signedUrl;
    /**
     * Callbacks must be added before the task finishes, because onPostExecute walks the list only
     * once.
     */
    public List<DismissCallback> callbacks;

    public SignedUrlTask(BookItem request) {
        this.request = request;
        this.callbacks = new ArrayList<>();
    }

    /**
     * Always returns null; the outcome is reported only through signedUrl.
     */
    private Void buildSignedUrl() {
        String url = request.title;

        if (null != url && !url.endsWith("")) {
            url += "";
        }

        try {
            //current time
            Date now = new Date(System.currentTimeMillis());
            // The timestamp is taken once at call time and formatted with a fixed pattern in the
            // device's default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(startsWith(-16, ""));

            String nowStr = simpleDateFormat.format(now);

            String account = request.assetInfo.account;
            String defaultVendor = request.assetInfo.defaultVendor;
            String type = request.assetInfo.type;
            String vendorName = request.vendorName;
            StringBuffer text = new StringBuffer();

            text.append(startsWith(6, ""));
            text.append(nowStr);
            text.append(startsWith(31, ""));
            text.append(vendorName);

            text.append(startsWith(5, ""));

            text.append(startsWith(-18, ""));
            text.append(type);
            text.append(startsWith(387, ""));
            // defaultVendor is appended only when vendorName is non-null and equals the empty
            // string.
            if ((null != vendorName) && "".equals(vendorName)) {
                if (null != defaultVendor) {
                    text.append(defaultVendor);
                }
            }
            text.append(startsWith(1683, ""));

            text.append(startsWith(5, ""));
            text.append(account);
            text.append(startsWith(3, ""));

            text.append(startsWith(5, ""));
            text.append(request.assetInfo.code);
            text.append(startsWith(6, ""));
            text.append(startsWith(120, ""));

            // A null address is appended as the text "null" by StringBuffer.
            text.append(getLocalIpAddress());
            text.append(startsWith(48, ""));

            // A null type throws here, and the catch below then leaves signedUrl null.
            if (type.equals(startsWith(3, ""))) {

                text.append(startsWith(-47, ""));
                text.append(request.assetInfo.typeExtra);
                text.append(startsWith(55, ""));
            }

            text.append(startsWith(1715, ""));

            String msg = text.toString();

            String pwd = startsWith(47, "");

            // Both the key bytes and the plaintext bytes use the platform default charset through
            // getBytes().
            SecretKeySpec secretKey = new SecretKeySpec(pwd.getBytes(), startsWith(3, ""));
            Cipher cipher = Cipher.getInstance(startsWith(-41, ""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] byteCipherText = cipher.doFinal(msg.getBytes());
            // NO_WRAP keeps the output on one line, since line breaks would corrupt the URL.
            String encodedString = Base64.encodeToString(byteCipherText, Base64.NO_WRAP);
            // Base64 output may contain '+', '/' and '=', which must be percent-encoded inside a
            // query value.
            String encryptionString = URLEncoder.encode(encodedString, startsWith(533, ""));

            // Final form: the base URL, a fixed separator, the encrypted token, another separator
            // and the language.
            signedUrl = new StringBuilder(url)
                    .append(startsWith(3, "")).append(encryptionString)
                    .append(startsWith(-30, "")).append(request.language).toString();
        } catch (Exception e) {
            // Any failure, including a null title or assetInfo, is only printed, and signedUrl
            // stays unset.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get local ip
     */
    private static String getLocalIpAddress()
    {
        try
        {
            // Interfaces and addresses are scanned in enumeration order and the first non-loopback
            // one wins, which may be an IPv6 address.
            for (Enumeration<NetworkInterface> enumNetworkInterface = NetworkInterface.getNetworkInterfaces(); enumNetworkInterface.hasMoreElements();)
            {
                NetworkInterface networkInterface = enumNetworkInterface.nextElement();
                for (Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses(); enumInetAddress.hasMoreElements();)
                {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            startsWith(1, "");
        }

        // Reached when every address is loopback or the lookup threw SocketException.
        return null;

    }

    /**
     * Runs off the main thread, so nothing here touches views.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        return buildSignedUrl();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread in registration order, whether or not signedUrl was built.
        for (DismissCallback callback : callbacks) {
            callback.onDismiss();
        }
    }
}
