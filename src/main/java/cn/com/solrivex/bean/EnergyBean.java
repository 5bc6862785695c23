/*
 * Holds one energy entry whose filled fields depend on queryperiod: EnergyDao sets yearmonth and
 * year for a month and trandate for a day, so the fields of the other kind stay at their defaults.
 */
package cn.com.solrivex.bean;

import java.util.Calendar;

/**
 * One energy entry: queryperiod 1 month (yearmonth yyyyMM), 2 day, 3 hour; quantity in kWh.
 */
public class EnergyBean {

	private int queryperiod;
	private int year;
	private String yearmonth;
	private Calendar trandate;
	private int hour;
	private double quantity;
	/**
	 * Read from the stored complete column and written back on save; a new bean starts as false.
	 */
	private boolean complete;

	public int getQueryperiod() { return queryperiod; }
	public void setQueryperiod(int queryperiod) { this.queryperiod = queryperiod; }
	public int getYear() { return year; }
	public void setYear(int year) { this.year = year; }
	public String getYearmonth() { return yearmonth; }
	public void setYearmonth(String yearmonth) { this.yearmonth = yearmonth; }
	public Calendar getTrandate() { return trandate; }
	public void setTrandate(Calendar trandate) { this.trandate = trandate; }
	public int getHour() { return hour; }
	public void setHour(int hour) { this.hour = hour; }
	public double getQuantity() { return quantity; }
	public void setQuantity(double quantity) { this.quantity = quantity; }
	public boolean isComplete() { return complete; }
	public void setComplete(boolean complete) { this.complete = complete; }
}
