/*
 * Coach login screen. initUI starts a location fix and, if the saved trainerIslogin flag is "1",
 * goes straight to the main screen. Otherwise it shows the form with the saved mobile filled in.
 * login() checks the inputs and sends request 5002; on success it stores the ids and session, sets
 * the flag to "1", and starts a chain of calls. getPersonnalTeachList (5024) stores the course
 * count, then getUserInfo (5003) copies the profile into shared preferences and opens the main
 * screen. APPContext preferences are the shared state for all steps, and failures at 5024 or 5003
 * set trainerIslogin back to "0".
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.main.ActivityMain;
import com.zalverix.coach.widget.photoview.BaiduLocation;
import com.zalverix.coach.widget.photoview.DESCoder;
import com.welrivex.key.YYKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCoachLogin extends MyBaseActivity implements View.OnClickListener {
    private EditText et_username, et_password;
    TextView register;
    Button login;
    /**
     * Both fields stay null until login() reads the form, and onPause uses that to decide whether
     * to save them.
     */
    private String username, password;
    /**
     * Created only when the login form is shown. onPause reaches it only after login() has set
     * username, which needs that form.
     */
    private DESCoder desCoder;
    /**
     * Never changed in this class, so 5024 is always asked for page "0".
     */
    private int page = 0;
    /**
     * Filled in by the location callback. They stay null until a fix arrives, and getUserInfo
     * writes lng and lat to preferences as they stand.
     */
    private String city, lng, lat;
    private static final String TAG = "ActivityCoachLogin";

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // Runs before the logged-in check, so a fix is requested even when the screen goes
        // straight to the main activity.
        location();
        Log.e("", APPContext.getSharePreferenceString("trainerPerCourseNum"));

        if (APPContext.getSharePreferenceString("trainerIslogin").equals("1")) {
            startActivity(new Intent(this, ActivityMain.class));
            finish();

        } else {
            setContentView(R.layout.activity_coach_login);
            desCoder = new DESCoder("DES_KEY_PLACEHOLDER");
            et_password = (EditText) findViewById(R.id.login_pwd);
            et_username = (EditText) findViewById(R.id.login_et_username);
            register = (TextView) findViewById(R.id.login_register);
            // Restores the last mobile saved by onPause or by getUserInfo.
            if ((APPContext.getSharePreferenceString("trainerMobile") != null)) {
                et_username.setText(APPContext.getSharePreferenceString("trainerMobile"));
            }
            register.setOnClickListener(this);
            // The logo click reaches onClick but falls into the default branch, so it does
            // nothing.
            findViewById(R.id.login_logo).setOnClickListener(this);
        }
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_register:
            startActivityByClass(ActivityRegisterFirst.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (username == null) return; // not logged in yet: keep the saved mobile
        // The password is stored encrypted with the DES coder under "coachPassword". This is
        // separate from the YYKey-encrypted copy that login() saves under "trainerPsw".
        APPContext.setSharePrefrence("trainerMobile", username);
        APPContext.setSharePrefrence("coachPassword", desCoder.ebotongEncrypto(password));
    }

    public void forgetPassword(View v) {
        startActivityByClass(ActivityVerifyMobile.class);
    }

    // 0: account number, 4: mobile number
    public int judgeAccount(String account) {
        // Length alone decides the type: "12345678" (8 characters) gives 0 and is sent as yynum,
        // while "12345678901" (11 characters) gives 4 and is sent as mobile.
        int result = 4;
        if (account.length() < 9) {
            result = 0;
        }

        return result;
    }

    public void login(View v) {
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();
        // Both inputs are trimmed first, so a field of only spaces counts as empty.
        if (TextUtils.isEmpty(username)) {
            showToatWithShort("用户名不能为空！");
            et_username.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToatWithShort("密码不能为空！");
            et_password.requestFocus();
            return;
        }
        showProgressDialog("正在登录，请稍候...", true);
        Map<String, Object> params = new HashMap<String, Object>();
        // Location comes from preferences written by location() or by an earlier session; it is
        // not read from the fields.
        params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
        params.put("city", APPContext.getSharePreferenceString("trainerCity"));
        if (judgeAccount(username) == 0) {
            params.put("yynum", username);
        } else {
            params.put("mobile", username);
        }
        params.put("password", YYKey.encrypt(password));
        // The same judgeAccount result is sent as "type", so type 0 goes with yynum and type 4
        // with mobile.
        params.put("type", judgeAccount(username));
        // Saved before the server answers, so a failed login still leaves this value stored.
        APPContext.setSharePrefrence("trainerPsw", YYKey.encrypt(password));
        APPContext.getInstance().request(aq, "5002", "log", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (status.getCode() == 200) {
                        // res is accepted either as the string "0" or as a number 0.
                        if (json.optString("res").equals("0") || json.optInt("res") == 0) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            Log.e("", json.optString("yynum"));
                            // sharedPreferencefile is taken from the top-level yynum, while
                            // trainerId below comes from the data object's yynum.
                            APPContext.sharedPreferencefile = json.optString("yynum");
                            APPContext.setSharePrefrence("trainerId", jsonObject.optString("yynum"));
                            APPContext.setSharePrefrence("trainerMid", jsonObject.optString("mid"));
                            APPContext.setSharePrefrence("trainerSessionid", jsonObject.optString("sessionId"));
                            APPContext.setSharePrefrence("trainerIslogin", "1");
                            // The dismiss after the try also runs on this path, so the progress
                            // dialog closes while 5024 and 5003 are still pending.
                            getPersonnalTeachList();
                        } else {
                            dimissProgressDialog();
                            showError(json.getInt("index"), json.getInt("res"));
                        }
                    } else {
                        showToatWithShort("网络连接异常");
                        dimissProgressDialog();
                        // Returns before the final dismiss, which has already run on this branch.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dimissProgressDialog();
                }
                dimissProgressDialog();
            };
        });
    }

    /**
     * The last step of the login chain. It sends the stored session id and yynum, copies every
     * profile field into preferences, and opens the main screen only when res is "0".
     */
    private void getUserInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usersessionid", APPContext.getSharePreferenceString("trainerSessionid"));
        params.put("yynum", APPContext.getSharePreferenceString("trainerId"));
        APPContext.getInstance().request(aq, "5003", "getcoachinfo", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                try {
                    if (status.getCode() == 200) {
                        if (object.optString("res").equals("0")) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // Stored offset by ten, so a sport of "12" is saved as "2". A value
                            // that is not a number throws NumberFormatException, which the catch
                            // below handles.
                            int sportid = Integer.parseInt(jsonObject.optString("sport"));
                            APPContext.setSharePrefrence("trainerSport", (sportid - 10) + "");
                            APPContext.setSharePrefrence("trainerMid", jsonObject.optString("mid"));
                            APPContext.setSharePrefrence("trainerNick", jsonObject.optString("nick"));
                            APPContext.setSharePrefrence("trainerId", jsonObject.optString("yynum"));
                            APPContext.setSharePrefrence("trainerSex", jsonObject.optString("sex"));
                            APPContext.setSharePrefrence("trainerMobile", jsonObject.optString("mobile"));
                            APPContext.setSharePrefrence("trainerEmail", jsonObject.optString("email"));
                            APPContext.setSharePrefrence("trainerName", jsonObject.optString("name"));
                            APPContext.setSharePrefrence("trainerPhoto", jsonObject.optString("photo"));
                            APPContext.setSharePrefrence("trainingSign", jsonObject.optString("sign"));
                            APPContext.setSharePrefrence("trainerAge", jsonObject.optString("age"));
                            APPContext.setSharePrefrence("trainerAbstract", jsonObject.optString("abstract"));
                            APPContext.setSharePrefrence("trainerCome", jsonObject.optString("come"));
                            APPContext.setSharePrefrence("trainerLevel", jsonObject.optString("level"));
                            APPContext.setSharePrefrence("trainerStar", jsonObject.optString("star"));
                            APPContext.setSharePrefrence("trainerClasstime", jsonObject.optString("classtime"));
                            APPContext.setSharePrefrence("trainerHighopinion", jsonObject.optString("highopinion"));
                            APPContext.setSharePrefrence("trainerClassyear", jsonObject.optString("classyear"));
                            APPContext.setSharePrefrence("trainerHeight", jsonObject.optString("height"));
                            APPContext.setSharePrefrence("trainerWeight", jsonObject.optString("weight"));
                            // Location is saved from this activity's fix, not from the reply.
                            // City, however, comes from the reply.
                            APPContext.setSharePrefrence("trainerLng", lng);
                            APPContext.setSharePrefrence("trainerLat", lat);
                            APPContext.setSharePrefrence("trainerCity", jsonObject.optString("city"));
                            APPContext.setSharePrefrence("trainerIdimage", jsonObject.optString("idimage"));
                            APPContext.setSharePrefrence("trainerState", jsonObject.optString("state"));
                            APPContext.setSharePrefrence("trainerStatememo", jsonObject.optString("statememo"));
                            APPContext.setSharePrefrence("trainerImagelist", jsonObject.optString("imagelist"));
                            APPContext.setSharePrefrence("trainerRegtime", jsonObject.optString("regtime"));
                            APPContext.setSharePrefrence("trainerMdate", jsonObject.optString("mdate"));
                            APPContext.setSharePrefrence("trainerLastdate", jsonObject.optString("lastdate"));
                            APPContext.setSharePrefrence("trainerServiceArea", jsonObject.optString("servicearea"));

                            startActivityByClass(ActivityMain.class);
                            finish();
                        } else {
                            // A server error, a non-200 status or a parse failure all clear the
                            // logged-in flag, so the next launch shows the form again.
                            APPContext.setSharePrefrence("trainerIslogin", "0");
                            showError(object.getInt("index"), object.getInt("res"));
                        }
                    } else {
                        APPContext.setSharePrefrence("trainerIslogin", "0");
                        showToatWithShort("网络连接异常");
                    }
                } catch (JSONException | NumberFormatException e) {
                    APPContext.setSharePrefrence("trainerIslogin", "0");
                    e.printStackTrace();
                }
                // Runs on every outcome, closing the dialog for the whole login chain.
                dimissProgressDialog();
            }
        });
    }


    public void getPersonnalTeachList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("lng", APPContext.getSharePreferenceString("trainerLng"));
        params.put("lat", APPContext.getSharePreferenceString("trainerLat"));
        // Fixed filters: sport 0, distance 0 and classtype 1, together with the stored mid and
        // location.
        params.put("sport", 0);
        params.put("distance", 0);
        params.put("mid", APPContext.getSharePreferenceString("trainerMid"));
        params.put("classtype", 1);
        params.put("city", APPContext.getSharePreferenceString("trainerCity"));
        APPContext.getInstance().request(aq, "5024", "getclasslist", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (status.getCode() == 200) {
                        if (json.optString("res").equals("0")) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            // Saved only when res is "0". Otherwise an earlier count stays.
                            APPContext.setSharePrefrence("trainerPerCourseNum", jsonArray.length() + "");
                        }
                        getUserInfo(); // as at registration, the profile is loaded whatever 5024 answers
                    } else {
                        // Only a non-200 status stops the chain; this branch clears the flag and
                        // skips the profile load.
                        APPContext.setSharePrefrence("trainerIslogin", "0");
                        dimissProgressDialog();
                        showToatWithShort("网络连接异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed list reply still goes on to load the profile.
                    getUserInfo();
                }
            }
        });

    }

    public void location() {
        // If the location check reports positioning off, the helper to turn it on is called before
        // the fix is requested.
        if (!isOPen(this)) {
            openGPS(this);
        }
        BaiduLocation.location(this, new BaiduLocation.OnLocation() {
            @Override
            public void onResult(BDLocation bd) {
                // A null result only shows a toast, and the fields and preferences keep their
                // earlier values.
                if (bd == null) {
                    showToatWithShort("定位失败，请重试");
                } else {
                    try {
                        city = bd.getCity();
                        lat = bd.getLatitude() + "";
                        lng = bd.getLongitude() + "";
                        // Preferences are updated in this callback so that a later login() reads
                        // the newest fix.
                        APPContext.setSharePrefrence("trainerLat", lat);
                        APPContext.setSharePrefrence("trainerLng", lng);
                        APPContext.setSharePrefrence("trainerCity", city);
                        Log.e("location", bd.getAddrStr() + "lat" + lat + "lng" + lng + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background and consumes the key, so this screen is not
        // closed by it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
