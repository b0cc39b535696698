/*
 * First step of picking photos: choose a folder of device pictures. loadData queries MediaStore on
 * a worker thread, groups the jpeg and png paths by parent folder name, newest first, and hands
 * the finished map to the UI thread, where it replaces folders and feeds FolderAdapter. onResume
 * takes the confirm label from one of two selection helpers, chosen by isFromDiary.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.NativeImageLoader;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's picture folders from MediaStore, newest pictures first. A folder opens
 * ShowImageActivity with its pictures ("data"), its name ("title"), and this screen's isFromDiary and
 * isNeedFinish; confirm works as ShowImageActivity's.
 */
public class AlbumListActivity extends BRBaseActivity {

	private ListView listView;
	private Button confirmButton;
	private boolean isFromDiary, isNeedFinish;
	/**
	 * Folder name to picture paths. LinkedHashMap keeps folders in the order their newest picture
	 * was met. It stays empty until the worker finishes, then is replaced rather than changed.
	 */
	private LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();

	@Override
	protected int setView() {
		return R.layout.album_main;
	}

	@Override
	protected void findViews() {
		super.findViews();
		listView = (ListView) findViewById(R.id.choose_list);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.goBackLinear).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("相册");
	}

	@Override
	protected void init() {
		super.init();
		isFromDiary = getIntent().getBooleanExtra("isFromDiary", false);
		// With no extras, this is a normal pick that finishes on confirm.
		isNeedFinish = getIntent().getBooleanExtra("isNeedFinish", true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumListActivity.this, ShowImageActivity.class);
				// The adapter's items are folder names, so the name is also the key into folders.
				String name = (String) parent.getItemAtPosition(position);
				intent.putStringArrayListExtra("data", folders.get(name));
				intent.putExtra("title", name);
				intent.putExtra("isFromDiary", isFromDiary);
				intent.putExtra("isNeedFinish", isNeedFinish);
				startActivity(intent, -1);
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The query and grouping build a local map; it is published only inside runOnUiThread, so
		// getView never sees a half-filled map.
		new Thread() {
			public void run() {
				final LinkedHashMap<String, ArrayList<String>> found = new LinkedHashMap<String, ArrayList<String>>();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// A null cursor leaves the map empty, and the list shows no folders.
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// Keyed by the directory's own name, so /a/Camera and /b/Camera merge into
						// a single "Camera" entry.
						String folder = new File(path).getParentFile().getName();
						if (!found.containsKey(folder)) {
							found.put(folder, new ArrayList<String>());
						}
						found.get(folder).add(path);
					}
					cursor.close();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						folders = found;
						listView.setAdapter(new FolderAdapter(new ArrayList<String>(found.keySet())));
					}
				});
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		confirmButton.setText(isFromDiary ? RestoreDiaryPictureStatusUtil.getConfirmText() : RestorePictureStatusUtil.getConfirmText());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmButton) {
			// PhotoUploadActivity opens only for a pick that is neither from the diary nor told to
			// finish; in every case this screen closes.
			if (!isFromDiary && !isNeedFinish) {
				startActivity(new Intent(this, PhotoUploadActivity.class), -1);
			}
			finish();
		}
	}

	/** A folder: its newest picture, its name and how many pictures it holds. */
	private class FolderAdapter extends ArrayAdapter<String> {
		FolderAdapter(List<String> names) {
			super(AlbumListActivity.this, R.layout.album_list_item, names);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_list_item, parent, false);
			}
			String name = getItem(position);
			// Index 0 is the newest picture because of the DATE_MODIFIED desc order; every list
			// has at least one path, since a key is added only together with one.
			String cover = folders.get(name).get(0);
			((TextView) convertView.findViewById(R.id.group_title)).setText(name);
			((TextView) convertView.findViewById(R.id.group_count)).setText("(" + folders.get(name).size() + ")");
			ImageView image = (ImageView) convertView.findViewById(R.id.group_image);
			NativeImageLoader.getInstance().display(image, cover);
			return convertView;
		}
	}
}
