package tw.com.jaltetix.storeassetract.login;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.service.AuthService;
import com.ralrelix.util.DeviceIdHelper;
import com.ralrelix.util.DigestHelper;

import java.util.List;

import tw.com.jaltetix.r00.login.LendRuleTask;
import tw.com.jaltetix.r00.login.LoginTask;
import tw.com.jaltetix.r00.login.SignedUrlTask;
import tw.com.jaltetix.r00.callback.LendRuleCallback;
import tw.com.jaltetix.r00.callback.LoginFragmentCallback;
import tw.com.jaltetix.r00.callback.LoginResultCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.StoreState;
import tw.com.jaltetix.storeassetract.WebViewDialog;
import tw.com.jaltetix.r00.util.DrawableLoader;
import tw.com.jaltetix.r00.util.ImageRecycler;

public final class StoreLoginFragment extends DialogFragment implements DialogInterface.OnDismissListener {
    private TextView titleText;
    private TextView introText;
    View tabUnderline;
    TextView loginTab;
    TextView ruleTab;
    RelativeLayout ruleContent;
    RelativeLayout loginContent;
    private RelativeLayout normalLoginLayout;
    private RelativeLayout ssoLoginLayout;
    TextView historyText;
    ScrollView ruleScroll;
    TextView emailLabel;
    View mask;
    LinearLayout privacyLayout;
    CheckBox privacyCheck;
    public RelativeLayout loginButton;
    public ImageView loginImage;
    public TextView loginText;
    public LoginTask loginTask;
    public EditText emailField;
    public EditText passwordField;
    public EditText accountField;
    public LinearLayout ruleLayout;
    public List<BookItem> bookItems;
    public BookItem selectedAccount;
    public View rootView;
    public BookItem loggedAccount;
    public LoginStatusReceiver loginStatusReceiver;
    public int sourceType;
    public int sourceId;
    public ProgressBar loginProgress;
    public WebViewDialog webViewDialog;
    public DrawableLoader drawableProvider;
    public int dialogWidth;
    public int dialogHeight;
    Spinner accountSpinner;
    private ImageView spinnerDropImage;
    private ArrayAdapter<String> spinnerAdapter;
    private ImageButton closeButton;
    // 0 while the login tab is shown, 1 while the rule tab is shown
    int currentTab = 0;
    public boolean dismissed = false;
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (StoreLoginFragment.this.accountField.getText().toString().length() != 0 && StoreLoginFragment.this.passwordField.getText().toString().length() != 0) {
                StoreLoginFragment.this.loginImage.setImageDrawable(StoreLoginFragment.this.drawableProvider.getDrawable(R.drawable.lc_login_loading_1));
                return;
            }
            StoreLoginFragment.this.loginImage.setImageDrawable(StoreLoginFragment.this.drawableProvider.getDrawable(R.drawable.lc_login_default));
        }

        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }
    };

    public final class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            FirebaseCrashlytics.getInstance().log(ActionBarDrawerToggle$2.startsWith(4, "HJAS[B*XICJMD"));
            boolean deviceValid = intent.getExtras().getBoolean(ActionBarDrawerToggle$2.startsWith(693, "gszwo\u007fHi~}z32"));
            if (StoreLoginFragment.this.dismissed) {
                return;
            }
            if (deviceValid) {
                StoreLoginFragment.this.loginProgress.setVisibility(View.VISIBLE);
                StoreLoginFragment.this.loginText.setVisibility(View.INVISIBLE);
                StoreLoginFragment.this.loginTask = new LoginTask(StoreLoginFragment.this.getActivity(), StoreLoginFragment.this.loginImage, StoreLoginFragment.this.accountField.getText().toString(), StoreLoginFragment.this.passwordField.getText().toString(), StoreLoginFragment.this.loggedAccount, StoreLoginFragment.this.selectedAccount, StoreLoginFragment.this.emailField.getText().toString());
                StoreLoginFragment.this.loginTask.addListener(new LoginResultCallback(StoreLoginFragment.this));
                StoreLoginFragment.this.loginTask.execute(new Void[0]);
            } else if (StoreLoginFragment.this.getActivity() != null && ((HostActivity) StoreLoginFragment.this.getActivity()).isActive()) {
                new AlertDialog.Builder(StoreLoginFragment.this.getActivity()).setTitle(R.string.common_alert).setMessage(R.string.device_checking_page_device_validation_failed).setPositiveButton(R.string.common_confirm, new ValidationDialogListener(StoreLoginFragment.this, 2)).show();
            }
            if (StoreLoginFragment.this.loginStatusReceiver != null) {
                StoreLoginFragment.this.getActivity().unregisterReceiver(StoreLoginFragment.this.loginStatusReceiver);
                StoreLoginFragment.this.loginStatusReceiver = null;
            }
        }
    }

    public static StoreLoginFragment newInstance() {
        return new StoreLoginFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.store_login_layout, container, false);
        getDialog().getWindow().requestFeature(1);
        this.accountSpinner = (Spinner) this.rootView.findViewById(R.id.store_login_spinner);
        this.spinnerDropImage = (ImageView) this.rootView.findViewById(R.id.sotre_login_spinner_drop_image);
        if (this.loggedAccount == null) {
            this.accountSpinner.setEnabled(false);
            this.spinnerDropImage.setVisibility(View.GONE);
        }
        String[] titles = new String[this.bookItems.size()];
        for (int i = 0; i < this.bookItems.size(); i++) {
            titles[i] = this.bookItems.get(i).publisher;
        }
        this.accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                if (StoreLoginFragment.this.bookItems != null && StoreLoginFragment.this.bookItems.size() > 0) {
                    i = StoreLoginFragment.this.accountSpinner.getSelectedItemPosition();
                    StoreLoginFragment.this.selectedAccount = StoreLoginFragment.this.bookItems.get(i);
                    if (StoreLoginFragment.this.loggedAccount == null) {
                        StoreLoginFragment.this.titleText.setText(StoreLoginFragment.this.selectedAccount.publisher);
                        StoreLoginFragment.this.introText.setText(StoreLoginFragment.this.selectedAccount.author);
                    }
                    if (StoreLoginFragment.containsAccount(StoreLoginFragment.this.selectedAccount)) {
                        StoreLoginFragment.this.selectedAccount = StoreLoginFragment.findAccount(StoreLoginFragment.this.selectedAccount);
                        String str = StoreLoginFragment.this.selectedAccount.assetInfo.account;
                        // hide the middle third of the account number
                        StringBuffer stringBuffer = new StringBuffer();
                        int length = str.length();
                        for (i = 0; i < length; i++) {
                            if (i <= length / 3 || i >= (length * 2) / 3) {
                                stringBuffer.append(str.charAt(i));
                            } else {
                                stringBuffer.append("*");
                            }
                        }
                        StoreLoginFragment.this.accountField.setText(stringBuffer.toString());
                        StoreLoginFragment.this.emailField.setText(StoreLoginFragment.this.selectedAccount.assetInfo.email);
                        StoreLoginFragment.this.accountField.setEnabled(false);
                        StoreLoginFragment.this.passwordField.setEnabled(false);
                        StoreLoginFragment.this.emailField.setEnabled(false);
                        StoreLoginFragment.this.loginImage.setImageDrawable(StoreLoginFragment.this.drawableProvider.getDrawable(R.drawable.lc_login_success));
                        StoreLoginFragment.this.loginText.setText(StoreLoginFragment.this.getString(R.string.store_login_message_out));
                        if (!(StoreLoginFragment.this.loggedAccount == null || StoreLoginFragment.this.selectedAccount == null)) {
                            StoreState.selectedBook = StoreLoginFragment.this.selectedAccount;
                            return;
                        }
                        return;
                    }
                    StoreLoginFragment.this.resetForm();
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.titleText = (TextView) this.rootView.findViewById(R.id.store_login_title);
        this.introText = (TextView) this.rootView.findViewById(R.id.store_login_intro);
        if (!(this.bookItems == null || this.bookItems.size() <= 0)) {
            this.spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.store_login_spinner_item, titles);
            this.accountSpinner.setAdapter(this.spinnerAdapter);
            this.selectedAccount = this.bookItems.get(0);
            this.selectedAccount = containsAccount(this.selectedAccount) ? findAccount(this.selectedAccount) : this.selectedAccount;
            if (this.loggedAccount != null) {
                this.titleText.setText(this.loggedAccount.publisher);
                this.introText.setText(this.loggedAccount.author);
            } else if (this.selectedAccount != null) {
                this.titleText.setText(this.selectedAccount.publisher);
                this.introText.setText(this.selectedAccount.author);
            }
        }
        this.normalLoginLayout = (RelativeLayout) this.rootView.findViewById(R.id.normalLoginRL);
        this.ssoLoginLayout = (RelativeLayout) this.rootView.findViewById(R.id.ssoLoginRL);
        this.emailLabel = (TextView) this.rootView.findViewById(R.id.store_login_email_label);
        this.emailField = (EditText) this.rootView.findViewById(R.id.store_login_email);
        if (ActionBar$1.split("wzezwj", 52).equals(this.selectedAccount.bookId)) {
            this.emailField.setVisibility(View.INVISIBLE);
            this.emailLabel.setVisibility(View.INVISIBLE);
        }
        this.passwordField = (EditText) this.rootView.findViewById(R.id.store_login_password);
        this.passwordField.addTextChangedListener(this.inputWatcher);
        this.accountField = (EditText) this.rootView.findViewById(R.id.store_menu_account);
        this.accountField.addTextChangedListener(this.inputWatcher);
        this.loginImage = (ImageView) this.rootView.findViewById(R.id.loginImg);
        this.loginText = (TextView) this.rootView.findViewById(R.id.loginText);
        this.loginProgress = (ProgressBar) this.rootView.findViewById(R.id.loginProgressBar);
        this.loginButton = (RelativeLayout) this.rootView.findViewById(R.id.store_login_layout);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StoreLoginFragment.this.loginButton.setEnabled(false);
                if (StoreLoginFragment.this.loginTask == null && StoreLoginFragment.this.selectedAccount != null && !StoreLoginFragment.containsAccount(StoreLoginFragment.this.selectedAccount)) {
                    if (StoreLoginFragment.this.accountField.getText().toString().trim().length() == 0) {
                        if (StoreLoginFragment.this.getActivity() != null && ((HostActivity) StoreLoginFragment.this.getActivity()).isActive()) {
                            new AlertDialog.Builder(StoreLoginFragment.this.getActivity()).setTitle(R.string.common_alert).setMessage(R.string.store_login_illegal_account).setPositiveButton(R.string.common_confirm, null).show();
                        }
                        StoreLoginFragment.this.loginButton.setEnabled(true);
                        return;
                    }
                    String trim = StoreLoginFragment.this.emailField.getText().toString().trim();
                    if (trim.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(trim).matches()) {
                        StoreLoginFragment.this.emailLabel.setTextColor(-65536);
                        StoreLoginFragment.this.loginButton.setEnabled(true);
                        return;
                    }
                    if (!StoreLoginFragment.this.privacyCheck.isChecked()) {
                        StoreLoginFragment.this.loginButton.setEnabled(true);
                        new AlertDialog.Builder(StoreLoginFragment.this.getActivity()).setMessage(R.string.privacy_agree_please).setPositiveButton(R.string.common_confirm, null).show();
                        return;
                    }
                    StoreLoginFragment.this.emailLabel.setTextColor(Color.parseColor(ActionBarDrawerToggle$2.startsWith(100, "gq\u0007s\t}\u000b")));
                    StoreLoginFragment.this.accountSpinner.setEnabled(false);
                    StoreLoginFragment.this.accountField.setEnabled(false);
                    StoreLoginFragment.this.passwordField.setEnabled(false);
                    StoreLoginFragment.this.emailField.setEnabled(false);
                    StoreLoginFragment.this.accountField.clearFocus();
                    StoreLoginFragment.this.passwordField.clearFocus();
                    StoreLoginFragment.this.emailField.clearFocus();
                    StoreLoginFragment.this.loginProgress.setVisibility(View.VISIBLE);
                    StoreLoginFragment.this.loginText.setVisibility(View.INVISIBLE);
                    StoreLoginFragment.this.loginTask = new LoginTask(StoreLoginFragment.this.getActivity(), StoreLoginFragment.this.loginImage, StoreLoginFragment.this.accountField.getText().toString(), StoreLoginFragment.this.passwordField.getText().toString(), StoreLoginFragment.this.loggedAccount, StoreLoginFragment.this.selectedAccount, StoreLoginFragment.this.emailField.getText().toString());
                    StoreLoginFragment.this.loginTask.addListener(new LoginResultCallback(StoreLoginFragment.this));
                    StoreLoginFragment.this.loginTask.execute(new Void[0]);
                    return;
                }
                StoreLoginFragment.this.loginButton.setEnabled(true);
                String str = StoreLoginFragment.this.loggedAccount != null ? StoreLoginFragment.this.loggedAccount.publisher : StoreLoginFragment.this.selectedAccount.publisher;
                if (StoreLoginFragment.this.getActivity() != null && ((HostActivity) StoreLoginFragment.this.getActivity()).isActive()) {
                    new AlertDialog.Builder(StoreLoginFragment.this.getActivity()).setTitle(R.string.common_message).setMessage(StoreLoginFragment.this.getString(R.string.store_login_fragment_logout_confirm_message, new Object[]{str})).setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            StoreLoginFragment.this.logout();
                            StoreLoginFragment.this.privacyLayout.setVisibility(View.VISIBLE);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
                }
            }
        });
        this.tabUnderline = this.rootView.findViewById(R.id.store_login_tab_underline);
        this.historyText = (TextView) this.rootView.findViewById(R.id.store_history_text);
        this.ruleScroll = (ScrollView) this.rootView.findViewById(R.id.scroll_store_login_rule);
        this.loginTab = (TextView) this.rootView.findViewById(R.id.store_login_tab_login);
        this.loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StoreLoginFragment.this.showLoginTab();
            }
        });
        this.ruleTab = (TextView) this.rootView.findViewById(R.id.store_login_tab_rule);
        if (!(ActionBar$1.split("|ldry}", 20).equals(this.selectedAccount.bookId) || ActionBar$1.split("fitefy", 2597).equals(this.selectedAccount.bookId))) {
            this.ruleTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    StoreLoginFragment.this.ruleScroll.setVisibility(View.VISIBLE);
                    LendRuleTask lendRuleTask = new LendRuleTask(StoreLoginFragment.this.selectedAccount);
                    lendRuleTask.listeners.add(new LendRuleCallback(lendRuleTask, StoreLoginFragment.this));
                    lendRuleTask.execute(new Void[0]);
                    if (StoreLoginFragment.this.currentTab == 1) {
                        return;
                    }
                    StoreLoginFragment.this.currentTab = 1;
                    Animation loadAnimation = AnimationUtils.loadAnimation(StoreLoginFragment.this.getActivity(), R.anim.store_login_tab_translate_right);
                    loadAnimation.setFillAfter(true);
                    loadAnimation.setFillEnabled(true);
                    StoreLoginFragment.this.tabUnderline.startAnimation(loadAnimation);
                    StoreLoginFragment.this.ruleTab.setTextColor(StoreLoginFragment.this.getResources().getColor(R.color.aqua_marine));
                    StoreLoginFragment.this.loginTab.setTextColor(Color.parseColor(ActionBarDrawerToggle$2.startsWith(57, ":\\]Z[XY")));
                    StoreLoginFragment.this.ruleContent.setVisibility(View.VISIBLE);
                    loadAnimation = AnimationUtils.loadAnimation(StoreLoginFragment.this.getActivity(), R.anim.to_right_in);
                    loadAnimation.setFillAfter(true);
                    loadAnimation.setFillEnabled(true);
                    StoreLoginFragment.this.ruleContent.startAnimation(loadAnimation);
                    loadAnimation = AnimationUtils.loadAnimation(StoreLoginFragment.this.getActivity(), R.anim.to_right_out);
                    loadAnimation.setFillAfter(true);
                    loadAnimation.setFillEnabled(true);
                    loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            StoreLoginFragment.this.mask.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public final void onAnimationStart(Animation animation) {
                        }
                    });
                    StoreLoginFragment.this.loginContent.startAnimation(loadAnimation);
                    if (StoreLoginFragment.this.selectedAccount != null && StoreLoginFragment.containsAccount(StoreLoginFragment.this.selectedAccount)) {
                        StoreLoginFragment.this.historyText.setVisibility(View.VISIBLE);
                        StoreLoginFragment.this.historyText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                SignedUrlTask signedUrlTask = new SignedUrlTask(StoreLoginFragment.this.selectedAccount);
                                signedUrlTask.callbacks.add(new LoginFragmentCallback(signedUrlTask, StoreLoginFragment.this));
                                signedUrlTask.execute(new Void[0]);
                            }
                        });
                        return;
                    }
                    StoreLoginFragment.this.historyText.setVisibility(View.GONE);
                }
            });
        } else {
            this.ruleTab.setVisibility(View.GONE);
        }
        this.ruleContent = (RelativeLayout) this.rootView.findViewById(R.id.store_login_rule_content);
        this.ruleLayout = (LinearLayout) this.rootView.findViewById(R.id.ruleLL);
        this.loginContent = (RelativeLayout) this.rootView.findViewById(R.id.store_login_content);
        this.closeButton = (ImageButton) this.rootView.findViewById(R.id.closeBtn);
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.mask = this.rootView.findViewById(R.id.store_login_mask);
        this.mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (ActionBar$1.split("+8<\fSN", -4).equals(this.selectedAccount.description)) {
            boolean accountIsLoggedIn = containsAccount(this.selectedAccount);
            this.ssoLoginLayout.setVisibility(View.VISIBLE);
            this.ssoLoginLayout.bringToFront();
            this.normalLoginLayout.setVisibility(View.GONE);
            if (accountIsLoggedIn) {
                this.loginImage.setImageDrawable(this.drawableProvider.getDrawable(R.drawable.lc_login_success));
                this.loginText.setText(R.string.store_login_message_out);
                this.loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        StoreLoginFragment.this.logout();
                        ((HostActivity) StoreLoginFragment.this.getActivity()).onLogout();
                        BookShelf.getInstance().removeBook(StoreLoginFragment.this.selectedAccount);
                        StoreState.currentLibrary.assetInfo = null;
                        StoreLoginFragment.this.dismiss();
                        if (ActionBarDrawerToggle$2.startsWith(-24, "&%:\"").equals(StoreLoginFragment.this.selectedAccount.bookId)) {
                            ((HostActivity) StoreLoginFragment.this.getActivity()).onStoreLogout();
                        }
                    }
                });
            } else {
                this.loginImage.setImageDrawable(this.drawableProvider.getDrawable(R.drawable.lc_login_default));
                this.loginText.setText(R.string.store_login_tab_login);
                this.loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (StoreLoginFragment.this.privacyCheck.isChecked()) {
                            FragmentTransaction beginTransaction = StoreLoginFragment.this.getFragmentManager().beginTransaction();
                            StoreSSOLoginFragment ssoFragment = StoreSSOLoginFragment.newInstance();
                            ssoFragment.setSize(StoreLoginFragment.this.sourceType, StoreLoginFragment.this.sourceId);
                            ssoFragment.loginInfo = StoreLoginFragment.this.selectedAccount;
                            ssoFragment.loginFragment = StoreLoginFragment.this;
                            ssoFragment.show(beginTransaction, ActionBarDrawerToggle$2.startsWith(3087, "\\C^M_[R_YG_HZ[P[QT"));
                            return;
                        }
                        new AlertDialog.Builder(StoreLoginFragment.this.getActivity()).setMessage(R.string.privacy_agree_please).setPositiveButton(R.string.common_confirm, null).show();
                    }
                });
            }
        }
        this.privacyLayout = (LinearLayout) this.rootView.findViewById(R.id.loginPrivacyLayout);
        if (containsAccount(this.selectedAccount)) {
            this.privacyLayout.setVisibility(View.GONE);
        }
        this.privacyCheck = (CheckBox) this.rootView.findViewById(R.id.loginPrivacyCheck);
        TextView textView = (TextView) this.rootView.findViewById(R.id.loginPrivacyLink);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String string;
                if (ActionBarDrawerToggle$2.startsWith(3, "mhuo").equals(StoreLoginFragment.this.selectedAccount.bookId)) {
                    string = StoreLoginFragment.this.getString(R.string.nlpi_privacy_message);
                } else {
                    string = StoreLoginFragment.this.getString(R.string.ralrelix_privacy_message);
                }
                new AlertDialog.Builder(StoreLoginFragment.this.getActivity()).setTitle(R.string.privacy_agree_text).setMessage(string).setPositiveButton(R.string.common_confirm, null).show();
            }
        });
        return this.rootView;
    }

    private void showLoginTab() {
        if (this.currentTab != 0) {
            this.currentTab = 0;
            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.store_login_tab_translate_left);
            loadAnimation.setFillAfter(true);
            loadAnimation.setFillEnabled(true);
            this.tabUnderline.startAnimation(loadAnimation);
            this.ruleTab.setTextColor(Color.parseColor(ActionBar$1.split("&@ANOLM", 5)));
            this.loginTab.setTextColor(getResources().getColor(R.color.aqua_marine));
            loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.to_left_in);
            loadAnimation.setFillAfter(true);
            loadAnimation.setFillEnabled(true);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                    StoreLoginFragment.this.mask.setVisibility(View.GONE);
                }
            });
            this.loginContent.startAnimation(loadAnimation);
            loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.to_left_out);
            loadAnimation.setFillAfter(true);
            loadAnimation.setFillEnabled(true);
            this.ruleContent.startAnimation(loadAnimation);
            this.historyText.setVisibility(View.GONE);
            this.ruleScroll.setVisibility(View.GONE);
        }
    }

    public final void logout() {
        if (getActivity() != null && ((HostActivity) getActivity()).isActive()) {
            if (this.selectedAccount != null && BookShelf.getInstance().findBook(this.selectedAccount.bookId) != null) {
                LoginRecord loginRecord = BookShelf.getInstance().findBook(this.selectedAccount.bookId).assetInfo;
                if (loginRecord != null) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(DigestHelper.digestToHex(loginRecord.accountKey.getBytes()).toLowerCase());
                }
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            new AuthService(StoreLoginFragment.this.selectedAccount).getStoredValue(DeviceIdHelper.getOrCreateDeviceId(StoreLoginFragment.this.getActivity()));
                        } catch (Exception exception) {
                            ActionBarDrawerToggle$2.startsWith(1363, "71");
                            new StringBuilder()
                                    .append(ActionBarDrawerToggle$2.startsWith(2255, "\u0003?6=& u$256,>|9;))\"'c!=%\"8=#$\"wn"))
                                    .append(exception.toString());
                        }
                    }
                }).start();
            }
            this.loginButton.setEnabled(true);
            this.loginTask = null;
            ((HostActivity) getActivity()).onLogout();
            BookShelf.getInstance().removeBook(this.selectedAccount);
            StoreState.currentLibrary.assetInfo = null;
            resetForm();
            if (((HostActivity) getActivity()).needsReload()) {
                ((HostActivity) getActivity()).reload(true);
                dismiss();
            }
        }
    }

    final void resetForm() {
        StoreState.selectedBook = null;
        if (this.selectedAccount != null && this.selectedAccount.assetInfo != null) {
            this.accountField.setText(this.selectedAccount.assetInfo.account);
        }
        this.passwordField.setText("");
        this.emailField.setText("");
        this.accountField.setEnabled(true);
        this.passwordField.setEnabled(true);
        this.emailField.setEnabled(true);
        this.loginImage.setImageDrawable(this.drawableProvider.getDrawable(R.drawable.lc_login_default));
        this.loginText.setText(R.string.store_login_tab_login);
        this.loginTask = null;
    }

    static boolean containsAccount(BookItem bookItem) {
        List<BookItem> books = BookShelf.getInstance().getBooks();
        int size = books.size();
        for (int i = 0; i < size; i++) {
            if (books.get(i).bookId.equals(bookItem.bookId)) {
                return true;
            }
        }
        return false;
    }

    private static BookItem findAccount(BookItem bookItem) {
        List<BookItem> books = BookShelf.getInstance().getBooks();
        int size = books.size();
        for (int i = 0; i < size; i++) {
            BookItem bookItem2 = books.get(i);
            if (bookItem2.bookId.equals(bookItem.bookId)) {
                return bookItem2;
            }
        }
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(this.dialogWidth, this.dialogHeight);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        ImageRecycler.recycle(this.closeButton);
        ImageRecycler.recycle(this.spinnerDropImage);
        ImageRecycler.recycle((ImageView) this.rootView.findViewById(R.id.accountNoticeIcon));
        ImageRecycler.recycle((ImageView) this.rootView.findViewById(R.id.passwordNoticeIcon));
        ImageRecycler.recycle((ImageView) this.rootView.findViewById(R.id.store_login_email_icon));
        ImageRecycler.recycle(this.loginImage);
        this.dismissed = true;
        if (this.loginStatusReceiver != null) {
            getActivity().unregisterReceiver(this.loginStatusReceiver);
            this.loginStatusReceiver = null;
        }
        if (getActivity() != null) {
            ((HostActivity) getActivity()).onLoginDialogDismissed();
        }
        Runtime.getRuntime().gc();
    }
}
