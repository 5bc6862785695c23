/*
 * Bundles one Device with a connection status code and its work, machine and energy data; any part
 * left unset stays null.
 */
package cn.com.solrivex.bean;

public class DeviceItem {

	private Device device;
	/**
	 * An int code with no named values here; it defaults to 0.
	 */
	private int connStatus;
	private WorkInfo workInfo;
	private MachineInfo machineInfo;
	private EnergyData energyData;

	public Device getDevice() { return device; }
	public void setDevice(Device device) { this.device = device; }
	public int getConnStatus() { return connStatus; }
	public void setConnStatus(int connStatus) { this.connStatus = connStatus; }
	public WorkInfo getWorkInfo() { return workInfo; }
	public void setWorkInfo(WorkInfo workInfo) { this.workInfo = workInfo; }
	public MachineInfo getMachineInfo() { return machineInfo; }
	public void setMachineInfo(MachineInfo machineInfo) { this.machineInfo = machineInfo; }
	public EnergyData getEnergyData() { return energyData; }
	public void setEnergyData(EnergyData energyData) { this.energyData = energyData; }
}
