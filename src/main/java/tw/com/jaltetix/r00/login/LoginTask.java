/*
 * Signs an account in on a background thread, then either fetches device credentials or records
 * the login locally. It chooses which BookItem to authenticate against: the primary user when its
 * book id matches a fixed value, passing along the secondary user's book id, and otherwise the
 * secondary user alone. After an HTTP 200 reply it loads a token and device token from the server,
 * unless the secondary user's book id equals AppConfig.cacheDir. In that case it builds a
 * LoginRecord, optionally adds it to the BookShelf, and inserts or updates it through AccountDao.
 * The first constructor also animates an ImageView and shows a progress dialog, while the second
 * leaves handler, context and image null so those steps are skipped. Callers read the results from
 * public fields once the DismissCallback listeners fire.
 */
package tw.com.jaltetix.r00.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar$1;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.service.AuthService;
import com.ralrelix.util.DeviceIdHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.R;

public final class LoginTask extends AsyncTask {
    private ProgressDialog progressDialog;
    public LoginResult loginResult;
    public String certificate;
    public String token;
    public int status;
    public String errorMessage;
    public String currentAccount;
    private FirebaseCrashlytics crashlytics;
    /**
     * Null when the second constructor is used; every use checks for null first.
     */
    private Handler handler;
    private WeakReference<ImageView> imageRef;
    private ArrayList<DismissCallback> listeners;
    private String account;
    private String password;
    private BookItem primaryUser;
    private BookItem secondaryUser;
    private String deviceId;
    public String secondaryBookId;
    /**
     * Only the second constructor can set this to false.
     */
    private boolean saveUser=true;
    public String deviceToken;
    private WeakReference<Context> contextRef;
    // Alternates the loading image every 500 ms while the task runs
    Runnable loadingAnimator = new Runnable() {
        // Even frames show lc_login_loading_2 and odd frames show lc_login_loading_3.
        private int frame=0;
        public final void run() {
            // Once the ImageView is gone, the runnable stops reposting itself, so the loop ends on
            // its own even if nothing removes it.
            if (imageRef != null && imageRef.get() != null) {
                ImageView imageView = imageRef.get();
                imageView.setImageResource(frame % 2 == 0 ? R.drawable.lc_login_loading_2 : R.drawable.lc_login_loading_3);
                handler.postDelayed(this, 500);
                frame++;
            }
        }

    };
    protected final Object doInBackground(Object... params) {
        return loginWithServer();
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        // Clearing every pending post on the handler stops the loading animation before the dialog
        // is dismissed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing() && contextRef.get() != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (handler != null && imageRef != null && imageRef.get() != null)
            handler.removeCallbacks(loadingAnimator);
        // onDismiss is called from the loop's update clause, once per listener, on success and on
        // failure alike.
        Iterator iterator = this.listeners.iterator();
        for (; iterator.hasNext(); ((DismissCallback) iterator.next()).onDismiss())
            ;
    }

    protected final void onProgressUpdate(Object... objs) {
        Integer[] ints = (Integer[]) objs;
        super.onProgressUpdate(Arrays.copyOf(ints, ints.length));
        // Value 2 is published only after a 200 reply on the credential-loading path; with the
        // second constructor there is no dialog, so nothing changes.
        if (progressDialog != null && 2 == ints[0].intValue())
            progressDialog.setMessage(contextRef.get().getString(R.string.store_login_device_validing));
    }

