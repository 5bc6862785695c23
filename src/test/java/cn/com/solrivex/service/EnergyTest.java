/*
 * Checks the day and month energy queries of WebServices against what EnergyDao stores, with
 * device 1 connected so the queries can reach the device. All tests share one in-memory database;
 * some write rows for device 1 and some for IDs with no device.
 */
package cn.com.solrivex.service;

import static org.junit.Assert.*;

import cn.com.solrivex.TestSupport;
import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.db.dao.EnergyDao;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Energy history of device 1 on the stand-in.
 */
public class EnergyTest {

	private WebServices web = new WebServices();
	private EnergyDao dao = new EnergyDao();

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.connectDevice();
	}

	/**
	 * Midnight dates, so they equal the trandates the DAO stores and compare exactly, as in the
	 * begin-date check.
	 */
	private static Calendar daysAgo(int days) {
		Calendar day = DateUtils.getShortdate(Calendar.getInstance());
		day.add(Calendar.DATE, -days);
		return day;
	}

	private EnergyBean day(Calendar date, double quantity) {
		EnergyBean bean = new EnergyBean();
		bean.setTrandate(date);
		bean.setQuantity(quantity);
		bean.setComplete(true);
		return bean;
	}

	@Test
	public void dailyEnergy() {
		Calendar today = daysAgo(0);
		// Two days ago through today, both included, gives three entries.
		List<EnergyBean> days = web.queryDaywithoutPrice("1", daysAgo(2), today, false);
		assertEquals(3, days.size());
		assertTrue(days.get(0).getQuantity() > 0);
		// Today's entry matches the DAO's hour summary scaled by 0.001 and rounded, within 0.05 to
		// allow for counting between the two reads.
		assertEquals(MyUtil.round(dao.querySummaryHour("1", today) * 0.001, 2), days.get(2).getQuantity(), 0.05);
		List<EnergyBean> stored = dao.queryDay("1", daysAgo(2), today);
		assertEquals(3, stored.size());
		// Past days are stored complete, today is not.
		assertTrue(stored.get(0).isComplete() && stored.get(1).isComplete() && !stored.get(2).isComplete());
		dao.insertDay("SC", "1", day(daysAgo(2), 99));
		// Overwriting a stored day and reading 99 back shows that stored days come from the
		// database.
		assertEquals(99, web.queryDaywithoutPrice("1", daysAgo(2), today, false).get(0).getQuantity(), 0.001);
		// Device 77 has no processor: three entries still come back, the middle one 0, and none is
		// stored.
		List<EnergyBean> history = web.queryDaywithoutPrice("77", daysAgo(4), daysAgo(2), true);
		assertEquals(3, history.size());
		assertEquals(0, history.get(1).getQuantity(), 0.001);
		assertTrue(dao.queryDay("77", daysAgo(4), daysAgo(2)).isEmpty());
	}

	@Test
	public void monthlyEnergySumsTheDaysOfEachMonth() {
		Calendar previous = DateUtils.getStartofMonth(Calendar.getInstance());
		previous.add(Calendar.MONTH, -1);
		Calendar before = (Calendar) previous.clone();
		before.add(Calendar.DATE, -1);
		// before lies in the month ahead of previous, so its 100 is left out: 1.5 plus 2.25 gives
		// 3.75.
		dao.insertDay("SC", "1", day(before, 100));
		dao.insertDay("SC", "1", day(previous, 1.5));
		dao.insertDay("SC", "1", day(DateUtils.getEndofMonth(previous), 2.25));
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Calendar months are 0-based, hence +1; previous through next spans three months.
		List<EnergyBean> months = web.queryMonthwithoutPrice("1", previous.get(Calendar.YEAR),
				previous.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, false);
		assertEquals(3, months.size());
		assertEquals(3.75, months.get(0).getQuantity(), 0.001);
		assertTrue(months.get(0).isComplete());
		// The finished month is stored as one month row.
		assertEquals(1, dao.queryMonth("1", months.get(0).getYearmonth(), months.get(0).getYearmonth()).size());
		double current = 0;
		for (EnergyBean bean : dao.queryDay("1", DateUtils.getStartofMonth(Calendar.getInstance()), daysAgo(0)))
			current += bean.getQuantity();
		// The current month sums its stored days and is not complete; next month has nothing yet.
		assertEquals(current, months.get(1).getQuantity(), 0.05);
		assertFalse(months.get(1).isComplete());
		assertEquals(0, months.get(2).getQuantity(), 0.001);
	}

	@Test
	public void energyBeginDateInsertedThenUpdated() {
		assertNull(dao.queryEnergyBeginDate("5"));
		assertTrue(web.doEnergyBeginDate("SC", "5", daysAgo(30)));
		// A second call for device 5 updates the begin date instead of adding one.
		assertTrue(web.doEnergyBeginDate("SC", "5", daysAgo(20)));
		assertEquals(daysAgo(20), dao.queryEnergyBeginDate("5"));
	}

	@Test
	public void synchronisationStoresTheDaysBetween() throws Exception {
		SimpleDateFormat format = web.getSimpleDateFormat();
		new ConfigService().startEnergySynchroniz("1", format.format(daysAgo(70).getTime()),
				format.format(daysAgo(68).getTime()));
		// Synchronisation runs in the background, so the test waits until all three days are
		// stored.
		TestSupport.waitFor(() -> dao.queryDay("1", daysAgo(70), daysAgo(68)).size() == 3);
		assertTrue(dao.queryDay("1", daysAgo(70), daysAgo(68)).get(0).isComplete());
	}
}
