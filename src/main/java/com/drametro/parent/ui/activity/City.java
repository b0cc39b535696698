/*
 * Region screen with the title "地区" and a back row that closes it. MyAdapter serves a fixed array
 * of province names by position.
 */
package com.drametro.parent.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;

public class City extends BRBaseActivity {
	private ListView listView;
	private TextView title;
	private LinearLayout back;

	@Override
	protected int setView() {
		return R.layout.citys;
	}

	@Override
	protected void findViews() {
		super.findViews();
		listView = (ListView) findViewById(R.id.city);
		back = (LinearLayout) findViewById(R.id.goBackLinear);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void init() {
		super.init();
		// The title is set in init rather than findViews, so it relies on the views being found
		// first.
		title.setText("地区");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Positions 0 to 10 index this array directly; getItem(1) returns "北京" and getItemId(1)
		 * returns 1.
		 */
		String[] sCitys = { "安徽", "北京", "重庆", "广东", "甘肃", "广西", "贵州", "湖北",
				"河南", "福建", "湖北" };

		@Override
		public int getCount() {
			// The count follows the array length, so adding a name needs no other change.
			return sCitys.length;
		}

		@Override
		public Object getItem(int position) {
			return sCitys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}

}
