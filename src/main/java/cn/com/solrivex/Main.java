package cn.com.solrivex;

import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.DBConnection;
import cn.com.solrivex.mail.InstallCert;
import cn.com.solrivex.monitor.GlobalProcessors;

/**
 * The start: loads the configuration, opens the database and starts the monitor, which runs a
 * processor for each stored device.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		System.out.println(GlobalVariables.customerConfig.getSofewareName() + " starting");
		InstallCert.useTrustStore();
		DBConnection.getConnection().close();
		GlobalProcessors.start();
	}
}
