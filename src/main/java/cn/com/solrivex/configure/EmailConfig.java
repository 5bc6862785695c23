package cn.com.solrivex.configure;

import cn.com.solrivex.bean.EmailInfo;

import java.util.Properties;

/**
 * The saved e-mail settings and the properties of conf/email.properties that hold them.
 */
public class EmailConfig extends EmailInfo {

	private Properties properties = new Properties();

	public Properties getProperties() { return properties; }
	public void setProperties(Properties properties) { this.properties = properties; }
}
