/*
 * Collects the schedule for a manually added course and hands it back to the screen that started
 * it. Two time pickers fill courseStartHour and courseEndHour as "HH:mm", and checkTimes turns a
 * valid pair into classtime. The start time must be chosen before the end picker will open. The
 * "完成" button reads seven weekday checkboxes, the memo and the two reminder switches, puts them in
 * a Bundle on the launching Intent and finishes with RESULT_OK. The inner DayAdapter, with
 * addStringFrom and deleteStringFrom, keeps a separate day selection in selectedDays and weekS.
 */
package com.zalverix.coach.activity.kecheng;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidquery.AQuery;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 类名：ActivityUpDownClassTime.java
 * 功能： 手动添加课程-时间设置
 */
public class ActivityUpDownClassTime extends MyBaseActivity {
    private LinearLayout chang_for_student;//上下课是否提醒学生开关
    private ImageView chang_for_student_img;
    private LinearLayout chang_for_weather;//上下课是否参考天气开关
    private ImageView chang_for_weather_img;

    private EditText class_memo;//课程备注

    /**
     * Read once when the activity is created, so every picker opens at the hour and minute of that
     * moment rather than the time the picker is opened.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    private String Flag = "";
    /**
     * The empty string marks an unset time. Both picker handlers test for it before relying on the
     * other value.
     */
    private String courseStartHour = "";
    private String courseEndHour = "";
    /**
     * Holds "start-end" only while the chosen pair passes checkTimes. It is null otherwise, and
     * the done button refuses to finish while it is null or empty.
     */
    private String classtime;//上下课时间
    /**
     * Slot 0 holds the placeholder "0" added by the DayAdapter constructor, so the day at adapter
     * position p is stored at index p + 1.
     */
    ArrayList<String> selectedDays;
    private HorizontalListView daylist;
    private String[] dayd = {"星期一/Mon", "星期二/Tus", "星期三/Wed", "星期四/Thur", "星期五/Fri", "星期六/Sat", "星期日/Sun"};

    /**
     * Grows with comma-joined day labels each time addStringFrom or deleteStringFrom runs. Its
     * content is logged on every day click.
     */
    private StringBuffer weekS = new StringBuffer();
    /**
     * Adapter position of the most recently clicked day row.
     */
    private int i_pos;

    /**
     * ischeckstudent and ischeckweather track which icon each switch currently shows. studyuse and
     * weatheruse carry the same state as "1" or "0" strings for the result Bundle.
     */
    private boolean ischeckstudent = false;//上下课是否提醒学生
    private boolean ischeckweather = false;//上下课是否参考天气
    private String classweek;//课程时间星期
    private String studyuse = "0";//课程上下课是否提醒学生
    private String weatheruse = "0";//课程上下课是否参考天气
    private String startdate;//课程开始时间

    /**
     * This screen reacts to no handler messages.
     */
    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // The layout must be set before the findViewById lookups below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_up_down_class_time);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

        // The title bar's right button becomes the "完成" action that returns the result.
        aq.id(R.id.btn_right).visibility(View.VISIBLE);
        aq.id(R.id.btn_right).text("完成");

