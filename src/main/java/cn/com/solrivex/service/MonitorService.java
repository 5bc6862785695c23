/*
 * Builds monitoring views of devices by joining stored device records from DeviceDao with live
 * state from the MonitorProcessor that GlobalProcessors holds for each device ID string. A device
 * counts as connected (status 1) only when a processor exists and reports isConnect(); otherwise
 * status stays 0 and the live parts are fresh empty beans, so callers never receive null beans.
 * Each method creates its own DeviceDao and holds no state between calls.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.DeviceItem;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class MonitorService extends ServiceSupport{
	
	public MonitorService(){
		
	}
	
	public List<Device> getDeviceList(){
		DeviceDao dao = new DeviceDao();
		return dao.queryDeviceList();
	}
	
	public List<MonitorData> getMonitorData(){
		List<MonitorData> result = new ArrayList<MonitorData>();
		List<Device> deviceList = getDeviceList();
		for(Device device:deviceList){
			MonitorData monitorData = new MonitorData();
			// Processors are keyed by the device ID as a string, so the int ID is concatenated
			// with "" to build the lookup key.
			MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(device.getDeviceID()+ "");
			// Defaults cover both a missing processor and a disconnected one: status 0 with an
			// empty WorkInfo.
			int connStatus = 0;
			WorkInfo workInfo = new WorkInfo();
			if(processor!=null){
				if(processor.isConnect()){
					connStatus = 1;
					workInfo = processor.getWorkInfo();
				}else{
					connStatus = 0;
				}
			}
			monitorData.setConnStatus(connStatus);
			monitorData.setDevice(device);
			monitorData.setWorkInfo(workInfo);
			result.add(monitorData);
		}
		return result;
	}
	
	public MonitorData getMonitorDataByID(String deviceID){
		DeviceDao dao = new DeviceDao();
		MonitorData monitorData = new MonitorData();
		Device device = dao.queryDeviceByID(MyUtil.parseInt(deviceID));
		// When no device row exists for the ID, the returned MonitorData is left with none of its
		// fields set.
		if(device!=null){
			MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(device.getDeviceID()+ "");
			int connStatus = 0;
			WorkInfo workInfo = new WorkInfo();
			if(processor!=null){
				if(processor.isConnect()){
					connStatus = 1;
					workInfo = processor.getWorkInfo();
				}else{
					connStatus = 0;
				}
			}
			monitorData.setConnStatus(connStatus);
			monitorData.setDevice(device);
			monitorData.setWorkInfo(workInfo);
		}
		return monitorData;
	}
	
	public DeviceItem getDeviceItemByID(String deviceID){
		DeviceItem deviceItem = new DeviceItem();
		// Unlike the methods above, this looks the processor up straight from the given ID string
		// without reading the database, so an ID with no live processor yields an empty
		// DeviceItem.
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if(processor!=null){
			// The device comes from the processor and is set even when disconnected, while work,
			// machine and energy data are filled only once connected.
			deviceItem.setDevice(processor.getDevice());
			if (processor.isConnect()) {
				deviceItem.setConnStatus(1);
				deviceItem.setWorkInfo(processor.getWorkInfo());
				deviceItem.setMachineInfo(processor.getMachineInfo());
				deviceItem.setEnergyData(processor.getEnergy());
			}
		}
		return deviceItem;
	}
	
	public ConfigData getConfigData(String deviceID){
		ConfigData configData = new ConfigData();
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		// Live config is read only from a connected processor; any other case returns a new empty
		// ConfigData.
		if(processor!=null && processor.isConnect()){
			configData = processor.getConfigData();
		}
		return configData;
	}
	
	public DefaultData getDefaultData(String deviceID){
		DefaultData defaultData = new DefaultData();
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if(processor!=null && processor.isConnect()){
			defaultData = processor.getDefaultData();
		}
		return defaultData;
	}
	
	public EnergyData getEnergy(String deviceID){
		EnergyData energyData = new EnergyData();
		MonitorProcessor processor = GlobalProcessors.getProcessorByDeviceID(deviceID);
		if(processor!=null && processor.isConnect()){
			energyData = processor.getEnergy();
		}
		return energyData;
	}
	
}
