/*
 * One event_record row as EventRecordDao reads or writes it: serial number, protocol ID, event id
 * and time.
 */
package cn.com.solrivex.bean;

import java.util.Date;

public class EventDataRecord {

	private String serialNo;
	private String protocolID;
	private int eventId;
	private Date trandate;
	/**
	 * eventName and eventLevel are not among the values EventRecordDao writes or reads, so they
	 * stay null unless a caller sets them.
	 */
	private String eventName;
	private String eventLevel;

	public String getSerialNo() { return serialNo; }
	public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
	public String getProtocolID() { return protocolID; }
	public void setProtocolID(String protocolID) { this.protocolID = protocolID; }
	public int getEventId() { return eventId; }
	public void setEventId(int eventId) { this.eventId = eventId; }
	public Date getTrandate() { return trandate; }
	public void setTrandate(Date trandate) { this.trandate = trandate; }
	public String getEventName() { return eventName; }
	public void setEventName(String eventName) { this.eventName = eventName; }
	public String getEventLevel() { return eventLevel; }
	public void setEventLevel(String eventLevel) { this.eventLevel = eventLevel; }
}
