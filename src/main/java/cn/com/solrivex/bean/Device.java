/*
 * Describes one stored device; DeviceDao fills each field from the device column of the same name
 * and writes it back, with deviceID as the row key for lookup, update and delete.
 */
package cn.com.solrivex.bean;

/**
 * A charge controller: its serial port name and its two-hex-digit bus address.
 */
public class Device {

	private int deviceID;
	private String deviceName;
	private String protocolID;
	private String port;
	private String address;

	public int getDeviceID() { return deviceID; }
	public void setDeviceID(int deviceID) { this.deviceID = deviceID; }
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	public String getProtocolID() { return protocolID; }
	public void setProtocolID(String protocolID) { this.protocolID = protocolID; }
	public String getPort() { return port; }
	public void setPort(String port) { this.port = port; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
}
