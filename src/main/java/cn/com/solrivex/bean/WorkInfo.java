/*
 * Carries the readings of one poll; WorkDataDao writes every field as one work_data row, with the
 * caller's protocol ID after the serial number, and maps each column back by name.
 */
package cn.com.solrivex.bean;

import java.util.Date;

/**
 * Live work data of a device, as polled and as stored in work_data.
 */
public class WorkInfo {

	/**
	 * Read from and written to the serialno column, which the DAOs describe as the device ID.
	 */
	private String serialNo;
	/**
	 * Must be set before a save, because insertWork calls getTime() on it.
	 */
	private Date trandate;
	private double pvVoltage;
	private double batteryVoltage;
	private double chargeCurrent;
	private double loadCurrent;
	private double temperature;
	/**
	 * loadStatus, emergency and faultCode are int codes; for example fault code 5 (binary 101) has
	 * bits 0 and 2 set, which are event ids 1 and 3.
	 */
	private int loadStatus;
	private int emergency;
	private int faultCode;

	public String getSerialNo() { return serialNo; }
	public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
	public Date getTrandate() { return trandate; }
	public void setTrandate(Date trandate) { this.trandate = trandate; }
	public double getPvVoltage() { return pvVoltage; }
	public void setPvVoltage(double pvVoltage) { this.pvVoltage = pvVoltage; }
	public double getBatteryVoltage() { return batteryVoltage; }
	public void setBatteryVoltage(double batteryVoltage) { this.batteryVoltage = batteryVoltage; }
	public double getChargeCurrent() { return chargeCurrent; }
	public void setChargeCurrent(double chargeCurrent) { this.chargeCurrent = chargeCurrent; }
	public double getLoadCurrent() { return loadCurrent; }
	public void setLoadCurrent(double loadCurrent) { this.loadCurrent = loadCurrent; }
	public double getTemperature() { return temperature; }
	public void setTemperature(double temperature) { this.temperature = temperature; }
	public int getLoadStatus() { return loadStatus; }
	public void setLoadStatus(int loadStatus) { this.loadStatus = loadStatus; }
	public int getEmergency() { return emergency; }
	public void setEmergency(int emergency) { this.emergency = emergency; }
	public int getFaultCode() { return faultCode; }
	public void setFaultCode(int faultCode) { this.faultCode = faultCode; }
}
