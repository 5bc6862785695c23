package cn.com.solrivex.bean;

/**
 * Today's and total energy of a device, in kWh.
 */
public class EnergyData {

	private double todayEnergy;
	private double totalEnergy;

	public double getTodayEnergy() { return todayEnergy; }
	public void setTodayEnergy(double todayEnergy) { this.todayEnergy = todayEnergy; }
	public double getTotalEnergy() { return totalEnergy; }
	public void setTotalEnergy(double totalEnergy) { this.totalEnergy = totalEnergy; }
}
