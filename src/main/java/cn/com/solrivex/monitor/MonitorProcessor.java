/*
 * Talks to one device over its serial port from a single daemon thread. run opens the port, reads
 * config, default data and machine info, then calls poll every two seconds. poll stores work data,
 * newly raised fault events and hourly energy in the database. Every exchange, whether from poll
 * or from a service method, goes through the synchronized request, which clears stale input,
 * writes a checksummed frame and reads one reply sized by its header. Any failure in run marks the
 * device disconnected and closes the port, and the next round reopens it.
 */
package cn.com.solrivex.monitor;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.EventDataRecord;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.Protocol;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.dao.EnergyDao;
import cn.com.solrivex.db.dao.EventRecordDao;
import cn.com.solrivex.db.dao.WorkDataDao;
import cn.com.solrivex.util.MyUtil;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Watches one device over its serial port (9600 8N1). A frame is 55 AA addr func reg lenHi lenLo
 * data... cs, cs the sum of the earlier bytes; func 01 writes, 03 reads. A poll thread keeps the
 * latest values; requests of the services and the poll take turns on the port.
 */
public class MonitorProcessor {

	private static final long POLL_INTERVAL = 2000;
	/**
	 * Counted from the write of a request to its last reply byte, not per byte.
	 */
	private static final long REPLY_TIMEOUT = 1000;

	private Device device;
	private Protocol protocol = new Protocol();
	private SerialPort serialPort;
	private InputStream in;
	private OutputStream out;
	/**
	 * Set only after every startup read has succeeded; other threads read it through isConnect.
	 */
	private volatile boolean connect = false;
	private volatile boolean closed = false;
	/**
	 * When false, the next poll rereads machine info; setQueryMachine(false) forces that from
	 * outside.
	 */
	private volatile boolean queryMachine = false;
	/**
	 * Replaced by a new object on each poll; its fault code is the baseline for spotting newly
	 * raised faults.
	 */
	private WorkInfo workInfo = new WorkInfo();
	private MachineInfo machineInfo = new MachineInfo();
	private EnergyData energy = new EnergyData();
	private ConfigData configData = new ConfigData();
	private DefaultData defaultData = new DefaultData();

	public MonitorProcessor(Device device) {
		this.device = device;
		protocol.setProtocolID(device.getProtocolID());
	}

