/*
 * Plain holder for one storage volume's path, its reported state and its usable flag, filled in by
 * StorageUtils.getStorageVolumes. toString joins the three with fixed labels.
 */
package com.ralrelix.assetbox.storage;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

public final class StorageVolume {
	public String path;
	public String state;
	public boolean usable;

	public StorageVolume(String path) {
		this.path = path;
	}

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(ActionBarDrawerToggle$2.startsWith(87, "")).append(this.path);
		builder.append(ActionBarDrawerToggle$2.startsWith(-35, "")).append(this.state);
		builder.append(ActionBarDrawerToggle$2.startsWith(1037, "")).append(this.usable);
		builder.append("");
		final String toString = builder.toString();
		return toString;
	}
}
