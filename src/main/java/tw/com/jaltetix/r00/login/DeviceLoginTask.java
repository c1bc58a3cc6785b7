/*
 * Runs a two-step device sign-in on a background thread. It first logs in with the username and
 * password against the server for the given BookItem. After an HTTP 200 reply it loads a
 * credential map and takes a token and a certificate from it. onPreExecute shows a progress
 * dialog, the background step changes the dialog's message through publishProgress(2), and
 * onPostExecute closes it and calls every DismissCallback in the public listeners list. Callers
 * read the outcome from the public fields loginResult, token, certificate, status and errorMessage
 * once the callbacks fire.
 */
package tw.com.jaltetix.r00.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.service.AuthService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.R;

public final class DeviceLoginTask extends AsyncTask {
    /**
     * Holds the first login reply even when its response code is not 200, so callers can inspect a
     * rejected login.
     */
    public LoginResult loginResult;
    public String certificate;
    public String token;
    /**
     * Starts at 2 from the constructor and becomes 1 only after the credential map has been read.
     */
    public int status;
    private ProgressDialog progressDialog;
    public String errorMessage;
    private final BookItem domain;
    private final String username;
    private final String password;
    private final String deviceId;
    /**
     * The Context is held weakly so a finished activity can still be collected; the dialog code
     * checks get() before building or dismissing the dialog.
     */
    private final WeakReference<Context> contextRef;
    private FirebaseCrashlytics crashlytics;
    public final ArrayList<DismissCallback> listeners;
    protected final Object doInBackground(Object... objects){
        Object obj=this.loginWithServer();
        return obj;
    }

    protected final void onPostExecute(Object obj){
        // The cast always holds because loginWithServer returns null.
        super.onPostExecute((Void)obj);
        if(progressDialog!=null&&progressDialog.isShowing()&&contextRef.get()!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        // Callbacks run on the UI thread after the dialog is closed, on success and on failure
        // alike, so they must check status before using token or certificate.
        ArrayList listeners=this.listeners;
        Iterator iterator= listeners.iterator();
        for(;iterator.hasNext();){
            DismissCallback teacherDeviceLogin=(DismissCallback) iterator.next();
            teacherDeviceLogin.onDismiss();
        }
    }

    protected final void onProgressUpdate(Object... objects){
        // The cast holds because the only publishProgress call passes an Integer[].
        Integer[] integer = (Integer[])objects;
        super.onProgressUpdate(Arrays.copyOf(integer,integer.length));
        if(this.progressDialog!=null){
            // Progress value 2 is published only after the first login returned 200, just before
            // the credentials are loaded.
            if(2==integer[0].intValue()){
                progressDialog.setMessage(this.contextRef.get().getString(R.string.store_login_device_validing));
            }
        }
    }

    public DeviceLoginTask(Context context,BookItem domain,String username,String password,String deviceId) {
        this.token="";
        // Status 2 is the not-logged-in default that stays in place on any failure or exception.
        this.status=2;
        this.contextRef = new WeakReference<Context>(context);
        this.username=username;
        this.password=password;
        this.domain=domain;
        this.deviceId=deviceId;
        this.listeners=new ArrayList<DismissCallback>();
        this.crashlytics= FirebaseCrashlytics.getInstance();
    }

    protected final void onPreExecute(){
        super.onPreExecute();
        if(this.contextRef.get()!=null){
            this.progressDialog=new ProgressDialog(this.contextRef.get());
            this.progressDialog.setMessage(this.contextRef.get().getString(R.string.store_login_cert_downloading));
            this.progressDialog.show();
        }
    }

    /**
     * Always returns null and reports through fields; any exception is caught here, so status
     * stays 2 and errorMessage holds the exception's message, which may itself be null.
     */
    private Void loginWithServer(){
        String str="";
        long startTime=System.currentTimeMillis();
        try {
            AuthService service = new AuthService(domain);
            loginResult = service.login(username, password, null);
            if (loginResult != null && loginResult.getResponseCode() == 200) {
                publishProgress(new Integer[]{2});
                // The credential load uses a new AuthService for the same domain rather than the
                // one that performed the login.
                service = new AuthService(domain);
                Map credentialMap=service.loadCredentials();
                // If a key is missing from the map, token or certificate becomes null while status
                // still becomes 1.
                token=(String)credentialMap.get(ActionBar$1.split("",1849));
                certificate=(String)credentialMap.get(ActionBar$1.split("",6));
                status=1;
                crashlytics.log(ActionBar$1.split("",243)+domain.bookId);
            }
        }catch ( Exception e){
            this.errorMessage=e.getMessage();
            this.crashlytics.setCustomKey(ActionBar$1.split("",2255),str);
            this.crashlytics.log(ActionBar$1.split("",555)+str);
            // Logging the start time and the failure time lets the elapsed time be worked out from
            // the crash log.
            this.crashlytics.log(ActionBar$1.split("",5)+startTime);
            this.crashlytics.log(ActionBar$1.split("",145)+System.currentTimeMillis());
            this.crashlytics.log(ActionBar$1.split("",179)+domain.bookId);
            this.crashlytics.log(ActionBar$1.split("",3)+errorMessage);
            this.crashlytics.recordException(e);
            e.printStackTrace();
        }
        return null;
    }
}
