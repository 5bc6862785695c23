/*
 * Holds a device's model and version text and its battery type code, an int like the one in
 * DefaultData.
 */
package cn.com.solrivex.bean;

public class MachineInfo {

	private String model;
	private String version;
	private int batteryType;

	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public int getBatteryType() { return batteryType; }
	public void setBatteryType(int batteryType) { this.batteryType = batteryType; }
}
