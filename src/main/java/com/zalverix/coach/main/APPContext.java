/*
 * Application class that keeps itself as a static instance on startup and derives the server
 * addresses from BaseHttp. The static preference helpers and showToatWithShort use that instance,
 * so they work only after onCreate. request adds the call name, the index, the user type and, when
 * the stored login flag is "1", the coach's session and password to the caller's map, then posts
 * it with AQuery. Preferences are stored as strings in one private file; the int setter converts
 * its value first.
 */
package com.zalverix.coach.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.zalverix.coach.activity.changdi.BaseHttp;
import com.zalverix.coach.utils.CountDownProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用程序: 全局上下文, 接口地址, 共享参数和统一请求入口
 */
public class APPContext extends Application {

	private static APPContext instance;

	public static boolean IS_DEBUG = false;

	/** 接口地址, 启动时由 BaseHttp.url 得来 */
	public static String DQ_URL;
	public static String URL_Zalverix;
	public static String URL;
	public static String Image_URL;
	/** 用户协议地址, 设了 coach.server 时在其下 */
	public static String AGREEMENT_URL;

	/** 保存图片的目录 */
	public static String IMAGES_DIR = Environment.getExternalStorageDirectory() + "/CoachImages";

	/** 场地订单锁定时间(秒) */
	public static int DINDDAN_TIME = 900;

	/** 共享参数文件名 */
	public static String sharedPreferencefile = "coach";

	public static CountDownProvider countDownProvider;

	private static final String PREFERENCE_FILE = "coach";

	public static APPContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DQ_URL = BaseHttp.url;
		// Every API address is the base plus a module query prefix; URL holds the same string.
		URL_Zalverix = DQ_URL + "api.php?m=";
		URL = URL_Zalverix;
		Image_URL = BaseHttp.imageUrl;
		AGREEMENT_URL = System.getProperty("coach.server") == null ? "http://www.coach-app.example:99/useragreement.jsp" : DQ_URL + "useragreement.jsp";
	}

	/** 发送请求: 加上 fun, index 和已登录教练的身份 */
	public void request(AQuery aq, String index, String fun, String url,
			Map<String, Object> params, AjaxCallback<JSONObject> callback) {
		// The caller's map is changed in place. fun and index overwrite any earlier values, while
		// usertype defaults to 2 only when missing.
		params.put("fun", fun);
		params.put("index", index);
		if (!params.containsKey("usertype")) {
			params.put("usertype", "2");
		}
		// A missing key reads as an empty string, so this equals call needs no null check.
		if (getSharePreferenceString("trainerIslogin").equals("1")) {
			params.put("sessionid", getSharePreferenceString("trainerSessionid"));
			if (!params.containsKey("usersessionid")) {
				params.put("usersessionid", getSharePreferenceString("trainerSessionid"));
			}
			params.put("userpassword", getSharePreferenceString("trainerPsw"));
		}
		aq.ajax(url, params, JSONObject.class, callback);
	}

	private static SharedPreferences preferences() {
		return instance.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	public static String getSharePreferenceString(String key) {
		return preferences().getString(key, "");
	}

	/** The coach's stored photo as Picasso loads it: a local file, a full address or asset as it is, else a name on the server. */
	public static Uri photoUri() {
		String photo = getSharePreferenceString("trainerPhoto");
		// Checks run in order. A path containing storage becomes a file URI, and an asset or http
		// address is parsed as given. Anything else is a name under Image_URL, so a.jpg becomes
		// Image_URL followed by a.jpg.
		if (photo.contains("storage")) return Uri.fromFile(new File(photo));
		if (photo.contains("file:///android_asset") || photo.contains("http://")) return Uri.parse(photo);
		return Uri.parse(Image_URL + photo);
	}

	public static void setSharePrefrence(String key, String value) {
		// commit writes synchronously and returns only after saving.
		preferences().edit().putString(key, value).commit();
	}

	public static void setSharePrefrence(String key, int value) {
		preferences().edit().putString(key, String.valueOf(value)).commit();
	}

	public static void showToatWithShort(String msg) {
		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
	}

	/** 文件内容的MD5(32位小写) */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			// Every Java platform must provide MD5; this only turns the checked exception into the
			// declared IOException.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// Each byte becomes two lowercase hex digits, with a leading zero where needed, giving
			// 32 characters. A negative byte prints as its low eight bits, so -1 gives ff.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
