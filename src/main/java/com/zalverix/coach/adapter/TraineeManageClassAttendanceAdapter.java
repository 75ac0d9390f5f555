/*
 * Draws an attendance grid and lets the coach mark each cell that has no grade yet. Cells with a
 * recorded grade show a fixed image and take no taps. On a tap, the cell's drawable level moves to
 * the next of three states, and that level picks a grade. The cell's position gives the member and
 * class number. The result is stored in map under the position, then every non-null entry in map
 * is joined into the static checklisstr. The statics cmid, classnum, grade, mdate and checklisstr
 * are rewritten on each tap, so other code reading them sees the last tap and the full pending
 * list.
 */
package com.zalverix.coach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.zalverix.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Grid adapter with one cell per entry of grades, laid out member by member with classdays cells per
 * member. Only the String[] constructor sets grades and map, and getCount and the click handler read
 * both.
 */
public class TraineeManageClassAttendanceAdapter extends BaseAdapter {
	
	private Context context;
	public static int pos = 0;
	ArrayList<HashMap<String, String>> sanmenamedata;

	private int clickPos = -1;
	private String FLAG = "1";
	int clipcount = 0;
	
	private int selCount = 0;
	private double totalPrice = 0;
	private ArrayList<HashMap<String, String>> newdata;
	private ArrayList<HashMap<String, String>> memberdata;
	
	private int classdays;
	/**
	 * Each tap in getView overwrites these statics, so between taps they describe only the most
	 * recently tapped cell.
	 */
	public static String  cmid; //成员标识
	public static String classnum; //是第几节课
	public static String  grade; //该课程的分数
	public static String mdate; //会员出勤时的那天
	public static String  checklisstr; //所有签到成员会员标识，分数，日期
	public static boolean countTooMuch = false;
	private CallBack callback;
	
	public TraineeManageClassAttendanceAdapter(Context context,
			ArrayList<HashMap<String, String>> data,
			ArrayList<HashMap<String, String>> memberdata,int classdays,CallBack callback) {
		this.context = context;
		this.newdata = data;
		this.memberdata = memberdata;
		this.classdays = classdays;
		this.callback = callback;
	}
	
	public TraineeManageClassAttendanceAdapter(Context context,
			ArrayList<HashMap<String, String>> data,CallBack callback) {
		this.context = context;
		this.newdata = data;
		this.callback = callback;
	}
	
	String[] grades;
	/**
	 * This is the only constructor that sets grades and creates map, which getCount and the click
	 * handler need.
	 */
	public TraineeManageClassAttendanceAdapter(Context context,String[] grades,
			ArrayList<HashMap<String, String>> memberdata,int classdays,CallBack callback) {
		this.context = context;
		this.grades = grades;
		this.memberdata = memberdata;
		this.classdays = classdays;
		this.callback = callback;
		map = new HashMap<>();
	}

	@Override
	public int getCount() {
		// Each graded or ungraded slot in grades becomes exactly one grid cell, so grades must
		// hold members × classdays entries for the member lookup in onClick to stay in range.
		return grades.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than any data, since cells are looked up by index in
		// grades.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	HashMap<String, String> map;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A new cell inflates the layout and caches its ImageButton in a holder tag; a recycled
		// cell reuses that holder, so findViewById runs once per view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_traineemanage_attendance, null);
			viewHolder.attendanceView = (ImageButton) convertView
					.findViewById(R.id.traineemanage_attendancetext);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A grade of "0" or "1" shows the ok image and any other non-null grade shows the no
		// image. Both branches clear the listener and disable clicks, so a recycled view keeps no
		// handler from the cell it showed before.
		if(grades[position] != null){
			if(grades[position].equals("0") || grades[position].equals("1")){
				viewHolder.attendanceView.setImageDrawable(context.getResources().getDrawable(R.drawable.attendance_ok));
				viewHolder.attendanceView.setOnClickListener(null);
			}else{
				viewHolder.attendanceView.setImageDrawable(context.getResources().getDrawable(R.drawable.attendance_no));
				viewHolder.attendanceView.setOnClickListener(null);
			}
			viewHolder.attendanceView.setClickable(false);
		}
		
		Log.e("", "是否可点击"+viewHolder.attendanceView.isClickable()+"classday"+grades.length);
		// The holder is copied into a final local so the anonymous listener below can capture it.
		final ViewHolder holder = viewHolder;
		// Only cells without a recorded grade take taps; setting a listener would make a graded
		// cell clickable again.
		if (grades[position] == null)
		holder.attendanceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("", "position"+position+"FLAG="+FLAG+"是否可点击"+holder.attendanceView.isClickable());
				// Steps the drawable level 0 → 1 → 2 → 0 on successive taps, and the branch on the
				// level below turns it into a grade.
				holder.attendanceView.getDrawable().setLevel((holder.attendanceView.getDrawable().getLevel() + 1) % 3);
				// Member index is position / classdays and class number is position % classdays +
				// 1. Example: classdays 5, position 7 gives member 1, class 3. Below classdays,
				// both branches resolve to member 0.
				if(position<classdays){
					cmid = memberdata.get(0).get("cmid");//成员标识
					classnum = position%classdays+1+""; //是第几节课
					mdate = memberdata.get(0).get("mdate"); //会员出勤时的那天
				}else{
					cmid = memberdata.get(position/classdays).get("cmid");//成员标识
					classnum = position%classdays+1+""; //是第几节课
					mdate = memberdata.get(position/classdays).get("mdate"); //会员出勤时的那天
				}
				// Level 1 records grade "0", level 2 records "3", and level 0 clears the cell back
				// to no grade.
				if (holder.attendanceView.getDrawable().getLevel() == 1) {
					grade = "0";
				} else if (holder.attendanceView.getDrawable().getLevel() == 2) {
					grade = "3";
				} else {
					grade = "";
				}
				
				StringBuffer checklist = new StringBuffer();
				// A cleared cell keeps its key with a null value instead of being removed; the
				// loop below skips nulls, so it simply drops out of the list.
				if(grade != null && !grade.equals("")){
					String value = cmid+","+classnum+","+grade+","+mdate;
					map.put(position+"", value);
				}else{
					map.put(position+"", null);
				}
				// Rebuilds the list from scratch on every tap as "cmid,classnum,grade,mdate;" per
				// marked cell. HashMap iteration order is unspecified, so entries need not follow
				// cell order.
				Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					Object val = entry.getValue();
					if(val != null){
						checklist.append(val + ";");
					}
				}
				checklisstr = checklist.toString();
				Log.e("7777777777777777777777777", "checklist = " + checklist);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageButton attendanceView;
	}
	
	/**
	 * Strips trailing zeros and then a trailing dot, but only when a dot appears after the first
	 * character. Examples: "12.500" gives "12.5", "3.00" gives "3." then "3", and "100" is
	 * untouched because it has no dot.
	 */
	public String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", ""); // 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * clickPos starts at -1 and changes only through setClickPos.
	 */
	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}

	public interface CallBack {
		public void call(int selCount, double totalPrice,
				Map<String, Object> selList);
	}
}
