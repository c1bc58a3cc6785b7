/*
 * Reserves an asset for a user on the server in the background while a non-cancelable progress
 * dialog is shown, then reports the outcome in an alert. doInBackground calls AssetService.reserve
 * with the user's account id, the asset's uuid, serial, token, device id and extra value, and
 * keeps the reply in response. onPostExecute closes the dialog and notifies the listeners. It then
 * shows the server's message, or a localized error naming the publisher when that message contains
 * a fixed marker or when no reply came back.
 */
package tw.com.jaltetix.r00.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.service.AssetService;
import com.ralrelix.vo.AssetMessageVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.R;

public final class ReserveAssetTask extends AsyncTask {
    private AssetMeta assetMeta;
    private final BookItem user;
    private String serial;
    private String token;
    private String deviceId;
    private AssetMessageVO response;
    private List<DismissCallback> listeners = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Held weakly, so once the activity is collected, the dialogs and listener calls are skipped.
     */
    private final WeakReference<Context> contextRef;
    private String extra;
    public ReserveAssetTask(Context context,BookItem user, AssetMeta asset, String serial, String token, String deviceId, String extra){
        contextRef=new WeakReference<Context>(context);
        this.user=user;
        this.assetMeta=asset;
        this.serial=serial;
        this.token=token;
        this.deviceId=deviceId;
        this.extra=extra;
    }

    @Override
    protected final void onPreExecute(){
        if(contextRef.get()!=null){
            progressDialog=new ProgressDialog(contextRef.get());
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(R.string.common_wait);
            progressDialog.setMessage(contextRef.get().getString(R.string.reserving)+ActionBarDrawerToggle$2.startsWith(139,""));
            // Non-cancelable so the user cannot close the dialog while the reservation request is
            // still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected final void onPostExecute(Object obj){
        // If the context is gone, nothing runs here, including the listener callbacks.
        if(contextRef.get()!=null){
            if(progressDialog!=null&&progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            for(DismissCallback listener:listeners)
                listener.onDismiss();
            if(response!=null){
                AppConfig.debugMode=true;
                String userMessage=response.getUserMessage();
                // A server message containing the marker is replaced by the same localized error
                // used when there is no reply at all.
                if(userMessage!=null&&userMessage.contains(ActionBarDrawerToggle$2.startsWith(88,"")))
                    userMessage=contextRef.get().getString(R.string.incorrect_error,user.publisher);
                AlertDialog.Builder builder=new AlertDialog.Builder(contextRef.get());
                builder.setMessage(userMessage);
                builder.show();
            }else{
                AlertDialog.Builder builder=new AlertDialog.Builder(contextRef.get());
                builder.setMessage(contextRef.get().getString(R.string.incorrect_error,user.publisher));
                builder.setPositiveButton(R.string.common_confirm,null);
                builder.show();
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] objs){
        AssetService service = new AssetService(user) ;
        // The reply is kept in a field for onPostExecute; a null reply selects the generic error
        // alert there.
        response =service.reserve(user.assetInfo.accountId, assetMeta.getUuid(), serial, token, deviceId, extra) ;
        return null;
    }
}
