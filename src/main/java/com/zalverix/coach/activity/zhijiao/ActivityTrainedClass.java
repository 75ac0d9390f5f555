/*
 * Shows one class's details from the launching intent, a lesson-by-member attendance grid and a
 * cover icon built from class photos, and lets the coach submit attendance with a remark. initUI
 * reads the extras, fills the details and starts getClassMember and getClassPhoto. The member
 * callback builds the lesson header and the name column, then calls getAttendance, whose callback
 * flattens the records into grades and builds the attendance grid. The "完成" button sends the
 * selection held in static fields of TraineeManageClassAttendanceAdapter through setAttendance,
 * and appends the remark to memo through UpdateClassMemo. onResume clears that shared static
 * selection.
 */
package com.zalverix.coach.activity.zhijiao;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.CoursePhotoGrieViewAdapter;
import com.zalverix.coach.adapter.TraineeManageClassAdapter;
import com.zalverix.coach.adapter.TraineeManageClassAttendanceAdapter;
import com.zalverix.coach.adapter.TraineeManageClassDateAdapter;
import com.zalverix.coach.adapter.TraineeManageClassNameAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.list.CopyPlaceDetailAdapter;
import com.zalverix.coach.list.HVScrollView;
import com.zalverix.coach.list.MyHorizontalScrollView;
import com.zalverix.coach.list.MyScrollView;
import com.zalverix.coach.list.ScrollViewListener;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.utils.Utils;
import com.zalverix.coach.view.RoundAngleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through APPContext.getInstance().request with the shared aq. Each callback
 * except changeCourseState shows a toast on a non-200 status and stops there.
 */
public class ActivityTrainedClass extends MyBaseActivity {


    private RoundAngleImageView roundImage;//圆角方课程图标
    private String classname, address;//课程名称  地址
    private String startdate;//课程开始时间，
    private String invite;//招生人数

    private String courseaddress;//上课地址
    private String grade;
    private String cmid;
    private String classnum;

    private EditText contentET;

    /**
     * Raw ';'-joined remark string from the MEMO extra. It may hold the literal text "null", which
     * displayClassDetail and the done button both treat as no remark.
     */
    private String memo;//记录集合
    private String classtype, cid;
    private ArrayList<HashMap<String, String>> dateData;
    private ArrayList<HashMap<String, String>> classData;
    private LinearLayout attendancerdataContainler;


    private ArrayList<HashMap<String, String>> memberdata;//报名人员
    /**
     * Starts as an empty list, so fillGrades still gets a list if the first attendance query fails
     * before a new one is assigned.
     */
    private ArrayList<HashMap<String, String>> attendancerdata = new ArrayList<HashMap<String, String>>();//查询成绩
    private ArrayList<HashMap<String, String>> newdata;
    private ArrayList<HashMap<String, String>> photodata;

    private int classNumber;
    private String content;
    private int classDays;//上课节数
    /**
     * These sizes go through Utils.dip2px. The attendance grid uses widthPer + space per column,
     * matching the lesson header, and heightPer + space per row, matching the name column.
     */
    private int widthPer = 60;       // 日期宽度
    private int heightPer = 30;
    private int space = 5;         // 间隔
    private ArrayList<String> classHourData;
    private ArrayList<String> nameData;//学员姓名
    private GridView traineeManageTraineeClassHour;
    private GridView studentNameGridView;
    private GridView studentStudyRateGridView;//学员上课情况
    private HVScrollView scroll1;//横纵向滚动
    private MyHorizontalScrollView scroll2;
    private MyScrollView scroll3;

    private TraineeManageClassNameAdapter nameAdapter;
    private TraineeManageClassAdapter classAdapter;
    private TraineeManageClassAttendanceAdapter attendanceAdapter;
    private TraineeManageClassDateAdapter dateAdapter;
    private CoursePhotoGrieViewAdapter coursphotoadapter;
    CopyPlaceDetailAdapter pda;

    private String checklist;
    private String mdate;


