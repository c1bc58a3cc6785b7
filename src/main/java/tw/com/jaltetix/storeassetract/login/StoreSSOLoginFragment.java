/*
 * Runs a single-sign-on login inside a dialog: a WebView loads loginInfo.certUrl with an appCode
 * query parameter and then follows one of two paths. On the page path, reaching success.jsp loads
 * a second address, and a page script hands back uid, sid and colib through a JavaScript bridge.
 * On the auth path, an HTTP auth challenge is answered by SSOBasicAuthService, whose result
 * arrives as a broadcast. Either path stores the three values in fields and starts a
 * DeviceLoginTask, whose callback saves the account, asks the host activity to bind a device, or
 * shows a result dialog. The dismissed flag, set in onDismiss, makes late callbacks return without
 * acting, and loginInfo must be set before onCreateView runs.
 */
package tw.com.jaltetix.storeassetract.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.vo.DeviceVO;

import tw.com.jaltetix.r00.login.DeviceLoginTask;
import tw.com.jaltetix.store.StoreApplication;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.NeedLoginView;
import tw.com.jaltetix.r00.storeassetract.R;

/**
 * Dialog fragment that also acts as the dialog's dismiss listener, so every way of closing it runs
 * the cleanup in onDismiss.
 */
public final class StoreSSOLoginFragment extends DialogFragment implements DialogInterface.OnDismissListener
{
    private View layoutView;

    private ImageButton closeButton;

    /**
     * Created in onCreateView, reused by the retry button of the busy dialog, and stopped in
     * onDismiss.
     */
    WebView webView;

    /**
     * When set, dismissing this dialog also dismisses it, and restartSso clicks its loginButton to
     * begin a new attempt.
     */
    public StoreLoginFragment loginFragment;
    public NeedLoginView hostView;
    /**
     * Non-null only while registered; every unregister site nulls it afterwards, so the same
     * receiver is never unregistered twice.
     */
    BasicAuthReceiver basicAuthReceiver;
    /**
     * Registered only while a device-binding result is awaited; it nulls itself after its first
     * broadcast.
     */
    DeviceRemoveReceiver removeDeviceReceiver;

    /**
     * Passed to Window.setLayout in onResume, so setSize must be called before the dialog resumes.
     */
    public int dialogWidth, dialogHeight;

    /**
     * Main-thread handler used to move JavaScript-bridge results onto the UI thread; onDismiss
     * clears its queue.
     */
    Handler handler;

    /**
     * Cancelled in onDismiss, but only when loginFragment is null.
     */
    public DeviceLoginTask deviceTask;
    /**
     * Task from the latest startLoginTask call; its callback reads the results from this field.
     */
    DeviceLoginTask loginTask;
    /**
     * Once true, both receivers and the task callback return early without touching the UI.
     */
    boolean dismissed = false;
    /**
     * Set when success.jsp finishes loading; combined with jsResponseParsed, it lets onDismiss
     * report a success that never delivered values.
     */
    boolean loginSuccess = false;

    // SSO登入結束後得到的值，之後需要携帶著他們,來做登入動作
    String ssoUid, sid, colib;
    /**
     * Supplies the title and certUrl, and is passed to the login task and to BookShelf; a null
     * value fails in onCreateView.
     */
    public BookItem loginInfo;

    /**
     * At most one reference is kept, and null means none is showing. BasicAuthReceiver treats a
     * non-null value as a sign that an auth answer is still pending.
     */
    ProgressDialog progressDialog;

    Intent serviceIntent;

    /**
     * 判断是否有回JS Response
     */
    private boolean jsResponseParsed = false;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public StoreSSOLoginFragment()
    {
    }

    /**
     * Takes no arguments; the caller sets loginInfo, loginFragment and the size on the returned
     * instance.
     */
    public static StoreSSOLoginFragment newInstance()
    {
        StoreSSOLoginFragment fragment = new StoreSSOLoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        layoutView = inflater.inflate(R.layout.store_sso_login_layout, container, false);
        // requestFeature must run before the window gets content, which happens only after this
        // method returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        closeButton = (ImageButton) layoutView.findViewById(R.id.storeSSOLoginCloseBtn);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        TextView titleTV = (TextView) layoutView.findViewById(R.id.storeSSOLoginTitle);
        titleTV.setText(loginInfo.title);

        webView = (WebView) layoutView.findViewById(R.id.ssoLoginWebView);
        handler = new Handler();
        // Cookies are accepted, and all stored cookies are removed, so each attempt starts without
        // an earlier session.
        CookieManager cookieM = CookieManager.getInstance();
        cookieM.setAcceptCookie(true);
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
        // JavaScript must be on for the page to call parseURLContent on the bridge registered
        // under a decoded name.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new SSOJavaScriptInterface(),
                decodeString(encodedBytes[0], encodedBytes[0], encodedBytes[3]+1));

