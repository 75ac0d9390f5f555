/*
 * Shows an about screen with the installed version name and offers three actions: open the project
 * website in a browser, open the dialer with a number, and check the server for a newer version.
 * The version check posts the installed version code and user type 2 as request "1004"
 * (getlastversion). When the reply has res 0, it shows the latest version name and then either
 * passes the reply fields to Banben's update check or shows an "already up to date" dialog.
 */
package com.zalverix.coach.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.Banben;
import com.zalverix.coach.view.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 关于我们
 * 
 */
public class ActivityAboutUs extends MyBaseActivity {
    private TextView c_tel;
    private RelativeLayout c_tel_lay;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_aboutus);
        // Both the title and the version label are set on views looked up through aq, the query
        // helper the base activity provides.
        aq.id(R.id.tv_title).text("关于我们");
        aq.id(R.id.versionName).text("当前版本：" + getVersionName(this));
    }

    @Override
    public void regUIEvent() {

    }

    /**
     * open and openWeb do the same thing: each opens the fixed site with ACTION_VIEW so a browser
     * handles it.
     */
    public void open(View v) {
        Uri uri = Uri.parse("http://coach.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent); // 启动浏览器
    }

    public void openWeb(View v) {
        Uri uri = Uri.parse("http://coach.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent); // 启动浏览器
    }

    /**
     * The number comes from the clicked view's tag, so any view bound to this needs a tag, or
     * getTag().toString() throws. ACTION_DIAL only fills in the dialer; it does not place the
     * call.
     */
    public void Called(View v) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + v.getTag().toString()));
        startActivity(intent);
    }

    public void version(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The version code is sent as a string, for example 12 becomes "12".
        String versionCode = getVersionCode(this) + "";
        params.put("code", versionCode);
        params.put("usertype", 2);
        APPContext.getInstance().request(aq, "1004", "getlastversion", APPContext.DQ_URL + "base/base.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                dimissProgressDialog();
                if (status.getCode() == 200) {
                    try {
                        int res = json.getInt("res");
                        if (res == 0) {
                            JSONObject j = json.getJSONObject("data");
                            String code = j.getString("code");
                            aq.id(R.id.versionName).text("最新版本：" + j.getString("name"));
                            j.getString("type");
                            String filename = j.getString("filename");
                            String updatetype = j.getString("updatetype");
                            // An updatetype of "2" is treated as "no update needed" and only shows
                            // the dialog. Any other value hands the name, code, file name, update
                            // type, installed code and name, and the updatetatus field to Banben.
                            if (!updatetype.equals("2")) {
                                Banben mUpdateManager = new Banben(ActivityAboutUs.this);
                                mUpdateManager.checkUpdateInfo(filename, j.getString("name"), code, updatetype, "" + getVersionCode(ActivityAboutUs.this), getVersionName(ActivityAboutUs.this), j.getString("updatetatus"));
                            } else {
                                showDialog();
                            }
                        } else {
                            showError(json.getInt("index"), res);
                        }
                    } catch (JSONException e) {
                        showDialog();
                        e.printStackTrace();
                    }

                } else {
                    // Any HTTP status other than 200 shows the base class's connection error.
                    showConnectErr();
                }
            }

        });
    }

    public void showDialog() {
        // The positive button's listener does nothing itself.
        new AlertDialog(this).builder().setTitle("已是最新版本").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
}
