/*
 * Compares the server's version code with the local one and shows an update dialog only when the
 * server's is higher. Choosing update shows a progress dialog that cannot be cancelled and
 * downloads BaseHttp.versionUrl plus the file name on a worker thread. The file goes into the
 * app's external files folder, or the internal one when that is absent. Progress and the result
 * are posted back through a main-looper Handler. Success opens the package installer on the saved
 * file; any exception ends in a failure toast.
 */
package com.zalverix.coach.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalverix.coach.activity.changdi.BaseHttp;
import com.zalverix.coach.activity.changdi.CommonTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 提示并下载安装新版本
 */
public class Banben {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public Banben(Context context) {
		this.context = context;
	}

	/** 服务器版本号比本地新时提示更新 */
	public void checkUpdateInfo(final String filename, String name, String serverCode, String updateType,
			String localCode, String localName, String updateStatus) {
		// Equal codes also return, so only a strictly newer server code prompts.
		if (CommonTool.strToInt(serverCode) <= CommonTool.strToInt(localCode)) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("版本更新 " + name)
				.setMessage("当前版本：" + localName + "\n最新版本：" + name)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(filename);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 后台下载安装包, 完成后打开安装界面 */
	private void download(final String filename) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.setMax(100);
		pd.show();
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable.
		final File apk = new File(dir != null ? dir : context.getFilesDir(), filename);
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(BaseHttp.versionUrl + filename).openConnection();
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, count = 0, last = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						count += n;
						// Percent of bytes received. 100L keeps the math in long, so count * 100
						// cannot overflow an int; for example, 3,000,000 of 12,000,000 bytes gives
						// 25. When the content length is unknown, the value stays 0.
						final int progress = total > 0 ? (int) (count * 100L / total) : 0;
						// Posts only when the percent changes, so at most 100 updates reach the
						// dialog rather than one per 8 KB buffer.
						if (progress == last) {
							continue;
						}
						last = progress;
						handler.post(new Runnable() {
							@Override
							public void run() {
								pd.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// ok is copied to a final local so the Runnable can read it.
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK allows starting the activity from a context that is not an
							// activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
