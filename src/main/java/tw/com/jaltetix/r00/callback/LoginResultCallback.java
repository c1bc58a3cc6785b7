/*
 * Turns the outcome of a login task into UI changes, stored account data and a confirmation
 * dialog, for either a StoreLoginFragment or a NeedLoginView; each constructor fills one weak
 * reference and leaves the other null. onDismiss reads the task's loginResult, status and token.
 * With response code 200 the token picks one of three paths: bind the device and stop without a
 * dialog, save the login and subscribe to a messaging topic, or report a device failure. Any other
 * outcome reports a login or network failure. The chosen message and action then go into a
 * non-cancelable dialog whose confirm listener receives the action.
 */
package tw.com.jaltetix.r00.callback;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.ActionBar$1;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.util.DigestHelper;
import com.ralrelix.vo.DeviceVO;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.store.StoreApplication;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.NeedLoginView;
import tw.com.jaltetix.storeassetract.LoginResultDialogListener;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.login.StoreLoginFragment;
import tw.com.jaltetix.storeassetract.login.ValidationDialogListener;

public final class LoginResultCallback implements DismissCallback
{
    private final WeakReference<StoreLoginFragment> call;
    /**
     * At most one of the two references is set; onDismiss checks the fragment first.
     */
    private final WeakReference<NeedLoginView> viewRef;

    public LoginResultCallback(StoreLoginFragment frag)
    {
        call = new WeakReference<>(frag);
        viewRef = null;
    }

