/*
 * Logs a user in against the library service, then prepares the DRM helper for that user. login
 * sends the credentials and deviceId to authenticate and fails on any response code other than
 * 200. It then initialises the DRM agent with a site-scoped user name and a hashed password before
 * downloading and checking the user certificate. offlineLogin skips the server and runs only the
 * DRM steps, and the last two methods delegate directly to the DRM helper.
 */
package com.ralrelix.service;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.util.DeviceIdHelper;

import java.util.Map;

import org.json.JSONObject;

public final class AuthService extends BaseService {
    public AuthService(BookItem book) {
        super(book);
    }

    public final LoginResult login(String username, String password, String extra)
            throws Exception {
        final JSONObject payload = new JSONObject();
        payload.put(ActionBarDrawerToggle$2.startsWith(158, ""), username);
        payload.put(ActionBarDrawerToggle$2.startsWith(427, ""), password);
        // A null extra is sent as an empty string, so the JSON always carries the field.
        payload.put(ActionBarDrawerToggle$2.startsWith(111, ""), extra == null ? "" : extra);
        payload.put(ActionBarDrawerToggle$2.startsWith(25, ""), deviceId);
        final LibraryServiceImpl library = new LibraryServiceImpl();
        final LoginResult result = library.authenticate(schoolCode, payload.toString());
        if (result.getResponseCode() != 200) {
            throw new Exception(result.getUserMessage());
        }
        final String deviceToken =
            DeviceIdHelper.getOrCreateDeviceId(AppConfig.appContext);
        final byte[] passwordBytes = password.trim().getBytes();
        // The trimmed password is hashed through HashUtil.toHex; a null digest would become the
        // text "null" here.
        final String passwordDigest = HashUtil.toHex(passwordBytes) + "";
        final String scope = siteId + "";
        // The agent user is siteId followed by the server's user id in lowercase; for example,
        // site "12" and user "Ann" give "12ann".
        final String scopedUser = scope + result.getUserId().toLowerCase();
        drmHelper.initAgent(
            AppConfig.appContext,
            scopedUser,
            "",
            passwordDigest,
            deviceToken);
        try {
            drmHelper.downloadUserCertificate(false);
        } catch (Exception e) {
            // Any download failure is replaced by a fixed message, and the original cause is
            // dropped.
            throw new Exception(ActionBarDrawerToggle$2.startsWith(79, ""));
        }
        try {
            // A false result and an exception from the check both end in the exception thrown by
            // the catch below, so callers see only that message.
            final boolean loggedIn = drmHelper.checkRightCertificate();
            if (!loggedIn) {
                throw new Exception(ActionBarDrawerToggle$2.startsWith(156, ""));
            }
        } catch (Exception e) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(4, ""));
        }
        return result;
    }

    public final LoginResult offlineLogin(String username, String password)
            throws Exception {
        final String deviceToken =
            DeviceIdHelper.getOrCreateDeviceId(AppConfig.appContext);
        final byte[] passwordBytes = password.trim().getBytes();
        final String passwordDigest = HashUtil.toHex(passwordBytes) + "";
        final String scope = siteId + "";
        // Unlike login, the scope here uses the username passed in, not a user id from the server.
        final String scopedUser = scope + username.toLowerCase();
        drmHelper.initAgent(
            AppConfig.appContext,
            scopedUser,
            "",
            passwordDigest,
            deviceToken);
        // Download and check exceptions propagate unchanged here, and a failed check returns null
        // rather than throwing.
        drmHelper.downloadUserCertificate(false);
        final boolean loggedIn = drmHelper.checkRightCertificate();
        LoginResult result = null;
        if (loggedIn) {
            result = new LoginResult();
            result.setResponseCode(200);
        }
        return result;
    }

    public final Map<String, String> loadCredentials() throws Exception {
        return drmHelper.addDevice();
    }

    public final String getStoredValue(String key) throws Exception {
        return drmHelper.removeDevice(key);
    }
}
