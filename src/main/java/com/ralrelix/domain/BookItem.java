/*
 * Holds a book's metadata, local file state and DRM binding. The constructor gives each book its
 * own DRMHelper. setBookId then picks the book's DrmInfo from AppConfig.drmInfoCache and hands it
 * to the helper, and bindAsset builds the helper's agent from a login record. setBookId must come
 * before bindAsset, because the agent takes the DrmInfo the helper holds when the agent is built.
 */
package com.ralrelix.domain;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.drm.agent.domain.DrmInfo;

import java.util.List;

public final class BookItem {
	public String bookId;
	public String title;
	public String author;
	public String authorSort;
	public String description;
	public String coverUrl;
	public String category;
	public String language;
	public String publisher;
	public String isbn;
	public String pubDate;
	public String mimeType;
	public List<Integer> pageNumbers;
	public List<NameValuePair> tocList;
	public String edition;
	public String series;
	public String userId;
	public String vendorName;
	public String deviceId;
	public LoginRecord assetInfo;
	public AbstractDRMHelper drmHelper;
	public String rights;
	public String serialId;
	public String dcfPath;
	public int progress = 0;

	public boolean downloaded;
	public String filePath;
	public String certUrl;
	public String cover;
	public String url;
	public String extraInfo;

	public int state;
	public DrmInfo drmInfo;

	public BookItem() {
		// This means drmHelper is never null after construction.
		this.drmHelper = new DRMHelper();
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
		// Falls back to the cache entry under a fixed key when the book id has none; drmInfo ends
		// up null if neither entry exists.
		this.drmInfo = AppConfig.drmInfoCache.get(bookId) != null ? AppConfig.drmInfoCache
				.get(bookId) : AppConfig.drmInfoCache
				.get(ActionBarDrawerToggle$2.startsWith(-23, ""));

		// set current book's DrmInfo to DRMHelper
		drmHelper.setDrmInfo(drmInfo);
	}

	public final void bindAsset(LoginRecord asset) {
		this.assetInfo = asset;
		// asset must not be null, and neither may its accessKey, since that key is trimmed.
		String assetUid = asset.userId;
		String assetBrn = "";
		String assetAk = asset.accessKey;
		String assetDid = com.ralrelix.util.DeviceIdHelper
				.getOrCreateDeviceId(AppConfig.appContext);

		assetAk = assetAk.trim();

		// The agent receives the hex digest of the trimmed key, not the key itself; getBytes uses
		// the default charset.
		byte[] bytes = assetAk.getBytes();
		String result = com.ralrelix.util.DigestHelper.digestToHex(bytes);
		assetAk = result + "";

		// Replaces any agent the helper had before.
		drmHelper.initAgent(AppConfig.appContext, assetUid, assetBrn, assetAk,
				assetDid);
	}
}
