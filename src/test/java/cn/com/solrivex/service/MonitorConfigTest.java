/*
 * Drives MonitorService and ConfigService against device 1 on the device script. Each setter must
 * return true and its frame must appear in the script's log read by TestSupport.frames. The new
 * value is then read back from config data or from polled work info. Tests that change the address
 * or stop the script set things back and reconnect, so the others find device 1 connected in any
 * order.
 */
package cn.com.solrivex.service;

import static org.junit.Assert.*;

import cn.com.solrivex.TestSupport;
import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DeviceItem;
import cn.com.solrivex.bean.EventDataRecord;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Watching and configuring device 1 on the stand-in.
 */
public class MonitorConfigTest {

	private MonitorService monitor = new MonitorService();
	private ConfigService config = new ConfigService();

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.connectDevice();
	}

	private ConfigData configData() {
		return config.getConfigData("1");
	}

	@Test
	public void overviewAndOneDevice() throws Exception {
		MonitorData data = monitor.getMonitorData().get(0);
		assertEquals(1, data.getConnStatus());
		// 12.8 V is the battery voltage the script reports to polls.
		assertEquals(12.8, data.getWorkInfo().getBatteryVoltage(), 0.001);
		assertEquals(1, monitor.getMonitorDataByID("1").getConnStatus());
		DeviceItem item = monitor.getDeviceItemByID("1");
		assertEquals("SC2024A", item.getMachineInfo().getModel());
		assertTrue(item.getEnergyData().getTotalEnergy() >= 50);
		assertEquals(14.4, monitor.getDefaultData("1").getBuckVoltage(), 0.001);
		assertEquals("192.168.1.100", monitor.getConfigData("1").getIp());
		// findProcessor answers with the ID when a processor exists and "notfind" otherwise.
		assertEquals("1", new WebServices().findProcessor("1"));
		assertEquals("notfind", new WebServices().findProcessor("404"));
		assertEquals(24, new WebServices().queryHourwithoutPrice("1").size());
	}

	@Test
	public void chargeSettings() throws Exception {
		assertTrue(config.setBatteryTyAction("02", "1"));
		assertTrue(config.setMaxCurrentAction("25", "1"));
		assertTrue(config.setBuckVoltageAction("14.6", "1"));
		assertTrue(config.setFloatVoltageAction("13.7", "1"));
		// Max current 25 A is 2500, 0x09C4, written with function 01 to register 0x0E as two data
		// bytes.
		assertTrue(TestSupport.frames().contains("55AA01010E000209C4"));
		assertEquals(25, configData().getMaxCurrent(), 0.001);
		assertEquals(14.6, configData().getBuckVoltage(), 0.001);
		assertEquals(13.7, configData().getFloatVoltage(), 0.001);
		// The new battery type reaches machine info only on a later read, hence the wait.
		TestSupport.waitFor(() -> monitor.getDeviceItemByID("1").getMachineInfo().getBatteryType() == 2);
		// A two-byte type is refused.
		assertFalse(config.setBatteryTyAction("0102", "1"));
	}

	@Test
	public void loadSettings() throws Exception {
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		assertTrue(config.loadControlButtonAction("01", "1"));
		assertTrue(config.morningLoadOnButtonAction(hhmm.parse("05:30"), "1"));
		assertTrue(config.morningLoadOffButtonAction(hhmm.parse("07:05"), "1"));
		assertTrue(config.nightLoadOnButtonAction(hhmm.parse("19:00"), "1"));
		assertTrue(config.nightLoadOffButtonAction(hhmm.parse("23:45"), "1"));
		assertTrue(config.loadOnVolButtonAction("12.4", "1"));
		assertTrue(config.loadOffVolButtonAction("11.6", "1"));
		assertTrue(config.loadDelayTimeButtonAction("9", "1"));
		assertFalse(config.loadDelayTimeButtonAction("soon", "1"));
		// 07:05 goes to register 0x2A as bytes 07 and 05, each decimal pair becoming one byte.
		assertTrue(TestSupport.frames().contains("55AA01012A00020705"));
		ConfigData data = configData();
		assertEquals(1, data.getLoadControl());
		assertEquals("05:30 07:05 19:00 23:45", data.getMorningOn() + " " + data.getMorningOff() + " "
				+ data.getNightOn() + " " + data.getNightOff());
		assertEquals(12.4, data.getLoadOnVol(), 0.001);
		assertEquals(11.6, data.getLoadOffVol(), 0.001);
		assertEquals(9, data.getLoadDelay());
		// Load control 01 shows as load status 1 in a later poll; the next line switches it back.
		TestSupport.waitFor(() -> monitor.getMonitorDataByID("1").getWorkInfo().getLoadStatus() == 1);
		assertTrue(config.loadControlButtonAction("00", "1"));
	}

	@Test
	public void emergencyAndResetEnergy() throws Exception {
		assertTrue(config.emergencyAction(true, "1"));
		TestSupport.waitFor(() -> monitor.getMonitorDataByID("1").getWorkInfo().getEmergency() == 1);
		assertTrue(config.emergencyAction(false, "1"));
		TestSupport.waitFor(() -> monitor.getMonitorDataByID("1").getWorkInfo().getEmergency() == 0);
		assertTrue(config.resetEnergyAction("1"));
		// Energy reset is function 02 on register 09.
		assertTrue(TestSupport.frames().contains("55AA01020900"));
		TestSupport.waitFor(() -> monitor.getEnergy("1").getTotalEnergy() < 10);
	}

	@Test
	public void networkAndTime() throws Exception {
		assertTrue(config.setIPAction("10.0.0.7", "1"));
		// An address of three parts is refused.
		assertFalse(config.setIPAction("10.0.7", "1"));
		assertTrue(config.setGateAction("10.0.0.1", "1"));
		assertTrue(config.setPortAction("8080", "1"));
		assertTrue(config.synchDeviceTimeAction("1"));
		assertTrue(TestSupport.frames().contains("55AA01011F00040A000007"));
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID("1");
		// Config is otherwise read only on connecting, so it is reread here to see the new values.
		processor.queryConfigData();
		ConfigData data = processor.getConfigData();
		assertEquals("10.0.0.7 10.0.0.1 8080", data.getIp() + " " + data.getGate() + " " + data.getPort());
		// After the time synch the device time agrees with the host down to the hour.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()), data.getDeviceTime().substring(0, 13));
	}

	@Test
	public void addressChangeAndUpdateDevice() throws Exception {
		assertTrue(config.setAddressAction("2", "1"));
		// The change is sent through the old address 01 and logged as 02 to register 0x0B.
		assertTrue(TestSupport.frames().contains("55AA01010B000102"));
		SystemService system = new SystemService();
		cn.com.solrivex.bean.Device device = system.queryDeviceByID(1);
		device.setAddress("02");
		// The device now answers only to 02, and replies must echo the request's address, so the
		// stored device must change before config reads can succeed.
		assertTrue(system.updateDevice(device));
		TestSupport.waitFor(() -> "02".equals(configData().getAddress()));
		assertTrue(config.setAddressAction("01", "1"));
		device.setAddress("01");
		system.updateDevice(device);
		// Waits until device 1 is connected again at address 01.
		TestSupport.connectDevice();
	}

	@Test
	public void underVoltageEventIsNamed() throws Exception {
		Date from = new Date();
		// A load-off voltage of 13.0 lies above the reported 12.8, and the test then waits for a
		// stored event; poll stores fault bit 0 as event ID 1.
		assertTrue(config.loadOffBatVolButtonAction("13.0", "1"));
		HistoryService history = new HistoryService();
		TestSupport.waitFor(() -> !history.queryEvent("SC", "1", from, new Date(), "en").isEmpty());
		assertTrue(config.loadOffBatVolButtonAction("11.0", "1"));
		List<EventDataRecord> events = history.queryEvent("SC", "1", from, new Date(), "zh");
		assertEquals(1, events.get(0).getEventId());
		assertEquals("蓄电池欠压", events.get(0).getEventName());
		assertEquals("Battery under-voltage", history.queryEvent("SC", "1", from, new Date(), "en").get(0).getEventName());
		// Work rows were also stored in the same window.
		assertFalse(history.selectWorkInfo("SC", "1", from, new Date()).isEmpty());
	}

	@Test
	public void standInStoppedDisconnects() throws Exception {
		TestSupport.stopStandIn();
		// With the script stopped the request gets no reply in time, so the setter returns false.
		assertFalse(config.emergencyAction(true, "1"));
		// The poll fails the same way, marking the device disconnected.
		TestSupport.waitFor(() -> monitor.getMonitorData().get(0).getConnStatus() == 0);
		// While disconnected, the service's config has no IP.
		assertNull(monitor.getConfigData("1").getIp());
		// The port is closed by now, so the request fails at once with "port not open".
		assertFalse(config.emergencyAction(true, "1"));
		// Restarted and reconnected for the tests that follow; run reopens the port on its next
		// round.
		TestSupport.startStandIn();
		TestSupport.connectDevice();
	}
}
