/*
 * Fills one list with entries that depend on the host activity, and opens a follow-up screen when
 * an entry is tapped. onCreateView inflates the layout and injects the list. onActivityCreated
 * then stores the host in host and picks the adapter. The click handler checks the same host type,
 * so the row view it reads matches the adapter in use. Under CommonCommentActivity the rows come
 * from the host's comment data and a tap opens ReportCommentActivity; under any other host a fixed
 * list is shown, and a tap opens BaskKnowledgeDetialActivity and finishes the host.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.adapter.BaskKnowledgeAdapter;
import com.drametro.parent.adapter.CommonCommentAdapter;
import com.drametro.parent.bean.CommonComments;
import com.drametro.parent.ui.activity.BaskKnowledgeDetialActivity;
import com.drametro.parent.ui.activity.CommonCommentActivity;
import com.drametro.parent.ui.activity.ReportCommentActivity;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class SafeFragment extends Fragment {

	@ViewInject(R.id.com_list)
	private ListView listView;
	/**
	 * Set in onActivityCreated and read again by itemOnclick; a host that is not a BRBaseActivity
	 * fails the cast there.
	 */
	BRBaseActivity host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_comment_fragment,
				container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Eight fixed strings, shown only when the host is not a CommonCommentActivity.
		List<String> contentss = new ArrayList<String>();
		contentss.add("安全拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		BaseAdapter adapter = null;

		host = (BRBaseActivity) getActivity(); // 获取指定Activity。

		if (host instanceof CommonCommentActivity) {
			List<String> contents = new ArrayList<String>();
			CommonComments mCommonComments = ((CommonCommentActivity) host)
					.getCommonComments();
			// Only the third entry of result is read; a null or empty message array shows a toast
			// and leaves adapter null.
			if (mCommonComments.result[2].getDefault_messages_info() == null
					|| mCommonComments.result[2].default_messages_info.length <= 0) {
				PromptManager.showToast(getActivity(), "暂无数据！");
			} else {

				// Copies each message's content text in order, so three messages give three rows.
				for (int i = 0; i < mCommonComments.result[2].default_messages_info.length; i++) {
					contents.add(mCommonComments.result[2].default_messages_info[i]
							.getDefault_message_content());
				}
				adapter = new CommonCommentAdapter(getActivity(), contents);
			}
		} else {
			adapter = new BaskKnowledgeAdapter(getActivity(), contentss);
		}

		listView.setAdapter(adapter);
	}

	@OnItemClick(R.id.com_list)
	public void itemOnclick(AdapterView<?> parent, View view, int position,
			long id) {
		if (host instanceof CommonCommentActivity) {
			// The text is read back from the tapped row view rather than from list data, so
			// com_content must exist in that row or findViewById returns null.
			TextView contenttv = (TextView) view.findViewById(R.id.com_content); 
			String content = contenttv.getText().toString().trim();
			Intent intent = new Intent(getActivity(),
					ReportCommentActivity.class);
			intent.putExtra("content", content);
			getActivity().startActivity(intent);
		} else {
			TextView contenttv = (TextView) view.findViewById(R.id.bask_content); 
			String content = contenttv.getText().toString().trim();
			Intent intent = new Intent(getActivity(),BaskKnowledgeDetialActivity.class);
			intent.putExtra("content", content);
			getActivity().startActivity(intent);
			// Only this branch finishes the host, so going back does not return to it; the comment
			// branch keeps its host open.
			getActivity().finish();
		}

	}

}
