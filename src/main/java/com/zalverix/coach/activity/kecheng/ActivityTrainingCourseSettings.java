/*
 * Lets a coach create a training class or change an existing one, collecting every field on one
 * screen and sending it to the coach service. initUI reads the coach's sport and the CID, SID and
 * FUNCTION extras, builds the edit dialogs, and for an existing course starts loadData, which
 * fills the labels and the *F fields from the server. Dialogs, the two date pickers, the
 * weekly-time screen and the photo picker each write their own str* field, start_time, end_time or
 * dataList2, and checkDates may clear a date again. courseSettingsSubmit then picks updateData for
 * "update", or for "add" HandlerImage when photos are chosen and executeSubmitWithoutWow
 * otherwise. In dataList2 the entry "camera_default" opens the picker, and the upload loops read
 * every entry but the last, leaving it out as that placeholder.
 */
package com.zalverix.coach.activity.kecheng;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.NumberValidationUtils;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.view.dialog.DialogSingleWheel;
import com.lorlania.library.view.MyGridView;
import com.shz.photosel.adapter.GridImageAdapter;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;
import com.shz.photosel.util.PictureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :教练设置培训班课程
 **/
public class ActivityTrainingCourseSettings extends MyBaseActivity {

    /**
     * Read from the "CID" extra in initUI. "-1" means a new course and skips loadData; any other
     * value is the course that loadData fetches and that updateData sends back as cid.
     */
    private String cid;                                                    //课程ID
    private String strCourseSport;                                        //培训科目
    /**
     * Choices for the type wheel in courseType. Choosing index 0 does not set a type; it opens
     * dialogCourseName so the coach can type a name instead.
     */
    private String[] strCourseTypeArray = {"自定义", "少儿基础班 ", "少儿提高班 ", "少儿速成班", "成人基础班", "成人提高班", "成人速成班"};
    private String strCourseType;                                         //班级类型
    /**
     * Class name as loaded by loadData; updateData sends it when strCourseType is still null.
     */
    private String strCourseTypeF;
    private String strCourseContent;                                    //主要教学内容
    private String strCourseHour;                                        //课时
    private String strCourseMinute;                                            //课时分钟数
    private String strCourseFee;                                        //课时收费
    private String strCourseGrounds;                                    //上课地点
    private String strCourseImage;                                        //课程图片
    private String strCourseEndHour;                                    //课程课时时间段
    private String strCoursTime;                                         //课程日期时间段（时间）
    private String strCourseWeek;                                    //课程日期时间段（星期几）
    /**
     * Weekday text from the weekly-time screen, used only for the label; strCourseWeek is the
     * value that is sent.
     */
    private String classWeeks;                                          //课程日期时间段（星期几）
    private String strRemark;                                           //课程备注
    private int sportId;                                                  //科目ID
    /**
     * Read from the "SID" extra and sent as sid by updateData only; the two add paths send sportId
     * instead.
     */
    private String privateListsid;
    private String strMaxNumber;                                          //人数上限
    /**
     * Set by the deadline picker and set back to null by checkDates when the date is rejected.
     * updateData sends this field, while the add paths send end_time, which is set and cleared at
     * the same moments.
     */
    private String strCourseRegdeadline;                                //报名截止时间
    private String strApplyEnd;
    private String strCoursMemo;                                        //上课备注
    private String strCoursStudyUse;                                    //是否需要学习用品
    private String strCoursWeatherUse;                                //是否需要防雨设备
    private String strCourseStartday;                                   //每周开课时间
    private String strCourseStartminute;                                //开课分钟数
    private Dialog dialogCourseName;                                   //班级名称Dialog
    private Dialog dialogCourseFee;                                  //课程收费Dialog
    private Dialog dialogCourseGrounds;                                 //授课地点Dialog
    private Dialog dialogCourseContent;                                 //课程内容Dialog
    private Dialog dialogCourseMinute;                                //课程分钟数Dialog
    private Dialog dialogCourseHour;                                   //课程课时Dialog
    private Dialog dialogClassDuration;
    private Dialog dialogCourseStartDate;                                //课程开始时间Dialog
    private Dialog dialogMaxNumber;                                   //最大人数Dialog
    private DialogSingleWheel dialogCourseType;                                      //班级类型Dialog
    private MyGridView gridViewWow;                                        //WOW类的发布
    private GridImageAdapter gridImageAdapter;                            //图片适配器
    /**
     * Passed to the photo picker as maxSel, and used after a delete to decide whether the
     * placeholder comes back.
     */
    private int WOW_MAX = 9;                                            //最多上传九张图片
    /**
     * Folder given to PictureUtil.compressImage for the compressed copies that get uploaded.
     */
    private String targetPath = Environment.getExternalStorageDirectory().getPath() + "/CoachTakePhotoCaches/";
    private String lessonStart = "";
    private String lessonEnd = "";
    /**
     * Each field ending in F holds a value loadData got from the server. updateData copies it into
     * the matching edited field when that field is still null, so values the coach left alone are
     * sent back unchanged.
     */
    private String strCourseHourF;                           // 课时
    private String strCourseMinuteF;                            // 上课时长（分钟）
    private String strCourseFeeF;                            // 总收费（元）
    private String strMaxNumberF;                            // 人数上限
    private String strCourseGroundsF;                        // 授课地点
    private String strCoursTimeF;                        // 授课开始时间
    private String trainingProgram;                          //训练方案
    private String trainingProgramF;                         //训练方案
    private String strCourseStartDate;                       //课程开始日期
    private String strCourseStartDateF;                      //课程开始日期
    private String strCourseContentF;                        // 主要教学内容
    private String strCourseRegdeadlineF;
    private String strCourseWeekF;
    private String strCourseImageF;
    private String function;
    private String strRemarkF;              //备注
    private String strCoursMemoF;           //上课备注
    private String strCoursStudyUseF;       //是否需要学习用品
    private String strCoursWeatherUseF;     //是否需要防雨设备
    /**
     * Captured once when the activity is built; both date pickers open on this date, not on a date
     * chosen earlier.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private String strLessonDuration;

    /**
     * Paths of chosen photos followed by the "camera_default" placeholder. The adapter holds this
     * same list, so it must be changed in place rather than replaced, and each change needs
     * notifyDataSetChanged.
     */
    private ArrayList<String> dataList2 = new ArrayList<String>();

