/*
 * Lists the comments for one class, loaded one page at a time through request 5049 using the cid
 * and classtype passed in the extras "CIDD" and "CLASSTYPEE". Pulling down sets the page to 0 and
 * replaces the list; pulling up moves to the next page and appends to it. Each reply adds rows to
 * the data list that the adapter shows, then refreshes the adapter and ends the pull animation. An
 * empty or failed reply moves the page back, so the next pull up asks for the same page again.
 */
package com.zalverix.coach.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.adapter.CommentListAdapter;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEvaluate extends MyBaseActivity {

    /**
     * The same list object is given to the adapter, so filling it here and then calling
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<HashMap<String, String>> data;
    private PullToRefreshListView member_evaluate_list;
    /**
     * Zero-based page index. It starts at 0 and the rollbacks never take it below 0.
     */
    private int page;
    private CommentListAdapter adapter;
    private String cid, classtype;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_memeber_evaluate);
        aq.id(R.id.tv_title).text("评论详情");
        Bundle bundle = getIntent().getExtras();
        cid = bundle.getString("CIDD");
        classtype = bundle.getString("CLASSTYPEE");
        data = new ArrayList<HashMap<String, String>>();
        member_evaluate_list = (PullToRefreshListView) findViewById(R.id.member_evalute_list);
        // The first load clears the list and is sent before the adapter is created.
        getCourseComentList(true);
        member_evaluate_list.setRefreshing();
        adapter = new CommentListAdapter(context, data);
        member_evaluate_list.setAdapter(adapter);
        member_evaluate_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 0;
                getCourseComentList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // An empty or failed reply steps the page back in the callback.
                page++;
                getCourseComentList(false);
            }
        });
    }

    public void getCourseComentList(final boolean isClear) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page + "");
        params.put("cid", cid);
        params.put("classtype", classtype);
        Log.e("getCourseComentList --> json", params.toString() + "");
        APPContext.getInstance().request(aq, "5049", "starclassdetaillist", APPContext.DQ_URL + "coach/coach.do?", params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                try {
                    if (status.getCode() == 200) {
                        if (json.optString("res").equals("0")) {
                            // The list is cleared only on a successful reply, so a failed refresh
                            // keeps the rows already shown.
                            if (isClear) {
                                data.clear();
                            }
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // getString throws if any key is missing. The catch then moves the
                                // page back, but rows added before the bad item stay in the list.
                                JSONObject item = jsonArray.getJSONObject(i);
                                map.put("ccid", item.getString("ccid"));
                                map.put("cid", item.getString("cid"));
                                map.put("cmid", item.getString("cmid"));
                                map.put("ordernum", item.getString("ordernum"));
                                map.put("classnum", item.getString("classnum"));
                                map.put("pid", item.getString("pid"));
                                map.put("content", item.getString("content"));
                                map.put("image", item.getString("image"));
                                map.put("photo", item.getString("photo"));
                                map.put("classtype", item.getString("classtype"));
                                map.put("nick", item.getString("nick"));
                                map.put("mdate", item.getString("mdate"));
                                data.add(map);
                            }
                            if (jsonArray.length() == 0) {
                                // For example, if pull up asks for page 3 and gets nothing, page
                                // goes back to 2, so the next pull up asks for 3 again.
                                if (page > 0) {
                                    page--;
                                }
                                ToastMaster.showMiddleToast(ActivityEvaluate.this, "暂无数据");
                            } else {
                                ToastMaster.showMiddleToast(ActivityEvaluate.this, "数据加载成功");
                            }

                        } else {
                            // A server error moves the page back the same way an empty page does.
                            showError(json.getInt("index"), json.getInt("res"));
                            if (page > 0) {
                                page--;
                            }
                        }
                    } else {
                        showToatWithShort("网络连接异常");
                        if (page > 0) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 0) {
                        page--;
                    }
                }
                // Runs after every outcome, including parse errors, so the pull animation always
                // stops.
                adapter.notifyDataSetChanged();
                member_evaluate_list.onRefreshComplete();
            }
        });

    }

    @Override
    public void regUIEvent() {

    }

}
