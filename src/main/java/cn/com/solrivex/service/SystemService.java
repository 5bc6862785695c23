/*
 * Serves system settings: device records through DeviceDao, email settings kept in the shared
 * GlobalVariables.emailConfig, serial ports listed through the RXTX CommPortIdentifier API, and
 * certificate installation through InstallCert. Deleting or updating a device first closes any
 * live MonitorProcessor registered for it and only then changes the database row. Email settings
 * are changed in the global object first and then persisted through ConfigureTools.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EmailInfo;
import cn.com.solrivex.configure.ConfigureTools;
import cn.com.solrivex.configure.CustomerConfig;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.DeviceDao;
import cn.com.solrivex.mail.EmailSendUtil;
import cn.com.solrivex.mail.InstallCert;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;

import gnu.io.CommPortIdentifier;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SystemService extends ServiceSupport{

	private static final long serialVersionUID = -2956047248381299125L;
	
	public boolean addDevice(Device cd){
		DeviceDao dao=new DeviceDao();
		return dao.addDevice(cd);
	}
	
	public Device queryDeviceByID(int deviceID){
		DeviceDao dao=new DeviceDao();
		return dao.queryDeviceByID(deviceID);
	}
	
	public List<Device> queryDeviceListByName(String deviceName){
		DeviceDao dao=new DeviceDao();
		return dao.queryDeviceListByName(deviceName);
	}
	
	public List<Device> queryDeviceList(){
		DeviceDao dao=new DeviceDao();
		return dao.queryDeviceList();
	}
	
	public boolean deleteDevice(int deviceID){
		// The processor for this device, looked up by its ID string, is closed before the row is
		// removed.
		MonitorProcessor mp=GlobalProcessors.getProcessorByDeviceID(deviceID+"");
		if(mp!=null)
			mp.close(true);
		DeviceDao dao=new DeviceDao();
		return dao.deleteDevice(deviceID);
	}
	
	public boolean updateDevice(Device cd){
		// Any running processor is closed before the update is stored.
		MonitorProcessor mp=GlobalProcessors.getProcessorByDeviceID(cd.getDeviceID()+"");
		if(mp!=null)
			mp.close(true);
		DeviceDao dao=new DeviceDao();
		return dao.updateDevice(cd);
	}

	public EmailInfo getEmailInfo(){
		// Values are copied field by field into a new EmailInfo, so setters called on the result
		// do not change the global email config.
		EmailInfo info = new EmailInfo();
		info.setAccount(GlobalVariables.emailConfig.getAccount());
		info.setNeedAuth(GlobalVariables.emailConfig.getNeedAuth());
		info.setPassword(GlobalVariables.emailConfig.getPassword());
		info.setPort(GlobalVariables.emailConfig.getPort());
		info.setSender(GlobalVariables.emailConfig.getSender());
		info.setSmtp(GlobalVariables.emailConfig.getSmtp());
		return info;
	}
	
	public boolean updateEmailInfo(EmailInfo emailInfo){
		boolean result = false;
		try{
			// The global config is mutated before persisting, so if a later call throws, the
			// in-memory values already hold the new settings while the method returns false.
			GlobalVariables.emailConfig.setAccount(emailInfo.getAccount());
			GlobalVariables.emailConfig.setNeedAuth(emailInfo.getNeedAuth());
			GlobalVariables.emailConfig.setPassword(emailInfo.getPassword());
			GlobalVariables.emailConfig.setPort(emailInfo.getPort());
			GlobalVariables.emailConfig.setSender(emailInfo.getSender());
			GlobalVariables.emailConfig.setSmtp(emailInfo.getSmtp());
			// An exception from either ConfigureTools call is caught and turned into a false
			// result.
			ConfigureTools.updateProperties(GlobalVariables.emailConfig);
			ConfigureTools.wrapProperties(GlobalVariables.emailConfig);
			result = true;
		}catch(Exception ex){
			result = false;
		}
		return result;
	}
	
	public boolean testMailConfig(EmailInfo emailInfo,String emailAddress){
		// The mail is sent with the supplied settings rather than the saved global ones, so
		// settings can be tried before updateEmailInfo stores them; the message body is the
		// account name.
		EmailSendUtil sendmail = new EmailSendUtil(emailInfo);
    	String title = GlobalVariables.customerConfig.getSofewareName() + " test mail";
		return sendmail.sendMail(emailAddress, title, emailInfo.getAccount());
	}
	
	public ArrayList<String> getPorts() 
	{
		ArrayList<String> ports = new ArrayList<String>();
		try
		{
			Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
			while (portEn.hasMoreElements()) 
			{
				CommPortIdentifier portId = (CommPortIdentifier) portEn.nextElement();
				// Only serial ports are kept; ports of any other type are skipped.
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
				{
					ports.add(portId.getName());
				}
			}
			return ports;
		}
		catch (Exception e) 
		{
			// On failure the ports collected before the exception are still returned.
			e.printStackTrace();
		}
		return ports;
	}
	
	public boolean applyExchangeCert(String url){
		try{
			// Any exception from the certificate install is reported only as false.
			InstallCert.insertCert(url);
			return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	public CustomerConfig getCustomerConfig(){
		// Returns the shared global object itself, so changes made by a caller affect the live
		// configuration.
		return GlobalVariables.customerConfig;
	}
	
}
