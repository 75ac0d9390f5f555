/*
 * Shows a paged, pull-to-refresh list of sites loaded from the server, filtered by sport, fee,
 * distance, star level and typed search text. Each filter popup writes its choice into a field,
 * resets page to 0 and calls getList(true). getList reads those fields plus coordinates saved in
 * shared preferences and sends a request; its callback clears or appends rows in the lists field
 * that backs the adapter. location() writes those coordinates from a location fix. Every getList
 * or searchList call sends the shared page counter and then increments it.
 */
package com.zalverix.coach.activity.changdi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.zalverix.coach.R;
import com.zalverix.coach.base.AppProgressDialog;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;
import com.zalverix.coach.view.dialog.PopupWindowForSelect;
import com.zalverix.coach.widget.photoview.BaiduLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChangdi extends MyBaseActivity {
    private EditText sousuo;
    PullToRefreshListView listview;
    ChangDiListAdapter changDiListAdapter;
    /**
     * One row map per site, keyed by response field names; the adapter was given this same list
     * object, so it is only mutated in place and then refreshed with notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> lists = new ArrayList<>();
    private PopupWindow popSport;
    private PopupWindow popFee;
    private PopupWindow popDistance;
    private PopupWindow popStar;
    TextView tv_project;
    TextView tv_location;
    TextView tv_date;
    TextView tv_price;

    /**
     * sportList holds display titles and sportItems the id/title maps at the same index, so a
     * popup position indexes both.
     */
    private List<String> sportList = new ArrayList<String>();
    private List<HashMap<String, String>> sportItems = new ArrayList<>();

    private List<String> feeList = new ArrayList<String>();
    private List<String> distanceList = new ArrayList<String>();
    private List<String> starList = new ArrayList<String>();

    private PopDismissListener popListener = new PopDismissListener();
    /**
     * An empty string means the filter is not sent: getList omits sport, distance and star while
     * their fields are empty.
     */
    private String S_sports = "";
    private String S_feiyong = "";
    private String S_distance = "";
    private String xing = "";

    private String city;
    private String lat;
    private String lng;

    /**
     * These three are sent on every request; before any fee choice feetype is null and both bounds
     * are 0.
     */
    private String feetype;
    private int lowfee;
    private int highfee;
    /**
     * Zero-based page sent with the next request; it is incremented after each send and reset to 0
     * by every filter change, search edit or pull-down.
     */
    private int page = 0;

    private View select;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_changdi);
        select = findViewById(R.id.select);
        listview = (PullToRefreshListView) findViewById(R.id.lv_data);
        changDiListAdapter = new ChangDiListAdapter(getApplicationContext(), lists);
        listview.setAdapter(changDiListAdapter);
        sousuo = (EditText) findViewById(R.id.sousuo);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_price = (TextView) findViewById(R.id.tv_price);
        // Requests a fresh location fix whose result is written to the preferences that getList
        // reads.
        location();
        // Must run before initPopWindowForSport below, since it fills the sport lists the popup
        // displays.
        getProjects();

        // Fills the fee, distance and star lists before their popups are built from them.
        initItem();
        initPopWindowForSport();
        initPopWindowForFee();
        initPopWindowForDistance();
        initPopWindowForStar();

        // Each label gets its own click handler, but all of them share the single popListener.
        tv_project.setOnClickListener(new QueryByConditions());
        tv_location.setOnClickListener(new QueryByConditions());
        tv_date.setOnClickListener(new QueryByConditions());
        tv_price.setOnClickListener(new QueryByConditions());

        // Initial load replaces the list with page 0.
        getList(true);
    }

    @Override
    public void regUIEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The pull-to-refresh list reports positions that include its header row at 0, so
                // data row n is at position n + 1.
                HashMap<String, String> map = lists.get(arg2 - 1);
                Intent intent = new Intent();
                intent.setClass(ActivityChangdi.this, ActivityChangdiDetail.class);
                intent.putExtra("sid", map.get("sid"));
                startActivity(intent);
            }
        });
        // Pull-down restarts from page 0 and replaces rows; pull-up requests the current page and
        // appends.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                location();
                page = 0;
                getList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                location();
                getList(false);
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing only resets the page; the request itself is sent when the keyboard
                // search action fires.
                page = 0;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves other editor actions to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                page = 0;
                getList(true);
                return true;
            }
        });
    }

    @Override
    public void undateUI(Message msg) {

    }

    /**
     * Takes a View so it can serve as a click handler; it opens the map screen.
     */
    public void Map(View v) {
        startActivity(new Intent(this, ActivityChangdiMap.class));
    }

    @Override
    public void back(View v) {
        finish();
    }

    private void initPopWindowForSport() {
        popSport = new PopupWindowForSelect(this, sportList, "1", new PopupWindowForSelect.OnItemClick() {
            @Override
            public void onClick(int position, String value) {
                // The "不限" entry clears the sport filter by sending "0" and restores the default
                // label.
                if (sportList.get(position).equals("不限")) {
                    tv_project.setText("项目");
                    S_sports = "0";
                } else {
                    tv_project.setText(sportList.get(position));
                    // Uses the id stored at the same position, e.g. position 1 gives id "10" as
                    // built in getProjects.
                    S_sports = sportItems.get(position).get("id");
                }

                popSport.dismiss();
                page = 0;
                getList(true);
                popSport.dismiss();
            }
        });
        popSport.setOnDismissListener(popListener);
    }

    private void initPopWindowForFee() {
        popFee = new PopupWindowForSelect(this, feeList, "0", new PopupWindowForSelect.OnItemClick() {
            @Override
            public void onClick(int position, String value) {
                tv_location.setText(feeList.get(position));
                // The "不限" entry puts the default label back instead of showing the entry text.
                if (feeList.get(position).equals("不限")) {
                    tv_location.setText("费用");
                }
                // Position 0 sends feetype "0", position 1 sends "2", and positions 2 to 4 send
                // "1" with a range, e.g. position 3 sends lowfee 3000 and highfee 5000; the bounds
                // keep their previous values when no branch sets them.
                if (position == 0) {
                    feetype = "0";
                    S_feiyong = "";
                } else if (position == 1) {
                    feetype = "2";
                } else {
                    feetype = "1";
                    if (position == 2) {
                        lowfee = 0;
                        highfee = 3000;
                    } else if (position == 3) {
                        lowfee = 3000;
                        highfee = 5000;
                    } else if (position == 4) {
                        lowfee = 5000;
                        highfee = 10000;
                    }
                }
                page = 0;
                getList(true);
                popFee.dismiss();
            }
        });
        popFee.setOnDismissListener(popListener);
    }

    private void initPopWindowForDistance() {
        popDistance = new PopupWindowForSelect(this, distanceList, "0", new PopupWindowForSelect.OnItemClick() {
            @Override
            public void onClick(int position, String value) {
                tv_date.setText(distanceList.get(position));
                if (distanceList.get(position).equals("不限")) {
                    tv_date.setText("距离");
                }
                // The popup position indexes this array directly, so the distance entries must
                // follow this order: position 0 clears the filter, and position 2 sends distance
                // "10".
                String[] s_distance = {"", "5", "10", "20"};
                S_distance = s_distance[position];
                page = 0;
                getList(true);
                popDistance.dismiss();
            }
        });
        popDistance.setOnDismissListener(popListener);
    }

    private void initPopWindowForStar() {
        popStar = new PopupWindowForSelect(this, starList, "0", new PopupWindowForSelect.OnItemClick() {
            @Override
            public void onClick(int position, String value) {
                tv_price.setText(starList.get(position));
                if (starList.get(position).equals("不限")) {
                    tv_price.setText("星级");
                }
                // Same positional mapping as distance: position 0 clears the star filter and
                // position 3 sends star "5".
                String[] s_xing = {"", "3", "4", "5"};
                xing = s_xing[position];
                page = 0;
                getList(true);
                popStar.dismiss();
            }
        });
        popStar.setOnDismissListener(popListener);
    }

    /**
     * Records the clicked label in popListener before showing its popup so the dismiss handler can
     * flip that label's selected state back.
     */
    private class QueryByConditions implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.setSelected(!tv_project.isSelected());
            popListener.setView(v);
            switch (v.getId()) {
                case R.id.tv_project:
                    // The null checks cover a click arriving before the popup exists; the
                    // drop-down sits 1 pixel below the label.
                    if (popSport != null)
                        popSport.showAsDropDown(v, 0, 1);
                    break;
                case R.id.tv_location:
                    if (popFee != null)
                        popFee.showAsDropDown(v, 0, 1);
                    break;
                case R.id.tv_date:
                    if (popDistance != null)
                        popDistance.showAsDropDown(v, 0, 1);
                    break;
                case R.id.tv_price:
                    if (popStar != null)
                        popStar.showAsDropDown(v, 0, 1);
                    break;
            }
        }
    }


    /**
     * One instance serves all four popups, holding only the most recently clicked label and
     * toggling its selected state when any popup closes.
     */
    private class PopDismissListener implements PopupWindow.OnDismissListener {
        private View v;

        public void setView(View v) {
            this.v = v;
        }

        @Override
        public void onDismiss() {
            if (v != null) {
                v.setSelected(!v.isSelected());
            }
        }
    }

    /**
     * Copies the resource arrays in order; the popup callbacks rely on that order for their
     * position mappings.
     */
    private void initItem() {
        String[] array = this.getResources().getStringArray(R.array.changdi_feiyong);
        int i = 0;
        for (i = 0; i < array.length; i++) {
            feeList.add(array[i]);
        }

        array = this.getResources().getStringArray(R.array.juli);
        for (i = 0; i < array.length; i++) {
            distanceList.add(array[i]);
        }

        array = this.getResources().getStringArray(R.array.xingji);
        for (i = 0; i < array.length; i++) {
            starList.add(array[i]);
        }
    }

    /**
     * Builds request parameters from the current filter fields and search text; isClear true
     * replaces the rows, false appends the next page.
     */
    public void getList(final Boolean isClear) {
        Log.e("", lat + "||000||" + lng);
        Map<String, Object> params = new HashMap<String, Object>();
        // Coordinates come from the preferences written by location(), not from the lat and lng
        // fields.
        params.put("lat",APPContext.getSharePreferenceString("trainerLat"));
        params.put("lng",APPContext.getSharePreferenceString("trainerLng"));
        if (!S_sports.equals("")) {
            params.put("sport", S_sports);
        }
        if (!S_distance.equals("")) {
            params.put("distance", S_distance);
        }
        params.put("feetype", feetype);
        params.put("lowfee", lowfee);
        params.put("highfee", highfee);
        if (!xing.equals("")) {
            params.put("star", xing);
        }
        params.put("soso", sousuo.getText().toString().trim());
        // Post-increment: after a reset the request sends "0" and leaves page at 1 for the next
        // pull-up.
        params.put("page", "" + page++);
        Log.e("params", params.toString());
        BaseHttp.getInstance().request("getsitelist", "4001", BaseHttp.getSiteUrl, params,new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Stops the dialog and the refresh indicator before parsing, so neither stays
                // active on an error path.
                dimissProgressDialog();
                listview.onRefreshComplete();
                try {
                    if (status.getCode() == 200) {
                        int res = json.getInt("res");
                        // A nonzero res is reported and returns before clearing, so the rows
                        // already shown stay in place.
                        if(res != 0){
                            showError(json.getInt("index"), res);
                            return;
                        }
                        // Clearing waits for a successful response, so a failed refresh keeps the
                        // old rows.
                        if (isClear)
                            lists.clear();
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject info = array.getJSONObject(i);
                            HashMap<String, String> data = new HashMap<String, String>();
                            // optString yields an empty string for a missing key, so every row map
                            // carries all twelve keys.
                            data.put("sid", info.optString("sid"));
                            data.put("distance", info.optString("distance"));
                            data.put("hui", info.optString("hui"));
                            data.put("starlevel", info.optString("starlevel"));
                            data.put("money", info.optString("money"));
                            data.put("isfree", info.optString("isfree"));
                            data.put("address", info.optString("address"));
                            data.put("tel", info.optString("tel"));
                            data.put("siteimage", info.optString("siteimage"));
                            data.put("sitename", info.optString("sitename"));
                            data.put("city", info.optString("city"));
                            data.put("sports", info.optString("sports"));
                            lists.add(data);
                        }
                    } else {
                        showConnectErr();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on success, HTTP error and parse failure, but not after the res error
                // return.
                changDiListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds id/title pairs from ShareData.sportText with a leading "不限" entry. The loop runs len
     * times: index 0 gets id len-1, and index i gets id i+9 and title sportText[i-1]. For example,
     * with len 5 the ids are "4", "10", "11", "12", "13" and the titles are "不限" then sportText[0]
     * to sportText[3].
     */
    public void getProjects() {
        int len = ShareData.sportText.length;
        for (int i = 0; i < len; i++) {
            HashMap<String, String> b = new HashMap<String, String>();
            if (i == 0) {
                b.put("id", (len - 1) + "");
                b.put("title", "不限");
                sportList.add("不限");
            }else{
                b.put("id", (i + 9) + "");
                b.put("title", ShareData.sportText[i-1]);
                sportList.add(ShareData.sportText[i-1]);
            }
            sportItems.add(b);
        }
        // popSport is created here and again in initUI. The listener is attached to the one
        // built in initUI.
        initPopWindowForSport();
    }

    /**
     * Sends a search to a separate endpoint with the session id and the lat/lng preferences,
     * filling rows under different keys than getList (id, level, price, image, site_name, list).
     */
    public void searchList(final Boolean isClear) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", APPContext.getSharePreferenceString("sessionid"));
        params.put("lat", APPContext.getSharePreferenceString("lat"));
        params.put("lng", APPContext.getSharePreferenceString("lng"));
        params.put("soso", sousuo.getText().toString().trim());
        params.put("page", "" + page++);
        Log.e("params", params.toString());
        aq.ajax(APPContext.URL + "index&v=site_list", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (status.getCode() == 200) {
                        Log.e("activity_list", json.toString());
                        // A code of "1" marks success; any other value shows the server's msg text
                        // and leaves the rows unchanged.
                        if (json.optString("code").equals("1")) {
                            if (isClear)
                                lists.clear();
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject info = array.getJSONObject(i);
                                HashMap<String, String> data = new HashMap<String, String>();
                                data.put("id", info.optString("id"));
                                data.put("distance", info.optString("distance"));
                                data.put("hui", info.optString("hui"));
                                data.put("level", info.optString("level"));
                                data.put("price", info.optString("price"));
                                data.put("mian", info.optString("mian"));
                                data.put("address", info.optString("address"));
                                data.put("tel", info.optString("tel"));
                                data.put("image", info.optString("image"));
                                data.put("site_name", info.optString("site_name"));
                                data.put("city", info.optString("city"));
                                // The nested array is stored as JSON text; getJSONArray throws
                                // when the key is missing, which ends the loop in the catch block.
                                data.put("list",
                                        info.getJSONArray("list").toString());
                                lists.add(data);
                            }
                            // On this path the adapter refresh and refresh completion happen only
                            // after a successful parse.
                            changDiListAdapter.notifyDataSetChanged();
                            listview.onRefreshComplete();
                        } else {
                            showToatWithShort(json.optString("msg"));
                        }
                    } else {
                        showToatWithShort("网络连接异常");
                        listview.onRefreshComplete();
                        dimissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dimissProgressDialog();
                }
            }
        });
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        // The dialog is built on the parent activity when the screen is embedded in one, else on
        // this screen.
        if (pd == null) {
            pd = new AppProgressDialog(getParent() != null ? getParent() : this);
            pd.setCanceledOnTouchOutside(false);
            pd.getWindow().setGravity(Gravity.CENTER);
        }
        // Cancelable and message are applied on every call, including when an existing dialog is
        // reused.
        pd.setCancelable(isCancelable);
        pd.setMessage(message);
        pd.show();
    }

    @Override
    public void dimissProgressDialog() {
        // Dropping the reference makes the next showProgressDialog build a new dialog.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * Shows or hides the select bar from the "isshow" extra; a missing extra reads as false and
     * hides it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setShow(intent.getBooleanExtra("isshow", false));
        }

    };

    /**
     * GONE also removes the bar's space from the layout, unlike INVISIBLE.
     */
    private void setShow(boolean isshow) {
        if (isshow)
            select.setVisibility(View.VISIBLE);
        else
            select.setVisibility(View.GONE);
    }

    /**
     * Prompts to enable GPS when it is off, then asks BaiduLocation for a fix. The result is saved
     * to the fields and to the trainerLat, trainerLng and trainerCity preferences; a null fix
     * shows a toast and changes nothing.
     */
    public void location() {
        if (!isOPen(this)) {
            openGPS(this);
            Log.e("openGPS", "openGPS");
        }
        Log.e("location", "location");
        BaiduLocation.location(this, new BaiduLocation.OnLocation() {
            @Override
            public void onResult(BDLocation location) {
                if (location != null) {
                    try {
                        city = location.getCity();
                        lat = "" + Double.toString(location.getLatitude());
                        lng = "" + Double.toString(location.getLongitude());

                        // These preference keys are the ones getList reads for the lat and lng
                        // parameters.
                        APPContext.setSharePrefrence("trainerLat", lat);
                        APPContext.setSharePrefrence("trainerLng", lng);
                        APPContext.setSharePrefrence("trainerCity", city);
                        Log.e("location",location.getAddrStr() );
                        Log.e("lat",lat );
                        Log.e("lng",lng );
                    } catch (Exception e) {
                    }
                } else {
                    showToatWithShort("定位失败，请重试");
                }
            }
        });
    }
}
