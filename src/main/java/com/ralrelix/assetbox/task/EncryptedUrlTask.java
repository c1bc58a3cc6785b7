/*
 * Builds an encrypted link for one asset in the background and leaves it in the public url field.
 * doInBackground downloads an XML document from an address derived from the account's title and
 * takes an app key from the first element it reads. It joins that key with account, asset and
 * device details into one string, encrypts it, Base64-encodes it and URL-encodes the result onto a
 * second address built from the same base. Listeners' onComplete runs afterwards whether or not
 * url was set.
 */
package com.ralrelix.assetbox.task;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.storage.XmlNodeReader;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.RequestMode;
import com.ralrelix.domain.BookItem;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedUrlTask extends
		AsyncTask<Void, Void, Void> {

	public String url;
	public List<TaskCallback> listeners;

	private BookItem account;
	private String deviceId;
	private final String assetId;

	public EncryptedUrlTask(BookItem bookItem, String vendorId, String assetId) {
		this.account = bookItem;
		// Only the constructor sets deviceId, to null, so an empty string goes into its slot in
		// the payload.
		this.deviceId = null;
		this.assetId = assetId;
		listeners = new ArrayList<TaskCallback>();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			String url = account.title;
			if(null!=url && !url.endsWith("")){
				url += "";
			}
			// menuUrl is taken from the base before url gets its own suffix, so the two addresses
			// share a base but differ in what follows it.
			String menuUrl = url + ActionBarDrawerToggle$2.startsWith(915, "");
			url += ActionBarDrawerToggle$2.startsWith(3021, "");
			InputStream stream = RequestFactory.create(RequestMode.MODE_DIRECT).openStream(url);
			XmlNodeReader reader = new XmlNodeReader(stream);
			List<HashMap<String, String>> list = reader.readElementChildren(ActionBarDrawerToggle$2.startsWith(-88, ""));
			// An empty element list throws here, and the catch then leaves url null.
			HashMap<String, String> map = list.get(0);
			String appKey = map.get(ActionBarDrawerToggle$2.startsWith(39, ""));
			String ownerOrgId = account.assetInfo.ownerOrgId;
			String serialNumber = account.bookId;
			String assetId = this.assetId;
			String vendor = account.vendorName;
			// The payload alternates fixed label strings with values: the app key,
			// account.vendorName, the book id as serial number, ownerOrgId, the stored password,
			// the asset id, the device id, Build.BRAND and Build.MODEL.
			StringBuffer str = new StringBuffer();
			str.append(ActionBarDrawerToggle$2.startsWith(255, ""));
			str.append(appKey);
			str.append(ActionBarDrawerToggle$2.startsWith(69, ""));
			str.append(vendor);
			str.append(ActionBarDrawerToggle$2.startsWith(795, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(73, ""));
			str.append(serialNumber);
			str.append(ActionBarDrawerToggle$2.startsWith(133, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(3, ""));
			str.append(ownerOrgId);
			str.append(ActionBarDrawerToggle$2.startsWith(28, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(39, ""));
			str.append(account.assetInfo.password);
			str.append(ActionBarDrawerToggle$2.startsWith(5, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(6, ""));
			str.append(assetId);
			str.append(ActionBarDrawerToggle$2.startsWith(-82, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(25, ""));
			str.append(null == deviceId ? "" : deviceId);
			str.append(ActionBarDrawerToggle$2.startsWith(35, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(135, ""));
			str.append(Build.BRAND);
			str.append(ActionBarDrawerToggle$2.startsWith(29, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(160, ""));
			str.append(Build.MODEL);
			str.append(ActionBarDrawerToggle$2.startsWith(3, ""));
			str.append(ActionBarDrawerToggle$2.startsWith(5, ""));

			String base = str.toString();
			// The key bytes come from String.getBytes in the platform's default charset, and the
			// cipher's algorithm and transformation names are fixed strings.
			byte[] key = ActionBarDrawerToggle$2.startsWith(765, "").getBytes();
			SecretKeySpec spec = new SecretKeySpec(key, ActionBarDrawerToggle$2.startsWith(6, ""));
			Cipher cipher = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(4, ""));
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			byte[] encsrypted = cipher.doFinal(base.getBytes());
			// NO_WRAP keeps line breaks out of the Base64 text, so after URL-encoding it stays one
			// unbroken value.
			String encoded = Base64.encodeToString(encsrypted, Base64.NO_WRAP);
			this.url = menuUrl + URLEncoder.encode(encoded, ActionBarDrawerToggle$2.startsWith(4, ""));
		} catch (Exception e) {
			ActionBarDrawerToggle$2.startsWith(4, "");
			new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(1891, ""))
					.append(e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		for (TaskCallback listener : this.listeners) {
			listener.onComplete();
		}
	}

}
