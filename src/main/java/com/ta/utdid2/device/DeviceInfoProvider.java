/*
 * Builds and caches one DeviceInfo for the process. createDeviceInfo asks UtdidStore for the
 * stored id and, only if it is non-empty, fills a DeviceInfo with it, the IMEI (also used as
 * device id), the IMSI and the current time, then adds a checksum. A null context or an empty id
 * gives null, and nothing is cached, so a later call tries again.
 */
package com.ta.utdid2.device;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.PhoneInfoUtils;
import com.ta.utdid2.common.utils.TextUtils2;

import java.util.zip.Adler32;

public class DeviceInfoProvider
{
	static String storageKey = ActionBarDrawerToggle$2.startsWith(525, "");
	static final Object lock = new Object();
	private static DeviceInfo cachedInfo;

	/**
	 * Formats utdid, device id, creation time, IMEI and IMSI into one string and returns the
	 * Adler-32 of its bytes; a null info or empty formatted text gives 0.
	 */
	static long computeChecksum(DeviceInfo devInfo)
	{
		if (devInfo != null) {
			String formatDesc = ActionBarDrawerToggle$2.startsWith(3, "");

			String checksumDesc = String.format(formatDesc, new Object[] { devInfo.getUtdid(), devInfo.getDeviceId(), Long.valueOf(devInfo.getCreateTimestamp()), devInfo.getImei(), devInfo.getImsi() });

			if (!TextUtils2.isEmpty(checksumDesc))
			{
				Adler32 adler = new Adler32();
				adler.reset();
				adler.update(checksumDesc.getBytes());

				return adler.getValue();
			}
		}

		return 0L;
	}

	private static DeviceInfo createDeviceInfo(Context context) {
		if (context != null) {
			DeviceInfo devInfo = new DeviceInfo();

			synchronized (lock)
			{
				UtdidStore uStore = UtdidStore.getInstance(context);
				String secUtdid = uStore.getValue();

				if (!TextUtils2.isEmpty(secUtdid))
				{
					if (secUtdid.endsWith("\n")) {
						secUtdid = secUtdid.substring(0, secUtdid.length() - 1);
					}

					DeviceInfo tempInfo = new DeviceInfo();
					long curTime = System.currentTimeMillis();

					String imeiVal = PhoneInfoUtils.getImei(context);
					String imsiVal = PhoneInfoUtils.getImsi(context);
					tempInfo.setImei(imeiVal);
					tempInfo.setDeviceId(imeiVal);
					tempInfo.setCreateTimestamp(curTime);
					tempInfo.setImsi(imsiVal);
					tempInfo.setUtdid(secUtdid);
					// The checksum is taken before setCheckSum, so it covers only the five
					// formatted fields.
					long checksum = computeChecksum(tempInfo);

					tempInfo.setCheckSum(checksum);

					devInfo = tempInfo;

					return devInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Synchronized on the class, so concurrent first calls build the info once; after that the
	 * cached object is returned whatever context is passed.
	 */
	public static synchronized DeviceInfo getDeviceInfo(Context context)
	{
		if (cachedInfo != null)
		{
			return cachedInfo;
		}

		if (context != null) {
			cachedInfo = createDeviceInfo(context);
		} else {
			return null;
		}
		return cachedInfo;
	}
}
