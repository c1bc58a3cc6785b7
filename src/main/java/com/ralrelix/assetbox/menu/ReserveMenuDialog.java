/*
 * Shows one reservation's details: queue position, title, the publisher of the matching library
 * book, reserve time and email. The only action is the cancel button, which runs the
 * positiveListener inherited from the base dialog.
 */
package com.ralrelix.assetbox.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.dialog.ReserveAssetDialog;
import com.ralrelix.dao.LibraryDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReserveMenuDialog extends ReserveAssetDialog {

    public static ReserveMenuDialog newInstance() {
        return new ReserveMenuDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.asset_box_reserve_menu, container, false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        TextView priorityTextView = (TextView) view.findViewById(R.id.reserve_priority);
        // The label and position are joined with a colon, so priority 3 reads as the label
        // followed by ":3".
        priorityTextView.setText(getString(R.string.asset_box_reserve_position) + ":" + String.valueOf(reserveAsset.getPriority()));
        TextView titleTextView = (TextView) view.findViewById(R.id.reserve_title);
        titleTextView.setText(reserveAsset.getTitle());
        LibraryDao libraryDao = new LibraryDao();
        // The book is looked up by the reservation's vendor and the configured host name, and only
        // its publisher is displayed.
        BookItem book = libraryDao.query(reserveAsset.getVendor(), AppConfig.hostName);
        TextView entranceTextView = (TextView) view.findViewById(R.id.reserve_entrance);
        entranceTextView.setText(book.publisher);
        // SimpleDateFormat uses the device's default locale and time zone, so the shown time
        // depends on device settings.
        SimpleDateFormat formatter = new SimpleDateFormat(ActionBarDrawerToggle$2.startsWith(125, "$'&y.ON+ab"));
        TextView timeTextView = (TextView) view.findViewById(R.id.reserve_time);
        // Reserve date is stored in seconds
        timeTextView.setText(formatter.format(new Date(reserveAsset.getReserveDate() * 1000L)));
        TextView emailTextView = (TextView) view.findViewById(R.id.reserve_email);
        emailTextView.setText(reserveAsset.getEmail());
        TextView cancelButton = (TextView) view.findViewById(R.id.reserve_cancel_btn);
        // Cancelling is delegated entirely to the base dialog's listener.
        cancelButton.setOnClickListener(positiveListener);

        return view;
    }

}
