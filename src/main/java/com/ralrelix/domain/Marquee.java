/*
 * A mutable bean for one marquee message: its uuid and vendor, text, an action with a value, a
 * publish date and a checked flag. It also carries response fields: user and internal messages, a
 * code and a trace number. Each getter and setter only reads or writes one field. The publish date
 * is kept as a String and never parsed.
 */
package com.ralrelix.domain;

public class Marquee {

	private String uuid;
	private String vendor;
	private String msg;
	private String action;
	private String value;
	/**
	 * Stored as given; no format is checked or converted here.
	 */
	private String publishDate;
	/**
	 * Starts false until setChecked is called.
	 */
	private boolean checked;
	private String userMessage;
	private String internalMessage;
	/**
	 * Starts at 0 until setCode is called.
	 */
	private int code;
	private String traceSn;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getInternalMessage() {
		return internalMessage;
	}

	public void setInternalMessage(String internalMessage) {
		this.internalMessage = internalMessage;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTraceSn() {
		return traceSn;
	}

	public void setTraceSn(String traceSn) {
		this.traceSn = traceSn;
	}
}
