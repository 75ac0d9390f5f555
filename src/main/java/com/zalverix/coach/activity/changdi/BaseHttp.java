/*
 * Builds and sends the app's JSON requests to the coach server. Every call goes through request,
 * which stamps the function name, request index and user type onto the caller's map. When the
 * trainer is logged in, request also adds the stored session and password, then passes the map to
 * one shared AQuery. The helper methods only fill a field or two and pick the endpoint and index;
 * the reply reaches the caller's AjaxCallback.
 */
package com.zalverix.coach.activity.changdi;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseHttp {

	 	private static BaseHttp single; 
	    /**
	     * Read from the coach.server system property, with a built-in fallback. The endpoint
	     * strings below are joined once, when the class loads, so reassigning url later does not
	     * change them.
	     */
	    public static  String url = System.getProperty("coach.server", "http://coach-api.example:99/yysports/");
	    public static  String getBaseUrl = url + "base/base.do?";
	    public static  String getMemberUrl = url + "member/member.do?";
	    public static  String getInteracturl = url + "interact/interact.do?";
	    public static  String getSiteUrl = url + "site/site.do?";
	    public static  String getCoachUrl = url + "coach/coach.do?";
	    public static String imageUrl = url + "image/down.do?filename="; //下载图片路径
	    public static  String versionUrl = url+"ver/version.do?apptype=2&filename="; //版本信息
	    public static String wxSiteURL = url + "pay/weixincallback.do";//微信支付回调地址
	    
	    /**
	     * Created during class initialisation from ShareData.ac, so that field must already be set
	     * before BaseHttp is first touched.
	     */
	    public static AQuery aq = new AQuery(ShareData.ac);
	    //取得BaseHttp的实例
	    public static BaseHttp getInstance()
	    {
	        if(single==null) return new BaseHttp();
	        return single;
	    }
	    public void request(String fun,String index,String url,Map<String, Object> params,AjaxCallback<JSONObject> callback)
	    {    
	    	// Writes into the map passed in, so any fun, index or usertype entry the caller put
	    	// there is overwritten, and the caller's map stays changed after the call.
	    	params.put("fun",fun);
	    	params.put("index", index);
			params.put("usertype","1");
			// Session fields are added only when the stored login flag is exactly "1"; otherwise
			// the request is sent without them.
			if(APPContext.getSharePreferenceString("trainerIslogin").equals("1")){
	    		//同sessionid
				params.put("sessionid", APPContext.getSharePreferenceString("trainerSessionid"));
				params.put("usersessionid", APPContext.getSharePreferenceString("trainerSessionid"));
				params.put("userpassword", APPContext.getSharePreferenceString("trainerPsw"));
	    	}
			
	        aq.ajax(url, params, JSONObject.class, callback);
	    }

	    public void requestMemberInfo(String yynum,AjaxCallback<JSONObject> callback)      //获取好友个人信息
	    {
	    	Map<String, Object> params = new HashMap<String, Object>();
	    	params.put("yynum", yynum);
			request("getmemberinfo", "1005", getBaseUrl, params, callback);
	    }
	    
	    public void requestUpdateMemberInfo(String fun,String index,String key,String values,AjaxCallback<JSONObject> callback)          //用于修改用户信息
	    {
	    	Map<String, Object> params = new HashMap<String, Object>();
	    	params.put(key, values);
			request(fun, index, getMemberUrl, params, callback);
	    }
	    
	    public void getGroup(String type,AjaxCallback<JSONObject> callback)    //获取群列表
	    {
	    	Map<String, Object> params = new HashMap<String, Object>();
	    	params.put("type", type);
	    	getInstance().request("getgroupforme", "3007", getInteracturl, params, callback);
	    }

	 public interface DataCallBack {
		 public void back(JSONObject object);
	    }
}
