/*
 * Lists knowledge titles or stock comment messages in the shared comment list layout, depending on
 * the host activity. Under CommonCommentActivity it shows the default message texts from
 * result[0]. Under any other host it casts the host to BaskKnowledgeActivity and shows the title
 * of each know_info entry, keeping the KnowledgeInfo for clicks. A comment row tap opens
 * ReportCommentActivity with the row's text. A knowledge row tap passes the matching
 * Knowledge_Info object to BaskKnowledgeDetialActivity and finishes the host.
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
import com.drametro.parent.bean.KnowledgeInfo;
import com.drametro.parent.ui.activity.BaskKnowledgeActivity;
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

public class HealthFragment extends Fragment {
	
	
	@ViewInject(R.id.com_list)
	private ListView listView;
	
	private BRBaseActivity host;
	
	/**
	 * Kept from onActivityCreated so itemOnclick can map a row position back to its entry.
	 */
	KnowledgeInfo knowledgeInfo;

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
		host=(BRBaseActivity) getActivity();
		BaseAdapter adapter=null;
		// Any host that is not a CommonCommentActivity must be a BaskKnowledgeActivity, or the
		// cast below throws.
		if (!(host instanceof CommonCommentActivity)) {
			List<String> contentss=new ArrayList<String>();
			knowledgeInfo=((BaskKnowledgeActivity)host).getKnowledgeInfo();
			// Titles are added in array order, so list row i shows entry i; know_info must be
			// non-null here.
			for (int i = 0; i < knowledgeInfo.result.know_info.length; i++) {
				contentss.add(knowledgeInfo.result.know_info[i].getTitle());
			}
			adapter=new BaskKnowledgeAdapter(getActivity(), contentss);
		}else {
			List<String> contents=new ArrayList<String>();
			CommonComments mCommonComments=((CommonCommentActivity)host).getCommonComments();
			// Entry 0 of result holds this fragment's messages; with none, the adapter stays null
			// and the list is empty.
			if (mCommonComments.result[0].getDefault_messages_info()!=null&&mCommonComments.result[0].default_messages_info.length>0) {
				for (int i = 0; i < mCommonComments.result[0].default_messages_info.length; i++) {
					contents.add(mCommonComments.result[0].default_messages_info[i].getDefault_message_content());
				}
				adapter=new CommonCommentAdapter(getActivity(), contents);
			}else {
				PromptManager.showToast(getActivity(), "暂无数据！");
			}
		}
		listView.setAdapter(adapter);
	}
	
	@OnItemClick(R.id.com_list)
	public void itemOnclick(AdapterView<?> parent, View convertView, int position,
			long id) {
		if (host instanceof CommonCommentActivity) {
			TextView contenttv=(TextView) convertView.findViewById(R.id.com_content);
			String content=contenttv.getText().toString().trim();
			Intent intent=new Intent(getActivity(), ReportCommentActivity.class);
			intent.putExtra("content", content);
			getActivity().startActivity(intent);
		} else {
			// The tapped position indexes getKnow_info() directly, e.g. the third row picks entry
			// 2, which relies on the order titles were added in onActivityCreated.
			KnowledgeInfo.KnowledgeResult.Knowledge_Info knowinfo=knowledgeInfo.result.getKnow_info()[position];
			Intent intent=new Intent(getActivity(), BaskKnowledgeDetialActivity.class);
			Bundle bundle=new Bundle();
			// Passes the whole entry instead of a string, which putSerializable accepts because
			// Knowledge_Info is Serializable.
			bundle.putSerializable("knowinfo", knowinfo);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			// The host is closed, so going back from the detail screen does not return to this
			// list.
			getActivity().finish();
		}
	}

}
