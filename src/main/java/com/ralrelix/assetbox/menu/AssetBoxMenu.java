/*
 * Details menu for an asset that maps each view getter of BaseAssetBoxMenu to a fixed layout id.
 * On setAsset it also draws a blurred copy of the stored cover file behind the menu.
 * setRequestManager must be called before setAsset whenever the cover file exists, because the
 * Glide request uses that field. recycle drops the image references once the menu is finished
 * with, and the menu consumes touches that reach it.
 */
package com.ralrelix.assetbox.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;

import app.blur.BlurTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralrelix.assetbox.R;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.Format;
import com.ralrelix.downloader.FileNames;

import java.io.File;

public class AssetBoxMenu extends BaseAssetBoxMenu implements View.OnTouchListener {
	private ImageView blurView;
	private RequestManager requestManager;

	public AssetBoxMenu(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// With onTouch always returning true, touches on the menu's own area are consumed here
		// instead of falling through to views behind it.
		super.setOnTouchListener(AssetBoxMenu.this);
	}

	@Override
	public ImageButton getCloseButton() {
		return (ImageButton)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_close);
	}

	@Override
	public TextView getMenuTitleView() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_title);
	}
	@Override
	public TextView getMenuAuthorView() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_author);
	}
	@Override
	public TextView getMenuPublishingHouseView() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_publisher);
	}
	@Override
	public TextView getMenuPublishDateView() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_publish_date);
	}

	@Override
	public TextView getMenuVendor() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_vendor);
	}

	@Override
	public TextView getMenuExpiredDateView() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_expired_date);
	}

	@Override
	public TextView getSizeTextView() {
		return (TextView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_size);
	}

	@Override
	public void setAsset(Asset asset) {
		super.setAsset(asset);
		// blurView is only assigned here, so recycle depends on setAsset having run first.
		AssetBoxMenu.this.blurView = (ImageView)AssetBoxMenu.this.findViewById(R.id.asset_box_menu_blur_view);
		// The path joins the storage base directory, vendor, delegate user id, the asset id with
		// the suffix for the first format's mimetype, and a fixed ending. getFormats() must
		// therefore hold at least one entry.
		String filePath = AppConfig.storageBaseDir + asset.getVendor() + "" + asset.getDelegateUserId() + "" + FileNames.appendSuffix(asset.getId(), ((Format) asset.getFormats().get(0)).getMimetype()) + ActionBar$1.split("", 21);
		File coverImg = new File(filePath);
		if (coverImg.exists()) {
			// Blur radius 15. When the file is missing, blurView keeps whatever it showed before.
			AssetBoxMenu.this.requestManager.load(coverImg).bitmapTransform(new BlurTransformation(AssetBoxMenu.this.context, 15)).into(AssetBoxMenu.this.blurView);
		}
		return;
	}

	public void setRequestManager(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

	/**
	 * Clears the Glide request and detaches drawable callbacks so the views stop holding images.
	 * Nulling context means setAsset must not be called again afterwards, since the base class
	 * reads context to format the expiry text.
	 */
	public final void recycle() {
    	Glide.clear(this.blurView);
    	if (this.blurView.getDrawable() != null) this.blurView.getDrawable().setCallback(null);
    	this.blurView.setImageBitmap(null);;
    	this.blurView.setImageDrawable(null);
    	this.blurView.setImageResource(0);
		getCloseButton().getDrawable().setCallback(null);
		getCloseButton().setImageDrawable(null);
		context = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