	public void start() {
		Thread thread = new Thread(this::run, "MonitorProcessor-" + device.getDeviceID());
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Connects, reading config, default data and machine info, then polls until closed; a failure
	 * disconnects, and the next round opens the port again.
	 */
	private void run() {
		while (!closed) {
			try {
				// The startup reads run only on a fresh connection; if any throws, connect stays
				// false and the whole sequence repeats after the port is reopened.
				if (!connect) {
					open();
					configData = readConfig();
					defaultData = readDefault();
					machineInfo = readMachine();
					queryMachine = true;
					connect = true;
				}
				poll();
			} catch (Exception ex) {
				// Catches Exception, not just IOException, so a missing port or a reply too short
				// for its decoding also leads to a reconnect.
				connect = false;
				closePort();
			}
			// Also reached after a failure, so reconnect attempts come every two seconds.
			sleep(POLL_INTERVAL);
		}
		closePort();
	}

	private void poll() throws IOException {
		// Register 0x40 returns big-endian fields scaled by 10 or 100: bytes 00 80 at offset 2
		// give 128 / 10.0 = 12.8 V battery voltage.
		byte[] d = read(0x40, "");
		WorkInfo info = new WorkInfo();
		info.setSerialNo(device.getDeviceID() + "");
		info.setTrandate(new Date());
		info.setPvVoltage(word(d, 0) / 10.0);
		info.setBatteryVoltage(word(d, 2) / 10.0);
		info.setChargeCurrent(word(d, 4) / 100.0);
		info.setLoadCurrent(word(d, 6) / 100.0);
		// The short cast makes temperature signed: word 0xFFEC is -20, giving -2.0.
		info.setTemperature((short) word(d, 8) / 10.0);
		info.setLoadStatus(d[10] & 0xFF);
		info.setEmergency(d[11] & 0xFF);
		info.setFaultCode(word(d, 12));
		// Bits set now that were clear in the previous reading: 0b0001 before and 0b0011 now give
		// 0b0010, one event with ID 2. A fault that stays on is stored once, even across
		// reconnects, because workInfo survives them.
		int rising = info.getFaultCode() & ~workInfo.getFaultCode();
		workInfo = info;
		new WorkDataDao().insertWork(protocol.getProtocolID(), info);
		// Fault bit n that turns on is stored as event n+1.
		for (int bit = 0; bit < 16; bit++) {
			if ((rising >> bit & 1) != 0) {
				EventDataRecord record = new EventDataRecord();
				record.setSerialNo(info.getSerialNo());
				record.setProtocolID(protocol.getProtocolID());
				record.setEventId(bit + 1);
				record.setTrandate(info.getTrandate());
				new EventRecordDao().insertEvent(record);
			}
		}
		// Register 0x41 holds two 32-bit Wh counters; 123456 Wh becomes 123.46 after the 0.001
		// factor and rounding.
		d = read(0x41, "");
		EnergyData data = new EnergyData();
		data.setTodayEnergy(MyUtil.round(dword(d, 0) * 0.001, 2));
		data.setTotalEnergy(MyUtil.round(dword(d, 4) * 0.001, 2));
		energy = data;
		// A third request on each poll, for today's 24 hourly values.
		new EnergyDao().insertHour(protocol.getProtocolID(), info.getSerialNo(), Calendar.getInstance(), queryEnergyHour());
		// Redone here after setQueryMachine(false), without waiting for a reconnect.
		if (!queryMachine) {
			machineInfo = readMachine();
			queryMachine = true;
		}
	}

	private ConfigData readConfig() throws IOException {
		ConfigData config = new ConfigData();
		// One request per register, so the first failing read aborts the whole config; the address
		// byte shows as two hex digits, 2 giving "02".
		config.setAddress(MyUtil.toHexString(read(0x0B, "")[0] & 0xFF, 2));
		config.setMaxCurrent(word(read(0x0E, ""), 0) / 100.0);
		config.setBuckVoltage(word(read(0x0F, ""), 0) / 10.0);
		config.setFloatVoltage(word(read(0x10, ""), 0) / 10.0);
		byte[] t = read(0x11, "");
		// Six bytes of plain decimal values, year without century first, each printed as two
		// digits after a literal 20 for the year.
		config.setDeviceTime(String.format("20%02d-%02d-%02d %02d:%02d:%02d", t[0], t[1], t[2], t[3], t[4], t[5]));
		config.setIp(ip(read(0x1F, "")));
		config.setGate(ip(read(0x20, "")));
		config.setPort(word(read(0x21, ""), 0));
		config.setLoadControl(read(0x28, "")[0] & 0xFF);
		config.setMorningOn(time(read(0x29, "")));
		config.setMorningOff(time(read(0x2A, "")));
		config.setNightOn(time(read(0x2B, "")));
		config.setNightOff(time(read(0x2C, "")));
		// A single byte in tenths, so 110 gives 11.0 V and the range ends at 25.5 V.
		config.setLoadOffBatVol((read(0x2D, "")[0] & 0xFF) / 10.0);
		config.setLoadOnVol(word(read(0x30, ""), 0) / 10.0);
		config.setLoadOffVol(word(read(0x31, ""), 0) / 10.0);
		config.setLoadDelay(read(0x32, "")[0] & 0xFF);
		return config;
	}

	private DefaultData readDefault() throws IOException {
		// Layout: a battery type byte, then max current, buck and float voltage as words at
		// offsets 1, 3 and 5.
		byte[] d = read(0x43, "");
		DefaultData data = new DefaultData();
		data.setBatteryType(d[0] & 0xFF);
		data.setMaxCurrent(word(d, 1) / 100.0);
		data.setBuckVoltage(word(d, 3) / 10.0);
		data.setFloatVoltage(word(d, 5) / 10.0);
		return data;
	}

	private MachineInfo readMachine() throws IOException {
		byte[] d = read(0x42, "");
		MachineInfo info = new MachineInfo();
		// The model is the first 8 bytes as ASCII, with trim dropping padding spaces or NULs. The
		// version prints the next two bytes as signed decimals, 1 and 2 giving "1.2".
		info.setModel(new String(d, 0, 8, StandardCharsets.US_ASCII).trim());
		info.setVersion(d[8] + "." + d[9]);
		info.setBatteryType(d[10] & 0xFF);
		return info;
	}

	/**
	 * Reads the config registers again; on failure the last values stay.
	 */
	public void queryConfigData() {
		try {
			configData = readConfig();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The Wh the device counted on that day.
	 */
	public double queryEnergyDay(Calendar day) throws IOException {
		// The day goes out as three data bytes, each two-digit field of yyMMdd becoming one byte,
		// month 12 becoming 0C; the reply's first four bytes are the raw Wh counter, unscaled.
		return dword(read(0x44, MyUtil.toHexString(new SimpleDateFormat("yyMMdd").format(day.getTime()))), 0);
	}

	/**
	 * The Wh of each hour of today.
	 */
	public double[] queryEnergyHour() throws IOException {
		byte[] d = read(0x45, "");
		double[] energyHour = new double[24];
		for (int hour = 0; hour < 24; hour++) {
			// Hour h is the word at bytes 2h and 2h+1, unscaled.
			energyHour[hour] = word(d, hour * 2);
		}
		return energyHour;
	}

	/**
	 * Sends command, followed by value when not null, and the checksum; true when the device
	 * answers with the same function and register.
	 */
	public boolean setControlCmd(String command, String value) {
		try {
			// An invalid hex digit in either string throws inside toFrame and so also returns
			// false.
			request(value == null ? command : command + value);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private byte[] read(int register, String data) throws IOException {
		// Builds a function 03 frame: header, address, register as two hex digits, data length in
		// bytes as four, then data. Register 0x0B at address "01" with no data gives
		// 55AA01030B0000.
		return request("55AA" + getAddress() + "03" + MyUtil.toHexString(register, 2)
				+ MyUtil.toHexString(data.length() / 2, 4) + data);
	}

	/**
	 * Synchronized on the processor, as are open, closePort and close, so poll and service calls
	 * never interleave on the port and close waits for an exchange in progress.
	 */
	private synchronized byte[] request(String command) throws IOException {
		if (out == null)
			throw new IOException("port not open");
		byte[] frame = toFrame(command);
		// Drops leftover bytes, such as a late reply to a timed-out request, so they are not taken
		// as the start of this reply.
		while (in.available() > 0)
			in.read();
		out.write(frame);
		out.flush();
		long deadline = System.currentTimeMillis() + REPLY_TIMEOUT;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// Seven header bytes plus the checksum. Once seven are in, the length word at offset 5
		// sets the total, so length 2 means 10 bytes.
		int length = 8;
		while (reply.size() < length) {
			if (in.available() > 0) {
				reply.write(in.read());
				if (reply.size() == 7)
					length = 8 + word(reply.toByteArray(), 5);
			} else if (System.currentTimeMillis() > deadline) {
				throw new IOException("no reply from device " + device.getDeviceID());
			} else {
				sleep(5);
			}
		}
		return parseReply(frame, reply.toByteArray());
	}

	/**
	 * The bytes of a hex command followed by its checksum.
	 */
	static byte[] toFrame(String command) {
		byte[] frame = new byte[command.length() / 2 + 1];
		int sum = 0;
		for (int i = 0; i < frame.length - 1; i++) {
			frame[i] = (byte) Integer.parseInt(command.substring(2 * i, 2 * i + 2), 16);
			sum += frame[i] & 0xFF;
		}
		// Keeps the low byte of the sum: 55+AA+01+03+0B is 0x10E, giving 0x0E.
		frame[frame.length - 1] = (byte) sum;
		return frame;
	}

	/**
	 * The data of a reply, after checking its checksum and that it answers the request's address,
	 * function and register.
	 */
	static byte[] parseReply(byte[] request, byte[] reply) throws IOException {
		int sum = 0;
		for (int i = 0; i < reply.length - 1; i++) {
			sum += reply[i] & 0xFF;
		}
		if ((byte) sum != reply[reply.length - 1])
			throw new IOException("bad checksum");
		// Compares the first five bytes, header through register; length and data may differ from
		// the request.
		if (!Arrays.equals(request, 0, 5, reply, 0, 5))
			throw new IOException("reply does not answer the request");
		// Data lies between the seven-byte header and the checksum; a reply of length 0 gives an
		// empty array.
		return Arrays.copyOfRange(reply, 7, reply.length - 1);
	}

	private static int word(byte[] d, int i) {
		// Unsigned big-endian 16 bits: 0x12 and 0x34 give 0x1234.
		return (d[i] & 0xFF) << 8 | d[i + 1] & 0xFF;
	}

	private static long dword(byte[] d, int i) {
		// The long cast keeps a high word of 0x8000 or more from turning negative: words 0x0001
		// and 0xE240 give 123456.
		return (long) word(d, i) << 16 | word(d, i + 2);
	}

	private static String ip(byte[] d) {
		return (d[0] & 0xFF) + "." + (d[1] & 0xFF) + "." + (d[2] & 0xFF) + "." + (d[3] & 0xFF);
	}

	private static String time(byte[] d) {
		// Bytes print as decimal hour and minute, 7 and 5 giving "07:05".
		return String.format("%02d:%02d", d[0], d[1]);
	}

	private static void sleep(long millis) {
		try {
			// An interrupt is swallowed, so only closed ends the run loop.
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
		}
	}

	private synchronized void open() throws Exception {
		// Waits up to 2000 ms if another owner holds the port.
		serialPort = (SerialPort) CommPortIdentifier.getPortIdentifier(device.getPort()).open("solrivex", 2000);
		serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		in = serialPort.getInputStream();
		out = serialPort.getOutputStream();
	}

	private synchronized void closePort() {
		if (serialPort != null)
			serialPort.close();
		// Clearing the streams makes a later request fail with "port not open" instead of using a
		// closed port.
		serialPort = null;
		in = null;
		out = null;
	}

	/**
	 * Stops the poll and closes the port; remove also takes the processor out of GlobalProcessors.
	 */
	public synchronized void close(boolean remove) {
		// Set first so the run loop stops at its next check.
		closed = true;
		connect = false;
		closePort();
		if (remove)
			GlobalProcessors.remove(this);
	}

	public boolean isConnect() { return connect; }
	public void setQueryMachine(boolean queryMachine) { this.queryMachine = queryMachine; }
	public Device getDevice() { return device; }
	public Protocol getProtocol() { return protocol; }
	public String getAddress() { return device.getAddress(); }
	public WorkInfo getWorkInfo() { return workInfo; }
	public MachineInfo getMachineInfo() { return machineInfo; }
	public EnergyData getEnergy() { return energy; }
	public ConfigData getConfigData() { return configData; }
	public DefaultData getDefaultData() { return defaultData; }
}
