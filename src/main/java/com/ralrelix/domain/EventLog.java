package com.ralrelix.domain;

/**
 * A sync record for one reading event. It holds ids tying the event to a vendor, user, asset,
 * parent event and reference, plus media and event types, start and end times, a tag, a spine
 * index, and two sets of page counts with start and end ranges named global and local. The
 * accessors only store and return values and check nothing. Fields therefore hold Java defaults
 * (null, 0, 0.0) until they are set, and a start may exceed its end.
 */
public class EventLog extends SyncRecord {
	private String eventUUID;
	private String vendor;
	private String uid;
	private String brn;
	private String assetUUID;
	private String refId;
	/**
	 * Plain int code; which values are allowed is not checked here.
	 */
	private int mediaType;
	private String eventType;
	private String parentUUID;
	private int spineIndex;
	/**
	 * Stored as given; this class sets no time unit for these, unlike SyncRecord's own times,
	 * which are in seconds.
	 */
	private long startTime;
	private long endTime;
	private String tag;
	private int globalPages;
	/**
	 * The range values are doubles and are checked neither against each other nor against the page
	 * counts.
	 */
	private double globalRangeStart;
	private double globalRangeEnd;
	private int localPages;
	private double localRangeStart;
	private double localRangeEnd;
	private String eventSerialId;

	public String getEventUUID() {
		return eventUUID;
	}

	public void setEventUUID(String eventUUID) {
		this.eventUUID = eventUUID;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBrn() {
		return brn;
	}

	public void setBrn(String brn) {
		this.brn = brn;
	}

	public String getAssetUUID() {
		return assetUUID;
	}

	public void setAssetUUID(String assetUUID) {
		this.assetUUID = assetUUID;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getParentUUID() {
		return parentUUID;
	}

	public void setParentUUID(String parentUUID) {
		this.parentUUID = parentUUID;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getGlobalPages() {
		return globalPages;
	}

	public void setGlobalPages(int globalPages) {
		this.globalPages = globalPages;
	}

	public double getGlobalRangeStart() {
		return globalRangeStart;
	}

	public void setGlobalRangeStart(double globalRangeStart) {
		this.globalRangeStart = globalRangeStart;
	}

	public double getGlobalRangeEnd() {
		return globalRangeEnd;
	}

	public void setGlobalRangeEnd(double globalRangeEnd) {
		this.globalRangeEnd = globalRangeEnd;
	}

	public int getLocalPages() {
		return localPages;
	}

	public void setLocalPages(int localPages) {
		this.localPages = localPages;
	}

	public double getLocalRangeStart() {
		return localRangeStart;
	}

	public void setLocalRangeStart(double localRangeStart) {
		this.localRangeStart = localRangeStart;
	}

	public double getLocalRangeEnd() {
		return localRangeEnd;
	}

	public void setLocalRangeEnd(double localRangeEnd) {
		this.localRangeEnd = localRangeEnd;
	}

	public String getEventSerialId() {
		return eventSerialId;
	}

	public void setEventSerialId(String eventSerialId) {
		this.eventSerialId = eventSerialId;
	}

	public int getSpineIndex() {
		return spineIndex;
	}

	public void setSpineIndex(int spineIndex) {
		this.spineIndex = spineIndex;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}
}
