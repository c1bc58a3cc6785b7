package tw.com.jaltetix.storeassetract.login;

import android.app.IntentService;
import android.content.Intent;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logs in to a library's single sign-on page that asks for HTTP basic authentication: it reads
 * the page with the account and password that the login page's dialog took, and broadcasts the
 * sign-on's uid, sid and colib found in it to StoreSSOLoginFragment (an empty uid when it fails).
 */
public class SSOBasicAuthService extends IntentService {

    public SSOBasicAuthService() {
        super("SSOBasicAuthService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uid = null, sid = null, colib = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("loginApi")).openConnection();
            String credentials = intent.getStringExtra("ssoAccount") + ":" + intent.getStringExtra("ssoPwd");
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // the page answers as the sign-on page that its script reads does
            for (String info : body.toString("UTF-8").split(">")) {
                if (info.contains("\"uid\"")) {
                    uid = StoreSSOLoginFragment.extractValue(info);
                } else if (info.contains("\"sid\"")) {
                    sid = StoreSSOLoginFragment.extractValue(info);
                } else if (info.contains("\"colib\"")) {
                    colib = StoreSSOLoginFragment.extractValue(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent result = new Intent("basic.auth.broadcast");
        result.putExtra("ssoUID", uid);
        result.putExtra("ssoSID", sid);
        result.putExtra("ssoCOLIBID", colib);
        sendBroadcast(result);
    }
}
