/*
 * Stores alarms and schedule reminders in two SQLite tables behind one static database handle, and
 * holds lookup tables for reminder options and for sport and interest icons and names. updateAlarm
 * and updateRiCheng scan their tables in time order. They move entries a week ahead through
 * SetAlarmTimeAdd or SetRiChengAdd, and save the id of the chosen reminder in shared preferences
 * under alarm_id or richengid. Each database method except setRiChengClose first runs its CREATE
 * TABLE IF NOT EXISTS statement, so it can run on a fresh database. Alarm times are 14-digit
 * yyyyMMddHHmmss numbers, while a_time holds epoch milliseconds, and formatTime and parseTime
 * convert between the two forms.
 */
package com.zalverix.coach.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.zalverix.coach.R;
import com.zalverix.coach.activity.changdi.CommonTool;
import com.zalverix.coach.main.APPContext;
import com.lorlania.library.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

//公共保存数据文件
public class ShareData {
	/**
	 * Read once when the class loads, so whatever APPContext.getInstance() returns at that moment
	 * is kept for the life of the class; the one-argument showToast and the DBManager below both
	 * rely on it.
	 */
	public static Context ac = APPContext.getInstance();
	
	public static String REMIND_TYPE = "remindtype";//闹铃种类
	
	public static int REMIND_DRINK = 0;//喝水
	public static int REMIND_EAT = 1;//吃饭
	public static int REMIND_UP = 2;//起床
	public static int REMIND_SLEEP = 3;//睡觉
	public static int REMIND_SITUP = 4;//仰卧起座
	public static int REMIND_MEDIC = 5;//吃药

	
	
	/**
	 * Single database handle, opened when the class loads and shared by every static method here;
	 * nothing in this class closes it.
	 */
	public static SQLiteDatabase db = new DBManager(ShareData.ac).getDatabase();//数据库实例
	public static String table_alarm = "alarm_remind"; //数据库表闹铃
	public static String table_richeng = "richeng_reminds"; //数据库表日程
	/**
	 * Preference key under which updateAlarm saves the id of the next enabled alarm; richengid
	 * below is the matching key that updateRiCheng writes.
	 */
	public static String alarm_id ="alarm_id";//做推迟闹钟id
	public static String richengid ="richeng_id";
	
	/**
	 * Lead time in milliseconds; it stays 0 until updateRiCheng meets a row with s_remind 1 and
	 * rewrites it.
	 */
	public static int ZIDONG_TIME = 0;
	
	
	//时间
	private static SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	
	
	//优先级
	public static String[] ss_youx = {"高","中","低"};
	/**
	 * Parallel to ss_youx: the label at index i is stored as int_youx[i], so 高 becomes 1 and 低
	 * becomes 3.
	 */
	public static int[] int_youx = {1,2,3};
	//铃声
	public static String[] ss_ring = {"叮咚","经典","系统"};
	/**
	 * Parallel to ss_ring, index for index.
	 */
	public static int[] int_ring = {1,2,3};
	//震动
	public static String[] ss_shake = {"强","中","弱"};
	/**
	 * Shake values start at 2, not 1: 强 maps to 2, 中 to 3 and 弱 to 4.
	 */
	public static int[] int_shake = {2,3,4};
	
