/*
 * Displays one knowledge entry, or plain text passed by the caller, inside its host activity and
 * lets the user send that text on to SummaryContentActivity. onActivityCreated fills the views
 * from the host's intent and then wires the host's add_micro_button, so the host layout must
 * contain that button when the activity is created.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.parent.bean.KnowledgeInfo;
import com.drametro.parent.ui.activity.SummaryContentActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BaskKnowledgeDetailAcitivityFragment extends Fragment{
	
	@ViewInject(R.id.bask_detail_title)
	private TextView bask_title;
	@ViewInject(R.id.bask_detail_content)
	private TextView bask_content;
	@ViewInject(R.id.bask_detail_time)
	private TextView bask_time;
	/**
	 * Null when the host intent has no knowinfo extra. In that case the send handler passes a null
	 * messageid.
	 */
	KnowledgeInfo.KnowledgeResult.Knowledge_Info info;
	
	public BaskKnowledgeDetailAcitivityFragment() {
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bask_knowlege_detail_fragment, container,false);
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		  // The item comes from the host activity's intent extras under "knowinfo".
		  info = (KnowledgeInfo.KnowledgeResult.Knowledge_Info) getActivity().getIntent().getExtras().getSerializable("knowinfo");
		 if(info != null){
			 bask_title.setText(info.getTitle());
			 bask_content.setText(info.getOutline());
	         bask_time.setText(info.getCreated());
		 }else{
			 // Education, Health, Safe and Entrance hand on the tapped row's text under "content" instead.
			 bask_content.setText(getActivity().getIntent().getStringExtra("content"));
		 }
		 // The button belongs to the activity's layout rather than this fragment's view, which is
		 // why it is looked up with getActivity().findViewById.
		 Button send = (Button) getActivity().findViewById(R.id.add_micro_button);
		 send.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SummaryContentActivity.class);
				// Sends whatever the content view shows after trimming. Whitespace-only text
				// counts as empty, and in that case only the toast appears.
				String content  = bask_content.getText().toString().trim();
				if(!TextUtils.isEmpty(content)){
					intent.putExtra("sumContent", content);
					intent.putExtra("messageid", info == null ? null : info.id);
					getActivity().startActivity(intent);
					// The host activity is finished so that the summary screen replaces it instead
					// of stacking on top.
					getActivity().finish();
				}else
					PromptManager.showToast(getActivity(), "概要内容不能为空！");
				
			}
		});
	}
	
	
}
