/*
 * Builds per-device energy series at month, day and hour granularity by merging stored rows from
 * EnergyDao with values computed from the device's live MonitorProcessor. When queryHistory is
 * false and a processor is registered, missing or incomplete stored periods are recomputed, saved
 * back through the dao, and inserted into the result in order; otherwise gaps are filled with
 * zero-quantity beans that are not saved. The month query calls the day query to total the current
 * month, and the day query reads live per-day totals or today's hourly summary. The merge walks a
 * single cursor forward, so it relies on the dao lists being sorted ascending.
 */
package cn.com.solrivex.service;

import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.dao.EnergyDao;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.monitor.MonitorProcessor;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WebServices {

	/**
	 * Grace window in minutes after midnight: within it the period that just ended is still marked
	 * incomplete, so a later live query recomputes it instead of trusting the early value.
	 */
	private static int REJECT_MINUTES=1;

	public WebServices(){

	}

	/**
	 * Returns the device ID itself when a processor exists, otherwise the literal "notfind".
	 */
	public String findProcessor(String deviceID){
		MonitorProcessor monitorProcessor=GlobalProcessors.getProcessorByDeviceID(deviceID);
		if(monitorProcessor==null)
			return "notfind";
		else
			return deviceID;
	}

	public List<EnergyBean> queryMonthwithoutPrice(String serial,int startyear,int startmonth,
			int endyear,int endmonth,boolean queryHistory){
		//首先检索数据库数据
		EnergyDao energydao=new EnergyDao();
		// Keys are a four-digit year followed by a zero-padded two-digit month (month 5 becomes
		// 05), so for four-digit years string comparison orders them chronologically.
		String startyearmonth=String.format("%1$4d%2$02d", startyear, startmonth);
		String endyearmonth=String.format("%1$4d%2$02d", endyear, endmonth);
		List<EnergyBean> list=energydao.queryMonth(serial, startyearmonth, endyearmonth);
		//数据库数据没有的，采用实数据
		MonitorProcessor processor=null;
		if(!queryHistory)
			processor=GlobalProcessors.getProcessorByDeviceID(serial);
		try {
			// Cursor into list; it only moves forward, because both the stored rows and the loop
			// run in ascending month order.
			int listindex=0;
			for(int year=startyear;year<=endyear;year++){
				for(int month=1;month<=12;month++){
					if(year==startyear&&month<startmonth)
						continue;
					if(year==endyear&&month>endmonth)
						continue;
					boolean found=false;
					boolean addEmpty=false;
					String yearmonth=String.format("%1$4d%2$02d", year,month);
					// Skips stored rows earlier than the month being handled.
					for(;listindex<list.size()&&
							list.get(listindex).getYearmonth().compareTo(yearmonth)<0;listindex++);
					if(listindex<list.size()&&list.get(listindex).getYearmonth().compareTo(yearmonth)==0){
						found=true;
					}
					// With a live processor, an incomplete stored row at the cursor is dropped so
					// the month is computed again.
					if(listindex<list.size()&&!list.get(listindex).isComplete()&&processor!=null){
						list.remove(listindex);
						found=false;
					}
					if(!found&&processor!=null){
						Calendar current=Calendar.getInstance();
						if(current!=null){
							//只处理当前月及之前的月份
							if((current.get(Calendar.YEAR)-year)*12+(current.get(Calendar.MONTH)+1-month)>=0){
								EnergyBean bean=new EnergyBean();
								double energyValue=0.0;
								boolean isException=false;
								// The current month is always incomplete and is totalled from the
								// day query over the whole month, which may itself save day rows.
								if(current.get(Calendar.YEAR)==year&&current.get(Calendar.MONTH)+1==month){//当前月
									bean.setComplete(false);
									Calendar tempdate=Calendar.getInstance();
									tempdate.set(Calendar.YEAR, year);
									tempdate.set(Calendar.MONTH, month-1);
									tempdate.set(Calendar.DAY_OF_MONTH, 1);
									List<EnergyBean> listDays=queryDaywithoutPrice(serial,
											DateUtils.getStartofMonth(tempdate), DateUtils.getEndofMonth(tempdate), queryHistory);
									for(EnergyBean tempEnergy:listDays){
										energyValue+=tempEnergy.getQuantity();
									}
								}else{//历史数据
									bean.setComplete(true);
									// On the first day of the next month, during the first
									// REJECT_MINUTES after midnight, the previous month is still
									// marked incomplete.
									if((current.get(Calendar.YEAR)-year)*12+(current.get(Calendar.MONTH)+1-month)==1&&
											current.get(Calendar.DAY_OF_MONTH)==1){
										if(current.get(Calendar.HOUR_OF_DAY)==0&&current.get(Calendar.MINUTE)<REJECT_MINUTES)
											bean.setComplete(false);
									}
									try{
										Calendar sd=Calendar.getInstance();
										sd.set(Calendar.YEAR, year);
										sd.set(Calendar.MONTH, month-1);
										sd.set(Calendar.DAY_OF_MONTH, 1);
										Calendar ed=Calendar.getInstance();
										ed.set(Calendar.YEAR, year);
										ed.set(Calendar.MONTH, month-1);
										// Days in month: 31 for the listed months, 29 for February
										// when year%4==0 and 28 otherwise, else 30.
										int days=30;
										if(month==1||month==3||month==5||month==7||month==8||month==10||month==12)
											days=31;
										else if(month==2)
											if(year%4==0)
												days=29;
											else
												days=28;
										else
											days=30;
										ed.set(Calendar.DAY_OF_MONTH, days);
										// Past months are totalled from stored day rows only; the
										// live processor is not asked.
										List<EnergyBean> daylist=energydao.queryDay(serial,
												sd,ed);
										for(EnergyBean ebean:daylist){
											energyValue+=ebean.getQuantity();
										}
									}catch(Exception ex){
										isException=true;
									}
								}
								// Day quantities are already scaled, so the sum is only rounded to
								// two decimals here.
								energyValue=MyUtil.round(energyValue,2);
								bean.setQueryperiod(1);
								bean.setQuantity(energyValue);
								bean.setYear(year);
								bean.setYearmonth(yearmonth);
								// The month row is saved only if the day lookup did not throw; the
								// bean is returned either way.
								if(!isException)
									energydao.insertMonth(processor.getProtocol().getProtocolID(), serial, bean);
								// Inserting at the cursor keeps the result in month order.
								list.add(listindex, bean);
							}else{
								addEmpty=true;
							}
						}else{
							addEmpty=true;
						}
					}else if(!found){
						addEmpty=true;
					}
					// Zero-filled entries are returned but never stored.
					if(addEmpty){
						EnergyBean bean=new EnergyBean();
						bean.setQueryperiod(1);
						bean.setQuantity(0.0);
						bean.setYear(year);
						bean.setYearmonth(yearmonth);
						list.add(listindex, bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询日发电量
	 * @param serial 设备编号
	 * @param startdate0 开始时间
	 * @param enddate0 结束时间
	 * @param queryHistory 是否为历史查询，   true只查询数据库，false查询实时 
	 * @return 每日发电量列表
	 */
	public List<EnergyBean> queryDaywithoutPrice(String serial,Calendar startdate0,Calendar enddate0,boolean queryHistory){
		//检索数据库数据
		EnergyDao energydao=new EnergyDao();
		Calendar startdate=DateUtils.getShortdate(startdate0);
		Calendar enddate=DateUtils.getShortdate(enddate0);
		List<EnergyBean> list=energydao.queryDay(serial, startdate, enddate);
		
		try {
			MonitorProcessor processor=null;
			if(!queryHistory)//queryhistory为false则是实时查询,queryhistory为true则为历史查询
				processor=GlobalProcessors.getProcessorByDeviceID(serial);
			int listindex=0;
			// One pass per calendar day, from startdate through enddate inclusive, with startdate
			// advanced at the end of each pass.
			while(startdate.compareTo(enddate)<=0){
				boolean found=false;
				boolean addEmpty=false;
				for(;listindex<list.size()&&
						list.get(listindex).getTrandate().before(startdate);listindex++);
				if(listindex<list.size()&&list.get(listindex).getTrandate().compareTo(startdate)==0){
					found=true;
				}
				// With a live processor, an incomplete stored row at the cursor is dropped so the
				// day is recomputed.
				if(listindex<list.size()&&!list.get(listindex).isComplete()&&processor!=null){
					list.remove(listindex);
					found=false;
				}
				//实时的保存，历史的不保存
				if(!found&&processor!=null){
					Calendar current=Calendar.getInstance();
					if(current!=null){
						Calendar currentonlydate=DateUtils.getShortdate(current);
						if(startdate.compareTo(currentonlydate)<=0){
							double energy=0.0;
							boolean isException=false;
							// Past days come from the processor's per-day query; today comes from
							// the stored hourly summary.
							if(startdate.compareTo(currentonlydate)<0){//历史日
								try{
									energy=processor.queryEnergyDay(startdate);
								}catch(Exception ex){
									isException=true;
								}
							}else{//当前日
								energy=energydao.querySummaryHour(serial,currentonlydate);
							}
							
							EnergyBean bean=new EnergyBean();
							// Today is always incomplete; yesterday is also incomplete during the
							// first REJECT_MINUTES after midnight.
							if(currentonlydate.compareTo(startdate)==0)
								bean.setComplete(false);
							else{
								bean.setComplete(true);
								currentonlydate.add(Calendar.DATE, -1);
								if(currentonlydate.compareTo(startdate)==0){
									if(current.get(Calendar.HOUR_OF_DAY)==0&&current.get(Calendar.MINUTE)<REJECT_MINUTES)
										bean.setComplete(false);
								}
							}
							// Raw values are scaled by 0.001 and rounded, so a raw 15678 becomes
							// 15.678 before rounding to two decimals.
							energy=MyUtil.round(energy*0.001,2);
							bean.setQueryperiod(2);
							bean.setQuantity(energy);
							// A clone is stored because startdate is mutated on every pass.
							bean.setTrandate((Calendar) startdate.clone());
							// The day row is saved only when the processor query did not throw.
							if(!isException)
								energydao.insertDay(processor.getProtocol().getProtocolID(), serial, bean);
							list.add(listindex, bean);
						}else{
							addEmpty=true;
						}
					}else{
						addEmpty=true;
					}
				}else if(!found){
					addEmpty=true;
				}
				if(addEmpty){
					EnergyBean bean=new EnergyBean();
					bean.setQueryperiod(2);
					bean.setQuantity(0.0);
					bean.setTrandate((Calendar) startdate.clone());
					list.add(listindex, bean);
				}
				startdate.add(Calendar.DATE, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<EnergyBean> queryHourwithoutPrice(String serial){
		List<EnergyBean> list=new ArrayList<EnergyBean>();
		try {
			MonitorProcessor processor=GlobalProcessors.getProcessorByDeviceID(serial);
			// One bean per array element, with the array index used as the hour; if no processor
			// is registered the call throws, the exception is caught, and the list built so far is
			// returned.
			double[] energyArr=processor.queryEnergyHour();
			for(int hour=0;hour<energyArr.length;hour++){
				EnergyBean bean=new EnergyBean();
				double energy=energyArr[hour];
				energy=MyUtil.round(energy*0.001,2);
				bean.setQueryperiod(3);
				bean.setQuantity(energy);
				// Every hourly bean carries the current time as its date.
				bean.setTrandate(Calendar.getInstance());
				bean.setHour(hour);
				list.add(hour, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean doEnergyBeginDate(String prodid,String serialno,Calendar begindate){
		boolean result=false;
		EnergyDao dao=new EnergyDao();
		// Acts as an upsert: updates the begin date when one is already stored, otherwise inserts
		// it.
		if(dao.queryEnergyBeginDate(serialno)!=null)
			result=dao.updateEnergyBeginDate(prodid,serialno,begindate);
		else
			result=dao.insertEnergyBeginDate(prodid,serialno,begindate);
		return result;
	}
	
	public SimpleDateFormat getSimpleDateFormat(){
		String date=GlobalVariables.globalConfig.getDateFormat();
		// Configured labels are mapped to lowercase patterns because in SimpleDateFormat uppercase
		// Y and D mean week year and day of year; any unknown label falls back to yyyy-MM-dd.
		if(date.equals("YYYY-MM-DD")){
			date="yyyy-MM-dd";
		}else if(date.equals("YYYY/MM/DD")){
			date="yyyy/MM/dd";
		}else if(date.equals("MM-DD-YYYY")){
			date="MM-dd-yyyy";
		}else if(date.equals("MM/DD/YYYY")){
			date="MM/dd/yyyy";
		}else{
			date="yyyy-MM-dd";
		}
		// A new formatter is built on every call, so callers never share one instance.
		return new SimpleDateFormat(date);
	}
}
