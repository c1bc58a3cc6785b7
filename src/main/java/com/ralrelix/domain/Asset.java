/*
 * Models an asset item's metadata: authorship, dates, trial, reference, reading progress and
 * per-format download state. Two nested enums turn stored integer codes back into read and
 * download states. Epub and non-epub formats are tracked apart, each with its own format string
 * and download status, and setFormatString picks the slot by whether the text contains "epub+zip".
 * The static getBookType derives a short type label from the first format's mimetype and the
 * asset's type, and a video type overrides the mimetype result.
 */
package com.ralrelix.domain;

public class Asset extends AssetItem {

	public static enum ReadStatus {
		READABLE(0), UNREADABLE(-1), EXPIRED(-2), RETURNED(-3);

		public int value;

		ReadStatus(int value) {
			this.value = value;
		}

		/**
		 * Only 0, -1 and -2 are matched exactly; every other value falls through to RETURNED, so
		 * -3 maps there but so does an unrelated code such as 7.
		 */
		public static ReadStatus typeOfValue(int value) {
			if (value == 0)
				return READABLE;
			else if (value == -1)
				return UNREADABLE;
			else if (value == -2)
				return EXPIRED;
			else
				return RETURNED;
		}

	}

	public static enum DownloadStatus {
		NOUSE(-1), UN_DOWNLOAD(0), DOWNLOADING(1), PAUSE_DOWNLOAD(2), PROCESSING(3), COMPLETED(4), WAIT_DOWNLOAD(5);

		public int value;

		DownloadStatus(int value) {
			this.value = value;
		}

		/**
		 * Values 0 to 5 map to their constants; anything else, -1 included and also an unknown
		 * code such as 9, becomes NOUSE.
		 */
		public static DownloadStatus statusOfValue(int value) {
			if (value == 0)
				return UN_DOWNLOAD;
			else if (value == 1)
				return DOWNLOADING;
			else if (value == 2)
				return PAUSE_DOWNLOAD;
			else if (value == 3)
				return PROCESSING;
			else if (value == 4)
				return COMPLETED;
			else if (value == 5)
				return WAIT_DOWNLOAD;
			else
				return NOUSE;
		}

	}

	private MediaInfo opf;
	private String author;
	private String editDate;
	private String publisher;
	private Trial trial;
	private String publishDate;
	private String issue;
	private long startDate;
	private long expireDate;
	private String refType;
	private String refId;

	private String epubFormatString;
	private String nonepubFormatString;

	/**
	 * Both download statuses start as NOUSE until a setter assigns a real state.
	 */
	private DownloadStatus nonepubDownloadStatus = DownloadStatus.NOUSE;// 非epub下载状态，枚举值
	private DownloadStatus epubDownloadStatus = DownloadStatus.NOUSE;// epub下载状态，枚举值

	private int renewDay;
	/**
	 * Starts as READABLE, so an asset whose status is never set counts as readable.
	 */
	private ReadStatus status = ReadStatus.READABLE;// 可读状态
	private String ralrelixType;
	private boolean ecourseOpen;
	private ContentEntry readingProgress;//阅读进度对象
	private String contentServer;
	private int contentType;
	
	private String allowGBConvert;

	public MediaInfo getOpf() {
		return opf;
	}

	public void setOpf(MediaInfo opf) {
		this.opf = opf;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getEditDate() {
		return editDate;
	}

	public void setEditDate(String editDate) {
		this.editDate = editDate;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Trial getTrial() {
		return trial;
	}

	public void setTrial(Trial trial) {
		this.trial = trial;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	/**
	 * Writes only one of the two format strings and leaves the other unchanged; e.g.
	 * "application/epub+zip" goes to the epub slot and any other text to the non-epub slot. A null
	 * argument throws NullPointerException from contains.
	 */
	public void setFormatString(String formats) {
		if (formats.contains("epub+zip"))
			this.epubFormatString = formats;
		else
			this.nonepubFormatString = formats;
	}

	public String getEpubFormatString() {
		return epubFormatString;
	}

	public void setEpubFormatString(String epubFormatString) {
		this.epubFormatString = epubFormatString;
	}

	public void setNonepubFormatString(String nonepubFormatString) {
		this.nonepubFormatString = nonepubFormatString;
	}

	public String getNonepubFormatString() {
		return nonepubFormatString;
	}

	public DownloadStatus getEpubDownloadStatus() {
		return epubDownloadStatus;
	}

	public void setEpubDownloadStatus(DownloadStatus epubDownloadStatus) {
		this.epubDownloadStatus = epubDownloadStatus;
	}

	public DownloadStatus getNonepubDownloadStatus() {
		return nonepubDownloadStatus;
	}

	public void setNonepubDownloadStatus(DownloadStatus nonepubDownloadStatus) {
		this.nonepubDownloadStatus = nonepubDownloadStatus;
	}

	public int getRenewDay() {
		return renewDay;
	}

	public void setRenewDay(int renewDay) {
		this.renewDay = renewDay;
	}

	public ReadStatus getStatus() {
		return status;
	}

	public void setStatus(ReadStatus status) {
		this.status = status;
	}

	public String getRalrelixType() {
		return ralrelixType;
	}

	public void setRalrelixType(String ralrelixType) {
		this.ralrelixType = ralrelixType;
	}

	public boolean isEcourseOpen() {
		return ecourseOpen;
	}

	public void setEcourseOpen(boolean ecourseOpen) {
		this.ecourseOpen = ecourseOpen;
	}

	public ContentEntry getReadingProgress() {
		return readingProgress;
	}

	public void setReadingProgress(ContentEntry readingProgress) {
		this.readingProgress = readingProgress;
	}

	public String getContentServer() {
		return contentServer;
	}

	public void setContentServer(String contentServer) {
		this.contentServer = contentServer;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getAllowGBConvert() {
		return allowGBConvert;
	}

	public void setAllowGBConvert(String allowGBConvert) {
		this.allowGBConvert = allowGBConvert;
	}

	/**
	 * Returns "" when the first format's mimetype matches none of the known markers and the asset
	 * type is not video; useImage swaps the phej and hej labels for pdf and jpg.
	 */
	public static String getBookType(Asset asset, boolean useImage) {
		String bookType = "";
		Format format = asset.getFormats().get(0);
		String m = format.getMimetype();
		if (m.contains("epub+zip")) {
			bookType = "epub";
		} else if (m.contains("phej")) {
			bookType = useImage ? "pdf" : "phej";
		} else if (m.contains("hej")) {
			bookType = useImage ? "jpg" : "hej";
		}
		// Applied last so a video asset is labelled video whatever its mimetype; calling equals on
		// the constant also tolerates a null type.
		if ("video".equals(asset.getType())) {
			bookType = "video";
		}
		return bookType;
	}

}
