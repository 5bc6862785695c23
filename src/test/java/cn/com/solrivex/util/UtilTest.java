/*
 * Checks number, hex and date helpers in MyUtil and DateUtils, plus how WebServices builds its
 * date format from the global config.
 */
package cn.com.solrivex.util;

import static org.junit.Assert.*;

import cn.com.solrivex.TestSupport;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.service.WebServices;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilTest {

	@Test
	public void numbersAndHex() {
		// A delta of 0 demands an exact 2.35 from rounding 2.345 to two places.
		assertEquals(2.35, MyUtil.round(2.345, 2), 0);
		assertEquals(0, MyUtil.parseInt("abc"));
		assertEquals("170C11", MyUtil.toHexString("231217"));
		assertEquals("", MyUtil.toHexString("7a"));
		// 118 is 0x76, padded with zeros to four digits.
		assertEquals("0076", MyUtil.toHexStringValue("118", "", 4));
		assertEquals("", MyUtil.toHexStringValue("x", "", 2));
	}

	@Test
	public void monthBoundaries() {
		Calendar day = new GregorianCalendar(2024, Calendar.FEBRUARY, 10, 15, 30);
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 1), DateUtils.getStartofMonth(day));
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29), DateUtils.getEndofMonth(day));
		// Calendar equality includes the time, so 15:30 must be cleared.
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 10), DateUtils.getShortdate(day));
	}

	@Test
	public void dateFormatFollowsTheConfig() {
		TestSupport.init();
		String configured = GlobalVariables.globalConfig.getDateFormat();
		// Raw SimpleDateFormat "DD" would print day-of-year 365, so the expected 31 shows the
		// config tokens are translated.
		GlobalVariables.globalConfig.setDateFormat("MM/DD/YYYY");
		assertEquals("12/31/2026", new WebServices().getSimpleDateFormat().format(
				new GregorianCalendar(2026, Calendar.DECEMBER, 31).getTime()));
		GlobalVariables.globalConfig.setDateFormat(configured);
	}
}
