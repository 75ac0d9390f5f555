/*
 * Image picker. loadPhotos fills photos from the media store, newest first, and falls back to a
 * recursive scan of the public Pictures folder when that finds nothing. Taps toggle paths in
 * selected, which the adapter reads to draw check marks. The title-bar button returns a copy of
 * selected. photos and selected are shared by the click listener, the adapter and the loaders.
 */
package com.zalverix.coach.activity.interaction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalverix.coach.R;
import com.zalverix.coach.base.MyBaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片: 列出设备上的图片, 最多选 extra "maxSel" 张, extra "dataList" 为已选的路径。
 * "完成" 以 RESULT_OK 返回 "dataList"; 多选时未选满则在末尾加上添加图片的格子 "camera_default"。
 */
public class ActivitySelectPhoto extends MyBaseActivity {

	/**
	 * Placeholder path for the add-picture cell; it never appears in selected itself.
	 */
	private static final String CAMERA_DEFAULT = "camera_default";
	private static final int PERMISSION_CODE = 1;

	private int maxSel;
	/**
	 * Paths currently chosen, in the order they were picked; order matters because the result list
	 * keeps it.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private ArrayList<String> photos = new ArrayList<String>();
	private PhotoAdapter adapter = new PhotoAdapter();

	@Override
	public void undateUI(Message msg) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initUI() {
		setContentView(R.layout.activity_select_photo);
		setTitle("选择图片");
		showRightText("完成");
		maxSel = getIntent().getIntExtra("maxSel", 1);
		ArrayList<String> dataList = (ArrayList<String>) getIntent().getSerializableExtra("dataList");
		if (dataList != null) {
			// List.remove(Object) drops only the first placeholder, so an incoming list such as
			// [a, camera_default] starts with one pick and the placeholder does not count toward
			// maxSel.
			selected.addAll(dataList);
			selected.remove(CAMERA_DEFAULT);
		}
		GridView gvPhotos = (GridView) findViewById(R.id.gv_photos);
		gvPhotos.setEmptyView(findViewById(R.id.tv_empty));
		gvPhotos.setAdapter(adapter);
		// Photos load before the permission request, so on a first run this may find nothing or
		// only the folder fallback; onRequestPermissionsResult loads again.
		loadPhotos();
		// From API 33 image access has its own permission; before API 23 permissions are granted
		// at install, and checkSelfPermission does not exist.
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, PERMISSION_CODE);
		}
	}

	@Override
	public void regUIEvent() {
		((GridView) findViewById(R.id.gv_photos)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				// Tapping a chosen image unselects it. In single mode a tap replaces the choice;
				// otherwise a full selection rejects new taps with a toast. Example: with maxSel 3
				// and [a, b, c] chosen, tapping d shows the toast and tapping a removes it.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (maxSel == 1) {
					selected.clear();
					selected.add(path);
				} else if (selected.size() >= maxSel) {
					showToatWithShort("最多选择" + maxSel + "张图片");
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the list, so adding the placeholder never changes selected. Example:
				// maxSel 3 with [a] returns [a, camera_default]; a full list or single mode gets
				// no placeholder.
				ArrayList<String> dataList = new ArrayList<String>(selected);
				if (maxSel > 1 && dataList.size() < maxSel) {
					dataList.add(CAMERA_DEFAULT);
				}
				setResult(RESULT_OK, new Intent().putExtra("dataList", dataList));
				finish();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Reloads whatever the request code and outcome; without the permission the query fails or
		// comes back empty, and the folder fallback is tried.
		loadPhotos();
	}

	/** 设备上的图片, 新的在前; 媒体库查不到时取图片目录下的文件 */
	private void loadPhotos() {
		photos.clear();
		try {
			// Asks for file paths newest first; rows whose path is null or whose file no longer
			// exists are left out.
			Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (c != null) {
				while (c.moveToNext()) {
					if (c.getString(0) != null && new File(c.getString(0)).exists()) {
						photos.add(c.getString(0));
					}
				}
				c.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (photos.isEmpty()) {
			addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		}
		// Refreshes the grid after either source has filled photos.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Walks dir recursively and adds files ending in .jpg, .jpeg or .png, in any letter case, in
	 * the order listFiles returns them.
	 */
	private void addFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when the folder is missing or cannot be read.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				addFiles(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(f.getAbsolutePath());
			}
		}
	}

	/**
	 * Grid adapter over photos; each cell shows a 200x200 centre-cropped thumbnail and a check
	 * icon that reflects selected.
	 */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_photo, parent, false);
			}
			String path = photos.get(position);
			// Picasso cancels any earlier load aimed at the same ImageView, so a recycled cell
			// does not show the previous row's picture.
			Picasso.with(ActivitySelectPhoto.this).load(new File(path)).resize(200, 200).centerCrop()
					.into((ImageView) convertView.findViewById(R.id.iv_photo));
			((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(selected.contains(path)
					? R.drawable.icon_xingqu_check : R.drawable.icon_xingqu_uncheck);
			return convertView;
		}
	}
}
