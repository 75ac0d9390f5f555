/*
 * Runs the second registration screen for a coach: it gathers profile fields through dialogs,
 * wheels and pickers, then submits them and chains the follow-up requests. initUI reads the
 * password and mobile from the launching Intent, builds the dialogs and starts location;
 * regUIEvent wires the taps. Dialog and picker results write into fields of this activity. The
 * commit tap checks those fields in judgeInput and sends a "reg" request, through HandlerImage
 * when wowList holds more than one entry. A successful reply caches the profile in shared
 * preferences and runs executeLogin, then getPersonnalTeachList, then getUserInfo, each started
 * from the previous callback; the last opens ActivityMain and finishes this screen.
 */
package com.zalverix.coach.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.zalverix.coach.R;
import com.zalverix.coach.activity.interaction.ActivitySelectPhoto;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.utils.ToastMaster;
import com.zalverix.coach.view.HorizontalListView;
import com.zalverix.coach.view.dialog.DialogSingleWheel;
import com.zalverix.coach.widget.photoview.BaiduLocation;
import com.welrivex.key.YYKey;
import com.lorlania.library.view.CircleImageView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面二
 */

@SuppressWarnings("javadoc")
public class ActivityRegisterSecond extends MyBaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the returning screens
     * apart only by these values, so they must stay distinct. GET_PHOTO_CODE brings back the
     * avatar, GET_PROGRAM_CODE the sport, GET_WOW_CODE the picture list, and CHECK_WOW_CODE the
     * single-image viewer's delete result.
     */
    private final static int GET_PHOTO_CODE = 123;
    private final static int GET_PROGRAM_CODE = 124;
    private final static int GET_WOW_CODE = 125;
    private final static int CHECK_WOW_CODE = 127;
    /**
     * Largest picture count for wowList. It is passed to the picker as maxSel, and
     * onActivityResult re-adds the "camera_default" tile only while the list is shorter than this.
     * For example, deleting one of nine pictures leaves eight, so the tile is appended as the
     * ninth entry.
     */
    private int WOW_MAX = 9;
    /**
     * Folder on external storage that PictureUtil.compressImage is given when each upload image is
     * compressed. The path it returns is then read back by getBytes.
     */
    private String targetPath = Environment.getExternalStorageDirectory().getPath() + "/CoachTakePhotoCaches/";
    private final static String TAG = "RegisterSecond";
    private TextView registerSecondNickName, registerSecondName, registerTeachTime, tvWow;
    private TextView registerSecondEmail;
    private EditText editTextResume;
    /**
     * These hold the chosen or typed values until submit. teachTime is later parsed with
     * Integer.parseInt for "classyear", so it must be digits. strCourseGrounds is a comma-joined
     * list of one to three area names, such as "福田区,罗湖区".
     */
    private String email, age, teachTime, strCourseGrounds;
    private Dialog dialogWow,
            dialogTime, dialogName, dialogAge, dialogEmail, dialogArea,
            dialogNick, dialogHeight, dialogWeight, dialogCome;
    private DialogSingleWheel dialogGender, dialogHeightWheel, dialogWeightWheel, dialogRank;
    private String height, weight;
    /**
     * Avatar picker limit, passed as maxSel in getPhotoIntent.
     */
    private int MAX = 1;
    private String[] genderArray = new String[]{"男", "女"};
    /**
     * trainerPassword and trainerMobile come from the launching Intent and are sent in the "reg"
     * request and again in executeLogin. trainingProgram is the sport id as a decimal string, set
     * from the program picker's result.
     */
    private String trainerPassword, trainerMobile, trainingProgram;
    /**
     * Filled by the location callback. HandlerImage sends the city field, while
     * executeRegisterWithoutWow reads the "trainerCity" preference, which the same callback also
     * writes.
     */
    private String lat, lng, city;
    private InputMethodManager imm;
    private String nickName, realName, gender, rank, resume, wow, come;

    private String[] ageArray = new String[]{"15-18", "18-23", "23-30", "30-38", "38-50",
            "50-60", "保密"};
    private String[] heightArray = new String[]{"150-160", "160-170", "170-180",
            "180-190", "保密"};
    private String[] weightArray = new String[]{"40以下", "40-44", "45-49", "50-54",
            "55-59", "60-64", "65-69", "70-74", "75-79", "80-84", "85-89",
            "90-94", "94以上", "保密"};

    private String[] rankArray = new String[]{"初级", "中级", "高级", "资深"};

    // 服务地区数组
    private String[] areas = {"南山区", "宝安区", "福田区", "罗湖区", "龙岗区", "坪山新区",
            "龙华新区", "光明新区"};
    /**
     * Parallel to areas: index i holds areas[i] while that box is checked and null otherwise.
     */
    private String[] checkedAreas;


    /**
     * Built on wowList itself, so changes made to wowList show up after notifyDataSetChanged
     * without handing the adapter a new list.
     */
    private GridImageAdapter gridImageAdapter;
    private MyGridView gridViewWow;
    private CircleImageView civ;


    // 图片显示数组
    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * Preselection passed to the avatar picker in getPhotoIntent. The paths the picker returns are
     * copied into dataList, not into this list.
     */
    private ArrayList<String> dataLists = new ArrayList<String>();

    /**
     * Sport id from the program picker. onActivityResult subtracts 10 from it, both to index
     * ShareData.sportImage and for the "trainerSport" preference, so sport 12 maps to index 2.
     */
    private int sportId;
    private ArrayList<HashMap<String, String>> trainingProgramList = new ArrayList<HashMap<String, String>>();


    // 精彩瞬间数组
    private ArrayList<String> wowList = new ArrayList<String>();
    /**
     * Shows how many length units the resume may still take: RESUME_MAX_COUNT minus
     * calculateLength of the current text.
     */
    private TextView tvResumeNum;
    // 个人简介最大长度
    private final static int RESUME_MAX_COUNT = 300;
    /**
     * Page number sent by getPersonnalTeachList. Nothing in this class changes it, so that request
     * always asks for page 0.
     */
    private int page = 0;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // The layout must be set before the findViewById calls below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_register_second);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();

        // Both extras are read once here and stay unchanged for the life of the activity.
        // Registration and the later executeLogin reuse them.
        trainerPassword = intent.getStringExtra("trainerPassword");
        trainerMobile = intent.getStringExtra("trainerMobile");
        Log.e("", trainerMobile);

        registerSecondNickName = (TextView) findViewById(R.id.registersecond_nickname);
        registerSecondName = (TextView) findViewById(R.id.registersecond_name);
        registerSecondEmail = (TextView) findViewById(R.id.registersecond_email);
        registerTeachTime = (TextView) findViewById(R.id.register_second_rank_time);
        tvWow = (TextView) findViewById(R.id.register_second_wow);
        tvResumeNum = (TextView) findViewById(R.id.register_second_resumenum);
        editTextResume = (EditText) findViewById(R.id.register_second_resume);
        gridViewWow = (MyGridView) findViewById(R.id.register_second_grid_wow);
        civ = (CircleImageView) findViewById(R.id.register_second_trainingprogram);

        // The adapter keeps a reference to wowList. onActivityResult changes that same list and
        // then calls notifyDataSetChanged.
        gridImageAdapter = new GridImageAdapter(this, wowList);
        gridViewWow.setAdapter(gridImageAdapter);

        // Location is started before the dialogs are built. Its result arrives later through a
        // callback and fills lat, lng and city, which both registration paths send.
        location();
        // 编辑昵称的对话框界面
        initDialogNick();
        // 编辑姓名的对话框界面
        initDialogName();
        // 编辑年限的对话框
        initDialogTime();
        // 编辑性别的对话框，这里分为编辑男，女
        initDialogGender();
        // 编辑年龄的对话框
        initDialogAge();
        // 编辑水平的对话框
        initDialogRank();
        // 编辑个人精彩瞬间的对话框
        initDialogWow();
        // 编辑身高的对话框
        initDialogHeight();
        // 编辑体重的对话框
        initDialogWeight();
        // 编辑邮箱的对话框
        initDialogEmail();

        // Builds the native-place dialog opened from registersecond_layout_come. Its value is
        // required by judgeInput.
        initDialogCome();
    }

    @Override
    public void regUIEvent() {
        // Each row routes to onClick below, which switches on the view id. gridViewWow is assigned
        // in initUI, so initUI must have run before this method.
        findViewById(R.id.registersecond_usericon).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_nick).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_name).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_gender).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_age).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_height).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_weight).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_email).setOnClickListener(this);
        findViewById(R.id.registersecond_commit).setOnClickListener(this);
        findViewById(R.id.register_second_program_lay).setOnClickListener(this);
        findViewById(R.id.register_second_rank_lay).setOnClickListener(this);
        findViewById(R.id.register_second_time_lay).setOnClickListener(this);
        findViewById(R.id.register_second_area_lay).setOnClickListener(this);
        findViewById(R.id.registersecond_layout_come).setOnClickListener(this);
        findViewById(R.id.register_second_wow_lay).setOnClickListener(this);

        gridViewWow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tile whose path is "camera_default" opens the multi-picture picker to add
                // pictures. Any other tile opens the single-image viewer for that path, which can
                // return a delete request that onActivityResult handles under CHECK_WOW_CODE.
                if (wowList.get(position).equals("camera_default")) {
                    getWowPhotoIntent();
                } else {
                    startActivityForResult(new Intent(getApplicationContext(),
                            ShowSelectSingleImageActivity.class).putExtra(
                            "path", wowList.get(position)), CHECK_WOW_CODE);
                }
            }
        });
        // mTextWatcher is a field initialised when the activity is constructed, so it already
        // exists here. The cursor is moved to the end and the counter is filled once, so the label
        // is right before any typing.
        editTextResume.addTextChangedListener(mTextWatcher);
        editTextResume.setSelection(editTextResume.length());
        setLeftCount();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registersecond_usericon:// 获得照片
                // The chosen avatar returns in onActivityResult under GET_PHOTO_CODE.
                getPhotoIntent();
                break;
            case R.id.registersecond_layout_nick:// 昵称
                dialogNick.show();
                break;

            case R.id.registersecond_layout_name:// 修改真实姓名
                dialogName.show();
                break;
            case R.id.registersecond_layout_gender:// 修改性别
                dialogGender.show();
                break;
            case R.id.registersecond_layout_come:// 籍贯
                dialogCome.show();
                break;
            case R.id.register_second_program_lay:// 执教项目
                // The sport the picker returns arrives as the int extra "sport" under
                // GET_PROGRAM_CODE.
                Intent it = new Intent(getApplicationContext(), ActivitySelectTrainingProgram.class);
                it.putExtra("FROM", 3);
                startActivityForResult(it, GET_PROGRAM_CODE);
                break;
            case R.id.register_second_rank_lay:// 我的水平
                dialogRank.show();
                break;
            case R.id.register_second_time_lay:// 执教年限
                dialogTime.show();
                break;
            case R.id.register_second_area_lay:// 服务区域
                // The area dialog is rebuilt before each showing rather than once in initUI.
                initDialogArea();
                dialogArea.show();
                break;
            case R.id.registersecond_layout_age:// 修改年龄
                dialogAge.show();
                break;
            case R.id.registersecond_layout_height:// 修改身高
                dialogHeight.show();
                break;
            case R.id.registersecond_layout_weight:// 修改体重
                dialogWeight.show();
                break;
            case R.id.registersecond_layout_email:// 修改邮箱
                dialogEmail.show();
                break;
            case R.id.register_second_wow_lay:
                // Opens the picker with the current wowList as its preselection. The picture grid
                // is made visible at once, before any result returns.
                getWowPhotoIntent();
                gridViewWow.setVisibility(View.VISIBLE);
                break;
            case R.id.registersecond_commit:// 提交
                // judgeInput shows a toast for the first missing field and returns false, so
                // nothing is sent. With more than one wowList entry, HandlerImage builds the
                // upload map on a background thread and includes every wowList entry. Otherwise
                // only the avatar is uploaded, from the main thread.
                if (judgeInput()) {
                    if (wowList.size() > 1) {
                        new HandlerImage().execute();
                    } else {
                        executeRegisterWithoutWow();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps the gender text to the server code: "男" gives 1, "女" gives 2, anything else 0. sex must
     * not be null, since equals is called on it; judgeInput has already rejected an empty gender
     * before submit. The same code is stored as "trainerSex".
     */
    public int sexCode(String sex) {
        int i = 0;
        if (sex.equals("男")) {
            i = 1;
        } else if (sex.equals("女")) {
            i = 2;
        }

        return i;

    }

    /**
     * Builds the registration request without moment pictures on the main thread and posts it
     * under the "reg" action. The avatar travels as a map entry whose key is an MD5-based file
     * name, and the "photo" parameter carries that same name. On res "0" the profile is written to
     * preferences and executeLogin runs; any other res shows the server's "msg".
     */
    private void executeRegisterWithoutWow() {
        showProgressDialog("正在注册，请稍候....", true);

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            // The upload name is the MD5 of the last dataList path plus ".jpg". judgeInput
            // guarantees dataList is not empty, so size() - 1 is at least 0.
            String photodata = APPContext.getFileMD5String(new File(dataList
                    .get(dataList.size() - 1)));
            Log.e(TAG, ".photodata==" + photodata);

            // The password is encrypted with YYKey before it is put in the map. The mobile is sent
            // as received.
            params.put("password", YYKey.encrypt(trainerPassword));
            params.put("mobile", trainerMobile);
            params.put("email", email);
            params.put("photo", photodata + ".jpg");
            // getBytes reads the compressed avatar fully into memory. The bytes are wrapped in a
            // stream and keyed by the same name that "photo" carries.
            params.put(photodata + ".jpg", new ByteArrayInputStream(
                    getBytes(PictureUtil.compressImage(getApplicationContext(),
                            new File(dataList.get(0)), targetPath, 60, false))));
            params.put("name", realName);
            params.put("sign", null);
            params.put("iabstract", resume);
            params.put("level", rank);
            // teachTime must be a whole number here; Integer.parseInt throws NumberFormatException
            // otherwise.
            params.put("classyear", Integer.parseInt(teachTime));
            params.put("height", height);
            params.put("weight", weight);
            params.put("age", age);
            params.put("lng", lng);
            params.put("lat", lat);
            // The city comes from the "trainerCity" preference that location() writes, not from
            // the city field that HandlerImage uses.
            params.put("city", APPContext.getSharePreferenceString("trainerCity"));
            params.put("idimage", null);
            params.put("sport", trainingProgram);
            // sexCode turns the wheel text into 1 or 2.
            params.put("sex", sexCode(gender));
            params.put("servicearea", strCourseGrounds);
            params.put("come", come);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("params", params.toString());
        // Request "5001" with action "reg" goes to the coach endpoint. AQuery runs the callback on
        // the main thread, so it may update views and show toasts directly.
        APPContext
                .getInstance()
                .request(
                        aq,
                        "5001",
                        "reg",
                        APPContext.DQ_URL + "coach/coach.do?",
                        params,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json,
                                                 AjaxStatus status) {
                                try {
                                    // The JSON is read only for HTTP 200. Any other status shows
                                    // the network toast, closes the progress dialog and returns
                                    // early.
                                    if (status.getCode() == 200) {
                                        Log.e("json", json.toString());
                                        showResult(json);
                                        // res "0" means success. The profile entered here is
                                        // cached in preferences before login, and the login
                                        // request reads lng, lat and city back from them.
                                        if (json.optString("res").equals("0")) {

                                            APPContext.setSharePrefrence("trainerName",
                                                    realName);
                                            APPContext.setSharePrefrence(
                                                    "trainerIslogin", "1");
                                            APPContext.setSharePrefrence(
                                                    "trainerId", json.optString("yynum"));
                                            APPContext.setSharePrefrence(
                                                    "trainerSex", sexCode(gender) + "");
                                            APPContext.setSharePrefrence(
                                                    "trainerMobile", trainerMobile);
                                            APPContext.setSharePrefrence(
                                                    "trainerPhoto", dataList.get(0));
                                            APPContext.setSharePrefrence(
                                                    "trainerAge", age);
                                            APPContext.setSharePrefrence(
                                                    "trainerAbstract", resume);
                                            APPContext.setSharePrefrence(
                                                    "trainerLevel", rank);
                                            APPContext.setSharePrefrence(
                                                    "trainerEmail", email);
                                            APPContext.setSharePrefrence(
                                                    "trainerHeight", height);
                                            APPContext.setSharePrefrence(
                                                    "trainerWeight", weight);
                                            APPContext.setSharePrefrence(
                                                    "trainerLng", lng);
                                            APPContext.setSharePrefrence(
                                                    "trainerLat", lat);
                                            APPContext.setSharePrefrence(
                                                    "trainerCity", city);
                                            // trainingProgram holds the raw sport id, and the
                                            // preference stores it minus 10. For example, "12"
                                            // becomes "2", matching what onActivityResult wrote.
                                            APPContext.setSharePrefrence(
                                                    "trainerSport", (Integer.parseInt(trainingProgram) - 10) + "");
                                            // Joins every wowList entry, each followed by ";".
                                            // ["a","b"] gives "a;b;" and an empty list gives "".
                                            String imageListStr = "";
                                            for (int i = 0; i < wowList.size(); i++) {
                                                if (i == 0) {
                                                    imageListStr = wowList.get(i)
                                                            + ";";
                                                } else {
                                                    imageListStr = imageListStr
                                                            + wowList.get(i)
                                                            + ";";
                                                }
                                            }
                                            APPContext.setSharePrefrence(
                                                    "trainerImagelist",
                                                    imageListStr);
                                            APPContext.setSharePrefrence("trainerServiceArea", strCourseGrounds);

                                            // Starts the login chain. The progress dialog is still
                                            // dismissed below once this callback returns, whether
                                            // or not login has replied.
                                            executeLogin();
                                        } else {
                                            showToatWithShort(json.optString("msg"));
                                        }
                                    } else {// 网络错误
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its whole selection as a serializable "dataList" extra. The selection
        // replaces the avatar list rather than adding to it, and a null list keeps the previous
        // avatar.
        if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
            ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
                    .getSerializable("dataList");
            if (tDataList != null) {
                dataList.clear();
                dataList.addAll(tDataList);

                try {
                    Log.e("XZW", "2头像path" + dataList.get(dataList.size() - 1));

                    // AQuery shows the last path as the avatar, with memory caching off and file
                    // caching on. A failure here is swallowed, and the chosen path stays in
                    // dataList.
                    aq.id(R.id.registersecond_usericon).image(
                            dataList.get(dataList.size() - 1), false, true);
                } catch (Exception e) {
                }
            }
        }
        if (requestCode == GET_PROGRAM_CODE && resultCode == RESULT_OK) {

            // The picker returns an int, and a missing extra yields 1. sportId - 10 picks the
            // image in ShareData.sportImage, so sport 13 shows index 3.
            String trainingProgram1 = data.getIntExtra("sport", 1) + "";
            Log.e("dddkkk", "" + trainingProgram1);
            sportId = Integer.parseInt(trainingProgram1);
            trainingProgram = sportId + "";

            APPContext.setSharePrefrence("trainerSport", (sportId - 10) + "");
            aq.id(R.id.register_second_trainingprogram).image(
                    ShareData.sportImage[sportId - 10]);

        }
        // The picker's list replaces wowList's contents in place rather than swapping the
        // reference, because gridImageAdapter holds this same list object.
        if (requestCode == GET_WOW_CODE && resultCode == RESULT_OK) {
            ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
                    .getSerializable("dataList");
            if (tDataList != null) {
                wowList.clear();
                wowList.addAll(tDataList);
                gridImageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == CHECK_WOW_CODE && resultCode == RESULT_OK) {
            // Only a viewer result with "del" set changes the list. The placeholder is removed and
            // then re-appended, so it always sits last, and only while there is room below
            // WOW_MAX.
            if (data.getBooleanExtra("del", false)) {
                wowList.remove(data.getStringExtra("path"));
                if (wowList.contains("camera_default")) {
                    wowList.remove("camera_default");
                }
                if (wowList.size() < WOW_MAX) {
                    wowList.add("camera_default");
                }
                gridImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the multi-picture picker with the current wowList as its preselection and WOW_MAX as
     * its cap. The result comes back under GET_WOW_CODE.
     */
    private void getWowPhotoIntent() {
        Intent intent = new Intent(getApplicationContext(),
                ActivitySelectPhoto.class);
        intent.putExtra("dataList", wowList);
        intent.putExtra("maxSel", WOW_MAX);
        startActivityForResult(intent, GET_WOW_CODE);
    }

    /**
     * 获得照片
     */
    private void getPhotoIntent() {
        // Asks the same picker for at most MAX paths. The result comes back under GET_PHOTO_CODE.
        Intent intent = new Intent(getApplicationContext(),
                ActivitySelectPhoto.class);
        intent.putExtra("dataList", dataLists);
        intent.putExtra("maxSel", MAX);
        startActivityForResult(intent, GET_PHOTO_CODE);
    }

    /**
     * 编辑昵称的对话框界面
     */
    private void initDialogNick() {
        // The nickname, name, native-place, moment and email dialogs all use dialog_edit_nickname
        // and look up titel, text, im, sure and cancel. The im view clears the text.
        dialogNick = new Dialog(this, R.style.dialog_style);
        dialogNick.setContentView(R.layout.dialog_edit_nickname);
        // Touching outside does not dismiss the dialog, so only sure or cancel closes it.
        dialogNick.setCanceledOnTouchOutside(false);
        ((TextView) dialogNick.findViewById(R.id.titel)).setText("编辑昵称");
        final EditText dialogNickEdit = (EditText) dialogNick.findViewById(R.id.text);
        dialogNickEdit.setHint("请输入您的昵称");
        dialogNick.findViewById(R.id.im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogNickEdit.setText("");
            }
        });
        dialogNick.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm copies the text into nickName and the row label without checking it.
                // judgeInput does not require a nickname.
                nickName = dialogNickEdit.getText().toString();
                registerSecondNickName.setText(nickName);
                dialogNick.dismiss();
            }
        });
        dialogNick.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogNick.dismiss();
            }
        });
    }

    /**
     * 编辑姓名的对话框界面
     */
    private void initDialogName() {
        dialogName = new Dialog(this, R.style.dialog_style);
        dialogName.setContentView(R.layout.dialog_edit_nickname);
        dialogName.setCanceledOnTouchOutside(false);

        ((TextView) dialogName.findViewById(R.id.titel)).setText("编辑姓名");
        final EditText dialogNameEdit = (EditText) dialogName
                .findViewById(R.id.text);
        dialogNameEdit.setHint("请输入您的姓名");

        dialogName.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogNameEdit.setText("");
                    }
                });

        dialogName.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // An empty name keeps the dialog open and refocuses the field. judgeInput
                        // would also reject an empty realName at submit.
                        if (TextUtils.isEmpty(dialogNameEdit.getText()
                                .toString())) {
                            showToatWithShort("姓名不能为空！");
                            dialogNameEdit.requestFocus();
                        } else {
                            realName = dialogNameEdit.getText()
                                    .toString();
                            dialogNameEdit.setText(realName);
                            registerSecondName.setText(realName);
                            dialogName.dismiss();
                        }
                    }
                });

        dialogName.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogName.dismiss();
                    }
                });
    }

    /**
     * 编辑年限的对话框
     */
    private void initDialogTime() {
        // This dialog uses dialog_edit_number rather than dialog_edit_nickname, as do the age,
        // height and weight dialogs.
        dialogTime = new Dialog(this, R.style.dialog_style);
        dialogTime.setContentView(R.layout.dialog_edit_number);
        dialogTime.setCanceledOnTouchOutside(false);

        ((TextView) dialogTime.findViewById(R.id.titel)).setText("执教年限");
        final EditText dialogTimeEdit = (EditText) dialogTime
                .findViewById(R.id.text);
        dialogTimeEdit.setHint("请输入您的执教年限");

        dialogTime.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogTimeEdit.setText("");
                    }
                });
        dialogTime.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Only empty input is rejected. The text is stored as typed in teachTime
                        // and parsed as an int when the request is built.
                        if (TextUtils.isEmpty(dialogTimeEdit.getText()
                                .toString())) {
                            showToatWithShort("年限不能为空！");
                            dialogTimeEdit.requestFocus();
                        } else {
                            teachTime = dialogTimeEdit.getText()
                                    .toString();
                            Log.e("teachTime", teachTime + "");
                            dialogTimeEdit.setText(teachTime);
                            registerTeachTime.setText(teachTime);
                            dialogTime.dismiss();
                        }
                    }
                });
        dialogTime.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogTime.dismiss();
                    }
                });
    }

    /**
     * 编辑服务区域的对话框
     */
    private void initDialogArea() {
        // The dialog is rebuilt on every tap. checkedAreas is cleared and strCourseGrounds reset, so earlier
        // choices are dropped and only a confirmed selection of 1 to 3 areas sets it again.
        // Cancelling leaves no service area selected.
        checkedAreas = new String[areas.length];
        strCourseGrounds = null;
        dialogArea = new Dialog(this, R.style.dialog_style);
        dialogArea.setContentView(R.layout.dialog_service_area_check);
        dialogArea.setCanceledOnTouchOutside(false);
        ((TextView) dialogArea.findViewById(R.id.titel)).setText("选择服务地区");
        // The horizontal strip holds one CheckBox per area. AreaAdapter's click handlers fill
        // checkedAreas, and the OK handler below reads it.
        HorizontalListView areaList = (HorizontalListView) dialogArea
                .findViewById(R.id.area_hlist);
        AreaAdapter areaAdapter = new AreaAdapter(this, areas);
        areaList.setAdapter(areaAdapter);
        Button ok = (Button) dialogArea.findViewById(R.id.sure);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked names in areas order with commas, skipping null slots. With
                // slots 2 and 3 set this gives "福田区,罗湖区".
                for (int i = 0; i < checkedAreas.length; i++) {
                    if (checkedAreas[i] != null) {
                        if (strCourseGrounds != null) {
                            strCourseGrounds += "," + checkedAreas[i];
                        } else {
                            strCourseGrounds = checkedAreas[i];
                        }
                    }
                }
                // 未选择任何地区时按空数组处理
                String[] chosen = strCourseGrounds == null ? new String[0] : strCourseGrounds.split(",");
                // One to three names close the dialog and show the joined string in
                // register_second_area.
                if (chosen.length > 0 && chosen.length < 4) {
                    aq.id(R.id.register_second_area).text(strCourseGrounds);
                    dialogArea.dismiss();
                } else if (chosen.length == 0) {
                    ToastMaster.showMiddleToast(context, "请选择服务区域");
                } else {
                    // With more than three, the string is cleared but checkedAreas keeps the checks.
                    // Unticking some and pressing OK again rebuilds the string from checkedAreas.
                    strCourseGrounds = null;
                    ToastMaster.showMiddleToast(context, "服务地区最多选择3个");
                }
            }
        });
        Button cancel = (Button) dialogArea.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
            }
        });

    }

    /**
     * 编辑性别的对话框，这里分为编辑男，女
     */
    private void initDialogGender() {
        // The wheel writes its text straight into gender. sexCode matches these same two strings,
        // so genderArray and sexCode must stay in step.
        dialogGender = new DialogSingleWheel(this, "性别", genderArray,
                new DialogSingleWheel.OnChangedCallback() {
                    @Override
                    public void onValueChange(int index, String text) {

                        // Whenever the wheel reports a value, the row text and gender are updated
                        // together.
                        aq.id(R.id.registersecond_gender).text(text);
                        gender = text;

                    }
                });
    }

    /**
     * 编辑籍贯的对话框
     */
    private void initDialogCome() {
        // Native place is required by judgeInput. Empty input here keeps the dialog open.
        dialogCome = new Dialog(this, R.style.dialog_style);
        dialogCome.setContentView(R.layout.dialog_edit_nickname);
        dialogCome.setCanceledOnTouchOutside(false);

        ((TextView) dialogCome.findViewById(R.id.titel)).setText("籍贯");
        final EditText dialogComeEdit = (EditText) dialogCome
                .findViewById(R.id.text);
        dialogComeEdit.setHint("请输入您的籍贯");

        dialogCome.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogComeEdit.setText("");
                    }
                });
        dialogCome.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (TextUtils.isEmpty(dialogComeEdit.getText()
                                .toString())) {
                            showToatWithShort("籍贯不能为空！");
                            dialogComeEdit.requestFocus();
                        } else {
                            come = dialogComeEdit.getText()
                                    .toString();
                            Log.e("come", come + "");
                            dialogComeEdit.setText(come);
                            aq.id(R.id.registersecond_come).text(come);
                            dialogCome.dismiss();
                        }
                    }
                });
        dialogCome.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Log.e("", "对话框消失");
                        dialogCome.dismiss();
                    }
                });
    }

    /**
     * 编辑年龄的对话框
     */
    private void initDialogAge() {
        // Age is kept as the typed text and sent unchanged as "age".
        dialogAge = new Dialog(this, R.style.dialog_style);
        dialogAge.setContentView(R.layout.dialog_edit_number);
        dialogAge.setCanceledOnTouchOutside(false);

        ((TextView) dialogAge.findViewById(R.id.titel)).setText("编辑年龄");
        final EditText dialogAgeEdit = (EditText) dialogAge
                .findViewById(R.id.text);
        dialogAgeEdit.setHint("请输入您的年龄");

        dialogAge.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogAgeEdit.setText("");
                    }
                });
        dialogAge.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (TextUtils.isEmpty(dialogAgeEdit.getText()
                                .toString())) {
                            showToatWithShort("年龄不能为空！");
                            dialogAgeEdit.requestFocus();
                        } else {
                            age = dialogAgeEdit.getText()
                                    .toString();
                            aq.id(R.id.registersecond_age).text(age);
                            dialogAge.dismiss();
                        }
                    }
                });
        dialogAge.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogAge.dismiss();
                    }
                });
    }

    /**
     * 编辑水平的对话框
     */
    private void initDialogRank() {
        // Rank is the wheel text from rankArray. It is sent as "level" and stored as
        // "trainerLevel".
        dialogRank = new DialogSingleWheel(this, "水平", rankArray,
                new DialogSingleWheel.OnChangedCallback() {
                    @Override
                    public void onValueChange(int index, String text) {
                        aq.id(R.id.register_second_rank).text(text);
                        rank = text;
                    }
                });
    }

    /**
     * 编辑精彩瞬间的对话框
     */
    private void initDialogWow() {
        dialogWow = new Dialog(this, R.style.dialog_style);
        dialogWow.setContentView(R.layout.dialog_edit_nickname);
        dialogWow.setCanceledOnTouchOutside(false);

        ((TextView) dialogWow.findViewById(R.id.titel)).setText("编辑个人精彩瞬间");
        final EditText text = (EditText) dialogWow.findViewById(R.id.text);
        text.setHint("请输入你的精彩瞬间");
        ImageView im = (ImageView) dialogWow.findViewById(R.id.im);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                text.setText("");
            }
        });
        Button ok = (Button) dialogWow.findViewById(R.id.sure);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty input keeps the dialog open. Otherwise the text goes into wow and is shown
                // in tvWow.
                if (TextUtils.isEmpty(text.getText().toString())) {
                    showToatWithShort("个人精彩瞬间不能为空！");
                    text.requestFocus();
                } else {
                    wow = text.getText().toString();
                    text.setText(wow);
                    tvWow.setText(wow);
                    dialogWow.dismiss();
                }
            }
        });
        Button cancel = (Button) dialogWow.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogWow.dismiss();
            }
        });

    }

    /**
     * 编辑身高的对话框
     */
    private void initDialogHeight() {
        // Height is free text, in centimetres according to the hint, and is sent unchanged as
        // "height".
        dialogHeight = new Dialog(this, R.style.dialog_style);
        dialogHeight.setContentView(R.layout.dialog_edit_number);
        dialogHeight.setCanceledOnTouchOutside(false);

        ((TextView) dialogHeight.findViewById(R.id.titel)).setText("编辑身高");
        final EditText dialogHeightEdit = (EditText) dialogHeight
                .findViewById(R.id.text);
        dialogHeightEdit.setHint("请输入您的身高(cm)");

        dialogHeight.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogHeightEdit.setText("");
                    }
                });
        dialogHeight.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (TextUtils.isEmpty(dialogHeightEdit.getText()
                                .toString())) {
                            showToatWithShort("身高不能为空！");
                            dialogHeightEdit.requestFocus();
                        } else {
                            height = dialogHeightEdit.getText()
                                    .toString();
                            aq.id(R.id.registersecond_height)
                                    .text(height);
                            dialogHeight.dismiss();
                        }
                    }
                });
        dialogHeight.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogHeight.dismiss();
                    }
                });

    }

    /**
     * 编辑体重的对话框
     */
    private void initDialogWeight() {
        // Weight is free text, in kilograms according to the hint, and is sent unchanged as
        // "weight".
        dialogWeight = new Dialog(this, R.style.dialog_style);
        dialogWeight.setContentView(R.layout.dialog_edit_number);
        dialogWeight.setCanceledOnTouchOutside(false);

        ((TextView) dialogWeight.findViewById(R.id.titel)).setText("编辑体重");
        final EditText dialogWeightEdit = (EditText) dialogWeight
                .findViewById(R.id.text);
        dialogWeightEdit.setHint("请输入您的体重(kg)");

        dialogWeight.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogWeightEdit.setText("");
                    }
                });
        dialogWeight.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (TextUtils.isEmpty(dialogWeightEdit.getText()
                                .toString())) {
                            showToatWithShort("体重不能为空！");
                            dialogWeightEdit.requestFocus();
                        } else {
                            weight = dialogWeightEdit.getText()
                                    .toString();
                            aq.id(R.id.registersecond_weight)
                                    .text(weight);
                            dialogWeight.dismiss();
                        }
                    }
                });
        dialogWeight.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogWeight.dismiss();
                    }
                });

    }

    /**
     * 编辑邮箱的对话框
     */
    private void initDialogEmail() {
        // Email is optional. Confirm stores whatever was typed, including empty text, and
        // judgeInput does not check it.
        dialogEmail = new Dialog(this, R.style.dialog_style);
        dialogEmail.setContentView(R.layout.dialog_edit_nickname);
        dialogEmail.setCanceledOnTouchOutside(false);

        ((TextView) dialogEmail.findViewById(R.id.titel)).setText("编辑邮箱");
        final EditText dialogEmailEdit = (EditText) dialogEmail
                .findViewById(R.id.text);
        dialogEmailEdit.setHint("请输入您的邮箱");

        dialogEmail.findViewById(R.id.im).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogEmailEdit.setText("");
                    }
                });
        dialogEmail.findViewById(R.id.sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        email = dialogEmailEdit.getText().toString();
                        dialogEmailEdit.setText(email);
                        registerSecondEmail.setText(email);
                        dialogEmail.dismiss();
                    }
                });

        dialogEmail.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogEmail.dismiss();
                    }
                });

    }

    /**
     * Checks required fields in a fixed order and reports only the first missing one, so several
     * blanks are fixed one submit at a time. resume is read from the edit box here, since no other
     * code copies it. Nickname and email are not required. Returns true only when every check
     * passes.
     */
    private boolean judgeInput() {
        boolean can = false;
        resume = editTextResume.getText().toString();

        if (dataList.size() == 0) {
            showToatWithLong("请上传头像！");
        } else if (TextUtils.isEmpty(realName)) {
            showToatWithLong("请填写姓名！");
        } else if (TextUtils.isEmpty(gender)) {
            showToatWithLong("请填写性别！");
        } else if (TextUtils.isEmpty(age)) {
            showToatWithLong("请填写年龄！");
        } else if (TextUtils.isEmpty(height)) {
            showToatWithLong("请填写身高！");
        } else if (TextUtils.isEmpty(weight)) {
            showToatWithLong("请填写体重！");
        } else if (TextUtils.isEmpty(teachTime)) {
            showToatWithLong("请填写执教年限！");
        } else if (TextUtils.isEmpty(trainingProgram)) {
            showToatWithShort("请选择执教项目！");
        } else if (TextUtils.isEmpty(rank)) {
            showToatWithShort("请选择我的水平！");
        } else if (TextUtils.isEmpty(resume)) {
            showToatWithShort("请填写个人简介！");
        } else if (TextUtils.isEmpty(strCourseGrounds)) {
            showToatWithShort("请填写服务地区！");
        } else if (TextUtils.isEmpty(come)) {
            showToatWithShort("请填写您的籍贯！");
        } else {
            can = true;
        }
        return can;
    }

    /**
     * Classifies the login account by length: fewer than 9 characters gives 0, otherwise 4. An
     * 11-digit mobile gives 4 and an 8-character account gives 0. executeLogin uses the result to
     * choose the parameter name and also sends it as "type". account must not be null.
     */
    public int judgeAccount(String account) {
        int type = 0;
        if (account.length() < 9) {
            type = 0;
        } else {
            type = 4;
        }
        return type;
    }

    /**
     * Adapter for the area strip. Its click handlers write into the outer checkedAreas array, so checkedAreas must
     * already be sized to areas.length when the adapter is created.
     */
    class AreaAdapter extends BaseAdapter {
        Context contexts;
        String[] s;
        public boolean is;
        int i = 100;
        public boolean isfirst = true;

        public AreaAdapter(Context context, String[] s) {
            this.contexts = context;
            this.s = s;

        }

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position rather than the area string.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint({"ViewHolder", "ResourceAsColor"})
        @Override
        public View getView(final int position, View contentview, ViewGroup arg2) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered, and the holder is kept
            // in the view's tag so later calls skip the lookups.
            if (contentview == null) {
                holder = new ViewHolder();
                contentview = LayoutInflater.from(contexts).inflate(
                        R.layout.item_course_class_day, null);
                holder.area = (CheckBox) contentview.findViewById(R.id.dday);
                contentview.setTag(holder);
            } else {
                holder = (ViewHolder) contentview.getTag();
            }

            // The first item gets btn_check_left and the last gets btn_check_right, so the strip's
            // ends look different from the middle items, which get riqi_one_select.
            if (position == 0) {
                holder.area.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.btn_check_left));
            } else if (position == s.length - 1) {
                holder.area.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.btn_check_right));
            } else {
                holder.area.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.riqi_one_select));
            }
            holder.area.setText(s[position]);
            // A final copy is needed so the anonymous listener can capture the holder.
            final ViewHolder holder1 = holder;
            holder.area.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A CheckBox toggles its checked state before the click listener runs, so
                    // isChecked already reflects the user's new choice.
                    if (holder1.area.isChecked()) {
                        // checkedAreas is indexed like areas. A checked box stores its area name and an
                        // unchecked one stores null, which the OK handler skips.
                        checkedAreas[position] = s[position];
                    } else {
                        checkedAreas[position] = null;
                    }
                }
            });
            return contentview;
        }

        class ViewHolder {
            private TextView week;
            private CheckBox area;
        }
    }

    /**
     * Caps the resume at RESUME_MAX_COUNT units as measured by calculateLength, then refreshes the
     * remaining-count label.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            // The cursor position after the edit marks where trimming starts, so excess text is
            // removed just before the cursor rather than from the end of the resume.
            editStart = editTextResume.getSelectionStart();
            editEnd = editTextResume.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            editTextResume.removeTextChangedListener(mTextWatcher);

            // Each pass deletes one character before the cursor and moves both ends back by one.
            // For example, pasting two Chinese characters at the 300-unit limit gives 302, and two
            // passes bring it back to 300.
            while (calculateLength(s.toString()) > RESUME_MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // The cursor is placed where the trimmed text ends.
            editTextResume.setSelection(editStart);

            // 恢复监听器
            editTextResume.addTextChangedListener(mTextWatcher);

            setLeftCount();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    /**
     * Counts characters with codes 1 to 126 as half a unit and all others, Chinese included, as
     * one unit. Math.round then rounds halves up. So "abc" is 1.5 and becomes 2, and "ab中" is 2.
     * With the 300 limit, that allows about 600 ASCII characters or 300 Chinese ones.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void setLeftCount() {
        // Shows 300 minus the current length. For example, ten Chinese characters leave 290.
        tvResumeNum.setText(String.valueOf((RESUME_MAX_COUNT - getInputCount())));
    }

    private long getInputCount() {
        return calculateLength(editTextResume.getText().toString());
    }

    /**
     * Logs in with the credentials this screen received, after registration has cached the
     * profile. lng, lat and city are read from preferences rather than the fields, so they hold
     * what the registration callback or location() last wrote. On res "0" it saves yynum, session
     * id and mid, shows the success toast and moves on to getPersonnalTeachList.
     */
    private void executeLogin() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
        params.put("city", APPContext.getSharePreferenceString("trainerCity"));

        // Type 0 sends the account as "yynum" and type 4 as "mobile"; "type" carries the same
        // number.
        if (judgeAccount(trainerMobile) == 0) { // 输入的号码，确认是手机还是易优号
            params.put("yynum", trainerMobile);
        } else {
            params.put("mobile", trainerMobile);
        }
        params.put("password", YYKey.encrypt(trainerPassword));
        params.put("type", judgeAccount(trainerMobile));

        Log.e("params", params.toString());
        APPContext
                .getInstance()
                .request(
                        aq,
                        "5002",
                        "log",
                        APPContext.DQ_URL + "coach/coach.do?",
                        params,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json,
                                                 AjaxStatus status) {
                                try {
                                    if (status.getCode() == 200) {
                                        Log.e("json", json.toString());
                                        showResult(json);
                                        if (json.optString("res").equals("0")) {
                                            // getJSONObject throws JSONException when "data" is
                                            // absent, and the catch below only prints it.
                                            JSONObject obj = json
                                                    .getJSONObject("data");
                                            APPContext.setSharePrefrence(
                                                    "trainerId",
                                                    obj.optString("yynum"));
                                            APPContext.setSharePrefrence(
                                                    "trainerSessionid",
                                                    obj.optString("sessionId"));
                                            APPContext.setSharePrefrence(
                                                    "trainerMid",
                                                    obj.optString("mid"));
                                            APPContext.setSharePrefrence(
                                                    "trainerIslogin", "1");
                                            showToatWithShort("注册成功");
                                            getPersonnalTeachList();
                                        }
                                    } else {
                                        // A non-200 reply closes the progress dialog and ends the
                                        // chain on this screen.
                                        showToatWithShort("网络连接异常");
                                        dimissProgressDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

    }

    /**
     * 获取个人教学列表
     */
    public void getPersonnalTeachList() {

        // Requests page 0 of the coach's own classes, using the mid that executeLogin just saved.
        // sport, distance and classtype are sent as fixed values.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", page + "");
        map.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        map.put("lat", APPContext.getSharePreferenceString("trainerLat"));
        map.put("sport", 0);
        map.put("distance", 0);
        map.put("mid", APPContext.getSharePreferenceString("trainerMid"));
        map.put("classtype", 1);
        map.put("city", APPContext.getSharePreferenceString("trainerCity"));

        APPContext
                .getInstance()
                .request(
                        aq,
                        "5024",
                        "getclasslist",
                        APPContext.DQ_URL
                                + "coach/coach.do?",
                        map,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url,
                                                 JSONObject json, AjaxStatus status) {
                                try {
                                    if (status.getCode() == 200) {

                                        // Only the number of returned classes is kept, as
                                        // "trainerPerCourseNum"; an empty array stores "0".
                                        if (json.optString("res").equals("0")) {
                                            JSONArray array = json
                                                    .getJSONArray("data");
                                            APPContext.setSharePrefrence(
                                                    "trainerPerCourseNum",
                                                    array.length() + "");
                                        }
                                        // getUserInfo runs after any HTTP 200 reply that parses,
                                        // even when res is not "0", so the chain continues without
                                        // the class count.
                                        getUserInfo();
                                    } else {
                                        dimissProgressDialog();
                                        showToatWithShort("网络连接异常");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The session id and yynum saved by executeLogin identify the coach, so this must run
        // after login has succeeded.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usersessionid", APPContext.getSharePreferenceString("trainerSessionid"));
        params.put("yynum", APPContext.getSharePreferenceString("trainerId"));

        APPContext
                .getInstance()
                .request(
                        aq,
                        "5003",
                        "getcoachinfo",
                        APPContext.DQ_URL
                                + "coach/coach.do?",
                        params,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object,
                                                 AjaxStatus status) {
                                try {
                                    if (status.getCode() == 200) {
                                        Log.e("infojson", object.toString());
                                        showResult(object);
                                        // res "0" overwrites the locally cached profile with the
                                        // server's copy, including fields this screen never
                                        // collected, such as star, state and regtime.
                                        if (object.optString("res").equals("0")) {

                                            JSONObject data = object
                                                    .getJSONObject("data");

                                            // "sport" must be an integer string. optString gives
                                            // "" when the field is absent, and the catch below
                                            // takes the resulting NumberFormatException.
                                            int sportid = Integer.parseInt(data
                                                    .optString("sport"));

                                            APPContext.setSharePrefrence(
                                                    "trainerMid",
                                                    data.optString("mid"));
                                            APPContext.setSharePrefrence(
                                                    "trainerNick",
                                                    data.optString("nick"));
                                            APPContext.setSharePrefrence(
                                                    "trainerId",
                                                    data.optString("yynum"));
                                            APPContext.setSharePrefrence(
                                                    "trainerSex",
                                                    data.optString("sex"));
                                            APPContext.setSharePrefrence(
                                                    "trainerMobile",
                                                    data.optString("mobile"));
                                            APPContext.setSharePrefrence(
                                                    "trainerEmail",
                                                    data.optString("email"));
                                            APPContext.setSharePrefrence(
                                                    "trainerName",
                                                    data.optString("name"));

                                            APPContext.setSharePrefrence(
                                                    "trainerPhoto",
                                                    data.optString("photo"));
                                            APPContext.setSharePrefrence(
                                                    "trainingSign",
                                                    data.optString("sign"));
                                            APPContext.setSharePrefrence(
                                                    "trainerAge",
                                                    data.optString("age"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerAbstract",
                                                            data.optString("abstract"));
                                            APPContext.setSharePrefrence(
                                                    "trainerCome",
                                                    data.optString("come"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerLevel",
                                                            data.optString("level"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerStar",
                                                            data.optString("star"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerClasstime",
                                                            data.optString("classtime"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerHighopinion",
                                                            data.optString("highopinion"));

                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerClassyear",
                                                            data.optString("classyear"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerHeight",
                                                            data.optString("height"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerWeight",
                                                            data.optString("weight"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerLng",
                                                            data.optString("lng"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerLat",
                                                            data.optString("lat"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerCity",
                                                            data.optString("city"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerIdimage",
                                                            data.optString("idimage"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerState",
                                                            data.optString("state"));
                                            // Same minus-10 mapping as in onActivityResult: a
                                            // server sport of "13" is stored as "3".
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerSport",
                                                            (sportid - 10) + "");
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerStatememo",
                                                            data.optString("statememo"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerImagelist",
                                                            data.optString("imagelist"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerRegtime",
                                                            data.optString("regtime"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerMdate",
                                                            data.optString("mdate"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerLastdate",
                                                            data.optString("lastdate"));
                                            APPContext
                                                    .setSharePrefrence(
                                                            "trainerServiceArea",
                                                            data.optString("servicearea"));
                                            // Only full success opens the main screen. finish
                                            // removes this activity, so Back does not return to
                                            // registration; any failure leaves the user here.
                                            startActivityByClass(ActivityMain.class);
                                            finish();
                                        }
                                    } else {
                                        showToatWithShort("网络连接异常");
                                        dimissProgressDialog();
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
    }

    /**
     * Builds the registration map, with the avatar and every wowList entry, on a background
     * thread. onPostExecute then posts "reg" on the main thread. The progress dialog opens in
     * onPreExecute and closes in the response callback.
     */
    class HandlerImage extends AsyncTask<String, Void, HashMap<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在注册，请稍候...", true);
        }

        /**
         * The MD5 hashing, compression and file reads that fill the map run here, off the main
         * thread; onPostExecute sends the request.
         */
        @Override
        protected HashMap<String, Object> doInBackground(String... args) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            try {
                Log.e("", dataList.get(0) + "");

                // Same naming as executeRegisterWithoutWow: the MD5 of the last avatar path plus
                // ".jpg" names both the avatar entry and the "photo" value.
                String photodata = APPContext.getFileMD5String(new File(dataList
                        .get(dataList.size() - 1)));
                params.put("password", YYKey.encrypt(trainerPassword));
                params.put("mobile", trainerMobile);
                params.put("email", email);
                params.put("photo", photodata + ".jpg");
                params.put(photodata + ".jpg", new ByteArrayInputStream(
                        getBytes(PictureUtil.compressImage(getApplicationContext(),
                                new File(dataList.get(0)), targetPath, 60, false))));
                params.put("name", realName);
                params.put("sign", null);
                params.put("iabstract", resume);
                params.put("level", rank);
                params.put("classyear", Integer.parseInt(teachTime));
                params.put("height", height);
                params.put("weight", weight);
                params.put("age", age);
                params.put("lng", lng);
                params.put("lat", lat);
                // Uses the city field that location() sets; it is null until the location callback
                // has delivered a result.
                params.put("city", city);
                params.put("idimage", null);
                params.put("sport", trainingProgram);
                params.put("sex", sexCode(gender));
                params.put("servicearea", strCourseGrounds);
                params.put("come", come);

                // Each picture is keyed by the MD5 of its own file plus ".jpg". Two identical
                // files therefore map to one key, and the later one replaces the earlier in the
                // HashMap.
                for (int i = 0; i < wowList.size(); i++) {
                    params.put(APPContext.getFileMD5String(new File(wowList.get(i)))+".jpg",new ByteArrayInputStream(getBytes(PictureUtil.compressImage(getApplicationContext(), new File(wowList.get(i)), targetPath, 60,false))));
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return params;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> params) {
            super.onPostExecute(params);

            Log.e("params", params.toString());
            // onPostExecute runs on the main thread, so the request is started from the UI thread.
            APPContext
                    .getInstance()
                    .request(
                            aq,
                            "5001",
                            "reg",
                            APPContext.DQ_URL + "coach/coach.do?",
                            params,
                            new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject json,
                                                     AjaxStatus status) {
                                    try {
                                        // The JSON is read only for HTTP 200. Any other status
                                        // shows the network toast, closes the dialog and returns
                                        // early.
                                        if (status.getCode() == 200) {
                                            if (json.optString("res").equals("0")) {

                                                // The static APPContext.sharedPreferencefile is set
                                                // to the new yynum before any of the preference
                                                // writes below. executeRegisterWithoutWow does not
                                                // make this assignment.
                                                APPContext.sharedPreferencefile = json
                                                        .optString("yynum");

                                                APPContext.setSharePrefrence(
                                                        "trainerName", realName);
                                                APPContext.setSharePrefrence(
                                                        "trainerIslogin", "1");
                                                APPContext.setSharePrefrence(
                                                        "trainerId", json.optString("yynum"));
                                                APPContext.setSharePrefrence(
                                                        "trainerSex", sexCode(gender) + "");
                                                APPContext.setSharePrefrence(
                                                        "trainerMobile", trainerMobile);
                                                APPContext.setSharePrefrence(
                                                        "trainerPhoto",
                                                        dataList.get(0));
                                                APPContext.setSharePrefrence(
                                                        "trainerAge", age);
                                                APPContext.setSharePrefrence(
                                                        "trainerAbstract", resume);
                                                APPContext.setSharePrefrence(
                                                        "trainerLevel", rank);
                                                APPContext.setSharePrefrence(
                                                        "trainerEmail", email);
                                                APPContext.setSharePrefrence(
                                                        "trainerHeight", height);
                                                APPContext.setSharePrefrence(
                                                        "trainerWeight", weight);
                                                APPContext.setSharePrefrence(
                                                        "trainerLng", lng);
                                                APPContext.setSharePrefrence(
                                                        "trainerLat", lat);
                                                APPContext.setSharePrefrence(
                                                        "trainerCity", city);
                                                APPContext.setSharePrefrence(
                                                        "trainerSport", (Integer.parseInt(trainingProgram) - 10) + "");
                                                String imageListStr = "";
                                                for (int i = 0; i < wowList.size(); i++) {
                                                    if (i == 0) {
                                                        imageListStr = wowList.get(i)
                                                                + ";";
                                                    } else {
                                                        imageListStr = imageListStr
                                                                + wowList.get(i)
                                                                + ";";
                                                    }
                                                }
                                                APPContext.setSharePrefrence(
                                                        "trainerImagelist",
                                                        imageListStr);
                                                APPContext.setSharePrefrence("trainerServiceArea", strCourseGrounds);

                                                executeLogin();
                                            } else {
                                                // Failures go to showError with the reply's "index"
                                                // and "res" as ints. getInt throws JSONException if
                                                // either is missing, and the catch below handles it.
                                                showError(json.getInt("index"),
                                                        json.getInt("res"));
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

    }

    /**
     * Asks to open GPS when isOPen reports it off, then requests a fix from BaiduLocation. The
     * callback fills city, lat and lng and mirrors them into preferences that executeLogin and
     * getPersonnalTeachList read; an exception while reading the fix is swallowed. A null fix only
     * shows a retry toast and leaves the fields as they were.
     */
    public void location() {
        if (!isOPen(this)) {
            openGPS(this);
            Log.e("openGPS", "openGPS");
        }
        BaiduLocation.location(this, new BaiduLocation.OnLocation() {

            @Override
            public void onResult(BDLocation location) {
                if (location != null) {
                    try {
                        city = location.getCity();
                        lat = Double.toString(location.getLatitude());
                        lng = Double.toString(location.getLongitude());
                        APPContext.setSharePrefrence("trainerLat", lat);
                        APPContext.setSharePrefrence("trainerLng", lng);
                        APPContext.setSharePrefrence("trainerCity", city);

                        Log.e("location", location.getAddrStr());

                    } catch (Exception e) {

                    }
                } else {
                    showToatWithShort("定位失败，请重试");
                }
            }
        });
    }

    /**
     * Reads the whole file into memory and returns its bytes. A missing file or read error is
     * printed, and null is returned.
     */
    private byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // read returns -1 at end of file. The last chunk may hold fewer than 1000 bytes, so
            // only the n bytes actually read are written.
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