    public LoginResultCallback(NeedLoginView view)
    {
        call = null;
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void onDismiss()
    {
        if (call != null && call.get() != null)
        {
            StoreLoginFragment frag = call.get();
            // A fragment already marked dismissed gets no updates or dialog.
            if (!frag.dismissed)
            {
                frag.loginProgress.setVisibility(View.GONE);
                frag.loginText.setVisibility(View.VISIBLE);

                // status seeds the action passed to the dialog listener; only the empty-token path
                // overrides it, with 2.
                LoginResult lr = frag.loginTask.loginResult;
                int action = frag.loginTask.status;
                // Starts empty; getUserMessage may replace it with null, which the later branches
                // fill with a default.
                String dialogMessage = "";
                if (lr != null)
                    dialogMessage = lr.getUserMessage();

                ((HostActivity) frag.getActivity()).dismissLoading();
                frag.loginButton.setEnabled(true);
                // Despite its name, this flag only decides whether the dialog is shown; it turns
                // false only on the device-binding path.
                boolean doInsert = true;
                // A null result counts as failure, so lr is non-null throughout this branch.
                if (lr != null && 200 == lr.getResponseCode())
                {
                    String dialogCode = frag.loginTask.token;
                    // A token equal to this string selects device binding: a status receiver is
                    // registered and the device is bound, and the method returns before any
                    // dialog.
                    if (ActionBar$1.split("", 5).equals(dialogCode))
                    {
                        doInsert = false;
                        frag.loginStatusReceiver = frag.new LoginStatusReceiver();
                        IntentFilter filter = new IntentFilter(ActionBar$1.split("", 3025));
                        // Registered before bindDevice, so a broadcast sent while binding can
                        // reach it.
                        frag.getActivity().registerReceiver(frag.loginStatusReceiver, filter);
                        Gson gson = new Gson();
                        // deviceToken holds JSON that Gson maps onto DeviceVO.
                        DeviceVO device = gson.fromJson(frag.loginTask.deviceToken, DeviceVO.class);
                        ((HostActivity) frag.getActivity()).bindDevice(device, frag.selectedAccount);
                    } else if (ActionBar$1.split("", 575).equals(dialogCode))
                    {
                        String account = frag.loginTask.currentAccount;
                        String sessionKey = frag.loginTask.certificate;
                        String extraInfo = frag.loginTask.secondaryBookId;
                        // Raised before anything is written, marking app data as changed.
                        AppConfig.dataChanged = true;
                        AccountDao dao = new AccountDao();
                        LoginRecord record = new LoginRecord();
                        record.account = frag.accountField.getText().toString();
                        record.userId = lr.getUserId();
                        record.email = frag.emailField.getText().toString();
                        record.password = frag.passwordField.getText().toString();
                        // The record's type is the task's currentAccount, and together with userId
                        // it forms the lookup for the DAO below.
                        record.type = account;
                        record.serialId = lr.getSerialId();
                        record.sessionKey = sessionKey;
                        record.extraInfo = extraInfo;
                        // The key combines the type with the lowercased user id and also seeds the
                        // messaging topic below.
                        record.key = account + "" + lr.getUserId().toLowerCase();
                        BookShelf shelf = BookShelf.getInstance();
                        // A null secondaryBookId files the record under selectedAccount, otherwise
                        // under loggedAccount.
                        shelf.addBook(extraInfo == null? frag.selectedAccount : frag.loggedAccount, record);
                        // Upsert: inserts when no row exists for this userId and type, else
                        // updates it.
                        if (dao.find(record.userId, record.type) == null)
                            dao.insert(record);
                        else
                            dao.update(record);
                        // The topic name is the lowercased hex digest of the key's bytes in the
                        // platform default charset.
                        FirebaseMessaging.getInstance().subscribeToTopic(DigestHelper.digestToHex(record.key.getBytes()).toLowerCase());
                        // Only null falls back to the success text; an empty server message stays
                        // empty.
                        if (dialogMessage == null)
                            dialogMessage = frag.getActivity().getString(R.string.store_login_message_login_success);
                        frag.loginImage.setImageResource(R.drawable.lc_login_success);
                        frag.loginText.setText(frag.getActivity().getString(R.string.store_login_message_out));
                    } else if ("".equals(dialogCode))
                    {
                        dialogMessage = frag.getActivity().getString(R.string.store_login_message_device_fail) + "" + ((StoreApplication) frag.getActivity().getApplication()).localizeError(frag.loginTask.errorMessage);
                        action = 2;
                    }
                } else
                {
                    // The server answered but not with 200; a null or empty message falls back to
                    // the generic failure text.
                    if (lr != null)
                    {
                        if (dialogMessage == null || dialogMessage.length() == 0)
                            dialogMessage = frag.getActivity().getString(R.string.store_login_message_fail);
                        frag.loginImage.setImageResource(R.drawable.lc_login_fail);
                        frag.loginText.setText(frag.getActivity().getString(R.string.store_login_message_login_fail));
                    }
                    else
                    {
                        dialogMessage = frag.getActivity().getString(R.string.store_login_message_network_fail) + "" + ((StoreApplication) frag.getActivity().getApplication()).localizeError(frag.loginTask.errorMessage);
                        frag.loginImage.setImageResource(R.drawable.lc_login_fail);
                        frag.loginText.setText(frag.getActivity().getString(R.string.store_login_message_login_fail));
                    }
                }

                // Reached false only after device binding, which shows no dialog.
                if (!doInsert)
                    return;

                // The dialog is shown only while the activity exists and reports it can still
                // commit fragments; otherwise the outcome shows only through the image and text
                // set above.
                if (frag.getActivity() != null && ((HostActivity)frag.getActivity()).canCommitFragments())
                {
                    new AlertDialog.Builder(frag.getActivity())
                            .setCancelable(false)
                            .setMessage(dialogMessage)
                            .setPositiveButton(R.string.common_confirm, new ValidationDialogListener(frag, action))
                            .show();
                }
            }
        } else if (viewRef != null && viewRef.get() != null)
        {
            // Same flow for NeedLoginView, with its own progress bar, input fields and dialog
            // listener.
            NeedLoginView view = viewRef.get();
            view.progressBar.setVisibility(View.GONE);
            view.loginText.setVisibility(View.VISIBLE);
            // Inputs are re-enabled on every path, before the outcome is examined.
            view.enableInputs();

            LoginResult lr = view.loginTask.loginResult;
            int action = view.loginTask.status;
            String dialogMessage = "";
            if (lr != null)
                dialogMessage = lr.getUserMessage();

            boolean doInsert = true;
            if (lr != null && 200 == lr.getResponseCode())
            {
                String dialogCode = view.loginTask.token;
                // Compared against a different split argument than the fragment path uses; a match
                // selects device binding against view.entrance.
                if (ActionBar$1.split("", 73).equals(dialogCode))
                {
                    doInsert = false;
                    view.loginStatusReceiver = view.new LoginStatusReceiver();
                    IntentFilter filter = new IntentFilter(ActionBar$1.split("", -108));
                    view.getContext().registerReceiver(view.loginStatusReceiver, filter);
                    Gson gson = new Gson();
                    DeviceVO device = gson.fromJson(view.loginTask.deviceToken, DeviceVO.class);
                    ((HostActivity) view.getContext()).bindDevice(device, view.entrance);
                } else if (ActionBar$1.split("", 155).equals(dialogCode))
                {
                    String account = view.loginTask.currentAccount;
                    String sessionKey = view.loginTask.certificate;
                    String extraInfo = view.loginTask.secondaryBookId;
                    AppConfig.dataChanged = true;
                    AccountDao dao = new AccountDao();
                    LoginRecord record = new LoginRecord();
                    record.account = view.accountEdit.getText().toString();
                    record.userId = lr.getUserId();
                    // The email is stored empty here, unlike the fragment path, which reads an
                    // email field.
                    record.email = "";
                    record.password = view.passwordEdit.getText().toString();
                    record.type = account;
                    record.serialId = lr.getSerialId();
                    record.sessionKey = sessionKey;
                    record.extraInfo = extraInfo;
                    record.key = account + "" + lr.getUserId().toLowerCase();
                    BookShelf shelf = BookShelf.getInstance();
                    // entrance receives the record before the shelf call, whichever entrance the
                    // shelf files it under.
                    view.entrance.assetInfo = record;
                    // A null secondaryBookId files under entrance, otherwise under lemonEntrance.
                    shelf.addBook(extraInfo == null? view.entrance : view.lemonEntrance, record);
                    if (dao.find(record.userId, record.type) == null)
                        dao.insert(record);
                    else
                        dao.update(record);
                    FirebaseMessaging.getInstance().subscribeToTopic(DigestHelper.digestToHex(record.key.getBytes()).toLowerCase());
                    if (dialogMessage == null)
                        dialogMessage = view.getContext().getString(R.string.store_login_message_login_success);
                    view.loginImage.setImageResource(R.drawable.lc_login_success);
                    view.loginText.setText(view.getContext().getString(R.string.store_login_message_out));
                } else if ("".equals(dialogCode))
                {
                    // This path reaches the application by casting the view's context to the host
                    // activity.
                    dialogMessage = view.getContext().getString(R.string.store_login_message_device_fail) + "" + ((StoreApplication) ((HostActivity) view.getContext()).getApplication()).localizeError(view.loginTask.errorMessage);
                    action = 2;
                }
            } else
            {
                if (lr != null)
                {
                    if (dialogMessage == null || dialogMessage.length() == 0)
                        dialogMessage = view.getContext().getString(R.string.store_login_message_fail);
                    view.loginImage.setImageResource(R.drawable.lc_login_fail);
                    view.loginText.setText(view.getContext().getString(R.string.store_login_message_login_fail));
                }
                else
                {
                    // Network failure here begins with the raw task error, followed by its
                    // localized form.
                    dialogMessage = view.loginTask.errorMessage + "" + ((StoreApplication) ((HostActivity) view.getContext()).getApplication()).localizeError(view.loginTask.errorMessage);
                    view.loginImage.setImageResource(R.drawable.lc_login_fail);
                    view.loginText.setText(view.getContext().getString(R.string.store_login_message_login_fail));
                }
            }

            if (!doInsert)
                return;

            // Guarded like the fragment path, using the view's context as the host activity.
            if (view.getContext() != null && ((HostActivity)view.getContext()).canCommitFragments())
            {
                new AlertDialog.Builder(view.getContext())
                        .setCancelable(false)
                        .setMessage(dialogMessage)
                        .setPositiveButton(R.string.common_confirm, new LoginResultDialogListener(view, action))
                        .show();
            }
        }
    }
}
