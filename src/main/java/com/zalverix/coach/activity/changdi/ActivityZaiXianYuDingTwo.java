/*
 * Shows a venue's bookable court slots for one of the next seven days as a grid: site names across
 * the top, times down the left, and one selectable cell per slot. initUI builds the widgets and
 * the date strip, then initData fetches the slot list for the chosen day and sizes three linked
 * grids so that their columns and rows line up. Cell taps go through the PlaceDetailAdapter
 * callback, which toggles each cell's "sel" flag and reports the count, total price and order
 * parameters back to the activity. At start getnopayorder looks for an unpaid order; if there is
 * one, a TimeCount runs down its payment window, and while timeout is positive every tap opens the
 * unpaid-order dialog instead of booking. nexts passes the selection to the confirmation screen.
 */
package com.zalverix.coach.activity.changdi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.zalverix.coach.list.ChangciAdapter;
import com.zalverix.coach.list.HVScrollView;
import com.zalverix.coach.list.MyHorizontalScrollView;
import com.zalverix.coach.list.MyScrollView;
import com.zalverix.coach.list.PlaceDetailAdapter;
import com.zalverix.coach.list.ScrollViewListener;
import com.zalverix.coach.list.TimeAdapter;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.widget.wheel.OnWheelChangedListener;
import com.zalverix.coach.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityZaiXianYuDingTwo extends MyBaseActivity implements OnWheelChangedListener {
    /**
     * Sets the layout constants, in dp, that initData uses to size the grids: cells are widthPer
     * wide and heightPer tall with space between them, and each date header is dateWidth wide.
     * timeout starts at -1 so that booking is allowed until a countdown tick sets it.
     */
    public ActivityZaiXianYuDingTwo() {
        widthPer=60;
        heightPer=30;
        dateWidth=100;
        space=5;
        datetime="";
        sid="";
        sportid="";
        selectCount=0;
        // No more than four cells can be selected at once; ItemClick shows a toast when a fifth is
        // tapped.
        selMax=4;
        placeName="";
        addr="";
        distance="";
        timeout=-1;
        time=null;
        times=new ArrayList<>();
        details=new ArrayList<>();
        date="";
    }

    private AQuery aq;

    /**
     * gvPlaceDetail holds the slot cells, gvChangci the site-name header row and gvTime the single
     * column of time labels; initData gives them matching widths and heights.
     */
    private GridView gvPlaceDetail,gvChangci,gvTime;
    private LayoutInflater inflater;
    private LinearLayout llDate;

    private StringBuffer mStartTime;
    private int widthPer,heightPer,dateWidth,space;

    private HVScrollView scroll1 ;
    private MyHorizontalScrollView scroll2;
    private MyScrollView scroll3;

    /**
     * Span between the first and the last time label, as returned by CommonTool.getDoubleTime; it
     * scales the heights of the time column and the slot grid.
     */
    private float dhour;

    private String datetime,sid,sportid;

    private TextView price;

    private int selectCount,selMax;
    private String placeName,addr,distance;

    /**
     * Set only by the adapter's call callback; nexts reads its pidlist, price, time, details and
     * zongjia entries.
     */
    private Map<String,Object> orderParams;

    PlaceDetailAdapter pda;
    /**
     * Seconds left on the unpaid order's payment countdown, set by each onTick. Any value above 0
     * blocks new bookings. onFinish leaves it as it is; only Revoke sets it to 0.
     */
    private long timeout;
    private TimeCount time;

    private int changdiNum;

    /**
     * Seven maps (date, week, datetime) built by getdate, one for each day from today; loadDate
     * draws the date strip from them.
     */
    private ArrayList<HashMap<String,String>> times;
    /**
     * Slot cells in grid order, row by row: one row per time slot and one column per site. Each
     * map's "sel" is "1" when the cell is not picked and "0" when it is.
     */
    ArrayList<HashMap<String,String>> details;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // The extras sitename, address, datetime, sid, sportid, distance and index come from the
        // launching screen; distance is shown with a kilometre suffix.
        setContentView(R.layout.activity_zaixianyudingtwo);
        aq = new AQuery(this);
        placeName=getIntent().getStringExtra("sitename");
        addr=getIntent().getStringExtra("address");
        aq.id(R.id.zx_title).text(placeName);
        aq.id(R.id.zx_addr).text(addr);
        datetime = this.getIntent().getStringExtra("datetime");
        sid = this.getIntent().getStringExtra("sid");
        sportid = this.getIntent().getStringExtra("sportid");
        price=(TextView) findViewById(R.id.tv_price);
        aq.id(R.id.zx_distance).text(getIntent().getStringExtra("distance")+"公里");
        // The adapter shares the details list with this activity, so initData refills that same
        // list in place and then notifies the adapter; it never replaces the list.
        pda=new PlaceDetailAdapter(this,details, new PlaceDetailAdapter.CallBack() {

            @Override
            public void call(int count, double totalprice, Map<String, Object> params) {
                // The adapter reports the running selection, so selectCount and orderParams always
                // reflect its last recalculation.
                selectCount=count;
                price.setText("￥"+totalprice);
                orderParams=params;
            }

            @Override
            public void ItemClick(int position, TextView v, String groupid, String sitenum) {

                // While an unpaid order is still inside its payment window, the tap opens the
                // pay-or-cancel dialog and leaves the cells untouched.
                if(timeout>0){
                    unpaidDialog.show();
                }else{
                    int groupindex=0;
                    // Only cells whose state is "0" can be toggled; for any other state the code
                    // skips straight to setState with the unchanged cell.
                    if(details.size()>0&&details.get(position).get("state").equals("0")){
                        if(details.get(position).get("sel").equals("1")){// 未选中时选中

                            // The limit is checked before the flag changes, so with four cells
                            // picked a fifth tap leaves everything as it is.
                            if(selectCount>=selMax){
                                showToatWithShort("选择上限");
                                return;
                            }
                            details.get(position).put("sel","0");
                            // A groupid of "0" means the cell stands alone. Otherwise every cell
                            // with the same groupid and sitenum is selected with it, and
                            // groupindex ends on the last match.
                            if(!groupid.equals("0")){
                                for (int i = 0; i < details.size(); i++) {
                                    if(details.get(i).get("groupid").equals(groupid)&&details.get(i).get("sitenum").equals(sitenum)){
                                        details.get(i).put("sel","0");
                                        groupindex=i;
                                        pda.notifyDataSetChanged();
                                    }
                                }
                            }
                        }else{
                            details.get(position).put("sel","1");
                            // Deselecting clears every cell that shares the groupid, whatever its
                            // sitenum; this is looser than the match used when selecting.
                            if(!groupid.equals("0")){
                                for (int i = 0; i < details.size(); i++) {
                                    if(details.get(i).get("groupid").equals(groupid)){
                                        details.get(i).put("sel","1");
                                        groupindex=i;
                                        pda.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                    }
                    // groupindex is still 0 when the cell has no group or nothing matched, so the
                    // adapter gets 0 in those cases.
                    pda.setState(v,details.get(position),groupindex);
                }


            }
        });
        // The order matters: initWidget creates llDate and the inflater that loadDate uses, and
        // getdate fills times before loadDate draws the strip.
        initWidget();
        getdate();
        // The header is drawn at once with the launch index highlighted; initData redraws it once
        // its reply arrives.
        loadDate(getIntent().getIntExtra("index", 0));
        initData(datetime, getIntent().getIntExtra("index", 0));
        getnopayorder();

    }
    String date="";
    /**
     * Asks getsiteplaylist for one day's slots at the current venue and sport, then rebuilds
     * details, the time column, the site header and the slot grid from the reply. index is the
     * date-strip position that is highlighted afterwards. Every path that returns after the reply
     * arrives dismisses the progress dialog it opened.
     */
    public void initData(String datetime, final int index) {
        showProgressDialog("正在加载...",true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);
        params.put("sportid", sportid);
        params.put("playdate", datetime);
        BaseHttp.getInstance().request("getsiteplaylist", "4004",
                BaseHttp.getSiteUrl, params, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        // A non-200 status or a non-zero res leaves the grid as it was; only the
                        // error and the dismissed dialog are shown.
                        if (status.getCode() != 200) {
                            showConnectErr();
                            dimissProgressDialog();
                            return;
                        }
                        try {
                            int res = json.getInt("res");
                            if (res != 0) {
                                showError(json.getInt("index"), res);
                                dimissProgressDialog();
                            } else {
                                JSONObject data = json.getJSONObject("data");
                                int count = data.getInt("totalcount");
                                int sportId = data.getInt("sportid");
                                int playcount=0;
                                String placeName = null;
                                String beginTime = null;
                                String endTime = null;

                                int sitecount=0;

                                // sitecount and playcount set the grid size; the transpose below
                                // needs list to hold at least sitecount × playcount entries.
                                sitecount = data.getInt("sitenum");   //场次数,第二层的列数
                                playcount=data.getInt("playcount");   //点, 第一层的行数
                                String now=data.getString("now");
                                placeName = data.getString("sitename");
                                endTime = data.getString("endtime");
                                beginTime = data.getString("begintime");
                                String sportname=data.getString("sportname");



                                JSONArray array = data.getJSONArray("list");
                                if (array == null || array.length() == 0) {
                                    showToatWithShort("暂无可预订场次");
                                    // The previous day's slots and picks go, and the tapped day
                                    // is highlighted.
                                    details.clear();
                                    pda.notifyDataSetChanged();
                                    pda.callPrices();
                                    loadDate(index);
                                    dimissProgressDialog();
                                    return;
                                }

                                // siteList and timeList are new, empty lists, so the clear calls
                                // have nothing to remove; details is cleared because it is the
                                // adapter's shared list.
                                int len = array.length();
                                ArrayList<HashMap<String, String>> templist;
                                templist = new ArrayList<HashMap<String, String>>();
                                ArrayList<String> siteList = new ArrayList<String>();
                                ArrayList<String> timeList = new ArrayList<>();
                                siteList.clear();
                                timeList.clear();
                                details.clear();
                                int temptag=0;
                                for (int i = 0; i < len; i++) {
                                    HashMap<String, String> item = new HashMap<String, String>();
                                    JSONObject info = array.getJSONObject(i);
                                    String playdate = info.getString("playdate");
                                    int sitenum = info.getInt("sitenum");   //场号
                                    String begin = info.getString("begintime");
                                    String end = info.getString("endtime");
                                    // The server sends price in hundredths, so 2500 becomes
                                    // "25.0".
                                    String price = info.getDouble("price")/100 +"";
                                    String state = info.getString("state");
                                    int tag=info.getInt("tag");
                                    String pid = info.getString("pid");
                                    String groupid = info.getString("groupid");
                                    String sitenumname = info.optString("sitenumname");
                                    // When sitenumname is missing or blank, the label is built
                                    // from the number, so site 3 becomes "3号场".
                                    if(CommonTool.isNull(sitenumname)){
                                        sitenumname=sitenum+"号场";
                                    }
                                    int timeunit = info.getInt("timeunit");
                                    if (tag>temptag) {
                                        temptag=tag;
                                    }

                                    item.put("sitenum", sitenum + "");
                                    item.put("begin", begin);
                                    item.put("end", end);
                                    item.put("mid", info.getString("mid"));
                                    item.put("state", state);
                                    item.put("tag", tag+"");
                                    item.put("price", price);
                                    // Every cell starts unpicked ("1"), which also drops any
                                    // earlier selection.
                                    item.put("sel", "1");
                                    item.put("pid", pid);
                                    item.put("groupid", groupid);
                                    item.put("timeunit", timeunit + "");
                                    item.put("sitenumname", sitenumname + "");
                                    templist.add(item);

                                    // Site names are kept in the order they first appear, without
                                    // duplicates; their count becomes the number of grid columns.
                                    if (!siteList.contains(sitenumname+"")) {
                                        siteList.add(sitenumname+"");
                                    }
                                    if (!timeList.contains(begin)) {
                                        timeList.add(begin);
                                    }
                                    // Each slot's begin time is one label, and the last item's end
                                    // time closes the column. For slots 08:00–09:00 and
                                    // 09:00–10:00 the labels are 08:00, 09:00 and 10:00.
                                    if(i==len-1){
                                        timeList.add(end);
                                    }

                                }
                                // After sorting by ascending pid, the list is read as site by
                                // site, each site with all of its time slots in order.
                                sort(templist);
                                if(templist==null||templist.size()==0){
                                    showToatWithShort("数据不合法");
                                    dimissProgressDialog();
                                    return;
                                }
                                // Turns that site-major order into the row-major order the
                                // GridView draws. With playcount 3 and sitecount 2, row 0 takes
                                // entries 0 and 3, row 1 entries 1 and 4, and row 2 entries 2 and
                                // 5.
                                for (int i = 0; i < playcount; i++) {
                                    for (int j = 0; j < sitecount; j++) {
                                        int index=j*playcount+i;
                                        details.add(templist.get(index));
                                    }
                                }
                                LinearLayout.LayoutParams lParams3 = (LinearLayout.LayoutParams) gvTime.getLayoutParams();
                                lParams3.width = dip2px(getApplicationContext(), 40);
                                int timeNum = timeList.size();
                                // The first and last labels set the span. If getDoubleTime gives
                                // 8.0 for 08:00 and 12.0 for 12:00, dhour is 4.
                                double t = CommonTool.getDoubleTime(timeList.get(timeNum - 1))-CommonTool.getDoubleTime(timeList.get(0));
                                dhour = Float.parseFloat(t + "");
                                // Height is (dhour+1) cells plus the gaps between the labels. With
                                // dhour 4 and five labels that is 5×30 + 4×5 = 170 dp, and the
                                // slot grid gets the same height so the rows line up.
                                lParams3.height = dip2px(getApplicationContext(), (dhour+1)*heightPer+(timeNum-1)*space);
                                gvTime.setLayoutParams(lParams3);
                                TimeAdapter ta=new TimeAdapter(ActivityZaiXianYuDingTwo.this,timeList);
                                gvTime.setAdapter(ta);
                                // The header and the slot grid both use changdiNum columns, each
                                // widthPer+space wide. Three sites at 65 dp each give 195 dp,
                                // converted one column at a time.
                                changdiNum=siteList.size();
                                gvChangci.setNumColumns(changdiNum);
                                LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) gvChangci.getLayoutParams();
                                lParams2.width = changdiNum*dip2px(getApplicationContext(), (widthPer+space));
                                lParams2.height = dip2px(getApplicationContext(), heightPer);
                                gvChangci.setLayoutParams(lParams2);
                                gvChangci.setAdapter(new ChangciAdapter(ActivityZaiXianYuDingTwo.this,siteList));

                                gvPlaceDetail.setNumColumns(changdiNum);
                                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) gvPlaceDetail.getLayoutParams();
                                lParams.width = changdiNum*dip2px(getApplicationContext(),(widthPer+space));
                                lParams.height = dip2px(getApplicationContext(), (dhour+1)*heightPer+(timeNum-1)*space);
                                gvPlaceDetail.setLayoutParams(lParams);
                                gvPlaceDetail.setAdapter(pda);

                                // Scrolling back to the top-left corner keeps a new day from
                                // opening at the previous day's offset.
                                scroll1.scrollTo(0, 0);

                                // The strip is redrawn so that the day just loaded is highlighted,
                                // and date is updated for nexts.
                                loadDate(index);
                                dimissProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dimissProgressDialog();
                        }
                    }
                });

    }

    private Dialog unpaidDialog;

    /**
     * Builds the dialog shown for an unpaid order, but does not show it; ItemClick and nexts open
     * it while timeout is positive. OK opens the payment screen for ordernum, and Cancel calls
     * Revoke.
     */
    private void InitDialog(final String sitename, String sport_price, final String ordernum){
        unpaidDialog = new Dialog(this,R.style.dialog_style);
        unpaidDialog.setContentView(R.layout.item_dialog_dingdan);
        unpaidDialog.setCanceledOnTouchOutside(false);
        aq.id(unpaidDialog.findViewById(R.id.tv_place)).text(sitename);
        // The price comes in hundredths, like the slot prices, so "2500" shows as 25.0 元.
        aq.id(unpaidDialog.findViewById(R.id.tv_price)).text("金额:"+ Float.parseFloat(sport_price)/100   +"元");

        Button ok = (Button) unpaidDialog.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // from "0" goes to the payment screen as an extra. The dialog is dismissed after
                // the new screen is started, but the countdown keeps running.
                Intent intent = new Intent(ActivityZaiXianYuDingTwo.this,ActivityZFXuanze.class);
                intent.putExtra("ordernum",ordernum);
                intent.putExtra("from","0");
                intent.putExtra("sitename",sitename);
                startActivity(intent);
                unpaidDialog.dismiss();
            }
        });
        Button cancel = (Button) unpaidDialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Revoke(ordernum);
            }
        });
    }

    /**
     * Cancels the unpaid order on the server. On success it stops the countdown and runs onFinish
     * at once, which dismisses the dialog and reloads the grid. It then sets timeout to 0 so that
     * taps book again. Failures only show an error, and the dialog stays open.
     */
    private void Revoke(String ordernum) {
        showProgressDialog("撤销订单……",true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ordernum",ordernum);
        BaseHttp.getInstance().request("orderofflinecancel", "4007",
                BaseHttp.getSiteUrl, params, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        dimissProgressDialog();
                        if (status.getCode() != 200) {
                            showConnectErr();
                        } else {
                            try {
                                int res = json.getInt("res");
                                if (res != 0) {
                                    showError(json.getInt("index"), res);
                                } else {
                                    showSuccess();
                                    // time was created by getTime when the unpaid order was found,
                                    // and the dialog's Cancel button can only be reached after
                                    // that.
                                    time.cancel();
                                    time.onFinish();
                                    timeout=0;
                                    unpaidDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }

    /**
     * Redraws the seven-day header from times and highlights the entry at index. Each header
     * stores its day map as the plain tag and its position under the R.id.ll_parent key; the click
     * listener reads both back.
     */
    private void loadDate(int index) {
        llDate.removeAllViews();
        for (int i = 0; i < times.size(); i++) {
            View v=inflater.inflate(R.layout.item_top_time, null);
            TextView tvWeek = (TextView) v.findViewById(R.id.tv_week);
            TextView tvDate = (TextView) v.findViewById(R.id.tv_date);
            LinearLayout llParent=(LinearLayout) v.findViewById(R.id.ll_parent);
            tvWeek.setText(times.get(i).get("week"));
            tvDate.setText(times.get(i).get("date"));
            llParent.setLayoutParams(new LinearLayout.LayoutParams(dip2px(getApplicationContext(), dateWidth),LinearLayout.LayoutParams.MATCH_PARENT));
            if (i == index) {
                tvWeek.setTextColor(getResources().getColor(R.color.place_green));
                tvDate.setTextColor(getResources().getColor(R.color.place_green));
                llParent.setBackgroundResource(R.drawable.white_bottom_green);
            } else {
                tvWeek.setTextColor(getResources().getColor(R.color.place_gray));
                tvDate.setTextColor(getResources().getColor(R.color.place_gray));
                llParent.setBackgroundResource(R.drawable.white_bottom_gray);
            }
            llParent.setTag(times.get(i));
            llParent.setTag(R.id.ll_parent, i);
            llParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap loads that day through initData, which highlights the tapped header
                    // only after the reply arrives.
                    String dateTime = ((HashMap<String,String>)v.getTag()).get("datetime");
                    initData(dateTime , Integer.parseInt((v.getTag(R.id.ll_parent).toString())));
                }
            });
            llDate.addView(v);
            // The label for the highlighted day, such as "05/14 星期二", is built from index, so
            // every pass sets the same value. It is handed to the confirmation screen as "date".
            date=times.get(index).get("date")+" "+times.get(index).get("week");
        }
    }

    /**
     * Finds the three grids and the three scroll containers. It also links scrolling: the slot
     * grid sits in scroll1, the site header in scroll2 and the time column in scroll3.
     */
    private void initWidget() {
        gvPlaceDetail=(GridView) findViewById(R.id.gridview);
        gvPlaceDetail.setColumnWidth(100);
        inflater=LayoutInflater.from(getApplicationContext());
        gvChangci=(GridView) findViewById(R.id.gridview2);
        llDate=(LinearLayout) findViewById(R.id.ll_date);
        gvTime=(GridView) findViewById(R.id.gridview3);

        gvTime.setNumColumns(1);

        scroll1=(HVScrollView) findViewById(R.id.scroll1);
        scroll2=(MyHorizontalScrollView) findViewById(R.id.scroll2);
        scroll3=(MyScrollView) findViewById(R.id.scroll3);

        scroll1.setScrollViewListener(new ScrollViewListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollChanged(FrameLayout scrollView, int x, int y, int oldx,
                                        int oldy) {
                // The horizontal offset goes to the site header and the vertical offset to the
                // time column, so labels stay beside their cells.
                scroll2.scrollTo(x, (int) scroll2.getY());
                scroll3.scrollTo((int) scroll3.getX(), y);
                // scroll1's vertical position is set back to scroll3's actual scrollY, so the grid
                // cannot drift past the point where the time column stopped.
                scroll1.scrollTo(x,scroll3.getScrollY());
            }

        });
    }

    @Override
    public void regUIEvent() {

    }

    public void switchovers(View v){
        // The launch extras (sport, venue, index) are carried over, with datetime and sid.
        Intent intent = new Intent(ActivityZaiXianYuDingTwo.this,ActivityZaiXianYuDingTwo.class);
        // Copying all of the launch intent's extras keeps index, distance and sportName; datetime
        // and sid are then overwritten with the current values.
        intent.putExtras(getIntent());
        intent.putExtra("datetime",datetime);
        intent.putExtra("sid",sid);
        startActivity(intent);
        finish();
    }

    /**
     * Moves on to order confirmation with the current selection. As with cell taps, a running
     * unpaid-order countdown opens the dialog instead.
     */
    public void nexts(View v){
        Log.e("timeout",timeout+"");
        if(timeout>0){
            unpaidDialog.show();
        }else{
            // selectCount is only raised by the adapter callback, so it stays 0 until at least one
            // cell has been picked.
            if(selectCount<1){
                showToatWithShort("请选择场次");
                return;
            }
            Intent i=getIntent(ActivityQuerendd.class);
            i.putExtra("sid", sid);
            i.putExtra("sessionid", APPContext.getSharePreferenceString("sessionid"));
            i.putExtra("sitename",placeName);
            i.putExtra("addr", addr);
            // Each value is taken from the adapter's orderParams map, which exists only after a
            // pick has triggered the callback; the selectCount check comes first.
            i.putExtra("pidlist", orderParams.get("pidlist").toString());
            i.putExtra("prices", orderParams.get("price").toString());
            i.putExtra("datetimes", orderParams.get("time").toString());
            i.putExtra("details", orderParams.get("details").toString());
            i.putExtra("date", date);
            i.putExtra("totalprice", orderParams.get("zongjia").toString());
            i.putExtra("sportName", getIntent().getStringExtra("sportName"));
            // Opens the confirmation screen with request code 250.
            startActivityForResult(i, 250);
        }



    }
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * Rounds to the nearest pixel: 65 dp at density 1.5 gives 97.5 + 0.5 = 98 px, and at density
     * 2.0 it gives 130 px.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The reverse of dip2px, rounded the same way: 98 px at density 1.5 gives about 65 dp.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reloads the slot grid each time the screen comes back, so bookings made elsewhere show up.
     * Any running countdown is stopped first, and because its onFinish also calls initData, that
     * case loads twice.
     */
    @Override
    protected void onResume() {
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
        mStartTime = new StringBuffer("");
        initData(datetime, this.getIntent().getIntExtra("index", 0));
        super.onResume();
    }

    /**
     * Stops the countdown so its ticks do not reach a destroyed activity. The manual onFinish
     * still dismisses the dialog and starts a reload.
     */
    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
        super.onDestroy();
    }

    /**
     * Stops the countdown whenever the screen leaves view; onResume reloads the grid when it comes
     * back.
     */
    @Override
    protected void onStop() {
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
        super.onStop();
    }

    /**
     * Runs for the switchovers restart and for getTime's error paths as well, so the countdown
     * never outlives the screen.
     */
    @Override
    public void finish() {
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
        super.finish();
    }

    /**
     * Fills times with seven consecutive days starting from today, adding one day to the calendar
     * after each entry.
     */
    private void getdate(){
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            HashMap<String,String> map = new HashMap<>();
            // The display date uses the "MM/dd" pattern, and datetime uses the format of
            // CommonTool.dateFormat, which initData sends as playdate.
            map.put("date",(CommonTool.defineFormat(calendar.getTime(), "MM/dd")));
            map.put("week",getWeekDay(calendar.get(Calendar.DAY_OF_WEEK)));
            map.put("datetime", CommonTool.dateFormat(calendar.getTime()));
            times.add(map);
            calendar.add(Calendar.DAY_OF_YEAR,1);
        }
    }

    /**
     * 星期
     */
    private String getWeekDay(int day){
        String date= "";
        // Calendar.DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday; any other value gives
        // an empty string.
        switch (day) {
            case 1:
                date = "星期日";
                break;
            case 2:
                date = "星期一";
                break;
            case 3:
                date = "星期二";
                break;
            case 4:
                date = "星期三";
                break;
            case 5:
                date = "星期四";
                break;
            case 6:
                date = "星期五";
                break;
            case 7:
                date = "星期六";
                break;
            default:
                break;
        }
        return date;
    }


    /**
     * Asks the server for the user's unpaid orders, sending the latitude and longitude stored in
     * shared preferences. When one exists, it starts the payment countdown and builds the dialog.
     */
    private void getnopayorder(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lng", APPContext.getSharePreferenceString("lng"));
        params.put("lat", APPContext.getSharePreferenceString("lat"));
        BaseHttp.getInstance().request("getuppayorderinfo", "4013",
                BaseHttp.getSiteUrl, params, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (status.getCode() != 200) {
                            showConnectErr();
                        } else {
                            try {
                                int res = json.getInt("res");
                                if (res != 0) {
                                    showError(json.getInt("index"), res);
                                } else {
                                    JSONArray array=json.getJSONArray("data");
                                    // An empty list means no unpaid order: timer, dialog and
                                    // timeout stay as they are, so booking remains open.
                                    if(array==null||array.length()<=0)
                                        return;
                                    // Only the first unpaid order is handled, even if the array
                                    // holds more.
                                    JSONObject data=array.getJSONObject(0);
                                    String ordernum=data.getString("ordernum");
                                    String sitename=data.getString("sitename");
                                    String price = data.getString("price");
                                    // getTime answers asynchronously, so the dialog below is built
                                    // before the countdown starts, and unpaidDialog is ready by
                                    // the first tick.
                                    getTime(ordernum);
                                    InitDialog(sitename,price,ordernum);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


    /**
     * Fetches how far the given order is into its payment window and starts a TimeCount for the
     * time that remains.
     */
    private void getTime(String ordernum){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ordernum",ordernum);
        BaseHttp.getInstance().request("getpaytime", "4018",
                BaseHttp.getSiteUrl, params, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // Any error here closes the whole screen through finish.
                        dimissProgressDialog();
                        if (status.getCode() != 200) {
                            showConnectErr();
                            finish();
                        } else {
                            try {
                                int res = json.getInt("res");
                                if (res != 0) {
                                    showError(json.getInt("index"), res);
                                    finish();
                                } else {
                                    JSONObject data = json.getJSONObject("data");
                                    int dtime = data.getInt("dtime");
                                    // dtime is subtracted from APPContext.DINDDAN_TIME in seconds
                                    // and then turned into milliseconds. If dtime is 120, the
                                    // timer runs DINDDAN_TIME − 120 seconds and ticks once per
                                    // second.
                                    time = new TimeCount((APPContext.DINDDAN_TIME-dtime)*1000L, 1000L);
                                    time.start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Sorts the slot list in place by pid, read as an integer, in ascending order; initData relies
     * on this order to place cells in the grid.
     */
    private void sort(ArrayList<HashMap<String,String>> oldlist){

        Collections.sort(oldlist, new Comparator<HashMap<String, String>>() {

            @Override
            public int compare(HashMap<String, String> arg0, HashMap<String, String> arg1) {
                // Subtracting the two values orders smaller pids first, so pids 7 and 12 give −5
                // and 7 comes first.
                return CommonTool.strToInt(arg0.get("pid"))-CommonTool.strToInt(arg1.get("pid"));
            }
        });

    }

    /**
     * Counts down the unpaid order's payment window. Each tick stores the seconds left in timeout,
     * and when the window ends the dialog closes and the grid reloads.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {

            // Both arguments are in milliseconds.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            if(unpaidDialog!=null){
                unpaidDialog.dismiss();
            }
            // Reloads the currently set day's slots using the launch index for the highlighted
            // date.
            initData(datetime,getIntent().getIntExtra("index", 0));
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // The result is whole seconds, rounded down: 59999 ms gives 59.
            timeout=millisUntilFinished/1000;
            Log.e("time",timeout+"秒");
            // The countdown is ended one second early with cancel followed by onFinish, so timeout
            // keeps the value 1.
            if(timeout==1){
                time.cancel();
                time.onFinish();
            }
        }
    }



}
