package com.ralrelix.vo;

import com.ralrelix.domain.Device;
import java.util.List;

// The account's devices that a login over the device limit lists (JSON, read with Gson)
public class DeviceVO {

	private String limit;
	private List<Device> devices;

	public String getLimit() {
		return limit;
	}

	public List<Device> getDevices() {
		return devices;
	}
}
