/*
 * Resolves names in the conf folder and moves settings between the files and memory. load reads a
 * file as UTF-8 properties, updateProperties copies an EmailConfig's fields into its held
 * properties, and wrapProperties writes those properties to email.properties, so updateProperties
 * must run first for edits to reach the file.
 */
package cn.com.solrivex.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads and writes the properties files of the conf folder. The folder is "conf" in the working
 * directory unless the system property solrivex.conf names another.
 */
public class ConfigureTools {

	public static File getConfFile(String name) {
		return new File(System.getProperty("solrivex.conf", "conf"), name);
	}

	/**
	 * A missing or unreadable file only prints the stack trace and yields empty properties, so
	 * every key then reads as null.
	 */
	public static Properties load(String name) {
		Properties properties = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(getConfFile(name)), StandardCharsets.UTF_8)) {
			properties.load(in);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return properties;
	}

	/**
	 * Changes memory only; port and needAuth become text by concatenation, so 587 becomes "587". A
	 * null field makes setProperty throw, because Properties rejects null values.
	 */
	public static void updateProperties(EmailConfig config) {
		Properties properties = config.getProperties();
		properties.setProperty("smtp", config.getSmtp());
		properties.setProperty("port", config.getPort() + "");
		properties.setProperty("sender", config.getSender());
		properties.setProperty("account", config.getAccount());
		properties.setProperty("password", config.getPassword());
		properties.setProperty("needAuth", config.getNeedAuth() + "");
	}

	/**
	 * Overwrites the whole file with every held property, including keys that updateProperties
	 * never sets; an IOException reaches the caller.
	 */
	public static void wrapProperties(EmailConfig config) throws IOException {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(getConfFile("email.properties")), StandardCharsets.UTF_8)) {
			config.getProperties().store(out, "e-mail settings");
		}
	}
}
