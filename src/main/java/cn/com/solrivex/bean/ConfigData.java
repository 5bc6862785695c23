/*
 * Holds the config register values of one device as plain properties; no setter checks a range or
 * a format, so whatever a caller stores is read back unchanged.
 */
package cn.com.solrivex.bean;

/**
 * Config registers of a device; voltages in V, current in A, times as HH:mm.
 */
public class ConfigData {

	/**
	 * Kept as text, so leading zeros of the address survive.
	 */
	private String address;
	/**
	 * maxCurrent, buckVoltage and floatVoltage have the same names and types as in DefaultData, so
	 * defaults can be copied across field by field.
	 */
	private double maxCurrent;
	private double buckVoltage;
	private double floatVoltage;
	/**
	 * Held as text, not as a Date, so it is kept exactly as read or entered.
	 */
	private String deviceTime;
	private String ip;
	private String gate;
	/**
	 * A new instance holds port 0 until it is set, and the int is not range-checked.
	 */
	private int port;
	/**
	 * A raw int code; nothing in this class limits which values it takes.
	 */
	private int loadControl;
	/**
	 * The four schedule times are separate strings, and nothing here ties on before off or morning
	 * before night.
	 */
	private String morningOn;
	private String morningOff;
	private String nightOn;
	private String nightOff;
	private double loadOffBatVol;
	private double loadOnVol;
	private double loadOffVol;
	/**
	 * An int with no stated unit; it defaults to 0.
	 */
	private int loadDelay;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public double getMaxCurrent() { return maxCurrent; }
	public void setMaxCurrent(double maxCurrent) { this.maxCurrent = maxCurrent; }
	public double getBuckVoltage() { return buckVoltage; }
	public void setBuckVoltage(double buckVoltage) { this.buckVoltage = buckVoltage; }
	public double getFloatVoltage() { return floatVoltage; }
	public void setFloatVoltage(double floatVoltage) { this.floatVoltage = floatVoltage; }
	public String getDeviceTime() { return deviceTime; }
	public void setDeviceTime(String deviceTime) { this.deviceTime = deviceTime; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public String getGate() { return gate; }
	public void setGate(String gate) { this.gate = gate; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public int getLoadControl() { return loadControl; }
	public void setLoadControl(int loadControl) { this.loadControl = loadControl; }
	public String getMorningOn() { return morningOn; }
	public void setMorningOn(String morningOn) { this.morningOn = morningOn; }
	public String getMorningOff() { return morningOff; }
	public void setMorningOff(String morningOff) { this.morningOff = morningOff; }
	public String getNightOn() { return nightOn; }
	public void setNightOn(String nightOn) { this.nightOn = nightOn; }
	public String getNightOff() { return nightOff; }
	public void setNightOff(String nightOff) { this.nightOff = nightOff; }
	public double getLoadOffBatVol() { return loadOffBatVol; }
	public void setLoadOffBatVol(double loadOffBatVol) { this.loadOffBatVol = loadOffBatVol; }
	public double getLoadOnVol() { return loadOnVol; }
	public void setLoadOnVol(double loadOnVol) { this.loadOnVol = loadOnVol; }
	public double getLoadOffVol() { return loadOffVol; }
	public void setLoadOffVol(double loadOffVol) { this.loadOffVol = loadOffVol; }
	public int getLoadDelay() { return loadDelay; }
	public void setLoadDelay(int loadDelay) { this.loadDelay = loadDelay; }
}
