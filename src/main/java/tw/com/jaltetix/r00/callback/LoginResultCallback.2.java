package tw.com.jaltetix.r00.callback;

import static androidx.appcompat.app.ActionBar$1.split;

import android.app.AlertDialog;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.domain.SessionState;
import com.ralrelix.vo.DeviceVO;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.store.StoreApplication;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.StoreState;

public final class LoginResultCallback implements DismissCallback {

    private final WeakReference<HostActivity> activityRef;

    public LoginResultCallback(HostActivity activity) {
        activityRef = new WeakReference<HostActivity>(activity);
    }

    @Override
    public void onDismiss() {

        if (activityRef.get() != null) {

            HostActivity activity = activityRef.get();
            if (activity.loginTask != null) {
                activity.dismissLoading();

                activity.storeHelper.reset();

                LoginResult loginResult = activity.loginTask.loginResult;
                String message = "";
                if (loginResult != null) {
                    message = loginResult.getUserMessage();
                }

                if (loginResult != null && 200 == loginResult.getResponseCode()) {

                    String tokenAction = activity.loginTask.action;

                    if (split("", 931).equals(tokenAction)) {
                        activity.deviceReceiver = activity.new DeviceReceiver(
                        );
                        IntentFilter filter = new IntentFilter(split("", 116));
                        activity.registerReceiver(activity.deviceReceiver, filter);

                        DeviceVO deviceVO = new Gson().fromJson(activity.loginTask.deviceJson, DeviceVO.class);
                        activity.showDeviceList(deviceVO, StoreState.getCurrent());
                        return;

                    } else if (split("", 675).equals(tokenAction)) {

                        String account = activity.loginTask.account;
                        String loginToken = activity.loginTask.loginToken;
                        String deviceName = activity.loginTask.deviceName;

                        BookItem item = activity.storeHelper.createItem(activity.currentStore);
                        SessionState.loginUpdated = true;

                        AccountDao dao = new AccountDao();
                        LoginRecord data = new LoginRecord();
                        data.vendorId = activity.vendorId;
                        data.userId = loginResult.getUserId();
                        data.password = activity.password;
                        data.account = account;
                        data.serialId = loginResult.getSerialId();
                        data.nickname = null;
                        data.loginToken = loginToken;
                        data.deviceName = deviceName;
                        data.recordKey = account + "" + loginResult.getUserId().toLowerCase();

                        BookShelf.getInstance().addBook(item, data);

                        if (dao.find(data.userId, data.account) == null) {
                            dao.insert(data);
                        } else {
                            dao.update(data);
                        }

                        activity.headerView.findViewById(R.id.libraryCardBtn).setSelected(HostActivity.isLoggedIn(HostActivity.getCurrentAccount()));

                        if ((null != activity.pendingAsset) || (null != activity.pendingCategory)) {
                            activity.loginListener.onClick(null);
                        }

                        if (null == message) {
                            message = activity.getString(R.string.store_login_message_login_success);
                        }

                    } else if ("".equals(tokenAction)) {

                        message = activity.getString(R.string.store_login_message_device_fail);

                        message += "" + ((StoreApplication) activity.getApplication()).localizeError((activity.loginTask.errorCode));

                    }
                } else {
                    if (null != loginResult) {
                        if (null == message || message.length() == 0) {
                            message = activity.getString(R.string.store_login_message_fail);
                        }
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity
                )
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(
                                R.string.common_confirm,
                                null
                        );
                builder.show();
            }
        }
    }
}
