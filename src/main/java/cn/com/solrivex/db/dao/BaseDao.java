package cn.com.solrivex.db.dao;

import cn.com.solrivex.db.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs parameterised SQL on a connection of its own; a failure is printed and gives false or an
 * empty list.
 */
public abstract class BaseDao {

	protected interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	/** A serial number condition that a null serial number turns off: give the serial number twice. */
	protected static final String SERIAL = " and (CAST(? AS VARCHAR) IS NULL or serialno=?)";

	protected boolean update(String sql, Object... params) {
		try (Connection conn = DBConnection.getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
			ps.executeUpdate();
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	protected <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
		List<T> list = new ArrayList<T>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement ps = prepare(conn, sql, params);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				list.add(mapper.map(rs));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	protected static java.sql.Date toDate(Calendar day) {
		return new java.sql.Date(day.getTimeInMillis());
	}

	protected static Calendar toCalendar(java.util.Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		return day;
	}

	private PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
