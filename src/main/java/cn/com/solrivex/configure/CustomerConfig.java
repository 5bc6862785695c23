package cn.com.solrivex.configure;

/**
 * conf/customer.properties: the software name shown to the customer.
 */
public class CustomerConfig {

	private String sofewareName;

	public String getSofewareName() { return sofewareName; }
	public void setSofewareName(String sofewareName) { this.sofewareName = sofewareName; }
}
