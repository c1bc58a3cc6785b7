package com.ralrelix.domain;

public final class LoginRecord {
	public String userId;
	public String account;
	public String password;
	public String userName;
	public String displayName;
	public String nickname;
	public String email;
	public String type;
	public String loginType;
	public String loginTime;
	public String loginToken;
	public String token;
	public String key;
	public String accountKey;
	public String accountId;
	public String appId;
	public String accessKey;
	public String clientKey;
	public String sessionKey;
	public String recordKey;
	public String serialId;
	public String bookId;
	public String vendor;
	public String vendorId;
	public String ownerOrgId;
	public String deviceId;
	public String deviceName;
	public String certificate;
	public String extraInfo;
	public boolean autoLogin;
	public boolean onShelf;
	public boolean persisted;
}