    /**
     * These request codes select the branch in onActivityResult; each branch also requires
     * RESULT_OK.
     */
    private static final int GET_CLASSTIME_CODE = 111;                //获取日期时间段返回码
    private static final int GET_PROGRAM_CODE = 125;                    //获取科目列表信息
    private static final int GET_WOW_CODE = 129;                        //上传图片的返回码
    private static final int CHECK_WOW_CODE = 131;                        //检查WOW
    /**
     * "1" while the start picker is open and "2" for the deadline picker. Besides choosing the
     * branch in each onDateSet, checkDates reads it to know which date to clear.
     */
    private String picking = "";
    /**
     * Both hold dates as yyyy-MM-dd and are empty until picked or after checkDates rejects them;
     * an empty start_time blocks the deadline picker.
     */
    private String start_time = "";
    private String end_time = "";
    boolean flag = true;
    boolean flag1 = true;

    /**
     * Builds the screen and loads state at startup; regUIEvent later hooks listeners onto views
     * found here, such as gridViewWow.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_trainingcoursesettings);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setTitle(R.string.trainingcoursesettings);

        //加载数据信息
        sportId = Integer.parseInt(APPContext.getSharePreferenceString("trainerSport"))+10;
        // The stored preference is used directly as an index into ShareData, while sportId keeps
        // it plus 10: a stored "2" shows entry 2 and gives sportId 12, which the add paths send as
        // sid and which loadData and onActivityResult reduce by 10 again.
        aq.id(R.id.trianing_course_setting_icon).image(ShareData.sportImage[Integer.parseInt(APPContext.getSharePreferenceString("trainerSport"))]);
        aq.id(R.id.trianing_course_setting_name).text(ShareData.sportText[Integer.parseInt(APPContext.getSharePreferenceString("trainerSport"))]);
        // If the extras are missing, the exception is only logged, and cid, privateListsid and
        // function stay null.
        try {
            cid = getIntent().getExtras().getString("CID");
            privateListsid = getIntent().getExtras().getString("SID");
            function = getIntent().getExtras().getString("FUNCTION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid starts with only the placeholder, so its single cell opens the photo picker.
        gridViewWow = (MyGridView) findViewById(R.id.coursesettings_grid_wow);
        dataList2.add("camera_default");
        gridImageAdapter = new GridImageAdapter(this, dataList2);
        gridViewWow.setAdapter(gridImageAdapter);
        // A cid of "-1" marks a new course. Any other value loads that course and relabels the
        // submit button. The submit path itself is chosen separately by function.
        if(!cid.equals("-1")) {
            // loadData is asynchronous, so the labels and *F fields are filled only when its
            // callback runs, after initUI has returned.
            loadData(cid);
            aq.id(R.id.coursesettings_submit).text("修改资料");
        }

        // Each edit dialog is built once here and reused; the show methods below and courseType's
        // custom choice rely on them existing already.
        initCourseName();
        initCourseContent();
        initCourseHour();
        initCourseFee();
        initMaxNumber();
        initCourseMinute();
        initCourseGrounds();
    }

    /**
     * Wires the photo grid, the start-date and deadline pickers, and the weekly time row.
     */
    @Override
    public void regUIEvent() {

        //点击九宫格序列就查看图片
        gridViewWow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder cell opens the picker; a photo opens a preview whose
                // CHECK_WOW_CODE result may ask to delete that path.
                if (dataList2.get(position).equals("camera_default")) {
                    getPhotoIntent();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ShowSelectSingleImageActivity.class);
                    intent.putExtra("path", dataList2.get(position));
                    startActivityForResult(intent, CHECK_WOW_CODE);
                }
            }
        });

        //选择报名截止日期
        findViewById(R.id.coursesettings_layout_apply_endtime).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deadline needs a start date first, because checkDates compares the two.
                if (start_time.equals("") || start_time == null) {
                    showToatWithShort("请选择开始时间");
                } else {
                    // picking is set before the dialog opens and read when a date is chosen. checkDates
                    // also reads it to decide which field to clear.
                    picking = "2";
                    // Android's picker hands back months counted from 0, hence month + 1, and pad
                    // makes each part two digits: month 4 and day 7 give "-05-07".
                    new DatePickerDialog(ActivityTrainingCourseSettings.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int month, int day) {
                            Log.e("选择年月", "flag" + flag + "start_time ==" + start_time + "end_time" + end_time);
                            // flag1 and flag are never reassigned in this class, so these checks
                            // pass every time and only picking selects the branch.
                            if (flag1) {
                                if (picking.equals("1")) {
                                    start_time = year + "-" + pad(month + 1)
                                            + "-" + pad(day);
                                } else if (picking.equals("2")) {
                                    end_time = year + "-" + pad(month + 1)
                                            + "-" + pad(day);
                                    // The label and field are set before checkDates, which clears
                                    // both again when the deadline is past or not before the start
                                    // date.
                                    strCourseRegdeadline = end_time;
                                    aq.id(R.id.coursesettings_apply_end_time).text(end_time);
                                    checkDates(start_time, end_time);
                                }
                            }
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();

                }

            }
        });

        //选择开始日期
        findViewById(R.id.coursesettings_layout_course_starttime).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the start picker so both onDateSet and checkDates treat the pick as the
                // start date.
                picking = "1";
                new DatePickerDialog(ActivityTrainingCourseSettings.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        if (flag) {
                            if (picking.equals("1")) {
                                start_time = year + "-" + pad(month + 1) + "-" + pad(day);
                                aq.id(R.id.coursesettings_course_start_time).text(start_time);
                                strCourseStartDate = start_time;
                                // An empty e_time makes checkDates test only that the start is not
                                // before today.
                                checkDates(start_time, "");
                            } else if (picking.equals("2")) {
                                end_time = year + "-" + pad(month + 1) + "-" + pad(day);
                            }
                        }

                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //设置每周开课时间段
        findViewById(R.id.coursesettings_layout_lesson_startend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The weekly-time screen returns the weekdays, time range, memo and the two
                // equipment flags under GET_CLASSTIME_CODE.
                Intent intent = new Intent(ActivityTrainingCourseSettings.this, ActivityUpDownClassTime.class);
                startActivityForResult(intent, GET_CLASSTIME_CODE);
            }
        });

    }

    /**
     * 判定时间大小
     *
     * @param s_time 开始时间
     * @param e_time 结束时间
     */
    private void checkDates(String s_time, String e_time) {
        // Compares whole dates at midnight, so a date equal to today does not count as past. picking
        // decides which field gets cleared: "1" is the start date and "2" is the deadline. With an
        // empty e_time, only the start date is checked against today.
        Date d1 = null;
        Date d2 = null;
        Date d3 = null;
        //事先定义好 常用 时间格式
        Date date = new Date();
        //使用自己要规定的格式
        SimpleDateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd");
        //格式化当前时间
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is formatted and parsed back so d2 is today at midnight; the unpadded
        // "year-month-day" string still parses, because this pattern accepts one-digit months and
        // days when parsing.
        String now_time = df2.format(date);

        int year = Integer.parseInt(now_time.split("-")[0]);
        int month = Integer.parseInt(now_time.split("-")[1]);
        int day = Integer.parseInt(now_time.split("-")[2]);
        try {
            System.out.println("df == " + df + "时间" + s_time);
            d1 = df.parse(s_time);
            d2 = df.parse(year + "-" + month + "-" + day);
            // With an empty e_time, d3 stays null; the test below reads d3 only after checking
            // that e_time is not empty.
            if (!e_time.equals("")) {
                d3 = df.parse(e_time);
            }
            System.out.println("d1 = " + d1);
            System.out.println("d2 = " + d2);
            System.out.println("d1" + d1 + "d2" + d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A negative diff means the start date is before today: a start one day back gives about
        // -86400000 ms.
        long diff = d1.getTime() - d2.getTime();
        // A past deadline is tested first. The deadline is cleared only when picking is not "1";
        // the start picker always passes an empty e_time, so this branch comes from the deadline
        // picker.
        if (!e_time.equals("") && d3.getTime() - d2.getTime() < 0) {
            showToatWithShort("您选择的日期已过，请重新选择！");
            if (!picking.equals("1")) {
                aq.id(R.id.coursesettings_apply_end_time).text("");
                end_time = "";
                strCourseRegdeadline = null;
            }
        } else if (diff < 0) {
            showToatWithShort("您选择的日期已过，请重新选择！");
            if (picking.equals("1")) {
                aq.id(R.id.coursesettings_course_start_time).text("");
                start_time = "";
                strCourseStartDate = null;
            } else {
                aq.id(R.id.coursesettings_apply_end_time).text("");
                end_time = "";
                strCourseRegdeadline = null;
            }
        } else {
            // Only a deadline pick compares the two dates, and only after both passed the checks
            // against today.
            if (picking.equals("2")) {
                try {
                    // parse(String) stops at the end of the pattern and ignores the ":00" suffix,
                    // so d1 is the start date and d2 the deadline. diff is start minus deadline,
                    // and diff <= 0 rejects a deadline on or after the start: start and deadline
                    // on the same day give 0 and the deadline is cleared, a deadline one day
                    // earlier gives 86400000 and stays.
                    d1 = df.parse(s_time + ":" + "00");
                    d2 = df.parse(e_time + ":" + "00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                diff = d1.getTime() - d2.getTime();
                if (diff < 0 || diff == 0) {
                    aq.id(R.id.coursesettings_apply_end_time).text("");
                    end_time = "";
                    strCourseRegdeadline = null;
                    showToatWithShort("您选择的应约截止日期在开始日期之后，请重新选择！");
                }
            }

        }
    }

    /**
     * Sends the edited course back when function is "update". It does not run judgeInput and
     * relies on the *F fallbacks below for any field the coach did not touch.
     */
    public void updateData() {
        strRemark = ((EditText) findViewById(R.id.coursesettings_remark)).getText().toString();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A field filled in a dialog is non-null and wins over the loaded value. A date rejected
        // by checkDates is set back to null, so the loaded date is sent instead.
        if (strCourseContent == null) {
            strCourseContent = strCourseContentF;
        }
        if (strCourseType == null) {
            strCourseType = strCourseTypeF;
        }
        if (strCourseHour == null) {
            strCourseHour = strCourseHourF;
        }
        if (strCourseMinute == null) {
            strCourseMinute = strCourseMinuteF;
        }
        if (strCourseFee == null) {
            strCourseFee = strCourseFeeF;
        }
        if (strCourseGrounds == null) {
            strCourseGrounds = strCourseGroundsF;
        }
        if (strRemark == null) {
            strRemark = strRemarkF;
        }
        if (strCourseWeek == null) {
            strCourseWeek = strCourseWeekF;
        }
        if (strCoursTime == null) {
            strCoursTime = strCoursTimeF;
        }
        if (strMaxNumber == null) {
            strMaxNumber = strMaxNumberF;
        }
        if (strCourseRegdeadline == null) {
            strCourseRegdeadline = strCourseRegdeadlineF;
        }
        if (strCourseStartDate == null) {
            strCourseStartDate = strCourseStartDateF;
        }
        if (trainingProgram == null) {
            trainingProgram = trainingProgramF;
        }
        // With no fee entered and none loaded (loadData failed) there is no fee to send.
        if (TextUtils.isEmpty(strCourseFee)) {
            showToatWithShort("收费不能为空!");
            return;
        }
        try {
            // More than one entry means at least one photo besides the placeholder, so the photo
            // keys are added only then.
            if (dataList2.size() > 1) {
                // 获取图片的MD5值
                String photodata = null;
                // One slot per photo, leaving out the last entry. Three photos give image
                // "h1,h2,h3", with photodatas holding each hash at its own index.
                String[] photodatas = new String[dataList2.size() - 1];
                for (int i = 0; i < dataList2.size() - 1; i++) {
                    if (i == 0) {
                        photodata = APPContext.getFileMD5String(new File(dataList2.get(0)));
                        photodatas[0] = APPContext.getFileMD5String(new File(dataList2.get(0)));
                    } else {
                        photodata = photodata + "," + APPContext.getFileMD5String(new File(dataList2.get(i)));
                        photodatas[i] = APPContext.getFileMD5String(new File(dataList2.get(i)));
                    }
                }
                params.put("image", photodata);

                // 图片批量上传
                for (int i = 0; i < dataList2.size() - 1; i++) {
                    // Each photo is compressed into targetPath, read back as bytes and put under
                    // its hash plus ".jpg", the same hash that the image list names.
                    params.put(photodatas[i] + ".jpg", new ByteArrayInputStream(getBytes(PictureUtil.compressImage(getApplicationContext(), new File(dataList2.get(i)), targetPath, 60, false))));
                }
            }
        } catch (Exception e) {
            // A photo that cannot be hashed, compressed or read (getBytes gives null) stops the
            // update.
            e.printStackTrace();
            showToatWithShort("图片错误，请重新选择");
            return;
        }

        // Besides the edited fields, the request carries the SID extra, the course ID, fixed "0"
        // values for roomservice, hassite and classtype, and the coach's city and position from
        // shared preferences.
        params.put("sid", privateListsid);
        params.put("cid", cid);                                //课程ID
        params.put("content", strCourseContent);               //主要教学内容
        params.put("classunit", strCourseHour);                //课时
        params.put("classminute", strCourseMinute);            //单节课时长（分钟）
        // The fee is entered in yuan and sent as an integer in hundredths, rounded. For example,
        // "12.5" becomes 1250 and "2.1" 210.
        params.put("fee", Math.round(Float.parseFloat(strCourseFee) * 100));                      //课时费
        params.put("totalnum", strMaxNumber);                      //上课人数
        params.put("address", strCourseGrounds);               //上课地点
        params.put("regdeadline", strCourseRegdeadline);       //报名截止时间
        params.put("startdate", strCourseStartDate);           //开始时间
        params.put("classweek", strCourseWeek);           //上课星期几
        params.put("classtime", strCoursTime);           //上课时间（哪个时间段）
        params.put("classmemo", strCoursMemo);                           //上课事宜
        params.put("classname", strCourseType);                //班级类型
        params.put("studyuse", strCoursStudyUse);                      //学习用品
        params.put("weatheruse", strCoursWeatherUse);                    //防雨设备
        params.put("roomservice", "0");
        params.put("hassite", "0");
        params.put("remark", strRemark);    //加上备注信息
        params.put("area", "");                                       //所属地区
        params.put("classtype", "0");                                //班级类型
        params.put("city", APPContext.getSharePreferenceString("trainerCity"));                                               //所属城市
        params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        params.put("lat", APPContext.getSharePreferenceString("trainerLat"));


        Log.e("updateparams", params.toString());

        // Only HTTP 200 with res "0" counts as success: it broadcasts "training_class" with result
        // OK, then finishes. Any other res goes to showError with the response's index and res.
        APPContext.getInstance().request(aq, "5020", "modclass", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    // Any status but 200 toasts a network error and returns before the final
                    // dismiss.
                    if (status.getCode() == 200) {
                        Log.e("updatejson", json.toString());
                        if (json.optString("res").equals("0")) {
                            //更改成功
                            dimissProgressDialog();
                            showToatWithShort("课程修改成功");
                            sendBroadcast(new Intent("training_class").putExtra("result", "OK"));
                            finish();
                        } else {
                            showError(json.getInt("index"), json.getInt("res"));
                        }
                    } else {
                        showToatWithShort("网络连接异常");
                        dimissProgressDialog();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dimissProgressDialog();
                }
                dimissProgressDialog();
            }

        });
    }
    /**
     * Asks the server for one course by ID and, on success, fills the labels and the *F fields
     * that updateData falls back on. It shows a progress dialog that each outcome closes.
     */
    public void loadData(String CID){
        showProgressDialog("正在加载数据",true);
        HashMap<String ,Object> params = new HashMap<String, Object>();
        params.put("cid",CID);
        params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
        APPContext.getInstance().request(aq, "5025", "getclassinfo", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // On any status but 200 only a toast is shown, and every *F field stays null.
                if( status.getCode() != 200 ){
                    showToatWithShort("服务器无反应");
                    dimissProgressDialog();
                }else{
                    try {
                        if(object.getString("res").equals("0")){
                            JSONObject data = object.getJSONObject("data");
                            int sid = Integer.parseInt(data.optString("sid"));
                            // The server sid has sportId's form, so 10 is taken off to index
                            // ShareData: sid 12 picks entry 2.
                            aq.id(R.id.trianing_course_setting_icon).image(ShareData.sportImage[sid - 10]);
                            aq.id(R.id.trianing_course_setting_name).text(ShareData.sportText[sid - 10]);
                            aq.id(R.id.coursesettings_coursetype).text(data.optString("classname"));
                            aq.id(R.id.coursesettings_coursecontent).text(data.optString("content"));
                            aq.id(R.id.coursesettings_coursehour).text(data.optString("classunit"));
                            aq.id(R.id.coursesettings_coursetime).text(data.optString("classminute"));
                            // The fee is stored in hundredths and shown in yuan: 1250 shows
                            // "12.5". updateData multiplies by 100 again before sending.
                            aq.id(R.id.coursesettings_coursefee).text(Integer.parseInt(data.optString("fee"))/100.0f+"");
                            aq.id(R.id.coursesettings_maxnumber).text(data.optString("totalnum"));
                            aq.id(R.id.coursesettings_coursegrounds).text(data.optString("address"));
                            aq.id(R.id.coursesettings_course_start_time).text(data.optString("startdate"));
                            aq.id(R.id.coursesettings_remark).text(data.optString("remark"));
                            // Same label layout as the weekly-time result in onActivityResult, so
                            // the row reads the same after loading or after editing.
                            aq.id(R.id.coursesettings_startend_time).text("每周"+data.optString("classweek")+data.optString("classtime"));
                            strCourseTypeF = data.optString("classname");
                            strCourseContentF =  data.optString("content");
                            strCourseHourF = data.optString("classunit");
                            strCourseMinuteF = data.optString("classminute");
                            strCourseFeeF = Integer.parseInt(data.optString("fee"))/100.0f+"";
                            strMaxNumberF = data.optString("totalnum");
                            strCourseGroundsF = data.optString("address");
                            strCourseImageF = data.optString("image");
                            strRemarkF = data.optString("remark");
                            strCourseWeekF = data.optString("classweek");
                            strCoursTimeF = data.optString("classtime");
                            strCourseRegdeadlineF = data.optString("regdeadline");

                            // The deadline is parsed and formatted again so only its yyyy-MM-dd
                            // part remains; any text after the date, such as a time of day, is
                            // dropped because parse ignores it.
                            DateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd" );
                            Date date = null ;
                            try {
                                date = sdf.parse(strCourseRegdeadlineF);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                            strCourseRegdeadlineF = s.format(date);

                            // trainingProgramF keeps the sid as a string, and strCourseStartDateF
                            // keeps the start date for updateData.
                            trainingProgramF = data.optString("sid");
                            strCourseStartDateF = data.optString("startdate");

                            aq.id(R.id.coursesettings_apply_end_time).text(strCourseRegdeadlineF);
                        }else{
                            showError(object.getInt("index"),object.getInt("res"));
                            showToatWithShort(object.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dimissProgressDialog();
                    }
                    dimissProgressDialog();
                }
            }
        });
    }


    @Override
    public void undateUI(Message msg) {

    }

    /**
     * Routes results from the weekly-time screen, the sport choice, the photo picker and the photo
     * preview by request code; each branch requires RESULT_OK, so a cancelled result is ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GET_CLASSTIME_CODE && resultCode == RESULT_OK) {
            // CLASSWEEK is stored for sending, while CLASSWEEKS goes only into the label.
            strCourseWeek = data.getExtras().getString("CLASSWEEK");                //上课星期几
            classWeeks = data.getExtras().getString("CLASSWEEKS");                  //选择星期几
            strCoursTime = data.getExtras().getString("CLASSTIME");                //上课时间（哪个时间段）
            strCoursMemo = data.getExtras().getString("CLASSMEMO");                //上课事宜
            strCoursStudyUse = data.getExtras().getString("STUDYUSE");             //学习用品
            strCoursWeatherUse = data.getExtras().getString("WEATHERUSE");         //防雨设备
            aq.id(R.id.coursesettings_startend_time).text("每周" + classWeeks + strCoursTime);
        }

        if (requestCode == GET_PROGRAM_CODE && resultCode == RESULT_OK) {
            // A missing "sport" extra gives 1. The value replaces sportId, which is then reduced
            // by 10 to index ShareData, as elsewhere.
            trainingProgram = data.getIntExtra("sport", 1) + "";
            sportId = Integer.parseInt(trainingProgram);
            aq.id(R.id.trianing_course_setting_icon).image(ShareData.sportImage[sportId - 10]);
            aq.id(R.id.trianing_course_setting_name).text(ShareData.sportText[sportId - 10]);
        }

        // The picker returns the whole list, which replaces dataList2's contents in place so the
        // adapter keeps its reference.
        if (requestCode == GET_WOW_CODE && resultCode == RESULT_OK) {
            ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
            if (tDataList != null) {
                dataList2.clear();
                dataList2.addAll(tDataList);
                gridImageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == CHECK_WOW_CODE && resultCode == RESULT_OK) {
            // Deleting removes the path, then moves the placeholder to the end and brings it back
            // only under WOW_MAX: with nine photos and no placeholder, one delete leaves eight and
            // adds the placeholder again.
            if (data.getBooleanExtra("del", false)) {
                dataList2.remove(data.getStringExtra("path"));
                if (dataList2.contains("camera_default")) {
                    dataList2.remove("camera_default");
                }
                if (dataList2.size() < WOW_MAX) {
                    dataList2.add("camera_default");
                }
                gridImageAdapter.notifyDataSetChanged();
            }

        }

    }

    public void sportType(View v) {

    }

    /**
     * Builds a new wheel on each call. Any choice but the custom entry is stored and shown at
     * once; the custom entry opens the free-text name dialog.
     */
    public void courseType(View v) {
        dialogCourseType = new DialogSingleWheel(this,"编辑班级名称",strCourseTypeArray, new DialogSingleWheel.OnChangedCallback() {
            @Override
            public void onValueChange(int index, String text) {
                if(!text.equals("自定义")) {
                    strCourseType = text;
                    aq.id(R.id.coursesettings_coursetype).text(text);
                }else{
                    dialogCourseName.show();
                }
            }
        });
        dialogCourseType.show();
    }

    /**
     * Each init* dialog follows the same pattern: it cannot be dismissed by touching outside, the
     * icon clears the text, the sure button stores the text only if it passes the checks, and
     * cancel closes without changing anything.
     */
    public void initCourseName(){
        dialogCourseName = new Dialog(this, R.style.dialog_style);
        dialogCourseName.setContentView(R.layout.dialog_edit_signature);
        dialogCourseName.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCourseName.findViewById(R.id.titel);
        tv.setText("编辑班级名称");
        final EditText text = (EditText) dialogCourseName.findViewById(R.id.text);
        text.setHint("请输入班级名称");
        ImageView im = (ImageView) dialogCourseName.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogCourseName.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("班级类型不能为空");
                    text.requestFocus();
                } else {
                    strCourseType = text.getText().toString();
                    aq.id(R.id.coursesettings_coursetype).text(strCourseType);
                    dialogCourseName.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogCourseName.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCourseName.dismiss();
            }
        });
    }

    public void courseContent(View v) {
        dialogCourseContent.show();
    }

    public void courseHour(View v) {
        dialogCourseHour.show();
    }

    public void courseFee(View v) {
        dialogCourseFee.show();
    }

    public void maxNumber(View v) {
        dialogMaxNumber.show();
    }

    public void courseMinute(View v) {
        dialogCourseMinute.show();
    }

    public void courseAddress(View v) {
        dialogCourseGrounds.show();
    }

    public void classDuration(View v) {
        dialogClassDuration.show();
    }



    /**
     * Opens the photo picker and makes the grid visible in the same step.
     */
    public void courseSettingsWow(View v) {
        getPhotoIntent();
        gridViewWow.setVisibility(View.VISIBLE);
    }

    /**
     * function comes from the "FUNCTION" extra. "add" validates with judgeInput and uploads photos
     * in the background only when dataList2 holds any beyond the placeholder; "update" goes
     * straight to updateData.
     */
    public void courseSettingsSubmit(View v) {
        if (function.equals("add")) {
            if (judgeInput() ) {
                strRemark = ((EditText) findViewById(R.id.coursesettings_remark)).getText().toString();
                //画出上课时间段
                strLessonDuration = lessonStart + "至" + lessonEnd;

                if (dataList2.size() > 1) {
                    new HandlerImage().execute();
                } else {
                    executeSubmitWithoutWow();
                }
            }
        } else if (function.equals("update")) {
            updateData();
        }
    }


    /**
     * Checks the required fields in a fixed order and toasts only the first empty one. The dates
     * are checked through strCourseStartDate and strCourseRegdeadline, which are set and cleared
     * together with start_time and end_time, the values the add paths send.
     */
    private boolean judgeInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(strCourseType)) {
            showToatWithShort("班级类型不能为空!");
        } else if (TextUtils.isEmpty(strCourseContent)) {
            showToatWithShort("主要教学内容不能为空!");
        } else if (TextUtils.isEmpty(strCourseHour)) {
            showToatWithShort("课时不能为空!");
        } else if (TextUtils.isEmpty(strCourseFee)) {
            showToatWithShort("收费不能为空!");
        } else if (TextUtils.isEmpty(strCourseGrounds)) {
            showToatWithShort("上课地点不能为空!");
        } else if (TextUtils.isEmpty(strCourseStartDate)) {
            showToatWithShort("课程开始时间不能为空!");
        } else if (TextUtils.isEmpty(strMaxNumber)) {
            showToatWithShort("学员数不能为空!");
        } else if (TextUtils.isEmpty(strCourseRegdeadline)) {
            showToatWithShort("报名截止日期不能为空!");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Passes the current list, placeholder included, and the WOW_MAX limit; the result comes back
     * under GET_WOW_CODE.
     */
    private void getPhotoIntent() {
        Intent intent = new Intent(getApplicationContext(), ActivitySelectPhoto.class);
        intent.putExtra("dataList", dataList2);
        intent.putExtra("maxSel", WOW_MAX);
        startActivityForResult(intent, GET_WOW_CODE);
    }

    /**
     * 图片压缩、上传、赋值并请求网络
     */
    class HandlerImage extends AsyncTask<String, Void, HashMap<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在创建培训班，请稍候...", true);
        }

        /**
         * Hashing and compressing the photos and filling the params run here, off the UI thread.
         * A photo that cannot be hashed, compressed or read gives null, and nothing is sent.
         */
        @Override
        protected HashMap<String, Object> doInBackground(String... args) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            try {
                    // 获取图片的MD5值
                    String photodata = null;
                    String[] photodatas = new String[dataList2.size() - 1];
                    for (int i = 0; i < dataList2.size() - 1; i++) {
                        if (i == 0) {
                            photodata = APPContext.getFileMD5String(new File(dataList2.get(0)));
                            photodatas[0] = APPContext.getFileMD5String(new File(dataList2.get(0)));
                        } else {
                            photodata = photodata + "," + APPContext.getFileMD5String(new File(dataList2.get(i)));
                            photodatas[i] = APPContext.getFileMD5String(new File(dataList2.get(i)));
                        }
                    }
                    // sid here is sportId, the stored sport plus 10, not the SID extra used by
                    // updateData.
                    params.put("sid", sportId);
                    params.put("content", strCourseContent);
                    params.put("classunit", strCourseHour);                // 课时
                    params.put("classminute", strCourseMinute);            // 单节课时长（分钟）
                    // Math.round takes the nearest whole hundredth: "12.345" gives 1235.
                    params.put("fee", Math.round(Float.parseFloat(strCourseFee) * 100));                // 课时费
                    params.put("totalnum", strMaxNumber);                    // 上课人数
                    params.put("address", strCourseGrounds);                // 上课地点
                    // New courses send the picker values start_time and end_time, which checkDates
                    // resets to empty when a date is rejected.
                    params.put("regdeadline", end_time);        // 报名截止时间
                    params.put("startdate", start_time);            // 开始时间
                    params.put("classweek", strCourseWeek);                // 上课星期几
                    params.put("classtime", strCoursTime);                // 上课时间（哪个时间段）
                    params.put("remark", strRemark);
                    params.put("classmemo", strCoursMemo);    // 上课事宜
                    params.put("classname", strCourseType);                // 班级类型
                    params.put("studyuse", strCoursStudyUse);            // 学习用品
                    params.put("weatheruse", strCoursWeatherUse);        // 防雨设备
                    params.put("roomservice", "0");
                    params.put("hassite", "0");

                    // Comma-joined hashes of all photos, in the order of dataList2.
                    params.put("image", photodata);                // 获取上传图片的MD5值（多张用，分隔）

                    // 图片批量上传
                    for (int i = 0; i < dataList2.size() - 1; i++) {
                        // Each compressed photo is sent under its hash plus ".jpg", matching its
                        // entry in image.
                        params.put(photodatas[i] + ".jpg", new ByteArrayInputStream(getBytes(PictureUtil.compressImage(getApplicationContext(), new File(dataList2.get(i)), targetPath, 60, false))));
                    }

                    params.put("remark", strRemark);
                    params.put("area", "");    // 所属地区
                    params.put("classtype", "0");    // 班级类型
                    params.put("city", APPContext.getSharePreferenceString("trainerCity"));    // 所在城市
                    params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
                    params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return params;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            super.onPostExecute(params);
            // null means a photo step failed in doInBackground; the dialog closes and nothing is
            // sent.
            if (params == null) {
                dimissProgressDialog();
                showToatWithShort("图片错误，请重新选择");
                return;
            }
            Log.e("params",params.toString());

            // Same success handling as updateData: broadcast "training_class" and finish, with
            // showError for any other res.
            APPContext.getInstance().request(aq, "5019", "addclass", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    try {
                        if (status.getCode() == 200) {
                            if (json.optString("res").equals("0")) {
                                showToatWithShort("课程设置成功");
                                sendBroadcast(new Intent("training_class").putExtra("result", "OK"));
                                finish();
                            }else{
                                showError(json.getInt("index"), json.getInt("res"));
                            }
                        }else{
                            showToatWithShort("网络连接异常");
                            dimissProgressDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dimissProgressDialog();
                    }
                    dimissProgressDialog();
                }

            });
        }
    }

    /**
     * Builds the same add request as HandlerImage without the image keys and sends it directly
     * from the UI thread. Unlike that path, a server-side error also finishes the screen after
     * showError.
     */
    private void executeSubmitWithoutWow(){
        showProgressDialog("正在创建培训班，请稍候...", true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sportId);
        params.put("content", strCourseContent);
        params.put("classunit", strCourseHour);                // 课时
        params.put("classminute", strCourseMinute);            // 单节课时长（分钟）
        params.put("fee", Math.round(Float.parseFloat(strCourseFee) * 100));                // 课时费
        params.put("totalnum", strMaxNumber);                    // 上课人数
        params.put("address", strCourseGrounds);                // 上课地点
        params.put("regdeadline", end_time);        // 报名截止时间
        params.put("startdate", start_time);            // 开始时间
        params.put("classweek", strCourseWeek);                // 上课星期几
        params.put("classtime", strCoursTime);                // 上课时间（哪个时间段）
        params.put("remark", strRemark);
        params.put("classmemo", strCoursMemo);
        params.put("classname", strCourseType);                // 班级类型
        params.put("studyuse", strCoursStudyUse);            // 学习用品
        params.put("weatheruse", strCoursWeatherUse);        // 防雨设备
        params.put("roomservice", "0");
        params.put("hassite", "0");
        params.put("remark", strRemark);    //加上备注信息
        params.put("area", "");                                       //所属地区
        params.put("classtype", "0");                                //班级类型
        params.put("city", APPContext.getSharePreferenceString("trainerCity"));                                               //所属城市
        params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        params.put("lat", APPContext.getSharePreferenceString("trainerLat"));

        Log.e("params", params.toString());
        APPContext.getInstance().request(aq, "5019", "addclass", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (status.getCode() == 200) {
                        Log.e("json",json.toString());
                        if (json.optString("res").equals("0")) {
                            dimissProgressDialog();
                            showToatWithShort("课程设置成功");
                            sendBroadcast(new Intent("training_class").putExtra("result", "OK"));
                            finish();
                        }else{
                            showError(json.getInt("index"), json.getInt("res"));
                            finish();
                        }
                    }else{
                        showToatWithShort("网络连接异常");
                        dimissProgressDialog();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dimissProgressDialog();
                }
                dimissProgressDialog();
            }
        });
    }

    /**
     * Dialog for the main teaching content; the stored value is also shown again by onResume.
     */
    public void initCourseContent(){
        dialogCourseContent = new Dialog(this, R.style.dialog_style);
        dialogCourseContent.setContentView(R.layout.dialog_edit_signature);
        dialogCourseContent.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCourseContent.findViewById(R.id.titel);
        tv.setText("编辑主要教学内容");
        final EditText text = (EditText) dialogCourseContent.findViewById(R.id.text);
        text.setHint("请输入主要教学内容");
        ImageView im = (ImageView) dialogCourseContent.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogCourseContent.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("主要教学内容不能为空");
                    text.requestFocus();
                } else {
                    strCourseContent = text.getText().toString();
                    text.setText(strCourseContent);
                    aq.id(R.id.coursesettings_coursecontent).text(strCourseContent);
                    dialogCourseContent.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogCourseContent.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCourseContent.dismiss();
            }
        });
    }

    /**
     * Dialog for the total lesson count; the text must pass
     * NumberValidationUtils.isPositiveInteger before it is stored.
     */
    public void initCourseHour(){
        dialogCourseHour = new Dialog(this, R.style.dialog_style);
        dialogCourseHour.setContentView(R.layout.dialog_edit_number);
        dialogCourseHour.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCourseHour.findViewById(R.id.titel);
        tv.setText("编辑课时");
        final EditText text = (EditText) dialogCourseHour.findViewById(R.id.text);
        text.setHint("请输入培训课时总数");
        ImageView im = (ImageView) dialogCourseHour.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogCourseHour.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("课时不能为空");
                    text.requestFocus();
                } else if (!NumberValidationUtils.isPositiveInteger(text.getText().toString())){
                    showToatWithShort("课时必须是大于0的整数");
                    text.requestFocus();
                }else{
                    strCourseHour = text.getText().toString();
                    text.setText(strCourseHour);
                    aq.id(R.id.coursesettings_coursehour).text(strCourseHour);
                    dialogCourseHour.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogCourseHour.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCourseHour.dismiss();
            }
        });
    }

    /**
     * Dialog for the fee in yuan. Only negative numbers are rejected, so 0 is accepted; the value
     * is converted to hundredths at submit.
     */
    public void initCourseFee(){
        dialogCourseFee = new Dialog(this, R.style.dialog_style);
        dialogCourseFee.setContentView(R.layout.dialog_edit_number);
        dialogCourseFee.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCourseFee.findViewById(R.id.titel);
        tv.setText("编辑收费");
        final EditText text = (EditText) dialogCourseFee.findViewById(R.id.text);
        text.setHint("请输入课程收费");
        ImageView im = (ImageView) dialogCourseFee.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogCourseFee.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("费用不能为空!");
                    text.requestFocus();
                } else if (Double.parseDouble(text.getText().toString()) < 0) {
                    showToatWithShort("费用必须是大于0的数字!");
                    text.requestFocus();
                } else {
                    strCourseFee = text.getText().toString();
                    text.setText(strCourseFee);
                    aq.id(R.id.coursesettings_coursefee).text(strCourseFee);
                    dialogCourseFee.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogCourseFee.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCourseFee.dismiss();
            }
        });
    }

    /**
     * Dialog for the student limit, which must pass isPositiveInteger before it is stored.
     */
    public void initMaxNumber(){
        dialogMaxNumber = new Dialog(this, R.style.dialog_style);
        dialogMaxNumber.setContentView(R.layout.dialog_edit_number);
        dialogMaxNumber.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogMaxNumber.findViewById(R.id.titel);
        tv.setText("编辑学员数");
        final EditText text = (EditText) dialogMaxNumber.findViewById(R.id.text);
        text.setHint("请输入招收名额  ");
        ImageView im = (ImageView) dialogMaxNumber.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogMaxNumber.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("学员数不能为空！");
                    text.requestFocus();
                } else if(!NumberValidationUtils.isPositiveInteger(text.getText().toString())){
                    showToatWithShort("学员数必须是大于0的整数");
                    text.requestFocus();
                }else{
                    strMaxNumber = text.getText().toString();
                    text.setText(strMaxNumber);
                    aq.id(R.id.coursesettings_maxnumber).text(strMaxNumber);
                    dialogMaxNumber.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogMaxNumber.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMaxNumber.dismiss();
            }
        });
    }

    /**
     * Dialog for minutes per lesson; the text must pass isPositiveInteger before it is stored.
     */
    public void initCourseMinute(){
        dialogCourseMinute = new Dialog(this, R.style.dialog_style);
        dialogCourseMinute.setContentView(R.layout.dialog_edit_number);
        dialogCourseMinute.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCourseMinute.findViewById(R.id.titel);
        tv.setText("课时分钟数");
        final EditText text = (EditText) dialogCourseMinute.findViewById(R.id.text);
        text.setHint("请输入每课时分钟数");
        ImageView im = (ImageView) dialogCourseMinute.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogCourseMinute.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("时长不能为空!");
                    text.requestFocus();
                } else if (!NumberValidationUtils.isPositiveInteger(text.getText().toString())){
                    showToatWithShort("课时必须是大于0的整数");
                    text.requestFocus();
                }else if (!NumberValidationUtils.isPositiveDecimal(text.getText().toString())
                        && !NumberValidationUtils.isPositiveInteger(text.getText().toString())) {
                    showToatWithShort("时长必须是大于0的数字!");
                    text.requestFocus();
                } else {
                    strCourseMinute = text.getText().toString();
                    text.setText(strCourseMinute);
                    aq.id(R.id.coursesettings_coursetime).text(strCourseMinute);
                    dialogCourseMinute.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogCourseMinute.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCourseMinute.dismiss();
            }
        });
    }

    /**
     * Dialog for the class location; any non-empty text is accepted.
     */
    public void initCourseGrounds(){
        dialogCourseGrounds = new Dialog(this, R.style.dialog_style);
        dialogCourseGrounds.setContentView(R.layout.dialog_edit_signature);
        dialogCourseGrounds.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialogCourseGrounds.findViewById(R.id.titel);
        tv.setText("编辑上课地点");
        final EditText text = (EditText) dialogCourseGrounds.findViewById(R.id.text);
        text.setHint("请输入上课地点");
        ImageView im = (ImageView) dialogCourseGrounds.findViewById(R.id.im);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });

        Button ok = (Button) dialogCourseGrounds.findViewById(R.id.sure);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("上课地点不能为空!");
                    text.requestFocus();
                } else {
                    strCourseGrounds = text.getText().toString();
                    text.setText(strCourseGrounds);
                    aq.id(R.id.coursesettings_coursegrounds).text(strCourseGrounds);
                    dialogCourseGrounds.dismiss();
                }

            }
        });

        Button cancel = (Button) dialogCourseGrounds.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCourseGrounds.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the content label every time the screen comes back to the front: the edited
        // content, or the loaded one while it is unedited.
        aq.id(R.id.coursesettings_coursecontent).text(strCourseContent != null ? strCourseContent : strCourseContentF);
    }

    /**
     * 补零
     *
     * @param c
     * @return
     */
    private static String pad(int c) {
        // Pads to two digits for the yyyy-MM-dd strings: 7 gives "07", 12 stays "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * 文件转为字节数组
     *
     * @param filePath
     * @return
     */
    private byte[] getBytes(String filePath) {
        // Reads the whole file through a 1000-byte buffer and returns its bytes. A missing file or
        // read error is only printed and null is returned, which makes the caller's
        // ByteArrayInputStream fail and the upload stop as a photo error.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // read returns -1 at the end of the file; only n bytes are copied each time, since a
            // read may fill b only in part.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
