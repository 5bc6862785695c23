package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.EnergyBean;

import java.util.Calendar;
import java.util.List;

/**
 * energy_day and energy_month in kWh, energy_hour in Wh, and the energy begin date of each device.
 */
public class EnergyDao extends BaseDao {

	/**
	 * Stored months from startyearmonth to endyearmonth (yyyyMM), ascending.
	 */
	public List<EnergyBean> queryMonth(String serial, String startyearmonth, String endyearmonth) {
		return query("select * from energy_month where serialno=? and yearmonth between ? and ? order by yearmonth",
				rs -> {
					EnergyBean bean = new EnergyBean();
					bean.setQueryperiod(1);
					bean.setYearmonth(rs.getString("yearmonth"));
					bean.setYear(Integer.parseInt(bean.getYearmonth().substring(0, 4)));
					bean.setQuantity(rs.getDouble("quantity"));
					bean.setComplete(rs.getBoolean("complete"));
					return bean;
				}, serial, startyearmonth, endyearmonth);
	}

	/**
	 * Stored days from startdate to enddate, dates only, ascending.
	 */
	public List<EnergyBean> queryDay(String serial, Calendar startdate, Calendar enddate) {
		return query("select * from energy_day where serialno=? and trandate between ? and ? order by trandate",
				rs -> {
					EnergyBean bean = new EnergyBean();
					bean.setQueryperiod(2);
					bean.setTrandate(toCalendar(rs.getDate("trandate")));
					bean.setQuantity(rs.getDouble("quantity"));
					bean.setComplete(rs.getBoolean("complete"));
					return bean;
				}, serial, toDate(startdate), toDate(enddate));
	}

	/**
	 * Saves the month, replacing a stored row of the same month.
	 */
	public boolean insertMonth(String pid, String serial, EnergyBean bean) {
		return update("merge into energy_month key(serialno, yearmonth) values(?,?,?,?,?)", serial, pid,
				bean.getYearmonth(), bean.getQuantity(), bean.isComplete());
	}

	/**
	 * Saves the day, replacing a stored row of the same day.
	 */
	public boolean insertDay(String pid, String serial, EnergyBean bean) {
		return update("merge into energy_day key(serialno, trandate) values(?,?,?,?,?)", serial, pid,
				toDate(bean.getTrandate()), bean.getQuantity(), bean.isComplete());
	}

	/**
	 * Saves the Wh of each hour of the day.
	 */
	public boolean insertHour(String pid, String serial, Calendar day, double[] energy) {
		boolean result = true;
		for (int hour = 0; hour < energy.length; hour++) {
			result &= update("merge into energy_hour key(serialno, trandate, hournum) values(?,?,?,?,?)", serial,
					pid, toDate(day), hour, energy[hour]);
		}
		return result;
	}

	/**
	 * The Wh of the stored hours of the day.
	 */
	public double querySummaryHour(String serial, Calendar day) {
		List<Double> sum = query("select coalesce(sum(quantity), 0) from energy_hour where serialno=? and trandate=?",
				rs -> rs.getDouble(1), serial, toDate(day));
		return sum.isEmpty() ? 0 : sum.get(0);
	}

	/**
	 * null when no begin date is stored.
	 */
	public Calendar queryEnergyBeginDate(String serial) {
		List<Calendar> list = query("select begindate from energy_begin where serialno=?",
				rs -> toCalendar(rs.getDate(1)), serial);
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean insertEnergyBeginDate(String pid, String serial, Calendar begindate) {
		return update("insert into energy_begin(protocolid, begindate, serialno) values(?,?,?)", pid,
				toDate(begindate), serial);
	}

	public boolean updateEnergyBeginDate(String pid, String serial, Calendar begindate) {
		return update("update energy_begin set protocolid=?, begindate=? where serialno=?", pid, toDate(begindate),
				serial);
	}
}
