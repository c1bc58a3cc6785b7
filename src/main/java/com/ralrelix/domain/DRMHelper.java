package com.ralrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.domain.DrmConvertedStatus;
import com.jaltetix.drm.agent.domain.DrmInfo;

import java.util.Map;

/**
 * Forwards each DRM call to the DrmAgent built by initAgent, so every overridden DRM method throws
 * NullPointerException if initAgent has not run. Two methods add behaviour: getMessageDigest asks
 * the agent to check its certificate when no digest comes back, and installDcf turns any exception
 * into false. Both agent and drmInfo are written to a Parcel and read back in the same order.
 */
public class DRMHelper extends AbstractDRMHelper implements Parcelable {

	@Override
	public boolean checkRightCertificate() throws Exception {
		return agent.checkIsRightCertificate();
	}

	@Override
	public byte[] getMessageDigest(byte[] data) {
		// When the digest is null, the agent checks its certificate, but null is still returned,
		// so callers must handle it.
		byte[] buf = agent.getMessageDigest(data);
		if (buf == null) {
			agent.checkCertificate();
		}
		return buf;
	}

	@Override
	public String openConvertSession(String serialId, int flag, String fileName)
	    throws Exception {
		return agent.openConvertSession(serialId, flag, fileName);
	}

	@Override
	public void closeConvertSession(String sessionId) {
		agent.closeConvertSession(sessionId);
	}

	@Override
	public DrmConvertedStatus convertData(String sessionId, String data) {
		return agent.convertData(sessionId, data);
	}

	@Override
	public boolean installDcf(String sPath) {
		boolean flag = true;
		// Any exception becomes a false result with its stack trace printed; none reaches the
		// caller.
		try {
			agent.installDcf(sPath);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void downloadUserCertificate(boolean autoRegister) throws Exception {
		agent.downloadUserCertificate(autoRegister);
	}

	@Override
	public Map<String, String> addDevice() throws Exception {
		return agent.addDevice();
	}

	@Override
	public String removeDevice(String deviceInstanceId) throws Exception {
		return agent.removeDevice(deviceInstanceId);
	}

	@Override
	public Map<String, String> getDevice(String deviceId) throws Exception {
		return agent.getDevice(deviceId);
	}

	@Override
	public boolean isOpenConvertError() {
		return agent.isOpenConvertError();
	}

	@Override
	public boolean checkNewDcf(String sDcfFilePath, int fileSize,
	    String contentId) throws Exception {
		return agent.checkNewDcf(sDcfFilePath, fileSize, contentId);
	}

	public DRMHelper() {
	}

	// ----------------------------- Parcelable Methods
	// ---------------------------------
	/**
	 * Recreate entity object from Parcel object.
	 * 
	 * @param in
	 *          Parcel object
	 */
	private DRMHelper(Parcel in) {
		// Reads in the order writeToParcel writes, agent then drmInfo; changing one order without
		// the other would mix up the fields.
		agent = in.readParcelable(DrmAgent.class.getClassLoader());
		drmInfo = in.readParcelable(DrmInfo.class.getClassLoader());
	}

	/**
	 * Always return 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Write member variables separately into Parcel object.
	 * 
	 * @param src
	 *          Parcel object
	 * @param flags
	 *          flag
	 */
	public void writeToParcel(Parcel src, int flags) {
		// Either field may be null, which Parcel stores and reads back as null.
		src.writeParcelable(agent, flags);
		src.writeParcelable(drmInfo, flags);
	}

	/**
	 * Recreate entity objects and arrays from Parcel object.
	 */
	public static final Parcelable.Creator<DRMHelper> CREATOR = new Parcelable.Creator<DRMHelper>() {
		public DRMHelper createFromParcel(final Parcel in) {
			return new DRMHelper(in);
		}

		public DRMHelper[] newArray(final int size) {
			return new DRMHelper[size];
		}
	};
}
