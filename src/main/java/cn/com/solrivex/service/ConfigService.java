/*
 * Turns settings entered for a monitor device into hex command strings and sends them over that
 * device's processor connection. Most public methods look up a MonitorProcessor in
 * GlobalProcessors by device ID and do nothing, returning false, unless it is found and connected.
 * Otherwise they scale or format the input and pass setControlCmd a string built from a literal
 * prefix, the processor's current address, a per-setting code and the encoded value. Many setters
 * then call queryConfigData after a successful send, and getConfigData returns the processor's
 * config data. The energy synchronisation pair turns a date range into a day count and hands the
 * work to a background thread.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.SynchroEnergyPlan;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.MyUtil;
import cn.com.solrivex.work.HandSynchroThread;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Declares no fields of its own. Every call looks up the processor again, so commands go to
 * whatever GlobalProcessors holds for the device ID at that moment.
 */
public class ConfigService extends ServiceSupport {

	public ConfigService() {
	}

	/**
	 * Get config data from monitor.
	 * 
	 * @param deviceID
	 * @return ConfigData
	 */
	public ConfigData getConfigData(String deviceID) {
		// Starts with a new ConfigData, so an unknown or disconnected device yields this fresh
		// instance instead of the processor's data.
		ConfigData configData = new ConfigData();
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			configData = processor.getConfigData();
		}
		return configData;
	}

	/**
	 * Set battery type index.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setBatteryTyAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// valueStr is appended as given, with no scaling, padding or validation, so it must
			// already be in its final encoded form.
			result = processor.setControlCmd("55AA" + processor.getAddress() + "010C0001" + valueStr, null);
			// This runs whether or not the send succeeded, and unlike most setters no
			// queryConfigData call follows.
			processor.setQueryMachine(false);// 电表停止查询查询
		}
		return result;
	}

	/**
	 * Set charger max current
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setMaxCurrentAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// The value is scaled by 100 and the cast truncates, so "12.5" becomes 1250 and
			// "12.345" becomes 1234.
			int scaledValue = (int) (MyUtil.parseDouble(valueStr) * 100);
			String value = MyUtil.toHexString(scaledValue, 4);
			// Unlike the other setters, the encoded value goes in as the second argument of
			// setControlCmd instead of being appended to the command string.
			result = processor.setControlCmd("55AA" + processor.getAddress() + "010E0002", value);
			if (result && processor != null) {
				// The device config is queried again only when the send reported success.
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set uniform charge max voltage.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setBuckVoltageAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// This follows the max-current pattern but scales by 10, so "14.5" gives 145 before
			// encoding with width 4. It also passes the value as the second argument.
			int scaledValue = (int) (MyUtil.parseDouble(valueStr) * 10);
			String value = MyUtil.toHexString(scaledValue, 4);
			result = processor.setControlCmd("55AA" + processor.getAddress() + "010F0002", value);
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set float charge voltage.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setFloatVoltageAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// This is the same scale-by-10, width-4 encoding as the uniform charge voltage, sent
			// with a different per-setting code.
			int scaledValue = (int) (MyUtil.parseDouble(valueStr) * 10);
			String value = MyUtil.toHexString(scaledValue, 4);
			result = processor.setControlCmd("55AA" + processor.getAddress() + "01100002", value);
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set load control button.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean loadControlButtonAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {

			// valueStr is appended raw, as in the battery-type setter.
			result = processor.setControlCmd("55AA" + processor.getAddress() + "01280001" + valueStr, null);

			// setQueryMachine(false) runs before the result is checked, so it happens even when
			// the send failed.
			processor.setQueryMachine(false);// 电表停止查询查询
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set morning load on time.
	 * 
	 * @param time
	 * @param deviceID
	 * @return boolean
	 */
	public boolean morningLoadOnButtonAction(Date time, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// Calendar.getInstance uses the default time zone, so the hour and minute come from
			// the given Date as seen in that zone. A null time makes setTime throw.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			String hour = "";
			int hou = calendar.get(Calendar.HOUR_OF_DAY);
			// Zero-pads to two digits, so hour 7 becomes "07".
			if (hou < 10) {
				hour = "0" + hou;
			} else {
				hour = hou + "";
			}
			String minute = "";
			int minu = calendar.get(Calendar.MINUTE);
			if (minu < 10) {
				minute = "0" + minu;
			} else {
				minute = minu + "";
			}

			StringBuffer parameter = new StringBuffer();
			// Forms a four-character hhmm string, for example 7:05 gives "0705", which
			// MyUtil.toHexString converts before sending.
			parameter.append(hour).append(minute);
			String loadTime = MyUtil.toHexString(parameter.toString());
			// If the conversion yields null or empty, nothing is sent and result stays false,
			// which also skips the re-query.
			if (loadTime != null && !"".equals(loadTime)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01290002" + loadTime, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}

		}
		return result;
	}

	/**
	 * Set morning load off time.
	 * 
	 * @param time
	 * @param deviceID
	 * @return boolean
	 */
	public boolean morningLoadOffButtonAction(Date time, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// This uses the same hhmm encoding as the morning load-on setter; only the per-setting
			// code in the command differs.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			String hour = "";
			int hou = calendar.get(Calendar.HOUR_OF_DAY);
			if (hou < 10) {
				hour = "0" + hou;
			} else {
				hour = hou + "";
			}
			String minute = "";
			int minu = calendar.get(Calendar.MINUTE);
			if (minu < 10) {
				minute = "0" + minu;
			} else {
				minute = minu + "";
			}

			StringBuffer parameter = new StringBuffer();
			parameter.append(hour).append(minute);
			String loadTime = MyUtil.toHexString(parameter.toString());
			if (loadTime != null && !"".equals(loadTime)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "012A0002" + loadTime, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}

		}
		return result;
	}

	/**
	 * Set night load on time.
	 * 
	 * @param time
	 * @param deviceID
	 * @return boolean
	 */
	public boolean nightLoadOnButtonAction(Date time, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// This uses the same hhmm encoding as the morning setters, with its own per-setting
			// code.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			String hour = "";
			int hou = calendar.get(Calendar.HOUR_OF_DAY);
			if (hou < 10) {
				hour = "0" + hou;
			} else {
				hour = hou + "";
			}
			String minute = "";
			int minu = calendar.get(Calendar.MINUTE);
			if (minu < 10) {
				minute = "0" + minu;
			} else {
				minute = minu + "";
			}

			StringBuffer parameter = new StringBuffer();
			parameter.append(hour).append(minute);
			String loadTime = MyUtil.toHexString(parameter.toString());
			if (loadTime != null && !"".equals(loadTime)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "012B0002" + loadTime, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}

		}
		return result;
	}

	/**
	 * Set night load off time.
	 * 
	 * @param time
	 * @param deviceID
	 * @return boolean
	 */
	public boolean nightLoadOffButtonAction(Date time, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// This uses the same hhmm encoding as the other three load-time setters, with its own
			// per-setting code.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			String hour = "";
			int hou = calendar.get(Calendar.HOUR_OF_DAY);
			if (hou < 10) {
				hour = "0" + hou;
			} else {
				hour = hou + "";
			}
			String minute = "";
			int minu = calendar.get(Calendar.MINUTE);
			if (minu < 10) {
				minute = "0" + minu;
			} else {
				minute = minu + "";
			}

			StringBuffer parameter = new StringBuffer();
			parameter.append(hour).append(minute);
			String loadTime = MyUtil.toHexString(parameter.toString());
			if (loadTime != null && !"".equals(loadTime)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "012C0002" + loadTime, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}

		}
		return result;
	}

	/**
	 * Set load off battery voltage
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean loadOffBatVolButtonAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// Double.parseDouble throws NumberFormatException on a non-numeric or empty string, so
			// bad input escapes this method instead of returning false.
			// 11.8 becomes 118; this setting is encoded with width 2, while the load on and off
			// voltages use width 4.
			int val = (int) (Double.parseDouble(valueStr) * 10);
			String valueHex = MyUtil.toHexStringValue(val + "", "", 2);
			if (valueHex != null && !"".equals(valueHex)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "012D0001" + valueHex, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set load on voltage.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean loadOnVolButtonAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// The value is scaled by 10 and truncated like the load-off battery voltage, but
			// encoded with width 4, so "12.5" gives 125.
			int val = (int) (Double.parseDouble(valueStr) * 10);
			String valueHex = MyUtil.toHexStringValue(val + "", "", 4);
			if (valueHex != null && !"".equals(valueHex)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01300002" + valueHex, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set load off voltage.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean loadOffVolButtonAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// This uses the same scaling and width as the load-on voltage, sent with a different
			// per-setting code.
			int val = (int) (Double.parseDouble(valueStr) * 10);
			String valueHex = MyUtil.toHexStringValue(val + "", "", 4);
			// Prints the encoded value to standard output on every call that reaches this point.
			System.out.println("valueHex:" + valueHex);
			if (valueHex != null && !"".equals(valueHex)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01310002" + valueHex, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Set load on delay cycle.
	 * 
	 * @param valueStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean loadDelayTimeButtonAction(String valueStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {

			// valueStr goes straight to toHexStringValue with width 2; unlike the voltage setters,
			// it is not parsed or scaled here.
			String valueHex = MyUtil.toHexStringValue(valueStr, "", 2);
			if (valueHex != null && !"".equals(valueHex)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01320001" + valueHex, null);
			}
			if (result && processor != null) {
				processor.queryConfigData();
			}
		}
		return result;
	}

	/**
	 * Switch emergency mode on or off.
	 * 
	 * @param isOn
	 * @param deviceID
	 * @return boolean
	 */
	public boolean emergencyAction(boolean isOn, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// The two states use distinct fixed command codes with no payload, and neither
			// triggers queryConfigData.
			if (isOn) { // set emergency on.
				result = processor.setControlCmd("55AA" + processor.getAddress() + "02090000", null);
			} else {// set emergency off.
				result = processor.setControlCmd("55AA" + processor.getAddress() + "020A0000", null);
			}
		}
		return result;
	}

	/**
	 * Reset monitor energy.
	 * 
	 * @param deviceID
	 * @return boolean
	 */
	public boolean resetEnergyAction(String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// A fixed command with no payload; the config is not queried again afterwards.
			result = processor.setControlCmd("55AA" + processor.getAddress() + "010D0000", null);
		}
		return result;
	}

	/**
	 * Set monitor IP
	 * 
	 * @param ipStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setIPAction(String ipStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// split takes a regex, so the dot is escaped. Trailing empty parts are dropped, so
			// "1.2.3." yields three parts and is rejected by the length check.
			String[] array = ipStr.split("\\.");
			if (ipStr != null && !"".equals(ipStr) && array.length == 4) {
				// Each of the four parts is encoded with width 2 and concatenated in order; the
				// parts are not range-checked here.
				String ipHex = MyUtil.toHexStringValue(array[0], "", 2) + MyUtil.toHexStringValue(array[1], "", 2)
						+ MyUtil.toHexStringValue(array[2], "", 2) + MyUtil.toHexStringValue(array[3], "", 2);
				result = processor.setControlCmd("55AA" + processor.getAddress() + "011F0004" + ipHex, null);
			}
		}
		return result;
	}

	/**
	 * Set monitor port
	 * 
	 * @param portStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setPortAction(String portStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			if (portStr != null && !"".equals(portStr)) {
				// The port is encoded with width 4, twice the width used for each address part.
				String portHex = MyUtil.toHexStringValue(portStr, "", 4);
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01210002" + portHex, null);
			}
		}
		return result;
	}

	/**
	 * Set monitor gate.
	 * 
	 * @param gateStr
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setGateAction(String gateStr, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// Parsed and encoded exactly as in setIPAction, so exactly four dot-separated parts
			// are required.
			String[] array = gateStr.split("\\.");
			if (gateStr != null && !"".equals(gateStr) && array.length == 4) {
				String gateHex = MyUtil.toHexStringValue(array[0], "", 2) + MyUtil.toHexStringValue(array[1], "", 2)
						+ MyUtil.toHexStringValue(array[2], "", 2) + MyUtil.toHexStringValue(array[3], "", 2);
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01200004" + gateHex, null);
			}
		}
		return result;
	}

	/**
	 * Set monitor communication address.
	 * 
	 * @param address
	 * @param deviceID
	 * @return boolean
	 */
	public boolean setAddressAction(String address, String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			if (address != null && !"".equals(address)) {
				// Trims, upper-cases and left-pads with zeros to at least two characters, so "a"
				// becomes "0A". Longer input is sent unchanged, with no hex check.
				address = address.trim().toUpperCase();
				while (address.length() < 2) {
					address = "0" + address;
				}
				// The frame still carries processor.getAddress() in its header, while the new
				// address goes in the payload.
				result = processor.setControlCmd("55AA" + processor.getAddress() + "010B0001" + address, null);
			}
		}
		return result;
	}

	/**
	 * Synchronize the device's time with local current time.
	 * 
	 * @param deviceID
	 * @return boolean
	 */
	public boolean synchDeviceTimeAction(String deviceID) {
		boolean result = false;
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if (processor != null && processor.isConnect()) {
			// The time is read once, so all six fields come from one snapshot and cannot straddle
			// a second boundary.
			Calendar calendar = Calendar.getInstance();
			String year = calendar.get(Calendar.YEAR) + "";
			// A four-digit year keeps only its last two digits.
			year = year.substring(2);
			// Calendar.MONTH is zero-based, so January reads 0 and is sent as "01".
			int mon = calendar.get(Calendar.MONTH) + 1;
			String month = "";
			if (mon < 10) {
				month = "0" + mon;
			} else {
				month = mon + "";
			}
			String day = "";
			int da = calendar.get(Calendar.DATE);
			if (da < 10) {
				day = "0" + da;
			} else {
				day = da + "";
			}
			String hour = "";
			int hou = calendar.get(Calendar.HOUR_OF_DAY);
			if (hou < 10) {
				hour = "0" + hou;
			} else {
				hour = hou + "";
			}
			String minute = "";
			int minu = calendar.get(Calendar.MINUTE);
			if (minu < 10) {
				minute = "0" + minu;
			} else {
				minute = minu + "";
			}

			String second = "";
			int sec = calendar.get(Calendar.SECOND);
			if (sec < 10) {
				second = "0" + sec;
			} else {
				second = sec + "";
			}

			StringBuffer parameter = new StringBuffer();
			// Builds a twelve-digit yyMMddHHmmss string, each field two digits, which toHexString
			// converts.
			parameter.append(year).append(month).append(day).append(hour).append(minute).append(second);
			String sysdate = MyUtil.toHexString(parameter.toString());
			// Nothing is sent if the conversion gives null or empty. No config query follows in
			// either case.
			if (sysdate != null && !"".equals(sysdate)) {
				result = processor.setControlCmd("55AA" + processor.getAddress() + "01110006" + sysdate, null);
			}
		}
		return result;
	}

	/**
	 * Start synchronize energy.
	 * 
	 * @param deviceID
	 * @param startDate
	 * @param endDate
	 */
	public void startEnergySynchroniz(String deviceID, String startDate, String endDate) {
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		// Only requires the processor to exist; unlike the setters, connection state is not
		// checked before the thread starts.
		if (processor != null) {
			SynchroEnergyPlan plan = new SynchroEnergyPlan();
			// The cycle is always daily; the span in days is set further down.
			plan.setCycle("daily");

			// The accepted date pattern is whatever WebServices.getSimpleDateFormat returns, and
			// both dates must match it.
			DateFormat format = new WebServices().getSimpleDateFormat();

			
			// These initial values never reach the day count, because the parse either replaces
			// both or the method returns.
			Date fromDate = new Date();
			Date toDate = new Date();
		
			// If either string fails to parse, the stack trace is printed and no synchronisation
			// starts.
			try {
				fromDate = format.parse(startDate);
				toDate = format.parse(endDate);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			// This is positive when endDate is after startDate; the order of the dates is not
			// checked.
			long diffmillSec = toDate.getTime() - fromDate.getTime();

			// The divisor is 86,400,000 ms, one day. Long division truncates toward zero, so a
			// span of 3.5 days gives 3 and a span under a day gives 0.
			int diffDays = (int) Math.floor(diffmillSec / (1000 * 24 * 3600));
			
		
			plan.setSynchroTime(diffDays);
			// Passes the parsed end date, not the start; the span travels in the plan's synchro
			// time.
			synchroEnergy(processor, toDate, plan);
		}
	}

	/**
	 * Synchronize energy.
	 * 
	 * @param processor
	 * @param enddate
	 * @param plan
	 * @return boolean
	 */
	public boolean synchroEnergy(MonitorProcessor processor, Date enddate, SynchroEnergyPlan plan) {
		// Runs on a new thread at minimum priority. The method returns true as soon as the thread
		// starts, so the value does not report whether synchronisation succeeded.
		HandSynchroThread thread = new HandSynchroThread(processor, enddate, plan);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		return true;
	}
}
