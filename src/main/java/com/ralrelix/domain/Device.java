package com.ralrelix.domain;

// One device of an account: its id, name and the time it joined (seconds since the epoch)
public class Device {

	private String id;
	private String name;
	private String join_time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getJoin_time() {
		return join_time;
	}
}
