/*
 * Shows a login panel for one entrance and lets a single button log the user in or out. The login
 * state comes from whether the shared BookShelf holds a book whose bookId matches entrance.bookId,
 * and refreshLoginState turns that into the image and label. setEntrance must run before the
 * button is used or the state is refreshed, because both dereference entrance. A tap while logged
 * in asks for confirmation, then removes the shelf book, clears StoreState and unsubscribes from a
 * messaging topic. A tap while logged out opens an SSO fragment or starts a LoginTask that reports
 * back through LoginResultCallback, and LoginStatusReceiver can start the same task from a
 * broadcast.
 */
package tw.com.jaltetix.storeassetract;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;

import com.google.firebase.messaging.FirebaseMessaging;

import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.service.AuthService;
import com.ralrelix.util.DeviceIdHelper;
import com.ralrelix.util.DigestHelper;

import tw.com.jaltetix.r00.login.LoginTask;
import tw.com.jaltetix.r00.callback.LoginResultCallback;
import tw.com.jaltetix.storeassetract.login.StoreSSOLoginFragment;
import tw.com.jaltetix.r00.util.DrawableLoader;
import tw.com.jaltetix.r00.util.ImageRecycler;

public class NeedLoginView extends RelativeLayout {

    ImageButton storeListButton;
    ImageButton assetBoxButton;
    public EditText accountEdit;
    public EditText passwordEdit;
    public ImageView loginImage;
    public TextView loginText;
    public ProgressBar progressBar;
    public LoginStatusReceiver loginStatusReceiver;
    public BookItem lemonEntrance;
    public BookItem entrance;
    public LoginTask loginTask;
    DrawableLoader drawableLoader;
    private LinearLayout accountSection;
    private LinearLayout passwordSection;
    RelativeLayout loginButtonLayout;
    ImageView noNetworkImage;
    private View layoutView;
    private TextView libraryNameText;

