/*
 * Keeps one MonitorProcessor per stored device in a concurrent map keyed by the device ID as text.
 * start launches a single background thread that calls scan every SCAN_INTERVAL milliseconds. scan
 * creates and starts a processor for each listed ID not yet in the map.
 * MonitorProcessor.close(true) calls remove, so a device still stored gets a fresh processor on
 * the next scan.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.db.dao.DeviceDao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running processors, keyed by the device ID as a string. A scan every few seconds starts a
 * processor for each stored device that has none.
 */
public class GlobalProcessors {

	private static final long SCAN_INTERVAL = 3000;
	/**
	 * Concurrent, so getProcessorByDeviceID reads without the class lock while scan writes; device
	 * 1 is keyed "1".
	 */
	private static Map<String, MonitorProcessor> processors = new ConcurrentHashMap<String, MonitorProcessor>();
	private static Thread scanThread;

	public static MonitorProcessor getProcessorByDeviceID(String deviceID) {
		return deviceID == null ? null : processors.get(deviceID);
	}

	public static synchronized void start() {
		if (scanThread != null)
			return;
		scanThread = new Thread(() -> {
			while (true) {
				scan();
				try {
					Thread.sleep(SCAN_INTERVAL);
				} catch (InterruptedException ex) {
					return;
				}
			}
		}, "GlobalProcessors");
		scanThread.start();
	}

	static synchronized void scan() {
		for (Device device : new DeviceDao().queryDeviceList()) {
			if (!processors.containsKey(device.getDeviceID() + "")) {
				MonitorProcessor processor = new MonitorProcessor(device);
				processors.put(device.getDeviceID() + "", processor);
				processor.start();
			}
		}
	}

	static synchronized void remove(MonitorProcessor processor) {
		// The two-argument remove drops the entry only while it still maps to this processor, so a
		// newer one for the same ID stays.
		processors.remove(processor.getDevice().getDeviceID() + "", processor);
	}
}
