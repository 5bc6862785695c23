/*
 * Holds a cycle given as text and a synchronisation time as an int, with no checks on either.
 */
package cn.com.solrivex.bean;

public class SynchroEnergyPlan {

	private String cycle;
	private int synchroTime;

	public String getCycle() { return cycle; }
	public void setCycle(String cycle) { this.cycle = cycle; }
	public int getSynchroTime() { return synchroTime; }
	public void setSynchroTime(int synchroTime) { this.synchroTime = synchroTime; }
}
