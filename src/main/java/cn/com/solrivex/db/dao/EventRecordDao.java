/*
 * Stores and reads fault events through BaseDao and turns each Date into a Timestamp so the time
 * of day is kept. queryEvent and deleteEvent accept a null serial number to act on every device of
 * the protocol.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.EventDataRecord;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * event_record: the fault events of each device, by serial number (the device ID) and protocol ID.
 */
public class EventRecordDao extends BaseDao {

	public boolean insertEvent(EventDataRecord record) {
		// No column list is given, so the four values must follow the column order of
		// event_record: serial number, protocol ID, event id, time.
		return update("insert into event_record values(?,?,?,?)", record.getSerialNo(), record.getProtocolID(),
				record.getEventId(), new Timestamp(record.getTrandate().getTime()));
	}

	/**
	 * Each serial number that has at least one event for the protocol, listed once.
	 */
	public List<String> queryDevices(String pid) {
		return query("select distinct serialno from event_record where protocolid=? order by serialno",
				rs -> rs.getString(1), pid);
	}

	public List<EventDataRecord> queryEvent(String pid, String serialno, Date fromDate, Date toDate) {
		// The serial number is passed twice to fill both placeholders of SERIAL; between includes
		// both ends, so a row stamped exactly at toDate is returned.
		return query("select * from event_record where protocolid=?" + SERIAL
				+ " and trandate between ? and ? order by trandate", rs -> {
					EventDataRecord record = new EventDataRecord();
					record.setSerialNo(rs.getString("serialno"));
					record.setProtocolID(rs.getString("protocolid"));
					record.setEventId(rs.getInt("eventid"));
					record.setTrandate(rs.getTimestamp("trandate"));
					return record;
				}, pid, serialno, serialno, new Timestamp(fromDate.getTime()), new Timestamp(toDate.getTime()));
	}

	/**
	 * Removes the events before transDate.
	 */
	public boolean deleteEvent(String pid, String serialno, Date transDate) {
		// Strict less-than keeps events stamped exactly at transDate; a null serial number clears
		// the events of every device of the protocol.
		return update("delete from event_record where protocolid=?" + SERIAL + " and trandate<?", pid, serialno,
				serialno, new Timestamp(transDate.getTime()));
	}
}
