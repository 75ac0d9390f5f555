package com.zalverix.coach.activity.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.List;

/**
 * Share board that slides up from the bottom of the activity as soon as it is made: a grid of the
 * installed apps that take shared text. The chosen app gets the content and link of the map
 * (keys title, content, url; img names the picture, which only the Umeng platforms could send).
 * Sharing goes through the apps' own share screens, so the Umeng controller is not needed here.
 */
public class CustomShareBoard extends PopupWindow {

	public CustomShareBoard(final Activity activity, UMSocialService controller,
			HashMap<String, String> map) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, map.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, map.get("content") + "\n" + map.get("url"));
		final PackageManager pm = activity.getPackageManager();
		final List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
		if (apps.isEmpty()) {
			// apps hidden from this package (no manifest query for ACTION_SEND): the system picks
			activity.startActivity(Intent.createChooser(send, map.get("title")));
			return;
		}

		GridView grid = new GridView(activity);
		grid.setNumColumns(4);
		grid.setAdapter(new ArrayAdapter<ResolveInfo>(activity, 0, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = convertView == null ? new TextView(activity) : (TextView) convertView;
				Drawable icon = apps.get(position).loadIcon(pm);
				int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
				icon.setBounds(0, 0, size, size);
				cell.setCompoundDrawables(null, icon, null, null);
				cell.setText(apps.get(position).loadLabel(pm));
				cell.setGravity(Gravity.CENTER);
				cell.setSingleLine();
				cell.setPadding(0, size / 4, 0, size / 4);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResolveInfo app = apps.get(position);
				send.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
				activity.startActivity(send);
				dismiss();
			}
		});
		TextView title = new TextView(activity);
		title.setText("分享到");
		title.setTextSize(16);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		LinearLayout board = new LinearLayout(activity);
		board.setOrientation(LinearLayout.VERTICAL);
		board.addView(title);
		board.addView(grid);
		setContentView(board);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
