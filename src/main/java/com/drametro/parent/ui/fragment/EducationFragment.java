/*
 * Fills a shared list layout with stock comment messages or fixed placeholder texts, depending on
 * the host activity. Under CommonCommentActivity it lists the default message texts of result[1]
 * from the host's CommonComments. Under any other host it lists eight built-in strings. A row tap
 * reads that row's text and opens ReportCommentActivity, or for the other host
 * BaskKnowledgeDetialActivity, finishing the host in that case. onActivityCreated must run before
 * any click, since it sets host.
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

public class EducationFragment extends Fragment {
	
	
	@ViewInject(R.id.com_list)
	private ListView listView;
	
	/**
	 * Set in onActivityCreated; itemOnclick picks its branch from this type.
	 */
	private BRBaseActivity host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.common_comment_fragment, container,false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> contentss=new ArrayList<String>();
		contentss.add("教育拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		contentss.add("拉肚子了");
		// The host must be a BRBaseActivity, or this cast throws ClassCastException.
		host=(BRBaseActivity) getActivity();
		// Stays null when there are no messages, so the list is shown empty next to the toast.
		BaseAdapter adapter=null;
		if (host instanceof CommonCommentActivity) {
			List<String> contents=new ArrayList<String>();
			CommonComments mCommonComments=((CommonCommentActivity)host).getCommonComments();
			// Entry 1 of result belongs to this fragment, so result needs at least two entries.
			if (mCommonComments.result[1].getDefault_messages_info()!=null&&mCommonComments.result[1].default_messages_info.length>0) {
				for (int i = 0; i < mCommonComments.result[1].default_messages_info.length; i++) {
					contents.add(mCommonComments.result[1].default_messages_info[i].getDefault_message_content());
				}
				adapter=new CommonCommentAdapter(getActivity(), contents);
			}else {
				PromptManager.showToast(getActivity(), "暂无数据！");
			}
		} else {
			adapter=new BaskKnowledgeAdapter(getActivity(), contentss);
		}
		listView.setAdapter(adapter);
	}
	
	@OnItemClick(R.id.com_list)
	public void itemOnclick(AdapterView<?> parent, View view, int position,
			long id) {
		// The text comes from the tapped row's own view, so each adapter's rows must contain the
		// id looked up in its branch; findViewById returns null otherwise.
		if (host instanceof CommonCommentActivity) {
			TextView contenttv=(TextView) view.findViewById(R.id.com_content);
			String content=contenttv.getText().toString().trim();
			Intent intent=new Intent(getActivity(), ReportCommentActivity.class);
			intent.putExtra("content", content);
			getActivity().startActivity(intent);
		} else {
			TextView contenttv=(TextView) view.findViewById(R.id.bask_content);
			String content=contenttv.getText().toString().trim();
			Intent intent=new Intent(getActivity(), BaskKnowledgeDetialActivity.class);
			intent.putExtra("content", content);
			getActivity().startActivity(intent);
			// Closing the host means going back from the detail screen does not return to this
			// list.
			getActivity().finish();
		}
	}

}
