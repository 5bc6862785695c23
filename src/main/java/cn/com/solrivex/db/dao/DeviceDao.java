/*
 * Maps the device table to Device beans through BaseDao, with deviceid as the key for lookup,
 * update and delete.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.Device;

import java.util.List;

public class DeviceDao extends BaseDao {

	/**
	 * Shared row mapper that reads each column by name, so the column order of the table does not
	 * matter to it.
	 */
	private static final RowMapper<Device> DEVICE = rs -> {
		Device device = new Device();
		device.setDeviceID(rs.getInt("deviceid"));
		device.setDeviceName(rs.getString("devicename"));
		device.setProtocolID(rs.getString("protocolid"));
		device.setPort(rs.getString("port"));
		device.setAddress(rs.getString("address"));
		return device;
	};

	/**
	 * The caller chooses deviceID; any SQL failure, such as a rejected insert, is only printed and
	 * returns false.
	 */
	public boolean addDevice(Device cd) {
		return update("insert into device(devicename, protocolid, port, address, deviceid) values(?,?,?,?,?)",
				cd.getDeviceName(), cd.getProtocolID(), cd.getPort(), cd.getAddress(), cd.getDeviceID());
	}

	/**
	 * null when no device has that ID.
	 */
	public Device queryDeviceByID(int deviceID) {
		// Takes the first row when several are returned.
		List<Device> list = query("select * from device where deviceid=?", DEVICE, deviceID);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Several devices may share a name, so all of them are returned, ordered by ID.
	 */
	public List<Device> queryDeviceListByName(String deviceName) {
		return query("select * from device where devicename=? order by deviceid", DEVICE, deviceName);
	}

	public List<Device> queryDeviceList() {
		return query("select * from device order by deviceid", DEVICE);
	}

	/**
	 * Returns true even when no row has that ID, since update ignores the count of changed rows.
	 */
	public boolean deleteDevice(int deviceID) {
		return update("delete from device where deviceid=?", deviceID);
	}

	public boolean updateDevice(Device cd) {
		return update("update device set devicename=?, protocolid=?, port=?, address=? where deviceid=?",
				cd.getDeviceName(), cd.getProtocolID(), cd.getPort(), cd.getAddress(), cd.getDeviceID());
	}
}
