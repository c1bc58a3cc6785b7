/*
 * An asset together with the time it was collected, held as a long.
 */
package com.ralrelix;

import com.ralrelix.domain.Asset;

public class Collect extends Asset {

	private long collectedDate;

	public long getCollectedDate() {
		return collectedDate;
	}

	public void setCollectedDate(long collectedDate) {
		this.collectedDate = collectedDate;
	}
}
