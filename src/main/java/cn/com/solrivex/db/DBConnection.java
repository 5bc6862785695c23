package cn.com.solrivex.db;

import cn.com.solrivex.configure.GlobalVariables;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connections to the H2 database named by the global config; the first one creates the tables
 * of schema.sql that are not there yet.
 */
public class DBConnection {

	private static boolean schemaCreated = false;

	public static synchronized Connection getConnection() throws SQLException {
		Connection conn = DriverManager.getConnection(GlobalVariables.globalConfig.getDbUrl(), "sa", "");
		if (!schemaCreated) {
			try (Statement st = conn.createStatement()) {
				st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			}
			schemaCreated = true;
		}
		return conn;
	}
}