    /**
     * Both edit fields share this watcher, so it reads both fields rather than the changed text s.
     * The image switches to the loading frame only when both are non-empty: account "a" with an
     * empty password keeps the default image.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(accountEdit.getText().toString().length()!=0 && passwordEdit.getText().toString().length()!=0) {
                loginImage.setImageDrawable(drawableLoader.getDrawable(R.drawable.lc_login_loading_1));
            } else {
                loginImage.setImageDrawable(drawableLoader.getDrawable(R.drawable.lc_login_default));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public NeedLoginView(Context context, AttributeSet attr) {
        super(context, attr);
        // The layout is inflated with no parent and then added as a child, so it becomes the only
        // direct child of this RelativeLayout.
        layoutView = LayoutInflater.from(context).inflate(R.layout.need_login_layout, null);
        addView(layoutView);

        // This must be created before inputWatcher is attached to the fields, because the watcher
        // uses it on every text change.
        drawableLoader = new DrawableLoader(context);
        storeListButton = (ImageButton) layoutView.findViewById(R.id.storeListBtn);
        assetBoxButton = (ImageButton) layoutView.findViewById(R.id.assetBoxBtn);
        accountEdit = (EditText) layoutView.findViewById(R.id.accountET);
        accountEdit.addTextChangedListener(inputWatcher);
        accountSection = (LinearLayout) layoutView.findViewById(R.id.needLoginAccountSection);
        passwordEdit = (EditText) layoutView.findViewById(R.id.pwdET);
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordSection = (LinearLayout) layoutView.findViewById(R.id.needLoginPwdSection);
        loginImage = (ImageView) layoutView.findViewById(R.id.needLoginImg);
        loginText = (TextView) layoutView.findViewById(R.id.needLoginText);
        progressBar = (ProgressBar) layoutView.findViewById(R.id.needLoginProgressBar);
        loginButtonLayout = (RelativeLayout) layoutView.findViewById(R.id.needLoginBtnRL);
        loginButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Being logged in leads to a logout confirmation; being logged out leads to one of
                // two login flows.
                if (isLoggedIn()) {
                    // The view's context must be a HostActivity. No dialog is shown once the
                    // activity reports isClosing.
                    if (getContext() != null && !((HostActivity) getContext()).isClosing()) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.common_message)
                                .setMessage(getContext().getString(R.string.store_login_fragment_logout_confirm_message, entrance.publisher))
                                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BookShelf shelf = BookShelf.getInstance();

                                        // The book and its assetInfo are captured before
                                        // removeBook, so the record is still available for the
                                        // topic unsubscribe below.
                                        final BookItem book = shelf.findBook(entrance.bookId);
                                        final LoginRecord record = book != null ? book.assetInfo : null;
                                        if (book != null) {
                                            // The stored-value request runs on its own thread and
                                            // is not awaited, so logout carries on at once on the
                                            // UI thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        AuthService service = new AuthService(entrance);
                                                        service.getStoredValue(DeviceIdHelper.getOrCreateDeviceId(getContext()));
                                                    } catch (Exception e) {
                                                        ActionBar$1.split("", 85);
                                                        new StringBuilder().append(ActionBar$1.split("", 1271))
                                                                .append(e.toString());
                                                    }
                                                }
                                            }).start();
                                            ((HostActivity) getContext()).onLogout();
                                            // Removing the book is what makes isLoggedIn return
                                            // false when refreshLoginState runs below.
                                            shelf.removeBook(book);
                                            StoreState.currentLibrary.assetInfo = null;

                                            resetInputs();
                                        }
                                        // record is null whenever book is null, so this step runs
                                        // only when a book was found and it had assetInfo.
                                        if (record != null) {
                                            // The topic name is the lowercase hex digest of the
                                            // bytes of the user id.
                                            FirebaseMessaging.getInstance().unsubscribeFromTopic(DigestHelper.digestToHex(record.userId.getBytes()).toLowerCase());
                                        }
                                        // This runs even when no book was found, so the display
                                        // always matches the current shelf.
                                        refreshLoginState();
                                    }
                                })
                                .setNegativeButton(R.string.common_cancel, null)
                                .show();
                    }
                } else {
                    // Comparing entrance.description with a fixed value chooses the SSO fragment;
                    // any other value uses the account and password fields. The constant is on the
                    // left, so a null description takes the else branch.
                    if (ActionBar$1.split("", 969).equals(entrance.description)) {
                        FragmentTransaction ft = ((HostActivity) getContext()).getFragmentManager().beginTransaction();
                        StoreSSOLoginFragment fragment = StoreSSOLoginFragment.newInstance();
                        // The fragment gets a back-reference to this view, the view's current size
                        // and the entrance as its loginInfo.
                        fragment.hostView = NeedLoginView.this;
                        fragment.setSize(NeedLoginView.this.getWidth(), getHeight());
                        fragment.loginInfo = entrance;
                        fragment.show(ft, ActionBar$1.split("", 1891));
                    } else {
                        // The label is hidden behind the progress bar, and the fields and button
                        // are disabled. The button listener cannot fire again while the task runs;
                        // enableInputs restores these.
                        loginText.setVisibility(INVISIBLE);
                        progressBar.setVisibility(VISIBLE);
                        accountEdit.setEnabled(false);
                        passwordEdit.setEnabled(false);
                        accountEdit.clearFocus();
                        passwordEdit.clearFocus();
                        loginButtonLayout.setEnabled(false);
                        // lemonEntrance is passed as it is and may still be null if
                        // setLemonEntrance was never called.
                        loginTask = new LoginTask(getContext(), loginImage, accountEdit.getText().toString(), passwordEdit.getText().toString(), lemonEntrance, entrance, "");
                        // The task reports its result to this view through LoginResultCallback.
                        loginTask.addListener(new LoginResultCallback(NeedLoginView.this));
                        loginTask.execute();
                    }
                }
            }
        });
        noNetworkImage = (ImageView) layoutView.findViewById(R.id.noNetworkImg);
    }

    /**
     * This value is only passed to LoginTask and does not change the display.
     */
    public void setLemonEntrance(BookItem lemonEntrance) {
        this.lemonEntrance = lemonEntrance;
    }

