package cn.com.solrivex.service;

import cn.com.solrivex.bean.EventData;
import cn.com.solrivex.bean.EventDataRecord;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.dao.EventRecordDao;
import cn.com.solrivex.db.dao.WorkDataDao;
import cn.com.solrivex.exception.EventsHandler;

import java.util.Date;
import java.util.List;

/**
 * Each method builds a new DAO per call, so the service keeps no state between calls.
 */
public class HistoryService extends ServiceSupport{

	private static final long serialVersionUID = 7608518729159814002L;
	
	/**
	 * @Title: queryDataDevices
	 * @Description: 查询数采数据数据所有设备编号
	 * @param pid 设备型号
	 * @return List<String>
	**/
	public List<String> queryDataDevices(String pid){
		WorkDataDao dao=new WorkDataDao();
		return dao.queryDevices(pid);
	}

	/**
	 * @Title: selectWorkInfo
	 * @Description: 查询数采数据
	 * @param pid 设备型号
	 * @param serialno 设备编号 null则查询所有设备
	 * @param beginDate 开始时间
	 * @param endDate 结束时间
	 * @return List<WorkInfo>
	 **/
	public List<WorkInfo> selectWorkInfo(String pid,String serialno,Date beginDate,Date endDate){
		WorkDataDao dao=new WorkDataDao();
		return dao.queryWorkInfo(pid, serialno, beginDate, endDate);
	}
	

	/**
	 * @Title: deleteWorkInfo
	 * @Description: 清空数采数据
	 * @param pid 设备型号
	 * @param serialno 设备编号 null则清空所有设备数据
	 * @param trandate 数据时间
	 * @return boolean 成功失败
	 **/
	public boolean deleteWorkInfo(String pid,String serialno,Date trandate){
		WorkDataDao dao=new WorkDataDao();
		return dao.removeWork(pid, serialno, trandate);
	}

	/**
	 * @Title: queryEventDevices
	 * @Description: 查询记录故障所有设备编号
	 * @param pid 设备型号
	 * @return List<String>
	**/
	public List<String> queryEventDevices(String pid){
		EventRecordDao dao=new EventRecordDao();
		return dao.queryDevices(pid);
	}
	
	/**
	 * @Title: queryEvent
	 * @Description: 查询故障信息
	 * @param pid 设备型号
	 * @param serialno 设备编号 null则查询所有设备
	 * @param fromDate 查询开始时间
	 * @param toDate 查询结束时间
	 * @param language 显示字段信息对应语言
	 * @return List<EventDataRecord>
	**/
	public List<EventDataRecord> queryEvent(String pid,String serialno,Date fromDate,Date toDate,String language){
		EventRecordDao dao=new EventRecordDao();
		List<EventDataRecord> eventlist=dao.queryEvent(pid, serialno, fromDate, toDate);
		// Name and level are looked up per record by event id and the requested language, so the
		// same event id can read differently in each language.
		for(int i=0;i<eventlist.size();i++){
			EventData eventData = EventsHandler.getEventById(eventlist.get(i).getEventId(),language);
			// The records from the DAO are filled in place and returned as they are; an empty
			// result skips the loop and comes back empty.
			eventlist.get(i).setEventName(eventData.getEventName());
			eventlist.get(i).setEventLevel(eventData.getEventLevel());
		}
		return eventlist;
	}
	
	/**
	 * @Title: deleteEvent
	 * @Description: 清空记录故障
	 * @param pid 设备型号
	 * @param serialno 设备编号 null则清除所有设备故障记录
	 * @param transDate 时间
	 * @return boolean 成功失败
	**/
	public boolean deleteEvent(String pid,String serialno,Date transDate){
		EventRecordDao dao=new EventRecordDao();
		return dao.deleteEvent(pid, serialno, transDate);
	}	
	
}
