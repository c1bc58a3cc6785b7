/*
 * Base layout for an asset details menu. Subclasses supply the text views and close button.
 * setAsset fills them from the Asset and from the library record found for the asset's vendor and
 * the configured host name. The expiry line is hidden for some library book ids and otherwise
 * shows the expiry time as a date. The size line, when a subclass provides one, shows the first
 * format's size in megabytes.
 */
package com.ralrelix.assetbox.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.dao.LibraryDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.Format;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseAssetBoxMenu extends RelativeLayout {

	protected Asset asset;
	protected Context context;

	public BaseAssetBoxMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		BaseAssetBoxMenu.this.context = context;
	}
	
	public abstract ImageButton getCloseButton();

	public abstract TextView getMenuTitleView();

	public abstract TextView getMenuAuthorView();

	public abstract TextView getMenuPublishingHouseView();

	public abstract TextView getMenuVendor();

	public abstract TextView getMenuPublishDateView();

	public abstract TextView getMenuExpiredDateView();

	public abstract TextView getSizeTextView();
	
	public void setAsset(Asset asset) {
		BaseAssetBoxMenu.this.asset = asset;
		// The record is used without a null check, so a library entry for this vendor and host
		// must exist.
		BookItem bookItem = new LibraryDao().findByVendor(asset.getVendor(), AppConfig.hostName);
		getMenuTitleView().setText(asset.getTitle());
		getMenuPublishingHouseView().setText(asset.getPublisher());
		getMenuVendor().setText(bookItem.publisher);
		getMenuPublishDateView().setText(asset.getPublishDate());
		getMenuAuthorView().setText(asset.getAuthor());

		String cacheDir = AppConfig.cacheDir;
		String bookId = bookItem.bookId;
		// Hidden when the book id equals AppConfig.cacheDir or either of two fixed strings. In
		// every other case the expiry date is shown.
		if (cacheDir.equals(bookId) || ActionBarDrawerToggle$2.startsWith(-18, "").equals(bookId) || ActionBarDrawerToggle$2.startsWith(-62, "").equals(bookId)) {
			getMenuExpiredDateView().setVisibility(View.GONE);
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ActionBarDrawerToggle$2.startsWith(3599, ""));
			// getExpireDate is treated as seconds. Multiplying by 1000L converts it to the
			// milliseconds Date expects, in long arithmetic: 86400 becomes 86,400,000.
			getMenuExpiredDateView().setText(BaseAssetBoxMenu.this.context.getString(R.string.box_menu_expired_date) + simpleDateFormat.format(new Date(asset.getExpireDate() * 1000L)));
		}

		// The null check lets subclass layouts without a size view skip this part.
		if (getSizeTextView() != null) {
			NumberFormat numberFormat = new DecimalFormat(ActionBarDrawerToggle$2.startsWith(357, ""));
			numberFormat.setMinimumFractionDigits(1);
			float size = (float) ((Format) asset.getFormats().get(0)).getSize();
			// Bytes are divided by 1024 twice, so 5,242,880 bytes gives 5.0. The minimum of one
			// fraction digit keeps a whole number printed as 5.0 rather than 5.
			getSizeTextView().setText(numberFormat.format(size / 1024.0F / 1024.0F) + ActionBarDrawerToggle$2.startsWith(104, ""));
		}
	}
}
