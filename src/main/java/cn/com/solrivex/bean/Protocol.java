/*
 * Wraps a protocol ID string, the value the DAOs filter stored rows by.
 */
package cn.com.solrivex.bean;

public class Protocol {

	private String protocolID;

	public String getProtocolID() { return protocolID; }
	public void setProtocolID(String protocolID) { this.protocolID = protocolID; }
}