        // zoom control

        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        String userAgentStr = webView.getSettings().getUserAgentString();
        // Replaces the first match of one decoded string in the default user agent with another;
        // replaceFirst treats the first argument as a regular expression.
        webView.getSettings().setUserAgentString(userAgentStr.replaceFirst(
                decodeString(encodedBytes[25] - 1, encodedBytes[23], (byte) (encodedBytes[23] | 0xc)),
                decodeString(encodedBytes[23],encodedBytes[18], (byte) (encodedBytes[18] | 0x12))));

        // Reset so a reused instance does not carry over the flags of an earlier attempt.
        loginSuccess = false;
        jsResponseParsed = false;

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Dismissing before showing keeps a single progress dialog per page start instead
                // of stacking them.
                dismissProgressDialog();
                showProgressDialog();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                WebResourceResponse response;

                // Requests are passed straight to the default handling; nothing is intercepted.
                response = super.shouldInterceptRequest(view, request);

                return response;
            }

            // Instead of answering through HttpAuthHandler, collects an account and password and
            // sends them, with certUrl, to SSOBasicAuthService. Its result comes back on
            // "basic.auth.broadcast" to BasicAuthReceiver.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm)
            {
                dismissProgressDialog();

                if (getActivity() == null)
                    return;

                if (getActivity().isFinishing())
                    return;

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.sso_info_input_dialog);
                dialog.findViewById(R.id.ssoCancelBtn).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancel closes both the input dialog and the whole login dialog.
                        dialog.dismiss();
                        dismiss();
                    }
                });
                dialog.findViewById(R.id.ssoConfirmBtn).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // This progress dialog is the one BasicAuthReceiver checks before it
                        // reports a failure.
                        showProgressDialog();
                        String account = ((EditText) dialog.findViewById(R.id.ssoAccountET)).getText().toString();
                        String password = ((EditText) dialog.findViewById(R.id.ssoPwdET)).getText().toString();

                        // Any receiver from an earlier confirm is unregistered first, so repeated
                        // confirms leave only one registered.
                        if (basicAuthReceiver != null)
                            getActivity().unregisterReceiver(basicAuthReceiver);
                        basicAuthReceiver = new BasicAuthReceiver();
                        IntentFilter intentFilter = new IntentFilter("basic.auth.broadcast");
                        getActivity().registerReceiver(basicAuthReceiver, intentFilter);
                        serviceIntent = new Intent(getActivity(), SSOBasicAuthService.class);
                        serviceIntent.putExtra("loginApi", loginInfo.certUrl);
                        serviceIntent.putExtra("ssoAccount", account);
                        serviceIntent.putExtra("ssoPwd", password);
                        getActivity().startService(serviceIntent);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

            // Chooses by URL. For example, an address containing "505" shows the busy dialog even
            // if it also contains success.jsp; one containing only success.jsp marks success; any
            // other address does nothing.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                dismissProgressDialog();
                switch (url.contains("505") ? 1 : 0)
                {
                    case 0:
                    {
                        switch (url.contains("success.jsp") ? 1 : 0)
                        {
                            case 0:
                            {
                                // 尚未登入成功

                                break;
                            }
                            default:
                            {
                                // 進入到這裡代表已經登入成功
                                loginSuccess = true;
                                FirebaseCrashlytics.getInstance().log("SSO success");
                                // After this load, onDismiss reports to Crashlytics if
                                // parseURLContent was never called.
                                webView.loadUrl(decodeFixedUrl());//固定網址
                            }
                        }
                        break;
                    }
                    default:
                        // 因系統忙碌導致的無法登入
                        showSystemBusyDialog();
                }
            }
        });

        // Posted so the first load runs from the view's queue after onCreateView has returned the
        // layout.
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // appendQueryParameter encodes appTag and adds it with "?" or "&", depending on
                // whether certUrl already has a query.
                Uri.Builder builder = Uri.parse(loginInfo.certUrl).buildUpon();

                builder.appendQueryParameter("appCode", AppConfig.appTag);
                webView.loadUrl(builder.toString());
            }
        });

        return layoutView;
    }

    /**
     * Does nothing while the activity is absent or finishing, so the field can stay non-null in
     * that case; otherwise it dismisses the dialog and clears the field.
     */
    private void dismissProgressDialog()
    {
        if (getActivity() == null)
            return;

        if (getActivity().isFinishing())
            return;

        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Overwrites the field without dismissing a dialog already shown, so callers that need a
     * single dialog call dismissProgressDialog first.
     */
    private void showProgressDialog()
    {
        if (getActivity() == null)
            return;

        if (getActivity().isFinishing())
            return;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.store_login_sso_process));
        progressDialog.show();
    }

    /**
     * Retry clears cookies and reloads certUrl with the same appCode as the first load; Cancel
     * closes the login dialog.
     */
    private void showSystemBusyDialog()
    {
        if (getActivity() == null)
            return;

        if (getActivity().isFinishing())
            return;

        new AlertDialog.Builder(getActivity()).setTitle(R.string.common_error)
                .setMessage(getActivity().getString(R.string.store_login_sso_system_is_busy))
                .setPositiveButton(R.string.store_login_sso_retry, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CookieSyncManager.createInstance(getActivity());
                        CookieManager.getInstance().removeAllCookie();
                        webView.loadUrl(Uri.parse(loginInfo.certUrl).buildUpon().appendQueryParameter("appCode", AppConfig.appTag).toString());
                    }
                }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Posting through handler lets onDismiss drop this close request if the dialog is
                // already being dismissed.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss();
                    }
                });

            }
        }).show();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Removes pending bridge results and dialogs so none run after dismissal.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // Set before the rest of the cleanup, so any callback already in flight sees it and
        // returns.
        dismissed = true;

        if (webView != null)
        {
            // The client is detached before stopLoading, so stopping does not reach this
            // fragment's page handlers.
            webView.setWebViewClient(null);
            webView.stopLoading();
        }

        // Receivers are unregistered with the activity that registered them, and the host is told
        // the dialog closed.
        if (getActivity() != null)
        {
            if (basicAuthReceiver != null)
            {
                getActivity().unregisterReceiver(basicAuthReceiver);
                basicAuthReceiver = null;
            }
            if (removeDeviceReceiver != null)
            {
                getActivity().unregisterReceiver(removeDeviceReceiver);
                removeDeviceReceiver = null;
            }
            ((HostActivity) getActivity()).onLoginDialogDismissed();
        }

        // Dismissing loginFragment takes precedence, and deviceTask is cancelled only when there
        // is none.
        if (this.loginFragment != null)
        {
            this.loginFragment.dismiss();
        }
        else if (deviceTask != null)
        {
            deviceTask.cancel(true);
        }

        // 登入成功但未收到JS回應時回報
        if (loginSuccess && !jsResponseParsed)
            FirebaseCrashlytics.getInstance().recordException(new Throwable(
                    decodeString((byte) (decodeSeed & 0x5e),
                                 encodedBytes[43],
                                 (byte) (decodeSeed & 0xf5)
                    )));
    }


    /**
     * Stores values for Window.setLayout, so layout constants work here as well as pixel sizes.
     */
    public void setSize(int width, int height)
    {
        dialogWidth = width;
        dialogHeight = height;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The size is reapplied on every resume; the transparent background leaves only the
        // layout's own background visible.
        Window window = getDialog().getWindow();
        window.setLayout(dialogWidth, dialogHeight);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Splits the input on a decoded separator and returns the token right after the first one that
     * contains a decoded marker; it returns null when no token matches. parseURLContent calls it
     * on each fragment.
     */
    static String extractValue(String keyValueString)
    {
        String valueString = null;

        String[] tokens = keyValueString.split(decodeString((byte) (decodeSeed & 0x5e),
                (byte) (encodedBytes[25] - 1), (byte) (encodedBytes[25] - 1)));

        for (int i = 0; i < tokens.length; i++)
        {
            if (tokens[i].contains(decodeString(31, encodedBytes[51], 84)))
            {
                valueString = tokens[i + 1];
                break;
            }

        }

        return valueString;
    }

    /**
     * Read only by decodeFixedUrl; changing any entry changes the address loaded after success.
     */
    private static final byte[] encodedUrlParts = new byte[]{50, 62, -9, -1, -3, 27, -15, 24, -10, 21, -3, 13, 10, -52, 67, -8, 11, -4, 17, 14, -67, 75, 6, 2, -33, 18, -1, 5, -24, 72, -9, 23, 7, -8, -10, 3, 0, -3, 50, 5, 12, -9, 15, 12, -70, 66, 17, -6, 24, -2, -2, 15, 12, -64, 63, 4, 21, -41, 45, -1, 14, -2, 15, 12, 5, -43, 61, -31, 19, 12, -19, 25, 18, -2, -55, 5, 65, 19, -5, 27, -76, 8, 56, -37, 51, -41, 65, 11, 6, -3, 19, -36, 18, -1, 5, -29, 24};
    /**
     * Read by decodeString as data, and by several call sites as arguments to it, so editing an
     * entry can change many decoded strings at once.
     */
    static final byte[] encodedBytes = new byte[]{6, -61, 59, 80, -22, 10, 8, -17, -41, -1, -5, -11, 44, -1, -4, 2, 44, -11, 13, -4, -7, -6, -69, 19, -7, 1, -3, 2, 9, -1, -5, -40, 11, -8, -2, 44, -11, 13, -4, -7, -6, -69, 59, 7, -55, 45, 7, -55, 76, -76, -5, 5, 74, -67};
    /**
     * Masked with constants at call sites to build decodeString arguments.
     */
    static int decodeSeed = 59;

    /**
     * Writes length + 1 bytes: the first is start + 34, and each later byte adds
     * encodedBytes[index] + 1 to the one before, with index starting at 35 - offset. With length 2
     * it writes value, value + d1 + 1, and that plus d2 + 1, where d1 and d2 are entries 35 -
     * offset and 36 - offset. The high-byte String constructor with 0 maps each byte to a char
     * from 0 to 255, and the result is interned.
     */
    static String decodeString(int offset, byte length, int start) {
        byte[] data = encodedBytes;
        int index = 34 - offset;
        int value = start + 34;
        byte[] result = new byte[length + 1];
        int last = length;
        int pos = 0;

        while(true) {
            result[pos] = (byte) value;
            if(pos++ == last) {
                return (new String(result, 0)).intern();
            }

            index++;
            value += data[index] + 1;
        }
    }

    /**
     * Works like decodeString over encodedUrlParts, with everything derived from seed =
     * encodedUrlParts[36]. The first byte is seed * 4 + 106, the length is 94 - seed * 3, and the
     * deltas are read from index 4 - seed * 4 on; each next byte is the previous one plus delta
     * minus 6.
     */
    private static String decodeFixedUrl()
    {
        byte seed = encodedUrlParts[36];
        int value = seed * 4 + 106;
        int length = 94 - seed * 3;
        int index = 4 - seed * 4;
        byte[] result = new byte[length];
        int pos = -1;
        int last = length - 1;

        while (true)
        {
            pos++;
            result[pos] = (byte) value;
            if (pos == last)
                break;

            byte delta = encodedUrlParts[index];
            index++;
            value = delta + value - 6;
        }

        return new String(result, 0).intern();
    }

    /**
     * Handles the answer from SSOBasicAuthService. An empty or missing ssoUID counts as a failed
     * basic authentication; otherwise the values feed the device login.
     */
    final class BasicAuthReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String uid = intent.getExtras().getString("ssoUID");
            String sid = intent.getExtras().getString("ssoSID");
            String colibid = intent.getExtras().getString("ssoCOLIBID");

            if (dismissed)
                return;

            // The failure path acts only while a progress dialog is still held, so a repeated
            // failure broadcast, arriving after the first one cleared it, does nothing.
            if (uid == null || uid.length() <= 0)
            {
                // Basic authentication失敗

                if (progressDialog != null)
                {

                    if (getActivity() != null && !getActivity().isFinishing())
                    {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.common_error)
                                .setMessage(context.getString(R.string.store_login_message_login_fail))
                                .setPositiveButton(R.string.common_confirm, null).show();
                    }

                    dismissProgressDialog();
                    dismiss();

                    if (basicAuthReceiver != null)
                    {
                        // Unregisters through the broadcast's context, which is the activity it
                        // was registered on.
                        context.unregisterReceiver(basicAuthReceiver);
                        basicAuthReceiver = null;
                    }
                }
            }
            else
            {

                // colib is trimmed here, as it is in the bridge path, before being stored and
                // sent.
                if (colibid != null)
                    colibid = colibid.trim();

                dismissProgressDialog();

                // Stored in fields so DeviceRemoveReceiver can rerun the login and saveLoginInfo
                // can persist the same values.
                ssoUid = uid;
                StoreSSOLoginFragment.this.sid = sid;
                StoreSSOLoginFragment.this.colib = colibid;

                startLoginTask(loginInfo, uid, sid, colibid);
            }

        }
    }

    /**
     * Runs a DeviceLoginTask for the given credentials. Its DismissCallback turns loginResult,
     * status, token, certificate and errorMessage from the task into saving, device binding or an
     * alert.
     */
    private void startLoginTask(final BookItem loginRequest, String uid, String sid, String colibid)
    {
        loginTask = new DeviceLoginTask(getActivity(), loginRequest, uid, sid, colibid);
        loginTask.listeners.add(new DismissCallback()
        {
            @Override
            public void onDismiss()
            {
                LoginResult loginResult = loginTask.loginResult;
                int resultCode = loginTask.status;
                String message = "";

                if (loginResult != null)
                    message = loginResult.getUserMessage();

                // Becomes false only in the "413" branch, where device binding replaces the alert.
                boolean shouldAlert = true;

                if (dismissed)
                    return;

                if (getActivity() == null)
                    return;

                // For a response code of 200, the token chooses the outcome: "413" binds a device,
                // "200" saves the account, "0" reports a device failure. Any other token falls
                // through to the alert with the server message.
                if (loginResult != null && 200 == loginResult.getResponseCode())
                {
                    String nextApiResult = loginTask.token;

                    if ("413".equals(nextApiResult))
                    {
                        shouldAlert = false;
                        // The receiver is registered before bindDevice, so the
                        // "remove.device.broadcast" result is not missed; certificate is parsed
                        // from JSON into DeviceVO.
                        removeDeviceReceiver = new DeviceRemoveReceiver();
                        IntentFilter intentFilter = new IntentFilter("remove.device.broadcast");
                        getActivity().registerReceiver(removeDeviceReceiver, intentFilter);
                        DeviceVO deviceVO = new Gson().fromJson(loginTask.certificate, DeviceVO.class);
                        ((HostActivity) getActivity()).bindDevice(deviceVO, loginRequest);
                    }
                    else if ("200".equals(nextApiResult))
                    {
                        // The arguments land in saveLoginInfo's account, password and colib
                        // parameters.
                        saveLoginInfo(ssoUid, sid, colib);

                        if (message == null)
                            message = getActivity().getString(R.string.store_login_message_login_success);
                    }
                    else if ("0".equals(nextApiResult))
                    {
                        // resultCode 2 makes the alert's OK button leave the dialog open instead
                        // of restarting SSO.
                        resultCode = 2;
                        message = getActivity().getString(R.string.store_login_message_device_fail) + ":" + ((StoreApplication) getActivity().getApplication()).localizeError(loginTask.errorMessage);
                    }
                }
                else if (loginResult != null)
                {
                    // A response other than 200 shows the server's message, or the generic failure
                    // text when that message is empty.
                    if (message == null || message.length() == 0)
                        message = getActivity().getString(R.string.store_login_message_fail);
                }
                else
                {
                    // With no result at all, the raw errorMessage is shown followed by its
                    // localized form.
                    message = loginTask.errorMessage + ":" + ((StoreApplication) getActivity().getApplication()).localizeError(loginTask.errorMessage);
                }

                if (shouldAlert && getActivity() != null && !getActivity().isFinishing()){

                    final int finalResult = resultCode;
                    new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(message)
                            .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Any code other than 2, including the task's own status,
                                    // restarts the SSO flow.
                                    if (finalResult != 2)
                                        restartSso();


                                }
                            }).show();
                }


                // The basic-auth receiver is released once the task reports, whatever the outcome.
                if (basicAuthReceiver != null)
                {
                    getActivity().unregisterReceiver(basicAuthReceiver);
                    basicAuthReceiver = null;

                }
            }
        });

        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting on the serial default.
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 儲存登入資訊
     */
    private void saveLoginInfo(String loginAccount, String loginPassword, String colib)
    {

        // Builds a LoginRecord from the parameters and the ssoUid and sid fields, adds it to
        // BookShelf under loginInfo, then writes it to the database by update or insert.
        AccountDao userAccountDAO = new AccountDao();
        LoginRecord userAccountInfo = new LoginRecord();

        // userId and accountId come from the ssoUid field, and sessionKey and loginId from the sid
        // field, not from the parameters.
        userAccountInfo.userId = ssoUid;
        userAccountInfo.accountId = ssoUid;
        userAccountInfo.sessionKey = sid;

        userAccountInfo.account = loginAccount;

        userAccountInfo.loginId = sid;
        userAccountInfo.displayName = "";
        userAccountInfo.password = loginPassword;
        userAccountInfo.extraInfo = colib;

        // The key joins the account, a decoded separator and the lower-cased ssoUid; ssoUid must
        // be non-null here.
        userAccountInfo.key = loginAccount + decodeString((byte) (decodeSeed & 0x5e), (byte) (encodedBytes[25] - 1), encodedBytes[32]) + ssoUid.toLowerCase();

        BookShelf.getInstance().addBook(loginInfo, userAccountInfo);

        LoginRecord tempAccountInfo = null;

        // String uid, String account
        tempAccountInfo = userAccountDAO.find(userAccountInfo.accountId, userAccountInfo.account);

        // Looks up by accountId and account, so a repeated login updates the existing row instead
        // of adding a second one.
        if (tempAccountInfo != null)
        {
            // 已經存在了
            // 更新
            userAccountDAO.update(userAccountInfo);
        }
        else
        {
            // 新增
            userAccountDAO.insert(userAccountInfo);
        }
    }

    /**
     * Clicks loginFragment's loginButton at once and closes this dialog 500 ms later. A fresh
     * Handler is used, so onDismiss clearing the field's queue does not drop this close.
     */
    private void restartSso()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
            }
        }, 500);

        // the login that opened this page opens a new one
        if (loginFragment != null)
            loginFragment.loginButton.performClick();
    }

    /**
     * Awaits the device-binding result. On removeSuccess it reruns the login with the stored uid,
     * sid and colib; otherwise it shows a validation-failed alert. Either way it unregisters
     * itself, and a missing extra reads as false.
     */
    final class DeviceRemoveReceiver extends BroadcastReceiver
    {

        /**
         * Captured at construction, so it always refers to the fragment that registered this
         * receiver.
         */
        private StoreSSOLoginFragment fragment;

        DeviceRemoveReceiver()
        {
            fragment = StoreSSOLoginFragment.this;

        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            boolean isSuccess = intent.getExtras().getBoolean("removeSuccess");

            if (fragment.dismissed)
                return;

            if (isSuccess)
            {
                startLoginTask(loginInfo, ssoUid, sid, colib);
            }
            else
            {
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.common_alert)
                            .setMessage(R.string.device_checking_page_device_validation_failed)
                            .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            }).show();
                }
            }

            if (removeDeviceReceiver != null)
            {
                context.unregisterReceiver(removeDeviceReceiver);
                removeDeviceReceiver = null;
            }
        }
    }

    /**
     * Object exposed to page JavaScript. Its method runs on a WebView background thread, which is
     * why UI work is posted to handler.
     */
    class SSOJavaScriptInterface
    {
        @JavascriptInterface
        public void parseURLContent(String urlContent)
        {

            // Set first, so onDismiss knows a reply arrived even when the parsed values turn out
            // empty.
            jsResponseParsed = true;

            // Splits on ">" and tests each piece for a quoted key name. A piece matching "uid" is
            // not checked for "sid", and fields keep their earlier values when a key is absent.
            String[] tokens = urlContent.split(">");

            for (int i = 0; i < tokens.length; i++)
            {

                String info = tokens[i];

                if (info == null || info.length() <= 0)
                    continue;

                if (info.contains("\"uid\""))
                {
                    ssoUid = extractValue(info);
                }
                else if (info.contains("\"sid\""))
                {
                    sid = extractValue(info);

                }
                else if (info.contains("\"colib\""))
                {
                    colib = extractValue(info);
                }
            }

            // uid and sid must both be non-empty, while colib may be missing. A failed reply logs
            // the raw content under the custom key "QQ", records an exception and posts the busy
            // dialog.
            if (ssoUid == null || ssoUid.length() == 0 || sid == null || sid.length() == 0)
            {
                FirebaseCrashlytics.getInstance().setCustomKey("QQ", urlContent);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("SSOErrorPE"));
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showSystemBusyDialog();
                    }
                });
            }
            else
            {
                // The login task is started from the main thread, with colib trimmed as in the
                // basic-auth path.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (colib != null)
                            colib = colib.trim();

                        startLoginTask(loginInfo, ssoUid, sid, colib);
                    }
                });
            }
        }
    }
}
