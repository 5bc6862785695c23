CREATE TABLE IF NOT EXISTS device(deviceid INT PRIMARY KEY, devicename VARCHAR(100), protocolid VARCHAR(50), port VARCHAR(200), address VARCHAR(10));
CREATE TABLE IF NOT EXISTS work_data(serialno VARCHAR(50), protocolid VARCHAR(50), trandate TIMESTAMP, pvvoltage DOUBLE, batteryvoltage DOUBLE, chargecurrent DOUBLE, loadcurrent DOUBLE, temperature DOUBLE, loadstatus INT, emergency INT, faultcode INT);
CREATE TABLE IF NOT EXISTS event_record(serialno VARCHAR(50), protocolid VARCHAR(50), eventid INT, trandate TIMESTAMP);
CREATE TABLE IF NOT EXISTS energy_day(serialno VARCHAR(50), protocolid VARCHAR(50), trandate DATE, quantity DOUBLE, complete BOOLEAN, PRIMARY KEY(serialno, trandate));
CREATE TABLE IF NOT EXISTS energy_month(serialno VARCHAR(50), protocolid VARCHAR(50), yearmonth VARCHAR(6), quantity DOUBLE, complete BOOLEAN, PRIMARY KEY(serialno, yearmonth));
CREATE TABLE IF NOT EXISTS energy_hour(serialno VARCHAR(50), protocolid VARCHAR(50), trandate DATE, hournum INT, quantity DOUBLE, PRIMARY KEY(serialno, trandate, hournum));
CREATE TABLE IF NOT EXISTS energy_begin(serialno VARCHAR(50) PRIMARY KEY, protocolid VARCHAR(50), begindate DATE);
