/*
 * Pairs a Device with a connection status code and its work info, the first three fields of
 * DeviceItem, without the machine or energy data.
 */
package cn.com.solrivex.bean;

public class MonitorData {

	private Device device;
	private int connStatus;
	private WorkInfo workInfo;

	public Device getDevice() { return device; }
	public void setDevice(Device device) { this.device = device; }
	public int getConnStatus() { return connStatus; }
	public void setConnStatus(int connStatus) { this.connStatus = connStatus; }
	public WorkInfo getWorkInfo() { return workInfo; }
	public void setWorkInfo(WorkInfo workInfo) { this.workInfo = workInfo; }
}
