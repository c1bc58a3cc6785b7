/*
 * Defines the DRM operations a book uses (certificate checks, digests, conversion sessions, DCF
 * install and device registration) as abstract methods, and holds the DrmAgent and DrmInfo that
 * subclasses delegate to. Callers set the DrmInfo first and then call initAgent, which passes that
 * DrmInfo to the new agent. BookItem keeps this order: setBookId calls setDrmInfo, and bindAsset
 * later calls initAgent.
 */
package com.ralrelix.domain;

import android.content.Context;
import android.os.Parcelable;

import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.domain.DrmConvertedStatus;
import com.jaltetix.drm.agent.domain.DrmInfo;
import com.jaltetix.drm.agent.domain.FuhuDomain;

import java.util.Map;

public abstract class AbstractDRMHelper implements Parcelable {
	/**
	 * Null until initAgent runs, so subclass methods that use it need initAgent to have been
	 * called first.
	 */
	protected DrmAgent agent;
	protected DrmInfo drmInfo;

	public abstract boolean checkRightCertificate() throws Exception;

	public abstract byte[] getMessageDigest(byte[] data);

	public abstract String openConvertSession(String serialId, int flag,
	    String fileName) throws Exception;

	public abstract void closeConvertSession(String sessionId);

	public abstract DrmConvertedStatus convertData(String sessionId, String data);

	public abstract boolean installDcf(String sPath);

	public abstract void downloadUserCertificate(boolean force)
	    throws Exception;

	public abstract Map<String, String> addDevice() throws Exception;

	public abstract String removeDevice(String deviceInstanceId)
	    throws Exception;

	public abstract Map<String, String> getDevice(String deviceId)
	    throws Exception;

	public abstract boolean isOpenConvertError();

	public abstract boolean checkNewDcf(String sDcfFilePath, int fileSize,
	    String contentId) throws Exception;

	/**
	 * Only stores the value; an agent that already exists keeps the DrmInfo it was built with, so
	 * call this before initAgent.
	 */
	public final void setDrmInfo(DrmInfo drmInfo) {
		this.drmInfo = drmInfo;
	}

	/**
	 * Each call builds a new FuhuDomain from the four ids and replaces any previous agent, passing
	 * it whatever drmInfo holds at that moment.
	 */
	public final void initAgent(Context context, String uid, String brn,
	    String ak, String did) {
		FuhuDomain domain = new FuhuDomain(uid, brn, ak, did);
		agent = new DrmAgent(domain, drmInfo);
		agent.setContext(context);
	}
}