    /**
     * Binds the view to an entrance. The library name comes from publisher and the message from
     * author, the credential fields are shown or hidden, and then the login state is refreshed.
     */
    public void setEntrance(BookItem entrance) {
        this.entrance = entrance;

        libraryNameText = (TextView)layoutView.findViewById(R.id.libraryNameTV);
        libraryNameText.setText(this.entrance.publisher);

        TextView msgTextView = (TextView) layoutView.findViewById(R.id.needLoginMsg);
        msgTextView.setText(this.entrance.author);


        // Unlike the click handler, this call dereferences description, so an entrance with a null
        // description throws here.
        if (entrance.description.equals(ActionBar$1.split("", 5))) {
            accountSection.setVisibility(GONE);
            passwordSection.setVisibility(GONE);
        } else {
            accountSection.setVisibility(VISIBLE);
            passwordSection.setVisibility(VISIBLE);
        }

        refreshLoginState();
    }

    /**
     * Called after setEntrance and after a logout; it uses only the shelf lookup, not the field
     * contents.
     */
    public final void refreshLoginState() {
        if (isLoggedIn()) {
            loginImage.setImageDrawable(drawableLoader.getDrawable(R.drawable.lc_login_success));
            loginText.setText(R.string.store_login_message_out);
        } else {
            loginImage.setImageDrawable(drawableLoader.getDrawable(R.drawable.lc_login_default));
            loginText.setText(R.string.store_login_tab_login);
        }
    }

    /**
     * The shared BookShelf is read on every call, so the result follows any add or remove made
     * elsewhere.
     */
    private boolean isLoggedIn() {
        //資料庫是否有此館登入記錄
        return BookShelf.getInstance().findBook(entrance.bookId) != null;
    }

    /**
     * Undoes the disabling done at login start. It keeps the typed text and also re-enables the
     * button.
     */
    public void enableInputs() {
        accountEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
        loginButtonLayout.setEnabled(true);
    }

    /**
     * Clears StoreState.pendingEntrance, empties both fields (which also fires inputWatcher) and
     * restores the default image and label. It does not re-enable loginButtonLayout or hide the
     * progress bar.
     */
    public final void resetInputs() {
        StoreState.pendingEntrance = null;
        accountEdit.setText("");
        passwordEdit.setText("");
        accountEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
        loginImage.setImageDrawable(drawableLoader.getDrawable(R.drawable.lc_login_default));
        loginText.setText( R.string.store_login_tab_login);
    }

    /**
     * Releases the bitmaps of three image views, then hides the no-network section, the login
     * section and this view itself.
     */
    public final void hideNoNetwork() {
        ImageRecycler.recycle(noNetworkImage);
        ImageRecycler.recycle(loginImage);
        ImageRecycler.recycle((ImageView) this.findViewById(R.id.img));
        findViewById(R.id.noNetworkRL).setVisibility(GONE);
        findViewById(R.id.needLoginRL).setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * The creator must register this receiver and store it in loginStatusReceiver, or the
     * unregister at the end is skipped.
     */
    public final class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Intent extras must be non-null. A missing boolean reads as false and leads to the
            // failure dialog.
            if(intent.getExtras().getBoolean(ActionBar$1.split("", 6))) {
                loginText.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                accountEdit.setEnabled(false);
                passwordEdit.setEnabled(false);
                accountEdit.clearFocus();
                passwordEdit.clearFocus();
                loginButtonLayout.setEnabled(false);
                // Same start sequence as the password path of the login button.
                loginTask = new LoginTask(getContext(), loginImage, accountEdit.getText().toString(), passwordEdit.getText().toString(), lemonEntrance, entrance, "");
                loginTask.addListener(new LoginResultCallback(NeedLoginView.this));
                loginTask.execute();
            }else {
                if (context != null && !((HostActivity)context).isClosing()) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.common_alert)
                            .setMessage(R.string.device_checking_page_device_validation_failed)
                            .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reset is posted with a 1000 ms delay on a Handler for
                                    // the calling thread's looper. resetInputs runs last, so its
                                    // default image replaces the loading frame set just before it.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            loginText.setText(R.string.store_login_tab_login);
                                            loginImage.setImageDrawable(drawableLoader.getDrawable(R.drawable.lc_login_loading_1));
                                            enableInputs();
                                            resetInputs();
                                        }
                                    }, 1000L);
                                }
                            })
                            .show();
                }
            }
            // The receiver is removed after one broadcast, whichever branch ran.
            if(loginStatusReceiver!=null) {
                getContext().unregisterReceiver(loginStatusReceiver);
            }
        }
    }
}
