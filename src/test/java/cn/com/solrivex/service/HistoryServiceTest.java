/*
 * Writes work and event rows for serials 7 and 8 of protocol H through the DAOs and checks that
 * HistoryService lists, queries and deletes them; no device is needed.
 */
package cn.com.solrivex.service;

import static org.junit.Assert.*;

import cn.com.solrivex.TestSupport;
import cn.com.solrivex.bean.EventDataRecord;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.dao.EventRecordDao;
import cn.com.solrivex.db.dao.WorkDataDao;

import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * History of devices 7 and 8 of protocol H, stored through the DAOs.
 */
public class HistoryServiceTest {

	/**
	 * A minute apart, T1 before T2, so the range T1 to T2 covers rows at both.
	 */
	private static final Date T1 = new Date(1700000000000L);
	private static final Date T2 = new Date(1700000060000L);
	private HistoryService history = new HistoryService();

	@BeforeClass
	public static void start() {
		// Only the static setup is needed: the database and the program start.
		TestSupport.init();
	}

	@Test
	public void workDataQueriedAndDeleted() {
		for (String serial : new String[] { "7", "8" }) {
			WorkInfo info = new WorkInfo();
			info.setSerialNo(serial);
			info.setTrandate(serial.equals("7") ? T1 : T2);
			info.setBatteryVoltage(12.5);
			assertTrue(new WorkDataDao().insertWork("H", info));
		}
		assertEquals(Arrays.asList("7", "8"), history.queryDataDevices("H"));
		// A null serial means every device of the protocol.
		assertEquals(2, history.selectWorkInfo("H", null, T1, T2).size());
		assertEquals(12.5, history.selectWorkInfo("H", "8", T1, T2).get(0).getBatteryVoltage(), 0.001);
		// The row of 7 at T1 goes while the row of 8 at T2 stays, so the cutoff excludes T2.
		assertTrue(history.deleteWorkInfo("H", null, T2));
		assertEquals(Arrays.asList("8"), history.queryDataDevices("H"));
	}

	@Test
	public void eventsQueriedAndDeleted() {
		for (String serial : new String[] { "7", "8" }) {
			EventDataRecord record = new EventDataRecord();
			record.setSerialNo(serial);
			record.setProtocolID("H");
			record.setEventId(2);
			record.setTrandate(T1);
			assertTrue(new EventRecordDao().insertEvent(record));
		}
		assertEquals(Arrays.asList("7", "8"), history.queryEventDevices("H"));
		// Both events have ID 2, named in English because of "en".
		assertEquals("Battery over-voltage", history.queryEvent("H", null, T1, T2, "en").get(1).getEventName());
		// Only serial 8 loses its event at T1, leaving 7 listed.
		assertTrue(history.deleteEvent("H", "8", T2));
		assertEquals(Arrays.asList("7"), history.queryEventDevices("H"));
	}
}
