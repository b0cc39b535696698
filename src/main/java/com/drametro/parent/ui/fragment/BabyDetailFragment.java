/*
 * Shows one message's detail and lets the user comment on it, reply to a listed comment and like
 * it. The message is read from the hosting activity's intent extra "result" in onActivityCreated
 * and kept in objresult; its runtime type decides which ids go into the GET "message?", POST
 * "comment?" and GET "zan?" requests. A list-row tap puts the fragment into reply mode by storing
 * the row's views and Comments item, and a tap on the top area leaves it. onActivityCreated must
 * run before send or like, since both read objresult.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.DetailCommentAdapter;
import com.drametro.parent.adapter.GridViewAdatper;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.Comments;
import com.drametro.parent.bean.HomeItemDetail;
import com.drametro.parent.bean.MessageCommentResult;
import com.drametro.parent.bean.MessageZanResult;
import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.ui.view.NoScrollGridView;
import com.drametro.parent.ui.view.NoScrollListview;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.AsyncImageLoader;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyDetailFragment extends Fragment{
	/**
	 * These fields stay null until ViewUtils.inject in onCreateView finds each id in the inflated
	 * layout.
	 */
	@ViewInject(R.id.home_detail_topcontent)
	private RelativeLayout top_content;
	@ViewInject(R.id.home_detail_head_photo)
	private ImageView head_photo;
	@ViewInject(R.id.home_detail_message_type_name)
	private TextView message_type_name;
	@ViewInject(R.id.home_detail_zans_status)
	private ImageView im_zans_status;
	@ViewInject(R.id.detail_name)
	private TextView name;
	@ViewInject(R.id.detail_time)
	private TextView time;
	@ViewInject(R.id.home_detail_zans)
	private LinearLayout zans_group;
	@ViewInject(R.id.home_detail_zans_names)
	private LinearLayout zanNames;
	@ViewInject(R.id.detail_im_zan)
	private ImageView im_zan;
	@ViewInject(R.id.detail_im_ping)
	private ImageView im_ping;
	@ViewInject(R.id.detail_im_zhuang)
	private ImageView im_zhuang;
	@ViewInject(R.id.detail_photo_des)
	private TextView photo_des;
	@ViewInject(R.id.detail_ping)
	private TextView ping;
	@ViewInject(R.id.detail_zan)
	private TextView zan;
	@ViewInject(R.id.detail_zhuang)
	private TextView zhuang;
	@ViewInject(R.id.detail_center)
	private LinearLayout detail_center;
	@ViewInject(R.id.detail_left)
	private LinearLayout detail_left;
	@ViewInject(R.id.detail_right)
	private LinearLayout detail_right;
	@ViewInject(R.id.detail_comment_gridview)
	private NoScrollGridView gridView;
	@ViewInject(R.id.detail_sender_title)
	private TextView sender_title;
	@ViewInject(R.id.detail_sender_content)
	private TextView sender_content;
	@ViewInject(R.id.home_detail_comments_group)
	private LinearLayout comment_lists;
	@ViewInject(R.id.home_detail_single_image)
	private ImageView single_image;
	@ViewInject(R.id.detail_listview)
	private NoScrollListview listview;
	@ViewInject(R.id.edit_comment)
	private EditText editC;
	@ViewInject(R.id.send_comment)
	private Button send;
	/**
	 * Made only by initComments, so the reply branch of onClick needs at least one plain comment
	 * to have been shown first.
	 */
	DetailCommentAdapter mAdapter;
	GridViewAdatper adapter;
	/**
	 * Read in onActivityCreated and used again by onClick and zan to pick the message and user ids
	 * for each request.
	 */
	Object objresult;
	/**
	 * True after a list-row tap and false after a top-area tap; it chooses between the append
	 * branch and the reply branch in onClick.
	 */
	boolean ischeckItem;
	/**
	 * Set together with commentId, imageId and parent by a row tap: the row's text view, the ids
	 * of two of its views, and the row layout itself.
	 */
	TextView comment;
	int commentId;
	int imageId;
	LinearLayout parent;
	/**
	 * Comments added locally; each plain send appends one and rebuilds the adapter over this same
	 * list.
	 */
	List<Comments> coms = new ArrayList<Comments>();
	Comments tappedComment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false keeps the view detached; container only supplies layout params, and the
		// Fragment attaches the returned view.
		View view = inflater.inflate(R.layout.baby_detail_fragment, container, false);
		// Fills the @ViewInject fields and binds the @OnClick methods against this view, so it
		// must run before the view is returned and used.
		ViewUtils.inject(this,view);
		return view;
	}
	/**
	 * Set on the first like tap and not reset in this class, so each fragment instance sends at
	 * most one like.
	 */
	boolean iszan;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getActivity().getIntent().getExtras();
		objresult = bundle.getSerializable("result");
		Map<String, String> params = new HashMap<String,String>();
		// Uses the first class of the logged-in user as class_id.
		params.put("class_id",ConstantValue.userInfo.result.school_info.class_info[0].class_id);
		params.put("user_id", ConstantValue.userInfo.result.user_id);
		// A Result gives its message_id directly and a MessageCommentResult gives its
		// content_info's content_queue_id; any other type is cast to MessageZanResult and adds no
		// message_id.
		if(objresult instanceof Result){
			Result result = (Result) objresult;
			params.put("message_id", result.message_id);
		}else if(objresult instanceof MessageCommentResult){
			MessageCommentResult result = (MessageCommentResult)objresult;
			params.put("message_id",result.getContent_info().getContent_queue_id());
		}else{
			MessageZanResult result = (MessageZanResult)objresult;
		}
		// Shown before the request and closed in both onFailure and onSuccess.
		PromptManager.showProgressDialog(getActivity(), getResources().getString(R.string.loading_info));
		HttpUtils utils = HttpCommonUtils.getInstance();
		String url = CommonUtils.getUrl("message?", params,MyHeader.getHeader(getActivity()));
		LogUtil.info(objresult.getClass(), url);
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.closeProgressDialog();
				PromptManager.showContentFailed(getActivity());
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				PromptManager.closeProgressDialog();
				// A null parse shows nothing. Boolean.parseBoolean counts only "true", ignoring
				// case, so any other status, including null, shows error_msg as a toast.
				HomeItemDetail detail = GsonUtils.parser(info.result, HomeItemDetail.class);
				if(detail!=null){
					boolean status = Boolean.parseBoolean(detail.getStatus());
					if(status){
					}else{
						PromptManager.showToast(getActivity(), detail.getError_msg());
					}
				}
			}
		});
	}
	@OnClick(R.id.home_detail_head_photo)
	public void headClick(View v){
		Intent intent = new Intent(getActivity(), ShowUserInfoActivity.class);
		// Opens the profile of the logged-in user taken from LSBApplication, not of the sender,
		// with GO_BACK set to -1.
		String userId = LSBApplication.getInstance().getLoginInfo().result.user_id;
		intent.putExtra("user_id", userId);
		intent.putExtra("GO_BACK", -1);
		startActivity(intent);
	}
	@OnClick(R.id.home_detail_topcontent)
	public void topContentClick(View v){
		// Tapping the top area leaves reply mode and drops the tapped row, so the next send posts a
		// plain comment.
		ischeckItem = false;
		tappedComment = null;
	}
	@OnClick(R.id.send_comment)
	public void onClick(View arg0) {
		String username = ConstantValue.userInfo.result.user_name;
		//输入的内容
		String content = editC.getText().toString().trim();
		// Plain mode: text that is empty after trimming shows a toast and returns before any
		// request. Otherwise a local Comments item is appended and the list rebuilt before the
		// request goes out.
		if(!ischeckItem){
			//显示
			if(TextUtils.isEmpty(content)){
				PromptManager.showToast(getActivity(), "请输入评论内容！");
				return;
			}else{
				Comments comments = new Comments();
				comments.comment_user_name=username;
				comments.comment_content=content;
				coms.add(comments);
				initComments(coms);
			}
		}else{
			//回复某个人,突出显示是回复，或者直接在名称上进行操作。
			String allContent = comment.getText().toString().trim();
			// Splits the tapped row's text on the ASCII colon, so chat[0] is the part before the
			// first colon. For example "Tom:hi" gives "Tom", and the new line reads
			// "<me>回复Tom：<typed text>". The reply view is added inside the tapped row's layout,
			// not to coms.
			String[] chat = allContent.split("\\:");
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.setMargins(0, 0, 3, 3);
			TextView reply = new TextView(getActivity());
			String rcomment = editC.getText().toString().trim();
			reply.setText(username+"回复"+chat[0]+"："+rcomment);
			reply.setTextSize(20);
			reply.setLayoutParams(mParams);
			parent.addView(reply);
			mAdapter.notifyDataSetChanged();
		}
		// Both a plain comment and a reply to the tapped row are sent.
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id",ConstantValue.userInfo.result.user_id);
		// comment_uid is the Result's sender or the MessageCommentResult's comment user; other
		// types send neither message_id nor comment_uid.
		if(objresult instanceof Result){
			Result result = (Result) objresult;
			params.put("message_id", result.message_id);
			params.put("comment_uid", result.getSender_id());
		}else if(objresult instanceof MessageCommentResult){
			MessageCommentResult result = (MessageCommentResult)objresult;
			params.put("message_id",result.getContent_info().getContent_queue_id());
			params.put("comment_uid", result.getComment_user_id());
		}else{
			MessageZanResult result = (MessageZanResult)objresult;
		}
		// This is the field set by tapping a list row, not the local variable above. While a
		// tapped row is kept (until the top area is tapped), its comment_queue_id is sent.
		// Otherwise "0" is sent.
		if(tappedComment!=null){//回复别人的评论才有
			params.put("comment_id", tappedComment.comment_queue_id);
		}else{
			params.put("comment_id", "0");
		}
		// The trimmed text read at the top of the method; it is captured before the input is
		// cleared below.
		params.put("content", content);
		final String url = CommonUtils.getUrl("comment?", params,MyHeader.getHeader(getActivity()));
		LogUtil.info(BabyDetailFragment.class, url);
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		// url and httpUtils are final so the anonymous Thread can capture them; the request is
		// started from this new thread.
		Thread mNet = new Thread(){
			@Override
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.info(BabyDetailFragment.class, msg);
						PromptManager.showContentFailed(getActivity());
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtil.info(BabyDetailFragment.class, info.result);
						NetResult result = GsonUtils.parser(info.result, NetResult.class);
						// Same status rule as the detail request: only "true", ignoring case,
						// shows the success toast; anything else shows error_msg.
						if(Boolean.parseBoolean(result.status)){
							PromptManager.showToast(getActivity(), "回复成功");
						}else{
							PromptManager.showToast(getActivity(), result.error_msg);
						}
					}
				});
			}
		};
		// The input is cleared and the hint reset right after the thread starts, without waiting
		// for the server's answer.
		mNet.start();
		//清空上一次的数据。再次输入内容
		editC.setText("");
		editC.setHint("评论：");
	}

	@OnClick(R.id.detail_im_zan)
	private void  zan(View view){
		// The group is shown and the icon pressed on every tap, even when the like was already
		// counted.
		zans_group.setVisibility(View.VISIBLE);
		im_zan.setBackgroundResource(R.drawable.link_press);
		if(!iszan){
			iszan = true;
			im_zan.setBackgroundResource(R.drawable.link_press);
			//给自己看得
			String zanCount =  zan.getText().toString().trim().substring(2, 3);
			int zanNum = Integer.parseInt(zanCount);
			zanNum+=1;
			//设置自己看得
			zan.setText("赞(" + zanNum + ")");
			// The user's own name is added to the likers row locally, before the server answers.
			addTextView(zanNames, ConstantValue.userInfo.result.user_name);
			//返回的数据放到服务器上
			Map<String,String> params = new HashMap<String,String>();
			params.put("user_from_id", ConstantValue.userInfo.result.user_id);//点赞者
			// Result supplies message_id, sender_id and message_type; MessageCommentResult
			// supplies its content_info ids and comment user. Other types add only user_from_id.
			if(objresult instanceof Result){
				Result result = (Result) objresult;
				params.put("info_id",result.message_id);//消息id
				params.put("user_to_id",result.sender_id);//发布者
				params.put("module",result.message_type);//信息类型id
			}else if(objresult instanceof MessageCommentResult){
				MessageCommentResult  result = (MessageCommentResult) objresult;
				params.put("info_id",result.content_info.content_id);//消息id
				params.put("user_to_id",result.getComment_user_id());//发布者
				params.put("module",result.content_info.getContent_type_id());//信息类型id
			}else{
				MessageZanResult result = (MessageZanResult) objresult;
			}
			final String url = CommonUtils.getUrl("zan?", params,MyHeader.getHeader(getActivity()));
			final HttpUtils utils = HttpCommonUtils.getInstance();
			Thread mNet = new Thread(){
				@Override
				public void run() {
					utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.showContentFailed(getActivity());
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							NetResult result = GsonUtils.parser(info.result, NetResult.class);
							if(Boolean.parseBoolean(result.status)){
								PromptManager.showToast(getActivity(), "点赞成功！");
							}else{
								PromptManager.showToast(getActivity(), result.error_msg);
							}
						}
					});
				}
			};
			mNet.start();
		}else{
			// Later taps only show this toast and send nothing.
			PromptManager.showToast(getActivity(), "已赞过！");
		}
	}
	@OnClick(R.id.detail_im_ping)
	private void  ping(View view){
		// Only swaps the icon's background; no request is made.
		im_ping.setBackgroundResource(R.drawable.comment_press);
	}
	@OnClick(R.id.detail_im_zhuang)
	private void  zhuang(View view){
		im_zhuang.setBackgroundResource(R.drawable.share_press);
	}
	@OnClick(R.id.edit_comment)
	private void edit(View v){
		// Switches to the reply hint only while the comment hint is shown; any other hint is left
		// unchanged.
		if(("评论：").equals(editC.getHint().toString())){
			editC.setHint("回复：");
		}
	}
	/**
	 * Adds a circular image with a 3-pixel right margin to layout and has AsyncImageLoader load
	 * headurl into it.
	 */
	private void addHeadImage(LinearLayout layout,String headurl){
		//添加个人图像。
		AsyncImageLoader loader = new AsyncImageLoader();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, 0, 3, 0);
		CircularImage image = new CircularImage(getActivity());
		image.setLayoutParams(mParams);
		loader.getImageView(getActivity(), headurl, image);
		layout.addView(image);
	}
	/**
	 * Appends a centred, wrap-content TextView in blue_light; zan uses it to list likers.
	 */
	private void addTextView(LinearLayout lay,String text){
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.CENTER;
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(mParams);
		tv.setText(text);
		tv.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
		lay.addView(tv);
	}
	/**
	 * Each call builds a new adapter over the given list and sets the row listener again,
	 * replacing the previous one.
	 */
	private void initComments(List<Comments> coms){
		comment_lists.setVisibility(View.VISIBLE);
		mAdapter = new DetailCommentAdapter(getActivity(), coms);
		listview.setAdapter(mAdapter);
		listview.setSelector(new ColorDrawable(android.R.color.transparent));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
				// A row tap turns on reply mode and keeps that row, its text view and Comments item
				// for the next send.
				ischeckItem = true;
				editC.setHint("回复：");
				// The ids of the row's views are stored, not their text; the comment text is read
				// later from the comment view in onClick.
				ImageView image = (ImageView) view.findViewById(R.id.image_type);
				imageId = image.getId();
				comment = (TextView) view.findViewById(R.id.allconte);
				commentId = comment.getId();
				parent = (LinearLayout) view;
				// The item the list reports at the tapped position; onClick sends its
				// comment_queue_id as comment_id until the top area is tapped.
				tappedComment = (Comments) arg0.getItemAtPosition(position);
			}
		});
	};
}
