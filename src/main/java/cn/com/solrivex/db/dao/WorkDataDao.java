/*
 * Saves and reads the work info of each poll through BaseDao, turning each Date into a Timestamp
 * so the time of day is kept. A null serial number makes queryWorkInfo and removeWork cover every
 * device of the protocol.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.WorkInfo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * work_data: the work info of each poll, by serial number (the device ID) and protocol ID.
 */
public class WorkDataDao extends BaseDao {

	public boolean insertWork(String pid, WorkInfo info) {
		// No column list is given, so the eleven values must follow the column order of work_data:
		// serial number, protocol ID, time, then the readings. Adding a field to WorkInfo means
		// adding it here in the matching position.
		return update("insert into work_data values(?,?,?,?,?,?,?,?,?,?,?)", info.getSerialNo(), pid,
				new Timestamp(info.getTrandate().getTime()), info.getPvVoltage(), info.getBatteryVoltage(),
				info.getChargeCurrent(), info.getLoadCurrent(), info.getTemperature(), info.getLoadStatus(),
				info.getEmergency(), info.getFaultCode());
	}

	/**
	 * Each serial number with at least one row for the protocol, listed once.
	 */
	public List<String> queryDevices(String pid) {
		return query("select distinct serialno from work_data where protocolid=? order by serialno",
				rs -> rs.getString(1), pid);
	}

	/**
	 * The serial number fills both placeholders of SERIAL, so null returns rows of all devices;
	 * both ends of the range are inclusive.
	 */
	public List<WorkInfo> queryWorkInfo(String pid, String serialno, Date beginDate, Date endDate) {
		return query("select * from work_data where protocolid=?" + SERIAL
				+ " and trandate between ? and ? order by trandate", rs -> {
					WorkInfo info = new WorkInfo();
					info.setSerialNo(rs.getString("serialno"));
					info.setTrandate(rs.getTimestamp("trandate"));
					info.setPvVoltage(rs.getDouble("pvvoltage"));
					info.setBatteryVoltage(rs.getDouble("batteryvoltage"));
					info.setChargeCurrent(rs.getDouble("chargecurrent"));
					info.setLoadCurrent(rs.getDouble("loadcurrent"));
					info.setTemperature(rs.getDouble("temperature"));
					info.setLoadStatus(rs.getInt("loadstatus"));
					info.setEmergency(rs.getInt("emergency"));
					info.setFaultCode(rs.getInt("faultcode"));
					return info;
				}, pid, serialno, serialno, new Timestamp(beginDate.getTime()), new Timestamp(endDate.getTime()));
	}

	/**
	 * Removes the rows before trandate.
	 */
	public boolean removeWork(String pid, String serialno, Date trandate) {
		// Strict less-than keeps rows stamped exactly at trandate; a failure prints and returns
		// false instead of throwing.
		return update("delete from work_data where protocolid=?" + SERIAL + " and trandate<?", pid, serialno,
				serialno, new Timestamp(trandate.getTime()));
	}
}
