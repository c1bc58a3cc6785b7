/*
 * Fulfils AbstractDRMHelper with no conversion: convertData hands back a file's bytes unchanged
 * with status 1, and the other operations return null, false or an empty array, or do nothing.
 * Only the inherited agent travels through a Parcel.
 */
package com.ralrelix.assetreader.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrelix.domain.AbstractDRMHelper;
import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.domain.DrmConvertedStatus;

import java.io.File;
import java.util.Map;

/**
 * 用于测试电子读物工具类
 */
public class TestDRMHelper extends AbstractDRMHelper{

	/**通过parcel对象构造本对象*/
	public static final Parcelable.Creator<TestDRMHelper> CREATOR = new Parcelable.Creator() {
		@Override
		public TestDRMHelper createFromParcel(Parcel parcel) {
			return new TestDRMHelper(parcel);
		}
		@Override
		public TestDRMHelper[] newArray(int i) {
			return new TestDRMHelper[i];
		}
	};

	/**
	 * Reads agent back with DrmAgent's class loader, mirroring writeToParcel, which writes that
	 * same single field.
	 */
	private TestDRMHelper(Parcel parcel)
	{
		agent = (DrmAgent)parcel.readParcelable(DrmAgent.class.getClassLoader());
	}

	/**
	 * 空构造方法
	 */
	public TestDRMHelper() {
		
	}	

	@Override
	public final byte[] getMessageDigest(byte[] data) {
		// Returns an empty array for any input.
		return new byte[0];
	}

	@Override
	public final DrmConvertedStatus convertData(String key, String path) {
		// The key is ignored, and a missing file makes readBytes throw a RuntimeException.
		byte[] buff = FileUtils.readBytes(new File(path));
		return new DrmConvertedStatus(buff, 1);
	}

	@Override
	public final String openConvertSession(String name, int mode, String key)
			throws Exception {
		return null;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public final void closeConvertSession(String session) {
		
	}

	@Override
	public final void downloadUserCertificate(boolean force) throws Exception {
		
	}

	@Override
	public final boolean checkRightCertificate() throws Exception {
		return false;
	}

	@Override
	public final Map<String, String> addDevice() throws Exception {
		return null;
	}

	@Override
	public final boolean installDcf(String path) {
		return false;
	}

	@Override
	public final boolean checkNewDcf(String name, int mode, String key)
			throws Exception {
		return false;
	}

	@Override
	public final String removeDevice(String deviceId) throws Exception {
		return null;
	}

	@Override
	public final boolean isOpenConvertError() {
		return false;
	}

	@Override
	public final Map<String, String> getDevice(String deviceId) throws Exception {
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
    {
        // Writes agent alone, the one value that the private constructor reads back.
        parcel.writeParcelable(agent, i);
    }
}
