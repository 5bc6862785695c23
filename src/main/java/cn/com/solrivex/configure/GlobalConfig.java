package cn.com.solrivex.configure;

/**
 * conf/global.properties: the date format (YYYY-MM-DD, YYYY/MM/DD, MM-DD-YYYY or MM/DD/YYYY) and
 * the database URL.
 */
public class GlobalConfig {

	private String dateFormat;
	private String dbUrl;

	public String getDateFormat() { return dateFormat; }
	public void setDateFormat(String dateFormat) { this.dateFormat = dateFormat; }
	public String getDbUrl() { return dbUrl; }
	public void setDbUrl(String dbUrl) { this.dbUrl = dbUrl; }
}
