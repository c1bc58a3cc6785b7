/*
 * Shows a dialog listing the devices held in a DeviceVO, with a message built from the book title
 * and the device limit, and lets the user remove one device or close. Each row's remove button
 * starts a RequestLogTask for the book and that device's id, with a RequestLogCallback holding
 * this dialog attached before execute. Closing goes through broadcastResult(false), which logs the
 * value, sends a broadcast carrying it and dismisses. The caller must assign device and book and
 * call setSize before the dialog is shown, because onCreateView dereferences both fields and
 * onResume sizes the window from the stored width and height.
 */
package tw.com.jaltetix.storeassetract;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.Device;
import com.ralrelix.vo.DeviceVO;

import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.jaltetix.r00.login.RequestLogTask;
import tw.com.jaltetix.r00.callback.RequestLogCallback;

public final class DeleteDeviceDialog extends DialogFragment {
    /**
     * Source of both the limit text and the list rows. It must be set before onCreateView, which
     * reads its limit directly, while the adapter reports zero rows as long as it is null.
     */
    DeviceVO device;
    private View rootView;
    /**
     * Applied to the window in onResume; both stay 0 unless setSize is called before the dialog
     * resumes.
     */
    private int dialogWidth;
    private int dialogHeight;
    BookItem book;
    private FirebaseCrashlytics crashlytics;

    public static DeleteDeviceDialog newInstance() {
        return new DeleteDeviceDialog();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delete_device_fragment, container, false);
        // Feature id 1 is Window.FEATURE_NO_TITLE; a window feature has to be requested before the
        // dialog's content is added, which is why the request is made here in onCreateView.
        getDialog().getWindow().requestFeature(1);
        getDialog().setCanceledOnTouchOutside(false);

        // handle close button
        ImageButton closeButton = (ImageButton)rootView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The string resource takes two format arguments in this order: the book title first, then
        // the limit string.
        String deviceLimit = device.getLimit();
        String messageFormat = getActivity().getString(R.string.device_checking_page_message, book.title, deviceLimit);
        TextView messageText = (TextView) rootView.findViewById(R.id.alertMsg);
        messageText.setText(messageFormat);

        // set up device list
        ListView deviceListView = (ListView) rootView.findViewById(R.id.devicesLV);
        // The adapter is an inner class that reads this dialog's device field on every call, so
        // the rows reflect whatever device holds when the list asks for them.
        DeviceListAdapter deviceAdapter = new DeviceListAdapter();
        deviceListView.setAdapter(deviceAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = (int) dialogWidth;
        int height = (int) dialogHeight;
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * set dialog size
     */
    public void setSize(int printAreaWidth, int printAreaHeight) {
        dialogWidth = printAreaWidth;
        dialogHeight = printAreaHeight;
    }

    /**
     * broadcast the result and close the dialog
     */
    public void broadcastResult(boolean result) {
        // Logs the outcome to Crashlytics as a fixed prefix followed by true or false, so crash
        // reports show which result was sent.
        crashlytics.log(ActionBarDrawerToggle$2.startsWith(5,"II@\\ZA+_H@KRE2") + result);
        // A receiver has to match this action and read the boolean under the extra key set below;
        // changing either string breaks any receiver registered for them.
        Intent broadcastIntent = new Intent(ActionBarDrawerToggle$2.startsWith(1749,"'3:7/?u88(6#$l!6*'#+(9?"));
        Bundle bundle = new Bundle();
        bundle.putBoolean(ActionBarDrawerToggle$2.startsWith(183,"e}tumyNk|#$10"), result);
        broadcastIntent.putExtras(bundle);
        getActivity().sendBroadcast(broadcastIntent);

        // Dismissal comes after sendBroadcast because the broadcast needs getActivity(), which the
        // fragment provides only while it is still attached.
        dismiss();
    }


    /**
     * --------------------------------
     * device list adapter
     */
    final class DeviceListAdapter extends BaseAdapter {

        /**
         * A single formatter per adapter, created once and reused for every row's join time on the
         * UI thread that calls getView.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat(ActionBar$1.split("~qps$A@!kt1Z[.x{-kj", 135));

        public DeviceListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null device yields an empty list rather than an exception, and getItem returns
            // null in the same case.
            if (device != null) {
                return device.getDevices().size();
            }
            else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (device != null) {
                return device.getDevices().get(i);
            }
            else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id; the adapter does not override hasStableIds.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View itemView = convertView;
            DeviceViewHolder viewHolder;

            // A null convertView means there is no recycled row to reuse, so a new row is inflated
            // and its child views are cached in a holder stored as the tag; otherwise the cached
            // holder is reused and findViewById is not called again.
            if (itemView == null) {
                viewHolder = new DeviceViewHolder();

                itemView = View.inflate(getActivity(), R.layout.delete_device_item, null);
                viewHolder.nameView = (TextView) itemView.findViewById(R.id.deviceNameTV);
                viewHolder.joinTimeView = (TextView) itemView.findViewById(R.id.deviceJoinTimeTV);
                viewHolder.removeButton = (ImageButton) itemView.findViewById(R.id.removeDeviceIB);

                itemView.setTag(viewHolder);
            }
            else {
                viewHolder = (DeviceViewHolder) itemView.getTag();
            }

            // show device data
            final Device device = (Device) getItem(position);
            // The local device above shadows the dialog's DeviceVO field, and it is final so that
            // the click listener below can capture it.
            viewHolder.nameView.setText(device.getName());
            // join_time holds epoch seconds as a string; multiplying by 1000 gives the
            // milliseconds Date expects, e.g. "1500000000" becomes 1500000000000. A non-numeric
            // string makes Long.valueOf throw NumberFormatException.
            viewHolder.joinTimeView.setText(dateFormat.format(new Date(Long.valueOf(device.getJoin_time()) * 1000L)));

            // remove device button handler
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove book device
                    RequestLogTask requestTask = new RequestLogTask(book, device.getId(), getActivity());
                    // The click listener is set on every bind, not only when the row is inflated,
                    // so a recycled row always removes the device it currently shows.
                    RequestLogCallback callback = new RequestLogCallback(requestTask, DeleteDeviceDialog.this);
                    requestTask.listeners.add(callback);
                    // The callback is added to the task's listeners before execute, so it is
                    // registered before the task can finish.
                    requestTask.execute();
                }
            });

            return itemView;
        }

        /**
         * view holder for items
         */
        final class DeviceViewHolder {
            TextView nameView;
            TextView joinTimeView;
            ImageButton removeButton;
        }
    }
}