	/**
	 * Forty sport icons, index-aligned with sportText; getSportRes36 reaches them through
	 * getSportId, which maps ids 10 to 48 onto indices 0 to 38.
	 */
	public static int[] sportImage = {R.drawable.icon_paobu,                 R.drawable.icon_buxing,                R.drawable.icon_qiche, 
		                              R.drawable.icon_pashan,                R.drawable.icon_palouti,               R.drawable.icon_taiji,
		                              R.drawable.icon_zuqiu,                 R.drawable.icon_lanqiu,                R.drawable.icon_paiqiu,
		                              R.drawable.icon_yumaoqiu,              R.drawable.icon_pinpang,               R.drawable.icon_ganlanqiu,
		                              R.drawable.icon_wangqiu,               R.drawable.icon_bangqiu,               R.drawable.icon_gaoerfu,
		                              R.drawable.icon_baoling,               R.drawable.icon_diaoyu,                R.drawable.icon_fanchuan,
		                              R.drawable.icon_huaban,                R.drawable.icon_huabin,                R.drawable.icon_huachuang,
		                              R.drawable.icon_huaxue,                R.drawable.icon_liugou,                R.drawable.icon_lunhua,
		                              R.drawable.icon_qianshui,              R.drawable.icon_qima,                  R.drawable.icon_quanji,
		                              R.drawable.icon_ticao,                 R.drawable.icon_wushu,                 R.drawable.icon_youyong,
		                              R.drawable.icon_yujia,                 R.drawable.icon_zhuoqiu,               R.drawable.icon_guangchangwu,
		                              R.drawable.icon_hulaquan,              R.drawable.icon_jianshen,              R.drawable.icon_panyan,
		                              R.drawable.icon_tiaosheng,             R.drawable.icon_tiaoshui,              R.drawable.icon_tijianzi,                    R.drawable.icon_buxian};
	
	/**
	 * Same order and length as sportImage, so one index gives both the icon and its label.
	 */
	public static String[] sportText = {"跑步", "步行",    "自行车", 
					                            "爬山", "爬楼梯","太极拳",
					                            "足球", "篮球",   "排球",
					                            "羽毛球",  "乒乓球", "橄榄球",
					                            "网球",  "棒球",    "高尔夫球",
					                            "保龄球", "钓鱼",   "帆船",
					                            "滑板", "滑冰",    "划船",
					                            "滑雪", "遛狗",    "轮滑",
					                            "潜水", "骑马",    "拳击",
					                            "体操", "武术",    "游泳",
					                            "瑜伽", "桌球",     "广场舞",
					                            "呼啦圈", "健身",  "攀岩",
					                            "跳绳", "跳水",     "踢毽子",  "不限"};
	
	/**
	 * Ten interest icons, index-aligned with guanzhuText.
	 */
	public static int[] guanzhuImage = {
						                            R.drawable.icon_shoushen,    R.drawable.icon_jianmei,    R.drawable.icon_yajiankang,
					                                R.drawable.icon_jiaoyou,     R.drawable.icon_jingji,     R.drawable.icon_jiewanban,
					                                R.drawable.icon_jiaoxue,     R.drawable.icon_saishi,     R.drawable.icon_zhuangbei,  R.drawable.icon_buxian};
	
	public static String[] guanzhuText = {   "瘦身","健美","亚健康调理", 
			                                        "交友","竞技","结玩伴",
			                                         "运动教学","活动赛事", "运动装备", "不限"};
	
	
	
	
	//数据库闹钟表
	public static String alarmdb="CREATE TABLE IF NOT EXISTS alarm_remind (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, repeat INTEGER, type INTEGER, state INTEGER, ring INTEGER, shake INTEGER, mgroup INTEGER, week INTEGER)";
	//数据库日程
	public static String richengdb="CREATE TABLE IF NOT EXISTS richeng_reminds (id INTEGER PRIMARY KEY AUTOINCREMENT, s_event VARCHAR, s_time INTEGER, e_time INTEGER, s_address VARCHAR, s_content VARCHAR, s_remind INTEGER, z_remind INTEGER, s_youx INTEGER, ring INTEGER, shake INTEGER, a_time INTEGER)";
	/*
	 * id : 日程ID
	 * s_event : 事件名称
	 * s_time :开始时间
	 * e_time :结束时间
	 * s_address:事件地点
	 * s_content:事件内容
	 * s_remind:为1时按自动提醒时间提前提醒
	 * z_remind:日程开关状态，0 为开启
	 * s_youx: 优先级
	 * ring ：铃声
	 * shake: 震动
	 * a_time: 提醒时间（毫秒）
	 */
	
