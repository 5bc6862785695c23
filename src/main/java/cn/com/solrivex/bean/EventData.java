/*
 * Holds an event id with the name and level that EventsHandler looks up; an entry missing from the
 * file gives the id as the name and an empty level.
 */
package cn.com.solrivex.bean;

public class EventData {

	private int eventId;
	private String eventName;
	private String eventLevel;

	public int getEventId() { return eventId; }
	public void setEventId(int eventId) { this.eventId = eventId; }
	public String getEventName() { return eventName; }
	public void setEventName(String eventName) { this.eventName = eventName; }
	public String getEventLevel() { return eventLevel; }
	public void setEventLevel(String eventLevel) { this.eventLevel = eventLevel; }
}
