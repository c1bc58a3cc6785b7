/*
 * Public entry points for the id: getUtdid goes through the cached DeviceInfo, while
 * getUtdidForUpdate calls resolveValue directly, skipping both caches. Each returns a fixed
 * fallback string when no id is found.
 */
package com.ta.utdid2.device;

import android.content.Context;

import androidx.appcompat.app.ActionBar$1;

import com.ta.utdid2.common.utils.TextUtils2;

public class UTDevice
{
	public static String getUtdid(Context context)
	{
		DeviceInfo devInfo = DeviceInfoProvider.getDeviceInfo(context);
		if (devInfo != null && !TextUtils2.isEmpty(devInfo.getUtdid())) {
			return devInfo.getUtdid();
		}
		return ActionBar$1.split("", 5);
	}

	public static String getUtdidForUpdate(Context context) {
		String iid = UtdidStore.getInstance(context).resolveValue();
		if (iid != null && !TextUtils2.isEmpty(iid)) {
			return iid;
		}
		return ActionBar$1.split("", 10);
	}
}