	public static String[] weekDays={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	
	
	/*
	 显示一个短消息
	  */
	public static void showToast(Context actx,String msg) {
		// Does nothing when either the context or the message is null.
		if(actx!=null && msg!=null){
			Toast.makeText(actx, msg, Toast.LENGTH_SHORT).show();
		}
	}
	//显示一个短消息
	public static void showToast(String msg) {
		// Uses the application context ac, so it needs no Activity from the caller.
		if(msg!=null){
			Toast.makeText(ac, msg, Toast.LENGTH_SHORT).show();
		}
	}
	public static void showLog(String msg) {
		
			// Logs at warning level under the tag mylog.
			Log.w("mylog", msg);
		
	}
	
	
	/*
	 *  按时间顺序遍历闹钟：已经过期的把数据库上的时间加上一周后重新检查，
	 *  否则记录离当前时间最近的一个开启的闹钟 id。
	 */
	
	//更新最新的 一个闹铃
	public static void updateAlarm(){
		
		
		// Creating the table first lets the query below run even when no alarm has ever been
		// saved.
		db.execSQL(alarmdb);
		 // Ascending time order puts the oldest rows first, so expired alarms are met before
		 // future ones.
		 String sql = "SELECT * FROM "+table_alarm + " ORDER BY time";
	     Cursor cursor = db.rawQuery(sql, null);
	        while(cursor.moveToNext()){ 
	        
  	        	int id = cursor.getInt(cursor.getColumnIndex("id"));
	        	int state = cursor.getInt(cursor.getColumnIndex("state"));
	        	// Both time and c_time are 14-digit yyyyMMddHHmmss strings of the same width, so
	        	// comparing them as numbers gives the same result as comparing them as moments.
	        	String time=""+cursor.getLong(cursor.getColumnIndex("time"));

	        	  Calendar calendar = Calendar.getInstance(); 
		        	//获取当前时间
		        	String c_time = df.format(calendar.getTime());
		        	//time 闹钟设置时间    c_time 当前时间  
		        	if(Double.parseDouble(time)<=Double.parseDouble(c_time))
		        	{//已经到时间的闹钟 配置到下周时间去
		        		// An expired alarm is moved a week ahead whatever its state. The table is
		        		// then read again from the start, because the push changes the sort order.
		        		// This repeats until the earliest row lies in the future or the table is
		        		// empty, so an alarm several weeks old is pushed once per pass until it
		        		// passes the current time.
		        		SetAlarmTimeAdd(id,time);
		        		cursor.close();
		        		updateAlarm();//递归继续判断更新
		        		break;
		        	}else{ //这个是未来的闹钟时间
		        		// A disabled future alarm is skipped; since rows are sorted, every
		        		// remaining row is also in the future.
		        		if(state!=0)continue;
		        		
		        		showLog("闹铃响起时间："+time);
		        		// Only the earliest enabled future alarm reaches this point. If there is
		        		// none, the value already stored under alarm_id is left unchanged.
		        		APPContext.setSharePrefrence(alarm_id, id);//记录该闹钟id 后面用
		        		
		            	//设置闹钟日期 注意  Month 是从0---->11  需要-1
		        		calendar.set(Calendar.YEAR,Integer.parseInt(time.substring(0, 4)));
		        		calendar.set(Calendar.MONTH,Integer.parseInt(time.substring(4, 6))-1);
		        		calendar.set(Calendar.DATE,Integer.parseInt(time.substring(6, 8)));
		        		calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time.substring(8, 10)));
		        		calendar.set(Calendar.MINUTE,Integer.parseInt(time.substring(10, 12)));
		        		calendar.set(Calendar.SECOND,0);
		        		calendar.set(Calendar.MILLISECOND, 0);
		        		
		        		break;//获得离当前时间最近的一个闹钟值   就跳出该次循环
		        	}
	        }
	     cursor.close();
	    
	}
	
	
	//更新最新的 一个日程提醒
	public static void updateRiCheng(Context context){
		
		db.execSQL(richengdb);
		 // Sorting by a_time makes the loop stop at the earliest switched-on schedule.
		 String sql = "SELECT * FROM "+table_richeng + " ORDER BY a_time";//这个是提醒时间
	     Cursor cursor = db.rawQuery(sql, null);
	        while(cursor.moveToNext()){ 
	        
  	        	int id = cursor.getInt(cursor.getColumnIndex("id"));
	        	// z_remind is the on/off switch, and 0 means on.
	        	int state = cursor.getInt(cursor.getColumnIndex("z_remind"));
	        	//开启自动提醒时 提醒时间提前 ZIDONG_TIME
	        	String time = null;
	        	// With s_remind 1 the reminder moves earlier by ZIDONG_TIME. An empty z_tixing
	        	// setting falls back to 1*60*60 = 3600 seconds, and a non-numeric one makes
	        	// Integer.valueOf throw.
	        	if(cursor.getInt(cursor.getColumnIndex("s_remind"))==1){
	        		String zidong=PreferenceUtil.getInstance(context, "sport").getStringValue("z_tixing");
		        	if(zidong.equals("")){
		        		zidong=String.valueOf(1*60*60);
		        	}
		        	// ZIDONG_TIME is static and keeps the last value read here, in milliseconds.
		        	// SetRiChengAdd reads it for its log output.
		        	ZIDONG_TIME=Integer.valueOf(zidong)*1000;
		        	// a_time is in milliseconds. The offset is subtracted from it, then
		        	// formatted as yyyyMMddHHmmss.
		        	time  = formatTime(cursor.getLong(cursor.getColumnIndex("a_time"))-ZIDONG_TIME);
	        	}else{
	        		// Without early reminding, time is simply a_time in yyyyMMddHHmmss form.
	        		time			   	=formatTime(cursor.getLong(cursor.getColumnIndex("a_time"))) ;
	        	}
	        	
        	   
	        		if(state!=0)
		        	{//z_remind 不为0 的日程 写回提醒时间
		        		// A switched-off schedule is pushed a week ahead from its own a_time, not
		        		// from the adjusted time, and the scan goes on. Each call therefore moves
		        		// every switched-off row that sorts before the first switched-on row seven
		        		// more days ahead.
		        		SetRiChengAdd(id,formatTime(cursor.getLong(cursor.getColumnIndex("a_time"))));
		        		continue;
		        	}else{
		        		
		        		showLog("闹铃响起时间："+time);
		        		// The first switched-on row is taken whether its time is past or future,
		        		// and its id is saved under richengid.
		        		APPContext.setSharePrefrence(richengid, id);//记录该日程id 后面用
		        		
		            	//设置闹钟日期 注意  Month 是从0---->11  需要-1
		        		Calendar calendar = Calendar.getInstance(); 
		        		calendar.set(Calendar.YEAR,Integer.parseInt(time.substring(0, 4)));
		        		calendar.set(Calendar.MONTH,Integer.parseInt(time.substring(4, 6))-1);
		        		calendar.set(Calendar.DATE,Integer.parseInt(time.substring(6, 8)));
		        		calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time.substring(8, 10)));
		        		calendar.set(Calendar.MINUTE,Integer.parseInt(time.substring(10, 12)));
		        		calendar.set(Calendar.SECOND,0);
		        		calendar.set(Calendar.MILLISECOND, 0);
		        		  
		        		break;//获得离当前时间最近的一个闹钟值   就跳出该次循环
		        	}
	   
	   
	   
	   
	    }
	     cursor.close();
	}
	
	
	//日程推迟一周时间
	public static void  SetRiChengAdd(int id,String time){
			
			// Makes sure richeng_reminds exists before the UPDATE below.
			db .execSQL(richengdb);
			Calendar calendar = Calendar.getInstance();
			//设置闹钟日期 注意  Month 是从0---->11  需要-1
			calendar.set(Calendar.YEAR,Integer.parseInt(time.substring(0, 4)));
			calendar.set(Calendar.MONTH,Integer.parseInt(time.substring(4, 6))-1);
			calendar.set(Calendar.DATE,Integer.parseInt(time.substring(6, 8)));
			calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time.substring(8, 10)));
			calendar.set(Calendar.MINUTE,Integer.parseInt(time.substring(10, 12)));
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Calendar.add on DAY_OF_WEEK adds days, so adding 7 keeps the same clock time one
			// week on, rolling over month and year ends.
			calendar.add(Calendar.DAY_OF_WEEK,7);//推迟一周时间     7的意思是推迟一周   1的意思是推迟一天
	       
			Date date = calendar.getTime();//设置后的时间
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String c_time = df.format(date);//设置后时间转为String类型
			// Formatting and parsing back keeps whole seconds. Seconds and milliseconds were
			// already zeroed, so date stays the same instant, and if parsing fails it keeps the
			// calendar value.
			try {
				date=df.parse(c_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			//更新数据库中的提醒时间
			db.execSQL("UPDATE " + table_richeng+ " set a_time=? where id=?",
					new Object[]{date.getTime(),id});
			
			// These log lines add ZIDONG_TIME to the new a_time, using the value updateRiCheng
			// last stored there.
			System.out.println("顺延闹钟时间"+(date.getTime()+ZIDONG_TIME));
			System.out.println("顺延闹钟格式化"+formatToMinute(date.getTime()+ZIDONG_TIME));
			showLog("顺延闹钟成功，id："+id);
			
	}
	
	
	
	// 关闭日程开关 
		public static void  setRiChengClose(int id,int state){
				// state 0 switches the schedule on. Any other value makes updateRiCheng skip it
				// and hand it to SetRiChengAdd.
				db.execSQL("UPDATE " + table_richeng+ " set z_remind=? where id=?",
						new Object[]{state,id});
		}
	
	
	//顺延一个星期
	public static void  SetAlarmTimeAdd(int id,String time){
		
		db .execSQL(alarmdb);
		Calendar calendar = Calendar.getInstance();
		//设置闹钟日期 注意  Month 是从0---->11  需要-1
		calendar.set(Calendar.YEAR,Integer.parseInt(time.substring(0, 4)));
		calendar.set(Calendar.MONTH,Integer.parseInt(time.substring(4, 6))-1);
		calendar.set(Calendar.DATE,Integer.parseInt(time.substring(6, 8)));
		calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time.substring(8, 10)));
		calendar.set(Calendar.MINUTE,Integer.parseInt(time.substring(10, 12)));
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Seconds were zeroed above, so the pushed time always ends in 00 seconds.
		calendar.add(Calendar.DAY_OF_WEEK,7);//推迟一周时间
        
		Date date = calendar.getTime();//设置后的时间
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// The 14-digit string is written into the INTEGER column time; SQLite's integer affinity
		// stores it as a number, which keeps ORDER BY time chronological.
		String c_time = df.format(date);//设置后时间转为String类型
		
		/*
		 * id : 闹钟ID
		 * time : 闹钟响起的时间（日期和时间）
		 * repeat:重复
		 * type:类型
		 * state:为0时开启
		 * ring：铃声
		 * shake：震动
		 * mgroup：闹钟组
		 * week：星期
		 */
		
		//数据库中更新为顺延后的时间
		db.execSQL("UPDATE " + table_alarm+ " set time=? where id=?",
				                        new Object[]{c_time,id});
		showLog("顺延闹钟成功，id："+id);
		
	}
	
	
	//删除指定的日程
	public static void DeleteRiCheng(int id){
		db .execSQL(richengdb);
		// Deleting an id that does not exist changes no rows and raises no error.
		db .execSQL("DELETE FROM "+table_richeng + " where id="+id);
		showLog("删除闹钟成功，id："+id);
	}

	
	//删除闹钟    group不为-1删除组闹钟  group=-1   删除单个id闹铃
	public static void DeleteAlarm(int group,int id){
		db .execSQL(alarmdb);
		// -1 selects the single-alarm case; any other group value deletes every row in that
		// mgroup, and id is then ignored.
		if(group!=-1){//若是组闹钟 就该组删除
			db .execSQL("DELETE FROM "+table_alarm + " where mgroup="+group);
			showLog("删除闹钟成功，group："+group);
		}else{//删除单个闹钟
			db .execSQL("DELETE FROM "+table_alarm + " where id="+id);
			showLog("删除闹钟成功，id："+id);
		}
		
	}
	
	/*
	 * 数据库日程  按id查询数据
	 */
	public static ArrayList<HashMap<String, String>> GetDBRiChengById(String id){
		
		
		ArrayList<HashMap<String, String>> m_list_item = new ArrayList<HashMap<String, String>>();
		db .execSQL(richengdb);
		// Integer.valueOf throws NumberFormatException for text that is not a whole number, before
		// any SQL runs. Because id is the primary key, the list holds one map or none.
		String sql = "SELECT * FROM "+table_richeng + " where id="+Integer.valueOf(id);
	     Cursor cursor = db.rawQuery(sql, null);
	   
	   
	        while(cursor.moveToNext()){ 
	        	HashMap<String, String> map = new HashMap<String, String>();
	        	map.put("id",		 		""+cursor.getInt(cursor.getColumnIndex("id")));
	        	// Appending to an empty string turns a NULL text column into the text "null"
	        	// instead of a null value.
	        	map.put("s_event",      	""+cursor.getString(cursor.getColumnIndex("s_event")));
	        	map.put("s_time",           ""+cursor.getLong(cursor.getColumnIndex("s_time")));
	        	map.put("e_time",           ""+cursor.getLong(cursor.getColumnIndex("e_time")));
	        	map.put("a_time",           ""+cursor.getLong(cursor.getColumnIndex("a_time")));
	        	map.put("s_address",      ""+cursor.getString(cursor.getColumnIndex("s_address")));
	        	map.put("s_content",       ""+cursor.getString(cursor.getColumnIndex("s_content")));
	        	map.put("ring",    			   ""+cursor.getInt(cursor.getColumnIndex("ring")));
	        	map.put("s_youx",       	  ""+cursor.getInt(cursor.getColumnIndex("s_youx")));
	        	map.put("shake",      		""+cursor.getInt(cursor.getColumnIndex("shake")));
	        	map.put("s_remind",        ""+cursor.getInt(cursor.getColumnIndex("s_remind")));
	        	m_list_item.add(map);
	        	
	        }
	     
	    cursor.close();
	    return m_list_item;
	}
	
	
	
	public static ArrayList<HashMap<String, String>> GetDBRiCheng(){
		
		
		ArrayList<HashMap<String, String>> m_list_item = new ArrayList<HashMap<String, String>>();
		db .execSQL(richengdb);
		// No ORDER BY clause, so rows come back in whatever order SQLite returns them.
		String sql = "SELECT * FROM "+table_richeng;
	     Cursor cursor = db.rawQuery(sql, null);
	   
	     m_list_item.clear();
	     while(cursor.moveToNext()){ 
	        
	        	HashMap<String, String> map = new HashMap<String, String>();
	        	// s_time 0 marks a row with no start time. It gets type "0" and has no s_time,
	        	// ring, z_remind or s_remind keys, so callers need to check type before reading
	        	// those keys.
	        	if(cursor.getLong(cursor.getColumnIndex("s_time"))==0){
		        	//最终数据集合数组
		        	
		        	map.put("id", ""+cursor.getInt(cursor.getColumnIndex("id")));
		        	map.put("s_event", ""+cursor.getString(cursor.getColumnIndex("s_event")));
		        	map.put("e_time",""+cursor.getLong(cursor.getColumnIndex("e_time")));
		        	map.put("a_time", ""+cursor.getLong(cursor.getColumnIndex("a_time")));
		        	map.put("s_address", ""+cursor.getString(cursor.getColumnIndex("s_address")));
		        	map.put("s_content", ""+cursor.getString(cursor.getColumnIndex("s_content")));
		        	map.put("s_youx", ""+cursor.getInt(cursor.getColumnIndex("s_youx")));
		        	map.put("shake", ""+cursor.getInt(cursor.getColumnIndex("shake")));
		        	map.put("type", "0");
	        	}else{
	        		map.put("id", ""+cursor.getInt(cursor.getColumnIndex("id")));
		        	map.put("s_event", ""+cursor.getString(cursor.getColumnIndex("s_event")));
		        	map.put("s_time", ""+cursor.getLong(cursor.getColumnIndex("s_time")));
		        	System.out.println(""+cursor.getLong(cursor.getColumnIndex("s_time"))+"开始时间");
		        	System.out.println(""+cursor.getLong(cursor.getColumnIndex("e_time"))+"结束时间");
		        	System.out.println(""+cursor.getLong(cursor.getColumnIndex("a_time"))+"提醒时间");
		        	map.put("e_time",""+cursor.getLong(cursor.getColumnIndex("e_time")));
		        	map.put("a_time", ""+cursor.getLong(cursor.getColumnIndex("a_time")));
		        	map.put("s_address", ""+cursor.getString(cursor.getColumnIndex("s_address")));
		        	map.put("s_content", ""+cursor.getString(cursor.getColumnIndex("s_content")));
		        	map.put("ring", ""+cursor.getInt(cursor.getColumnIndex("ring")));
		        	map.put("s_youx", ""+cursor.getInt(cursor.getColumnIndex("s_youx")));
		        	map.put("shake", ""+cursor.getInt(cursor.getColumnIndex("shake")));
		        	map.put("z_remind", ""+cursor.getInt(cursor.getColumnIndex("z_remind")));
		        	map.put("s_remind", ""+cursor.getInt(cursor.getColumnIndex("s_remind")));
		        	// Rows with a start time get type "1" and the full set of keys.
		        	map.put("type", "1");
	        	}
	        	//最终数据集合数组
		        
		        
		        m_list_item.add(map);
	        	
	        }
	     
	    cursor.close();
	    return m_list_item;
	}
	
	/*
	 * 根据时间条件查询日程数据
	 */
	public static ArrayList<HashMap<String, String>> GetDBRiCheng(String time){
		
		
		ArrayList<HashMap<String, String>> m_list_item = new ArrayList<HashMap<String, String>>();
		db .execSQL(richengdb);
		// time must be "yyyy-MM-dd". The bounds are the first and last second of that day in
		// milliseconds, compared against a_time. parseTime appends another ":00", which parse
		// leaves unread as trailing text.
		String tiaojian = "where a_time>= "+parseTime(time+" "+"00:00:00")+" and a_time<= "+parseTime(time+" "+"23:59:59");
		// Only schedules whose reminder time falls on the given day are returned, split into type
		// "0" and type "1" maps in the same way as the no-argument GetDBRiCheng.
		String sql = "SELECT * FROM "+table_richeng+" "+tiaojian;
	     Cursor cursor = db.rawQuery(sql, null);
	   
	     m_list_item.clear();
	     while(cursor.moveToNext()){ 
	        
	        	HashMap<String, String> map = new HashMap<String, String>();
	        	if(cursor.getLong(cursor.getColumnIndex("s_time"))==0){
		        	//最终数据集合数组
		        	
		        	map.put("id", ""+cursor.getInt(cursor.getColumnIndex("id")));
		        	map.put("s_event", ""+cursor.getString(cursor.getColumnIndex("s_event")));
		        	map.put("e_time",""+cursor.getLong(cursor.getColumnIndex("e_time")));
		        	map.put("a_time", ""+cursor.getLong(cursor.getColumnIndex("a_time")));
		        	map.put("s_address", ""+cursor.getString(cursor.getColumnIndex("s_address")));
		        	map.put("s_content", ""+cursor.getString(cursor.getColumnIndex("s_content")));
		        	map.put("s_youx", ""+cursor.getInt(cursor.getColumnIndex("s_youx")));
		        	map.put("shake", ""+cursor.getInt(cursor.getColumnIndex("shake")));
		        	map.put("type", "0");
	        	}else{
	        		map.put("id", ""+cursor.getInt(cursor.getColumnIndex("id")));
		        	map.put("s_event", ""+cursor.getString(cursor.getColumnIndex("s_event")));
		        	map.put("s_time", ""+cursor.getLong(cursor.getColumnIndex("s_time")));
		        	System.out.println(""+cursor.getLong(cursor.getColumnIndex("s_time"))+"开始时间");
		        	System.out.println(""+cursor.getLong(cursor.getColumnIndex("e_time"))+"结束时间");
		        	System.out.println(""+cursor.getLong(cursor.getColumnIndex("a_time"))+"提醒时间");
		        	map.put("e_time",""+cursor.getLong(cursor.getColumnIndex("e_time")));
		        	map.put("a_time", ""+cursor.getLong(cursor.getColumnIndex("a_time")));
		        	map.put("s_address", ""+cursor.getString(cursor.getColumnIndex("s_address")));
		        	map.put("s_content", ""+cursor.getString(cursor.getColumnIndex("s_content")));
		        	map.put("ring", ""+cursor.getInt(cursor.getColumnIndex("ring")));
		        	map.put("s_youx", ""+cursor.getInt(cursor.getColumnIndex("s_youx")));
		        	map.put("shake", ""+cursor.getInt(cursor.getColumnIndex("shake")));
		        	map.put("z_remind", ""+cursor.getInt(cursor.getColumnIndex("z_remind")));
		        	map.put("s_remind", ""+cursor.getInt(cursor.getColumnIndex("s_remind")));
		        	map.put("type", "1");
	        	}
	        	//最终数据集合数组
		        
		        
		        m_list_item.add(map);
	        	
	        }
	     
	    cursor.close();
	    return m_list_item;
	}
	
	
	
	/*
	 * 把时间字符串转为毫秒数，解析失败时返回当前时间
	 */
	public static long parseTime(String time){
		// Starting from the current time means text that fails to parse yields now instead of an
		// exception.
		Date date = new Date();   
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
			// The appended ":00" means the expected input is "yyyy-MM-dd HH:mm", so a time part of
			// 08:30 is parsed as 08:30:00.
			date=df.parse(time+":"+"00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	
	/**
	 * Gives the local-time yyyyMMddHHmmss string whose fixed positions (year 0–4, month 4–6, day
	 * 6–8, hour 8–10, minute 10–12) the substring calls in updateAlarm, updateRiCheng and
	 * SetRiChengAdd read.
	 */
	public static String formatTime(long time){
	       Date  dat=new Date(time);
	       
	       SimpleDateFormat sdformat = new  SimpleDateFormat("yyyyMMddHHmmss"); 
	      
	       return sdformat.format(dat); 
	}
	
	
	/**
	 * Minute-precision display form; seconds are cut off, not rounded.
	 */
	public static String formatToMinute(long time){
	       Date  dat=new Date(time);
	       SimpleDateFormat sdformat = new  SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	      
	       return sdformat.format(dat); 
	}
	
	/*
	 * 获取星期
	 */
	public static String getWeekOfDate() {
		
		Date  dat=new Date(System.currentTimeMillis());
		Calendar cal = Calendar.getInstance();  
	    cal.setTime(dat);  
		
	    
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
		// directly: Monday, 2, gives index 1, 星期一.
		int w = cal.get(Calendar.DAY_OF_WEEK)-1;
		
		if (w < 0)
			w = 0;
		return weekDays[w];
	}
	
	/*
	 * 获取体育的图片
	 */
	
	public static int getSportRes36(String strId) {

		 int add = CommonTool.strToInt(strId);
		
		// getSportId turns ids 10 to 48 into indices 0 to 38 and anything else into -1: "10" gives
		// the first icon and "48" gives index 38.
		int id = getSportId(add);
		if(id==-1){
			return -1;
		}
		// This bound matches the range getSportId produces, so the indices returned here lie
		// between 0 and 38.
		if(id<39&&id>=0){
			return sportImage[id];
		}
		return -1;
	}
	
		public static String getSportName(String strId) {
		int add = CommonTool.strToInt(strId);
		
		// Same lookup as getSportRes36, but an unknown id yields an empty string instead of -1.
		int id = getSportId(add);
		if(id==-1){
			return "";
		}
			if(id<39&&id>=0){
				return sportText[id];
		}
			return "";
	}
	
		public static int getSportId(int id) {
			// Subtracting 10 maps input 10 to 0 and 48 to 38; 9 and 49 both fall outside the range
			// and give -1.
			if (id > 9&&id<49) return id - 10;
			else return -1;
		}
	
	
}
