/*
 * Sets up the program once per test JVM in its static block, the first time any test touches the
 * class. The block copies the conf files, points the database at in-memory H2, starts Main and
 * adds a shutdown hook that kills the device script process. connectDevice starts that python3
 * script on a file path and registers device 1 for it. It then relies on the periodic scan of
 * GlobalProcessors to create and connect the processor.
 */
package cn.com.solrivex;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.configure.ConfigureTools;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.service.SystemService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * Runs the program as the tests share it: the conf files copied to the test conf folder, an
 * in-memory database, the start, and the device stand-in with device 1 on it.
 */
public class TestSupport {

	/**
	 * Absolute path of the file the script creates, used as the device's serial port name.
	 */
	public static final String PORT = new File("target/ttySOL").getAbsolutePath();
	public static final File LOG = new File("target/device.log");
	private static Process standIn;

	static {
		try {
			ConfigureTools.getConfFile("").mkdirs();
			for (String name : new String[] { "global.properties", "email.properties", "customer.properties" }) {
				Files.copy(new File("conf", name).toPath(), ConfigureTools.getConfFile(name).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			// Set before Main.main so the program starts on this database; DB_CLOSE_DELAY=-1 keeps
			// the in-memory database alive while no connection is open.
			GlobalVariables.globalConfig.setDbUrl("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
			Main.main(new String[0]);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				if (standIn != null)
					standIn.destroy();
			}));
		} catch (Exception ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * Empty: calling it only makes the static block run.
	 */
	public static void init() {
	}

	/** Starts the stand-in and device 1 on it, once, and waits until the device is connected. */
	public static synchronized MonitorProcessor connectDevice() throws Exception {
		// Only the first call starts the script and adds the device; later calls just wait for a
		// connection.
		if (standIn == null) {
			startStandIn();
			new SystemService().addDevice(device(1, "roof", PORT));
		}
		waitFor(() -> GlobalProcessors.getProcessorByDeviceID("1") != null
				&& GlobalProcessors.getProcessorByDeviceID("1").isConnect());
		return GlobalProcessors.getProcessorByDeviceID("1");
	}

	public static Device device(int id, String name, String port) {
		Device device = new Device();
		device.setDeviceID(id);
		device.setDeviceName(name);
		device.setProtocolID("SC");
		device.setPort(port);
		device.setAddress("01");
		return device;
	}

	public static void startStandIn() throws Exception {
		standIn = startStandIn(PORT, LOG);
	}

	public static Process startStandIn(String port, File log) throws Exception {
		// Deleted first so the exists check waits for the new process's port, not a stale file.
		new File(port).delete();
		Process process = new ProcessBuilder("python3", "stubs/device.py", port, "01").redirectErrorStream(true)
				.redirectOutput(log).start();
		waitFor(() -> new File(port).exists());
		return process;
	}

	public static void stopStandIn() throws Exception {
		standIn.destroy();
		standIn.waitFor();
	}

	public static String frames() throws Exception {
		return new String(Files.readAllBytes(LOG.toPath()));
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 tries 100 ms apart give up after about 20 s.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
