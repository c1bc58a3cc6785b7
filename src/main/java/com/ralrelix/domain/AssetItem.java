/*
 * Serializable holder for one asset's identifiers, owner, display data and formats, read and
 * written through plain getters and setters.
 */
package com.ralrelix.domain;

import java.io.Serializable;
import java.util.List;

public class AssetItem implements Serializable {

	private String id;
	private String serialId;
	private String uuid;
	private String vendor;
	private String userId;
	/**
	 * Only a getter is shown for delegateUserId, so nothing here sets it.
	 */
	private String delegateUserId;
	/**
	 * Free text; AssetType.getAssetType can map a lowercase name such as "pdf" to PDF and gives
	 * null for anything unmatched.
	 */
	private String type;
	private String title;
	private String coverUrl;
	/**
	 * Cover width and height are separate ints and stay 0 until set.
	 */
	private int coverSizeW;
	private int coverSizeH;
	/**
	 * May be null until setFormats is called; the list is stored as given.
	 */
	private List<Format> formats;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDelegateUserId() {
		return delegateUserId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getCoverSizeW() {
		return coverSizeW;
	}

	public void setCoverSizeW(int coverSizeW) {
		this.coverSizeW = coverSizeW;
	}

	public int getCoverSizeH() {
		return coverSizeH;
	}

	public void setCoverSizeH(int coverSizeH) {
		this.coverSizeH = coverSizeH;
	}

	public List<Format> getFormats() {
		return formats;
	}

	public void setFormats(List<Format> formats) {
		this.formats = formats;
	}
}