    private ArrayList<String> givenGrades;
    /**
     * Null until the first getAttendance callback runs fillGrades; setAttendance reads it to count
     * the cells that already have a grade.
     */
    private String[] grades;
    /**
     * Number of cells still empty after the latest submission; set only in the setAttendance
     * callback.
     */
    private int nullnumber;
    private LayoutInflater inflater;
    private GridView courseDateGridView;
    private ArrayList<String> dateData3;
    private String classunit;

    private ArrayList<HashMap<String, String>> attendanceData= new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();




    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // This thread policy only logs what it detects on the main thread. The VM policy below
        // does end the process on a leaked SQLite object.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        setContentView(R.layout.activity_trained_class);

        setTitle("执教记录");
        showRightText("完成");

        roundImage = (RoundAngleImageView) findViewById(R.id.traineemodule_round_icon);
        contentET = (EditText) findViewById(R.id.traineemodule_trainingcourse_classremark);
        studentStudyRateGridView = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview);


        // getExtras() is used without a null check, so the screen must be started with an intent
        // carrying these extras.
        classname = this.getIntent().getExtras().getString("CLASSNAME");
        invite = this.getIntent().getExtras().getString("INVITE");
        courseaddress = this.getIntent().getExtras().getString("ADDRESS");
        memo = this.getIntent().getExtras().getString("MEMO");
        startdate = this.getIntent().getExtras().getString("STARTDATE");
        classunit = this.getIntent().getExtras().getString("CLASSUNIT");
        cid = this.getIntent().getExtras().getString("CID");
        // CLASSUNIT must be an integer string, or NumberFormatException ends initUI here.
        // classDays sets the column count of every grid and the row stride of grades.
        classDays = Integer.parseInt(classunit);
        classtype = this.getIntent().getExtras().getString("CLASSTYPE");
        inflater = LayoutInflater.from(this);
        // displayClassDetail needs memo, so it runs after the extras are read. The two requests
        // below are asynchronous, and their callbacks use cid, classtype and classDays set above.
        displayClassDetail();
        getClassMember();
        getClassPhoto();
        coursphotoadapter = new CoursePhotoGrieViewAdapter(context, photodata);
        scroll1 = (HVScrollView) findViewById(R.id.traineemodule_trainingcourse_classscroll1);
        scroll2 = (MyHorizontalScrollView) findViewById(R.id.traineemodule_trainingcourse_classscroll2);
        scroll3 = (MyScrollView) findViewById(R.id.traineemodule_trainingcourse_classscroll3);
        // Scrolling the two-way grid drives the other two views: the horizontal view takes its x
        // and the vertical view takes its y. The grid is then set to the vertical view's scroll
        // offset so rows stay aligned.
        scroll1.setScrollViewListener(new ScrollViewListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollChanged(FrameLayout scrollView, int x, int y,
                                        int oldx, int oldy) {
                scroll2.scrollTo(x, (int)scroll2.getY());
                scroll3.scrollTo((int)scroll3.getX(), y);
                scroll1.scrollTo(x, scroll3.getScrollY());
            }
        });
    }

    /**
     * Fetches the photo list into photodata and builds the round icon on a worker thread. On a
     * non-200 status, a non-zero res or a parse error, no thread starts and the icon is left as it
     * was.
     */
    public void getClassPhoto() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Concatenating with "" sends the text "null" when cid is null.
        map.put("cid", cid + "");
        APPContext.getInstance().request(aq,
                "5050", "gettrainclassphotollist",
                APPContext.DQ_URL + "coach/coach.do?", map, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (status.getCode() != 200) {
                                showToatWithShort("网络连接异常");
                                return;
                            }
                            if (json.optString("res").equals("0")) {
                                // Each successful response replaces photodata with a new list
                                // rather than adding to the old one.
                                photodata = new ArrayList<HashMap<String, String>>();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> b = new HashMap<String, String>();
                                    JSONObject getObject = jsonArray.getJSONObject(i);
                                    b.put("mid", getObject.getString("mid"));
                                    b.put("nick", getObject.getString("nick"));
                                    b.put("photo", getObject.getString("photo"));
                                    photodata.add(b);
                                }
                                // The downloads run on a worker thread; the icon is set back on
                                // the main thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                // Collects the relative photo paths; each one is appended to
                                // APPContext.Image_URL before it is downloaded.
                                String[] array = new String[photodata.size()];
                                Drawable roundPartyAlbum = null;
                                for (int i = 0; i < photodata.size(); i++) {
                                    array[i] = photodata.get(i).get("photo");
                                }
                                // course_pic is the fallback when there are no photos or when any
                                // of the four downloads returns null. The cast requires it to be a
                                // bitmap resource.
                                Drawable drawable = getResources().getDrawable(R.drawable.course_pic);

                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                Bitmap bm = bd.getBitmap();
                                // Four or more photos are tiled as a 2×2 image of the first four.
                                // One to three show only the first photo, and none shows the
                                // fallback.
                                if (photodata.size() > 3) {
                                    Bitmap bitmap1 = GetLocalOrNetBitmap(APPContext.Image_URL
                                            + array[0]);
                                    Bitmap bitmap2 = GetLocalOrNetBitmap(APPContext.Image_URL
                                            + array[1]);
                                    Bitmap bitmap3 = GetLocalOrNetBitmap(APPContext.Image_URL
                                            + array[2]);
                                    Bitmap bitmap4 = GetLocalOrNetBitmap(APPContext.Image_URL
                                            + array[3]);
                                    if (bitmap1 != null && bitmap2 != null
                                            && bitmap3 != null && bitmap4 != null) {
                                        Bitmap roundPartyAlbumPic = toRoundCorner(
                                                bitmap1, bitmap2, bitmap3, bitmap4,
                                                10);

                                        roundPartyAlbum = new BitmapDrawable(roundPartyAlbumPic);
                                    } else {
                                        roundPartyAlbum = new BitmapDrawable(
                                                bm);
                                    }

                                } else if (jsonArray.length() > 0
                                        && jsonArray.length() < 4) {
                                    Bitmap bitmap1 = GetLocalOrNetBitmap(APPContext.Image_URL
                                            + array[0]);
                                    roundPartyAlbum = new BitmapDrawable(bitmap1);
                                } else {
                                    roundPartyAlbum = new BitmapDrawable(
                                            bm);
                                }
                                final Drawable album = roundPartyAlbum;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        roundImage.setBackgroundDrawable(album);
                                    }
                                });
                                    }
                                }.start();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after a parse error too, but not after a non-200 status, which
                        // returns earlier.
                        coursphotoadapter.notifyDataSetChanged();
                    }
                });
    }

    // 将四张bitmap拼成一张圆角图
    public static Bitmap toRoundCorner(Bitmap bitmap, Bitmap bitmap2,
                                       Bitmap bitmap3, Bitmap bitmap4, int pixels) {
        // The output takes the first bitmap's size and is split into four equal quadrants. Each
        // source is scaled to fill its quadrant whatever its own size. For example, a 200×100
        // first bitmap gives four 100×50 quadrants split at x=100 and y=50; odd sizes round the
        // split down.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect1 = new Rect(0, 0, bitmap.getWidth() / 2,
                bitmap.getHeight() / 2);
        final Rect rect2 = new Rect(bitmap.getWidth() / 2, 0,
                bitmap.getWidth(), bitmap.getHeight() / 2);
        final Rect rect3 = new Rect(0, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, bitmap.getHeight());
        final Rect rect4 = new Rect(bitmap.getWidth() / 2,
                bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect1);
        final RectF rectF2 = new RectF(rect2);
        final RectF rectF3 = new RectF(rect3);
        final RectF rectF4 = new RectF(rect4);

        // The radius goes into rx for the top two quadrants and into ry for the bottom two, with
        // the other radius 0.
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // Clears the output to fully transparent, so only the painted mask areas can show a photo.
        canvas.drawARGB(0, 0, 0, 0);
        // Opaque mask colour. Only its alpha matters once SRC_IN is set below.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, 0, paint);
        canvas.drawRoundRect(rectF2, roundPx, 0, paint);
        canvas.drawRoundRect(rectF3, 0, roundPx, paint);
        canvas.drawRoundRect(rectF4, 0, roundPx, paint);

        // SRC_IN keeps each photo's pixels only where the mask was painted, so the mask must be
        // drawn before any bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect draws the whole bitmap, scaled into the quadrant.
        canvas.drawBitmap(bitmap, null, rectF, paint);
        canvas.drawBitmap(bitmap2, null, rectF2, paint);
        canvas.drawBitmap(bitmap3, null, rectF3, paint);
        canvas.drawBitmap(bitmap4, null, rectF4, paint);
        return output;
    }

    /**
     * Reads the whole response into memory, then decodes it. Returns null on an IOException or
     * when the bytes cannot be decoded. It blocks the calling thread for the full download. The
     * network stream is closed either way.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        try (InputStream in = new BufferedInputStream(new URL(url).openStream(),
                    1024)) {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream,
                    1024);
            copy(in, out);
            // Without this flush, bytes still held in the 1024-byte buffer would be missing from
            // dataStream.toByteArray().
            out.flush();

            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream. Writing only the
        // bytes read keeps a short final chunk from adding stale bytes.
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    @Override
    public void regUIEvent() {
        setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read at tap time; an empty remark is still sent and appended to memo.
                content = contentET.getText().toString();
                try {
                    // checklisstr is the selection kept by the attendance adapter. When it is
                    // null, as onResume leaves it, length() throws and the catch below shows the
                    // same prompt as an empty selection.
                    if (TraineeManageClassAttendanceAdapter.checklisstr.length() > 0 && TraineeManageClassAttendanceAdapter.checklisstr != null) {
                        checklist = TraineeManageClassAttendanceAdapter.checklisstr;
                        setAttendance(cid, checklist, content);
                        // The adapter's static state is reset right after the request is sent,
                        // without waiting for its result. checklisstr itself is kept until
                        // onResume.
                        TraineeManageClassAttendanceAdapter.countTooMuch = false;
                        TraineeManageClassAttendanceAdapter.pos = 0;
                        String s_memo = content;
                        Log.e("", memo + "{}");
                        // Memo is a ';'-joined list, and the literal string "null" counts as no
                        // memo. For example, memo "a;b" with content "c" gives "a;b;c". If memo is
                        // null or empty, s_memo stays content.
                        if (memo != null && memo.length() != 0) {
                            if (!memo.equals("null")) {
                                s_memo = memo + ";" + content;
                            } else {
                                s_memo = content;
                            }

                        }

                        // The memo request goes out alongside the attendance request, with no
                        // order between them. memo is replaced locally at once, so a second tap
                        // appends to this value whether or not the server stored it.
                        UpdateClassMemo(cid, s_memo, classtype);
                        memo = s_memo;
                    } else {
                        ToastMaster.showMiddleToast(context, "请选择你要考勤的学员");
                    }

                } catch (Exception e) {
                    ToastMaster.showMiddleToast(context, "请选择你要考勤的学员");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the header views from the extras. memo must not be null here; the text "null" leaves
     * the remark view untouched.
     */
    private void displayClassDetail() {
        aq.id(R.id.traineemodule_trainingcourse_classname).text(classname);
        aq.id(R.id.traineemodule_trainingcourse_traineenum).text(invite + "");//招生人数
        aq.id(R.id.traineemodule_trainingcourse_classplace).text(courseaddress);
        aq.id(R.id.traineemodule_trainingcourse_classstart).text(startdate);//开始日期
        if (!memo.equals("null")) {
            String[] memos = memo.split(";");
            String s = "";
            Log.e("", memos.length + "");
            if (memos.length > 0) {
                // Entries are numbered by position, so skipped empty or "null" entries leave gaps:
                // memo "a;;b" shows "1：a。" and "3：b。". split drops trailing empty pieces, so
                // "a;b;" yields two entries.
                for (int i = 0; i < memos.length; i++) {
                    if (memos[i].length() > 0 && !memos[i].equals("null")) {
                        s += (i + 1) + "：" + memos[i] + "。" + "\n";
                    }

                }
            }
            aq.id(R.id.traineemodule_trainingcourse_remark).text(s);//备注
        }

    }

    /**
     * Sizes the grid to mDays columns and traineeNum rows before setting the adapter. With mDays 8
     * and traineeNum 3, the width is 8 × Utils.dip2px(this, 65) and the height is 3 ×
     * Utils.dip2px(this, 35).
     */
    private void loadAttendanceData(int mDays, int traineeNum) {
        studentStudyRateGridView.setNumColumns(mDays);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) studentStudyRateGridView.getLayoutParams();
        params2.width = Utils.dip2px(this, (widthPer + space)) * mDays;
        params2.height = Utils.dip2px(this, (heightPer + space)) * traineeNum;
        studentStudyRateGridView.setLayoutParams(params2);
        // The adapter is rebuilt around the current grades, so fillGrades must run before this call.
        attendanceAdapter = new TraineeManageClassAttendanceAdapter(this, grades, memberdata, mDays, new TraineeManageClassAttendanceAdapter.CallBack() {
            @Override
            public void call(int count, double totalprice, Map<String, Object> checkMap) {

            }
        });
        studentStudyRateGridView.setAdapter(attendanceAdapter);
        // Returns the rebuilt grid to its top-left corner.
        scroll1.scrollTo(0, 0);
    }

    /**
     * One name per row, at width Utils.dip2px(this, 60). It uses the same Utils.dip2px(this, 35)
     * row stride as the attendance grid, so each name lines up with its row of cells.
     */
    private void loadNameData(ArrayList<HashMap<String, String>> memberdata) {
        int rateValueNum = memberdata.size();
        studentNameGridView = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview3);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) studentNameGridView.getLayoutParams();
        params3.width = Utils.dip2px(this, widthPer);
        params3.height = Utils.dip2px(this, (heightPer + space)) * rateValueNum;
        studentNameGridView.setLayoutParams(params3);
        studentNameGridView.setNumColumns(1);
        nameAdapter = new TraineeManageClassNameAdapter(this, memberdata);
        studentNameGridView.setAdapter(nameAdapter);
    }



    /**
     * Builds the labels 第1节课 to 第mDays节课 for a single header row; mDays 0 leaves the list empty.
     * Columns use the same widthPer + space stride as the attendance grid, while the height uses
     * heightPer alone.
     */
    private void loadDateData(int mDays) {
        dateData3 = new ArrayList<String>();
        for (int i = 1; i < mDays + 1; i++) {
            dateData3.add("第" + i + "节课");
        }
        courseDateGridView = (GridView) findViewById(R.id.traineemodule_trainingcourse_classgridview2);
        courseDateGridView.setNumColumns(mDays);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) courseDateGridView.getLayoutParams();
        params1.width = Utils.dip2px(this, (widthPer + space)) * mDays;
        params1.height = Utils.dip2px(this, heightPer);
        courseDateGridView.setLayoutParams(params1);
        dateAdapter = new TraineeManageClassDateAdapter(this, dateData3);
        courseDateGridView.setAdapter(dateAdapter);
    }

    /**
     * Loads the enrolled members into memberdata. On success it always builds the lesson header,
     * but builds the name column and queries attendance only when there is at least one member.
     */
    public void getClassMember() {//学员信息
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("classtype", classtype);
        APPContext.getInstance().request(aq, "5046", "ordergettrainstudylist",
                APPContext.DQ_URL + "coach/coach.do?", map,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (status.getCode() != 200) {
                                dimissProgressDialog();
                                showToatWithShort("网络连接异常");
                                return;
                            }
                            if (json.optString("res").equals("0")) {
                                memberdata = new ArrayList<>();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> b = new HashMap<String, String>();
                                    JSONObject getObject = jsonArray.getJSONObject(i);
                                    // getString throws JSONException when a key is missing. That
                                    // stops the loop with memberdata partly filled and skips the
                                    // grid building below.
                                    b.put("cmid", getObject.getString("cmid"));
                                    b.put("cid", getObject.getString("cid"));
                                    b.put("ordernum", getObject.getString("ordernum"));
                                    b.put("studyage", getObject.getString("studyage"));
                                    b.put("studyname", getObject.getString("studyname"));
                                    b.put("studysix", getObject.getString("studysix"));
                                    b.put("address", getObject.getString("address"));
                                    b.put("price", getObject.getString("price"));
                                    b.put("orderprice", getObject.getString("orderprice"));
                                    b.put("mdate", getObject.getString("mdate"));
                                    memberdata.add(b);
                                }

                                loadDateData(classDays);
                                if (memberdata.size() > 0) {
                                    loadNameData(memberdata);
                                    getAttendance();
                                }
                            } else {
                                // Passes the server's index and res codes to the base class's
                                // error display.
                                showError(json.getInt("index"), json.getInt("res"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dimissProgressDialog();
                        }
                        // nameAdapter is still null until a name column has been built once.
                        if (nameAdapter != null) {
                            nameAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Sends a class state change; setAttendance passes "5" once every cell is filled. A non-200
     * status is dropped without a toast, and only a non-zero res is reported.
     */
    public void changeCourseState(String cid, String state) {//根据状态修改课程

        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("state", state);
        APPContext.getInstance().request(aq, "5021", "modtrainclassstate",
                APPContext.DQ_URL + "coach/coach.do?", map, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (status.getCode() != 200) {
                                return;
                            }
                            if (!json.optString("res").equals("0")) {
                                showError(json.getInt("index"), json.getInt("res"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends the selection as checklist, with the remark as content. On success it uses the grid
     * from the last getAttendance to check whether this submission fills every remaining cell.
     */
    public void setAttendance(String cid, String checklist, String content) {//学生考勤
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("checklist", checklist);
        map.put("classtype", classtype);
        map.put("content", content);
        APPContext.getInstance().request(aq, "5055", "studycheck",
                APPContext.DQ_URL + "coach/coach.do?", map,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (status.getCode() != 200) {
                                dimissProgressDialog();
                                showToatWithShort("网络连接异常");
                                return;
                            }
                            if (json.optString("res").equals("0")) {
                                ToastMaster.showMiddleToast(context, "学员考勤成功");
                                // Counts cells already graded before this submission. grades was
                                // filled by fillGrades.
                                givenGrades = new ArrayList<>();
                                for (int i = 0; i < grades.length; i++) {
                                    if (grades[i] != null) {
                                        givenGrades.add(grades[i]);
                                    }

                                }
                                Log.e("", grades.length + "," + givenGrades.size() + "," + checklist.split(";").length);
                                // Treats each ';'-separated checklist entry as one newly filled
                                // cell. With 3 members and 8 lessons there are 24 cells; 20 graded
                                // plus a checklist "a;b;c;d" give 24 − 20 − 4 = 0.
                                nullnumber = grades.length - givenGrades.size() - checklist.split(";").length;
                                if (nullnumber == 0) {//说明考勤完毕
                                    ToastMaster.showMiddleToast(context, "人员全部考勤");
                                    // Sent only when the count is exactly 0; a negative or
                                    // positive count changes nothing.
                                    changeCourseState(cid, "5");
                                }
                            } else {
                                showError(json.getInt("index"), json.getInt("res"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dimissProgressDialog();
                        }
                        // Refreshes the grid whether or not the server accepted the submission;
                        // grades is not reloaded here.
                        attendanceAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Loads the attendance records, then rebuilds grades and the attendance grid even after a
     * non-zero res or a parse error. In those cases attendancerdata holds the previous list or a
     * partly filled new one.
     */
    public void getAttendance() {//查询成绩
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("classtype", classtype);
        APPContext.getInstance().request(aq, "5054", "studygetchecklist",
                APPContext.DQ_URL + "coach/coach.do?", map,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (status.getCode() != 200) {
                                dimissProgressDialog();
                                showToatWithShort("网络连接异常");
                                return;
                            }

                            if (json.optString("res").equals("0")) {

                                attendancerdata = new ArrayList<>();
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> b = new HashMap<String, String>();
                                    JSONObject getObject = jsonArray.getJSONObject(i);
                                    b.put("hid", getObject.getString("hid"));
                                    b.put("classnum", getObject.getString("classnum"));//记录成绩上课节数
                                    b.put("cmid", getObject.getString("cmid"));
                                    b.put("mtime", getObject.getString("mtime"));
                                    b.put("grade", getObject.getString("grade"));//记录成绩

                                    b.put("mdate", getObject.getString("mdate"));
                                    b.put("lastdate", getObject.getString("lastdate"));
                                    b.put("cid", getObject.getString("cid"));
                                    b.put("studyname", getObject.getString("studyname"));
                                    b.put("studyage", getObject.getString("studyage"));
                                    attendancerdata.add(b);
                                }
                            } else {
                                showError(json.getInt("index"), json.getInt("res"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dimissProgressDialog();
                        }
                        // memberdata is non-null and non-empty here, because getAttendance is only
                        // called from getClassMember after it has at least one member.
                        fillGrades(attendancerdata, memberdata);
                        loadAttendanceData(classDays, memberdata.size());
                        attendanceAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Flattens attendance records into grades, a row-major members × classDays grid. Cells with no
     * record stay null.
     */
    private void fillGrades(ArrayList<HashMap<String, String>> attendancerdata, ArrayList<HashMap<String, String>> memberdata) {
        newdata = new ArrayList<>();
        // Allocated fresh on every call, so grades from an earlier load never carry over; every
        // cell starts null.
        grades = new String[memberdata.size() * classDays];
        for (int i = 0; i < memberdata.size(); i++) {
            for (int j = 0; j < attendancerdata.size(); j++) {
                // Records are matched to members by studyname, checking every member against every
                // record. Each member whose name equals a record's studyname gets that grade, and
                // a later record for the same cell overwrites an earlier one.
                if (memberdata.get(i).get("studyname").equals(attendancerdata.get(j).get("studyname"))) {
                    // classnum is 1-based and must lie in 1..classDays, or the index falls outside
                    // grades. For example, classDays 8, member row 2 and classnum 3 give index 2*8+2 =
                    // 18.
                    int classnum = Integer.parseInt(attendancerdata.get(j).get("classnum")) - 1;
                    grades[i * classDays + classnum] = attendancerdata.get(j).get("grade");
                }
            }
        }

    }

    /**
     * Stores the whole memo string, not just the new remark, so the caller passes the already
     * joined value.
     */
    public void UpdateClassMemo(String cid, String memo, String classtype) {//备注信息，老师课后反思
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("memo", memo);
        map.put("classtype", classtype);
        APPContext.getInstance().request(aq, "5073", "updateclass_memo",
                APPContext.DQ_URL + "coach/coach.do?", map,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (status.getCode() != 200) {
                                dimissProgressDialog();
                                showToatWithShort("网络连接异常");
                                return;
                            }
                            if (!json.optString("res").equals("0")) {
                                showError(json.getInt("index"), json.getInt("res"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dimissProgressDialog();
                        }
                    }
                });
    }


    /**
     * Clears the adapter's static selection on every resume, including the first start. Until
     * checklisstr is set again, the done button only shows the selection prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TraineeManageClassAttendanceAdapter.pos=0;
        TraineeManageClassAttendanceAdapter.checklisstr=null;
    }
}
