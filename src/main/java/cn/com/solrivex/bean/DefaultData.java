/*
 * Holds a battery type code with the maximum current, buck voltage and float voltage that go with
 * it, as plain properties with no checks.
 */
package cn.com.solrivex.bean;

public class DefaultData {

	/**
	 * An int code, the same type as the battery type of MachineInfo.
	 */
	private int batteryType;
	private double maxCurrent;
	private double buckVoltage;
	private double floatVoltage;

	public int getBatteryType() { return batteryType; }
	public void setBatteryType(int batteryType) { this.batteryType = batteryType; }
	public double getMaxCurrent() { return maxCurrent; }
	public void setMaxCurrent(double maxCurrent) { this.maxCurrent = maxCurrent; }
	public double getBuckVoltage() { return buckVoltage; }
	public void setBuckVoltage(double buckVoltage) { this.buckVoltage = buckVoltage; }
	public double getFloatVoltage() { return floatVoltage; }
	public void setFloatVoltage(double floatVoltage) { this.floatVoltage = floatVoltage; }
}