        chang_for_student = (LinearLayout) findViewById(R.id.chang_for_student);
        chang_for_weather = (LinearLayout) findViewById(R.id.chang_for_weather);
        chang_for_student_img = (ImageView) findViewById(R.id.chang_for_student_img);
        chang_for_weather_img = (ImageView) findViewById(R.id.chang_for_weather_img);
        class_memo = (EditText) findViewById(R.id.class_memo);
    }

    @Override
    public void regUIEvent() {
        findViewById(R.id.course_start_hour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(ActivityUpDownClassTime.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-padded through pad, so hour 9 and minute 5 give "09:05".
                        courseStartHour = pad(hourOfDay)
                                + ":"
                                + pad(minute);
                        aq.id(R.id.coursesettings_hour_start).text(
                                courseStartHour);
                        // A new start time is checked again against an end time that is already
                        // set. For example, with end "10:00", a new start of "11:00" fails
                        // checkTimes, which clears the end time and classtime.
                        if (!courseEndHour.equals("") && courseEndHour != null) {
                            checkTimes(courseEndHour, courseStartHour);
                        }
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY),
                        mCalendar.get(Calendar.MINUTE), true).show();
            }
        });

        findViewById(R.id.course_end_hour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker opens only once a start time exists, because checkTimes needs both
                // values.
                if (!courseStartHour.equals("") && courseStartHour != null) {
                    new TimePickerDialog(ActivityUpDownClassTime.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Picking an end time always goes through checkTimes, so classtime
                            // never holds a pair that failed the check.
                            courseEndHour = pad(hourOfDay)
                                    + ":" + pad(minute);
                            aq.id(R.id.coursesettings_hour_end).text(
                                    courseEndHour);
                            checkTimes(courseEndHour, courseStartHour);
                        }
                    }, mCalendar.get(Calendar.HOUR_OF_DAY),
                            mCalendar.get(Calendar.MINUTE), true).show();
                } else {
                    showToatWithShort("请选择上课时间");
                }
            }
        });

        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bf builds the display text with "周" labels. bf2 collects the bare day characters
                // that become the comma list. Checkbox repeat0 stands for Sunday, and repeat1 to
                // repeat6 stand for Monday to Saturday.
                StringBuffer bf = new StringBuffer();
                StringBuffer bf2 = new StringBuffer();
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat0)).isChecked()) {
                    bf.append("周日、");
                    bf2.append("日、");
                }
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat1)).isChecked()) {
                    bf.append("周一、");
                    bf2.append("一、");
                }
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat2)).isChecked()) {
                    bf.append("周二、");
                    bf2.append("二、");
                }
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat3)).isChecked()) {
                    bf.append("周三、");
                    bf2.append("三、");
                }
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat4)).isChecked()) {
                    bf.append("周四、");
                    bf2.append("四、");
                }
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat5)).isChecked()) {
                    bf.append("周五、");
                    bf2.append("五、");
                }
                if (((CheckBox) findViewById(R.id.activity_Set_remind_repeat6)).isChecked()) {
                    // Saturday is the last box checked, so it gets no trailing "、".
                    bf.append("周六");
                    bf2.append("六");
                }
                Log.e("ldldlddl", bf.toString());
                // The result is sent only when at least one weekday is ticked and the start and
                // end times form a valid pair.
                if (bf.length() > 0 && classtime != null && !classtime.equals("")) {
                    // split drops trailing empty strings, so "一、三、" gives ["一", "三"]. The loop
                    // then joins them into "一,三".
                    String[] s = bf2.toString().split("、");
                    String classweeks = null;
                    for (int i = 0; i < s.length; i++) {
                        if (i == 0) {
                            classweeks = s[0];
                        } else {
                            classweeks += "," + s[i];
                        }
                    }
                    // The Intent that launched this screen is reused to carry the result back.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("CLASSWEEK", bf.toString());
                    bundle.putString("CLASSWEEKS", classweeks);
                    bundle.putString("CLASSTIME", classtime);
                    // The memo as typed and both switches ("1" on, "0" off).
                    bundle.putString("CLASSMEMO", class_memo.getText().toString());
                    bundle.putString("STUDYUSE", studyuse);
                    bundle.putString("WEATHERUSE", weatheruse);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    ToastMaster.showMiddleToast(context, "星期和上下课时间不能为空");
            }
        });
        chang_for_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The y icon means on. studyuse is "1" when switched on and "0" when switched off,
                // as it starts.
                if (ischeckstudent) {
                    chang_for_student_img.setImageResource(R.drawable.n);
                    studyuse = "0";
                    ischeckstudent = false;
                } else {
                    chang_for_student_img.setImageResource(R.drawable.y);
                    studyuse = "1";
                    ischeckstudent = true;
                }
            }
        });
        chang_for_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same mapping as the student switch: the y icon goes with weatheruse "1", the n
                // icon with "0".
                if (ischeckweather) {
                    chang_for_weather_img.setImageResource(R.drawable.n);
                    weatheruse = "0";
                    ischeckweather = false;
                } else {
                    chang_for_weather_img.setImageResource(R.drawable.y);
                    weatheruse = "1";
                    ischeckweather = true;
                }
            }
        });
    }

    /**
     * Compares the zero-padded strings character by character. "09:30" against "10:00" differs
     * first at '0' and '1', so the end time counts as later. Equal times give 0 and are rejected.
     */
    private void checkTimes(String e_time, String s_time) {
        Log.e("", "e_time=" + e_time + ",s_time=" + s_time);
        if (e_time.compareTo(s_time) > 0) {
            // classtime is set only here, as "start-end", e.g. "09:00-10:30". A rejected pair
            // clears it along with the end time.
            classtime = s_time + "-" + e_time;
        } else {
            // The end time display is blanked below, so the user has to pick a new end time.
            showToatWithShort("您选择的下课时间应在上课时间之后，请重新选择！");
            courseEndHour = "";
            classtime = null;
            aq.id(R.id.coursesettings_hour_end).text(
                    courseEndHour);
        }
    }

    /**
     * Builds one tappable row for each entry of the days array passed in. Creating it resets
     * selectedDays to just the placeholder, and the click handlers highlight days and record them
     * through addStringFrom and deleteStringFrom.
     */
    class DayAdapter extends BaseAdapter {
        int count = 100;
        String[] days;
        Context contexts;
        public boolean isfirst = true, checked;

        public DayAdapter(Context context, String[] da) {
            this.contexts = context;
            this.days = da;
            selectedDays = new ArrayList<String>();
            selectedDays.add(0, "0");
        }

        @Override
        public int getCount() {
            // One row for each day label passed to the constructor.
            return days.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "ResourceAsColor"})
        @Override
        public View getView(final int position, View contentview, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so the inflate and lookup run only
            // for new rows.
            if (contentview == null) {
                holder = new ViewHolder();
                contentview = LayoutInflater.from(contexts).inflate(R.layout.item_course_class_day, null);
                holder.week = (TextView) contentview.findViewById(R.id.dday);
                contentview.setTag(holder);
            } else {
                holder = (ViewHolder) contentview.getTag();
            }

            holder.week.setText(days[position]);
            final ViewHolder holder1 = holder;

            // Each binding attaches a new listener that captures this row's position and holder.
            contentview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click on any row always selects that day and sets isfirst to
                    // false. Every later click goes through the branches below.
                    if (isfirst) {
                        holder1.week.setTag(position);
                        holder1.week.setBackgroundColor(context.getResources().getColor(R.color.app_panel_bg));
                        holder1.week.setTextColor(context.getResources().getColor(R.color.white));
                        addStringFrom(days[position], position);
                        i_pos = position;
                        isfirst = false;
                    } else {
                        // Later clicks toggle by membership. A day already in selectedDays is
                        // removed and drawn gray on white. Otherwise it is added and drawn white
                        // on the panel color. In each case i_pos moves to this position.
                        if (i_pos == position) {
                            if (selectedDays.contains(days[position])) {
                                deleteStringFrom(position);
                                holder1.week.setBackgroundColor(context.getResources().getColor(R.color.white));
                                holder1.week.setTextColor(context.getResources().getColor(R.color.gray));
                                i_pos = position;
                            } else {
                                holder1.week.setBackgroundColor(context.getResources().getColor(R.color.app_panel_bg));
                                holder1.week.setTextColor(context.getResources().getColor(R.color.white));
                                addStringFrom(days[position], position);
                                i_pos = position;
                            }
                        } else {
                            if (selectedDays.contains(days[position])) {
                                deleteStringFrom(position);
                                holder1.week.setBackgroundColor(context.getResources().getColor(R.color.white));
                                holder1.week.setTextColor(context.getResources().getColor(R.color.gray));
                                i_pos = position;
                            } else {
                                holder1.week.setBackgroundColor(context.getResources().getColor(R.color.app_panel_bg));
                                holder1.week.setTextColor(context.getResources().getColor(R.color.white));
                                addStringFrom(days[position], position);
                                i_pos = position;
                            }
                        }
                    }
                    Log.e("33333333===================", "position=" + position + String.valueOf(weekS));
                }
            });
            return contentview;
        }


        class ViewHolder {
            private TextView week;
        }
    }

    /**
     * Inserts the day after the placeholder at pos + 1. It then walks every entry past slot 0 and
     * appends the new day once for each, with no comma before the first. With two days selected
     * after the insert and day "星期三/Wed", weekS gains "星期三/Wed,星期三/Wed".
     */
    public void addStringFrom(String day, int pos) {
        selectedDays.add(pos + 1, day);
        for (int i = 0; i < selectedDays.size(); i++) {
            if (i == 0) {
                continue;
            }
            if (i == 1) {
                weekS.append(day);
            } else {
                weekS.append("," + day);
            }
        }

    }

    /**
     * Removes the entry at pos + 1, one past the placeholder. It then appends every remaining
     * selected day to weekS, comma-joined in list order.
     */
    public void deleteStringFrom(int pos) {
        selectedDays.remove(pos + 1);
        for (int i = 0; i < selectedDays.size(); i++) {
            if (i == 0) {
                continue;
            }
            if (i == 1) {
                weekS.append(selectedDays.get(1));
            } else {
                weekS.append("," + selectedDays.get(i));
            }
        }
    }

    /**
     * Two-digit zero padding, e.g. 7 becomes "07", keeps every "HH:mm" value five characters long,
     * which the string comparison in checkTimes depends on.
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
}
