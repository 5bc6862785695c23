/*
 * Runs once per start, asking the processor for each day's counter in turn and storing it through
 * EnergyDao as a daily EnergyBean.
 */
package cn.com.solrivex.work;

import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.bean.SynchroEnergyPlan;
import cn.com.solrivex.db.dao.EnergyDao;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads each day from enddate less the plan's synchroTime days to enddate, none after today, from
 * the device and stores it; days before today are stored complete.
 */
public class HandSynchroThread extends Thread {

	private MonitorProcessor processor;
	private Date enddate;
	private SynchroEnergyPlan plan;

	public HandSynchroThread(MonitorProcessor processor, Date enddate, SynchroEnergyPlan plan) {
		this.processor = processor;
		this.enddate = enddate;
		this.plan = plan;
	}

	public void run() {
		EnergyDao dao = new EnergyDao();
		// Midnight, so the day comparisons below ignore the time of day.
		Calendar today = DateUtils.getShortdate(Calendar.getInstance());
		Calendar day = Calendar.getInstance();
		day.setTime(enddate);
		day = DateUtils.getShortdate(day);
		// Clamped to today and cloned, so moving day forward never moves end.
		Calendar end = day.after(today) ? today : (Calendar) day.clone();
		// Both ends are included: synchroTime 2 with enddate today covers three days.
		day.add(Calendar.DATE, -plan.getSynchroTime());
		for (; !day.after(end); day.add(Calendar.DATE, 1)) {
			try {
				EnergyBean bean = new EnergyBean();
				bean.setQueryperiod(2);
				bean.setTrandate((Calendar) day.clone());
				// Raw Wh to kWh, rounded to two places.
				bean.setQuantity(MyUtil.round(processor.queryEnergyDay(day) * 0.001, 2));
				bean.setComplete(day.before(today));
				dao.insertDay(processor.getProtocol().getProtocolID(), processor.getDevice().getDeviceID() + "", bean);
			} catch (Exception ex) {
				// A failed day is logged and the loop goes on with the next.
				ex.printStackTrace();
			}
		}
	}
}