    public LoginTask(Context context, ImageView imageView, String account, String password, BookItem primaryUser, BookItem secondaryUser, String deviceId) {
        status = 2;
        token = "";
        deviceToken = "";

        secondaryBookId = null;
        imageRef = new WeakReference<ImageView>(imageView);
        contextRef = new WeakReference<Context>(context);
        this.account = account;
        this.password = password;
        this.primaryUser = primaryUser;
        this.secondaryUser = secondaryUser;
        this.deviceId = deviceId;
        handler = new Handler();
        listeners = new ArrayList<>();
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * The primaryUser and deviceId arguments are not stored, so both fields stay null. Login
     * therefore always takes the secondary-user branch, and any saved LoginRecord has a null
     * deviceId.
     */
    public LoginTask(String account, String password, BookItem primaryUser, BookItem secondaryUser, String deviceId,boolean saveUser) {
        status = 2;
        token = "";
        deviceToken = "";

        secondaryBookId = null;
        this.account = account;
        this.password = password;
        this.primaryUser = null;
        this.secondaryUser = secondaryUser;
        this.deviceId = null;
        this.saveUser=saveUser;
        listeners = new ArrayList<>();
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    public final void addListener(DismissCallback dismissCallback) {
        listeners.add(dismissCallback);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // The first animation frame appears 500 ms after the task starts.
        if (handler != null)
            handler.postDelayed(loadingAnimator, 500L);
        // contextRef is null with the second constructor, so no dialog is shown.
        if (contextRef != null && contextRef.get() != null) {
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setMessage(contextRef.get().getString(R.string.store_login_cert_downloading));
            progressDialog.show();
        }
    }


    /**
     * Always returns null and reports through fields; status stays 2 unless the login reply is
     * 200.
     */
    private Void loginWithServer() {
        long startTime;
        AuthService service;
        startTime = System.currentTimeMillis();
        String str = "";
        try {
            this.crashlytics.log(ActionBar$1.split("",4));
            // secondaryUser must be non-null on both branches; a null value throws and ends in the
            // catch.
            if (primaryUser != null&& (primaryUser.bookId.equals(ActionBar$1.split("",5))|| primaryUser.bookId.equals(ActionBar$1.split("",5))))
            {
                currentAccount =primaryUser.bookId ;
                certificate = primaryUser.vendorName ;
                // secondaryBookId is set only on this branch, and a null value later marks the
                // secondary-only path when choosing which item to shelve.
                secondaryBookId = secondaryUser.bookId;
                loginResult = new AuthService(primaryUser).login(account, password,secondaryBookId);
            } else {
                currentAccount = secondaryUser.bookId ;
                certificate = secondaryUser.vendorName ;
                loginResult = new AuthService(secondaryUser).login(account, password, null);
            }
            // The result is checked only after a fixed 500 ms pause on the background thread.
            Thread.sleep(500) ;
            if (loginResult != null && loginResult.getResponseCode() == 200) {
                status = 1;
                this.crashlytics.log(ActionBar$1.split("",44) + DeviceIdHelper.getOrCreateDeviceId(AppConfig.appContext));
                // A null AppConfig.cacheDir would throw here and end in the catch.
                if (!AppConfig.cacheDir.equals(secondaryUser.bookId)) {
                    publishProgress(new Integer[]{2});
                    service = new AuthService(secondaryUser);
                    Map map = service.loadCredentials();
                    // Missing keys leave token or deviceToken null while status remains 1.
                    token = (String) map.get(ActionBar$1.split("",255));
                    deviceToken = (String) map.get(ActionBar$1.split("",3));
                    this.crashlytics.log(ActionBar$1.split("",4));
                }
                else{
                    AppConfig.debugMode=true;
                    AccountDao dao = new AccountDao();
                    LoginRecord loginRecord = new LoginRecord();
                    loginRecord.account = account;
                    loginRecord.userId = loginResult.getUserId();
                    loginRecord.password = password;
                    loginRecord.bookId = currentAccount;
                    loginRecord.serialId = loginResult.getSerialId();
                    loginRecord.deviceId = deviceId;
                    loginRecord.certificate = certificate;
                    loginRecord.accountId = secondaryBookId;
                    // The key joins the current book id with the lower-cased user id, so user ids
                    // that differ only in case map to the same key; a null user id throws here.
                    loginRecord.recordKey = currentAccount + "" + loginResult.getUserId().toLowerCase();
                    if(saveUser){
                        // When only the secondary user logged in, secondaryBookId is null and the
                        // secondary item is shelved; otherwise the primary item is.
                        BookShelf.getInstance().addBook((secondaryBookId == null)?secondaryUser:primaryUser, loginRecord);
                        this.crashlytics.log(ActionBar$1.split("",437) + currentAccount);
                    }else
                        loginRecord.persisted=false;
                    // This upserts by userId and bookId: a matching stored record is updated,
                    // otherwise a new one is inserted.
                    if (dao.find(loginRecord.userId, loginRecord.bookId) == null)
                        dao.insert(loginRecord);
                    else
                        dao.update(loginRecord);


                }
            }
            else
                this.crashlytics.log(ActionBar$1.split("",120));
        } catch (Exception exception) {
            // Steps already completed, such as adding the book to the shelf, are not undone when a
            // later step throws.
            errorMessage = exception.getMessage();
            this.crashlytics.setCustomKey(ActionBar$1.split("",4),str);
            this.crashlytics.log(ActionBar$1.split("",825)+str);
            this.crashlytics.log(ActionBar$1.split("",-33)+startTime);
            this.crashlytics.log(ActionBar$1.split("",2907)+System.currentTimeMillis());
            this.crashlytics.log(ActionBar$1.split("",-39)+secondaryUser.bookId);
            this.crashlytics.log(ActionBar$1.split("",6)+errorMessage);
            this.crashlytics.recordException(exception);
            ActionBar$1.split("",47);
            new StringBuilder().append(ActionBar$1.split("",4)).append(exception.toString());
        }
        return null;
    }
}
