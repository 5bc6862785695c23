/*
 * Fills three shared config objects from the global, customer and email files once, in a static
 * block that runs on the first use of this class, such as Main reading the software name.
 */
package cn.com.solrivex.configure;

import java.util.Properties;

/**
 * The configuration of the program, loaded from the conf folder when this class loads.
 */
public class GlobalVariables {

	public static GlobalConfig globalConfig = new GlobalConfig();
	public static EmailConfig emailConfig = new EmailConfig();
	public static CustomerConfig customerConfig = new CustomerConfig();

	static {
		Properties global = ConfigureTools.load("global.properties");
		globalConfig.setDateFormat(global.getProperty("dateFormat"));
		globalConfig.setDbUrl(global.getProperty("dbUrl"));
		customerConfig.setSofewareName(ConfigureTools.load("customer.properties").getProperty("sofewareName"));
		Properties email = ConfigureTools.load("email.properties");
		// Keeps the loaded properties, so a later save keeps the file's other keys.
		emailConfig.setProperties(email);
		emailConfig.setSmtp(email.getProperty("smtp"));
		// Falls back to 25 when the key is absent; a non-numeric value throws and aborts class
		// loading.
		emailConfig.setPort(Integer.parseInt(email.getProperty("port", "25")));
		emailConfig.setSender(email.getProperty("sender"));
		emailConfig.setAccount(email.getProperty("account"));
		emailConfig.setPassword(email.getProperty("password"));
		// Anything but "true" (in any case), including a missing key, gives false.
		emailConfig.setNeedAuth(Boolean.parseBoolean(email.getProperty("needAuth")));
	}
}
