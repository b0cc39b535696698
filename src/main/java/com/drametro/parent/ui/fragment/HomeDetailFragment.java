/*
 * Shows one card in detail. It fetches the card from the server, fills the header, text, images
 * and counters, lists the comments, and lets the user like, comment or reply, share, delete, open
 * the sender's profile or open the single image. Startup reads the "result" extra, and loadDatas
 * turns it into a message id and a reply mode. doget then fetches the card and passes it to
 * initView. Like, comment and share each send a request, raise a local counter on success and
 * broadcast a user-action intent; a posted comment also triggers a full refetch. The counters and
 * the delete flag stay in fields so goBack can hand them back to the calling activity.
 */
package com.drametro.parent.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.parent.adapter.DetailCommentAdapter;
import com.drametro.parent.adapter.GridViewAdatper;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.BaseInfo;
import com.drametro.parent.bean.Comments;
import com.drametro.parent.bean.HomeItemDetail;
import com.drametro.parent.bean.MessageCommentResult;
import com.drametro.parent.bean.MessageZanResult;
import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.common.HvHttpRequest;
import com.drametro.parent.common.HvHttpResponse;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.activity.NurseryListActivity;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.ui.view.NoScrollGridView;
import com.drametro.parent.ui.view.NoScrollListview;
import com.drametro.parent.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.AsyncImageLoader;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片详情页
 */
public class HomeDetailFragment extends Fragment {

	@ViewInject(R.id.detail_name)
	private TextView name;// 卡片发送人名字

	@ViewInject(R.id.detail_time)
	private TextView time;//卡片的时间

	/**
	 * Made visible once a fetch returns status true, and hidden after a confirmed delete, just
	 * before goBack closes the screen.
	 */
	@ViewInject(R.id.parent_lay)
	RelativeLayout parent_lay;//顶层布局

	// 中间的部分
	@ViewInject(R.id.home_detail_content)
	LinearLayout home_list_content;

	@ViewInject(R.id.detail_sender_title)
	private TextView sender_title;// 标题
	
	@ViewInject(R.id.home_detail_message_type_name)
	private TextView message_type_name;

	@ViewInject(R.id.detail_sender_content)
	private TextView sender_content;// 内容
	
	@ViewInject(R.id.home_buttom)
	private RelativeLayout home_buttom;//底层布局

	@ViewInject(R.id.detail_spline1)
	private ImageView spline1;//线

	@ViewInject(R.id.detail_spline2)
	private ImageView spline2;//线

	@ViewInject(R.id.detail_tab)
	private TableLayout tab_operate;//赞评转菜单布局

	// 部分图片

	@ViewInject(R.id.home_detail_head_photo)
	private ImageView head_photo;//卡片头像

	/**
	 * Used only when the card has a non-empty photo array; initView fills it with a
	 * GridViewAdatper built from those urls.
	 */
	@ViewInject(R.id.detail_comment_gridview)
	private NoScrollGridView gridView;

	/**
	 * Shows the card's single url image. Tapping it opens the viewer through single_image_onClick.
	 */
	@ViewInject(R.id.home_detail_single_image)
	private SquareCenterImageView single_image;
	
	@ViewInject(R.id.detail_alboum_name)
	private TextView alboum_name;

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;// 内容scrollView

	/**
	 * Gets a fresh DetailCommentAdapter on every load. Tapping a row picks that comment as the
	 * reply target.
	 */
	@ViewInject(R.id.detail_listview)
	private NoScrollListview listview;// 评论的listview

	//点赞名字
	@ViewInject(R.id.home_detail_zans_status)
	private ImageView im_zans_status;//点赞状态

	/**
	 * Hidden when the card has no zan count; the null check guards a layout that may lack this
	 * view.
	 */
	@ViewInject(R.id.home_detail_zans)
	private LinearLayout zans_group;

	@ViewInject(R.id.home_detail_zans_names)
	private LinearLayout zanNames;//点了赞的名字

	//删除
	@ViewInject(R.id.home_detail_del)
	public TextView del;

	// 卡片底部按钮
	@ViewInject(R.id.detail_left)
	private LinearLayout detail_left;// linear

	@ViewInject(R.id.detail_im_zan)
	private ImageView im_zan;// 点赞图片

	@ViewInject(R.id.detail_zan)
	private TextView zan;// 点赞

	@ViewInject(R.id.detail_center)
	private LinearLayout detail_center;// linear

	@ViewInject(R.id.detail_im_ping)
	private ImageView im_ping;// 评论图片

	@ViewInject(R.id.detail_ping)
	private TextView ping;// 评论

	@ViewInject(R.id.detail_right)
	private LinearLayout detail_right;// linear

	@ViewInject(R.id.detail_im_zhuang)
	private ImageView im_zhuang;//转图片

	@ViewInject(R.id.detail_zhuang)
	private TextView zhuang;// 转

	// 数据结构
	HomeItemDetail detail = null;

	/**
	 * True means the next send is a top-level comment on the card. False, set by a comment tap or
	 * by opening from a comment notification, makes it a reply; topContentClick and the Result
	 * branch of loadDatas set it back to true.
	 */
	boolean commentOnCard = true;//是否是可点击评论

	GridViewAdatper adapter;// 图片网格适配器

	/**
	 * Replaced by a new adapter each time initComments runs, so it always holds the latest fetched
	 * list.
	 */
	DetailCommentAdapter mAdapter;
	/**
	 * Guards the header part of initView so it is filled on the first successful load only. Later
	 * refetches, such as the one after posting a comment, rebuild just the comment list.
	 */
	boolean mfirst = true;

	// 编辑
	@ViewInject(R.id.edit_comment)
	private EditText editC;
	/**
	 * The profile id that headClick opens. loadDatas sets it from the sender, the commenter or the
	 * liker, depending on which object started the screen.
	 */
	String user_id;

	// 评论按钮
	@ViewInject(R.id.send_comment)
	private Button send;

	// 顶部
	@ViewInject(R.id.home_detail_topcontent)
	private RelativeLayout top_content;

	int labelZanNum;
	int pingNum;
	/**
	 * Set from the server's zan_num on each successful fetch and raised by one on each successful
	 * like. goBack hands it back to the caller. commentNum and shareNum follow the same path for
	 * comments and shares.
	 */
	int zanNum = 0;
	int commentNum = 0;

	boolean iszan;
	boolean clickCom;
	int shareNum = 0;

	// 评论需要的参数值

	boolean isFromMsgCom;
	/**
	 * Kept from a comment notification so sendCommnent can reply to that commenter while
	 * isFromMsgCom is true.
	 */
	MessageCommentResult commentResult;
	/**
	 * The intent's "result" extra, kept so a successful comment can pass it to loadDatas again and
	 * refetch the card.
	 */
	Object objresult;
	Result result;
	LinearLayout parent;
	/**
	 * The comment tapped last in the list; sendCommnent reads its user and queue id when replying.
	 */
	Comments mcomments;

	TextView comment;

	/**
	 * Set to true only after the server confirms a delete; goBack passes it to the caller.
	 */
	boolean hasDeleteSucceed = false;
    /**
     * View ids of the image_type and allconte views in the tapped comment row, recorded by the
     * list's item listener.
     */
    int imageId;
    int commentId;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_detail_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Starts loading only once the activity exists, because the start object and the "clickCom"
	 * flag come from its intent. "clickCom" defaults to false; when true, initView opens the
	 * keyboard once the card is shown.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		objresult = getActivity().getIntent().getExtras().getSerializable("result");
		clickCom = getActivity().getIntent().getBooleanExtra("clickCom", false);
		loadDatas(objresult);

	}

	/**
	 * Tells the earlier screens what changed, then finishes. Only a Result start sets an OK result
	 * carrying the message id, the three counters and the delete flag. Type "2" targets
	 * NurseryListActivity and any other type targets MainActivity. comeFrom "1" or "2" picks the
	 * baby or home refresh flag, and the message flag is always set in that branch. A comment or
	 * zan notification start only raises the baby and home flags and sets no result.
	 */
	public void goBack() {
		Serializable objresult = getActivity().getIntent().getExtras().getSerializable("result");

		String type = getActivity().getIntent().getExtras().getString("type");
		String comeFrom = getActivity().getIntent().getExtras().getString("comeFrom");
		if ((objresult instanceof Result)) {
			Intent intent = null;
			if ("2".equals(type)) {
				intent = new Intent(getActivity(), NurseryListActivity.class);
			} else {
				intent = new Intent(getActivity(), MainActivity.class);
			}
			
			Result result = (Result) objresult;
			String messageId = result.content_queue_id;

			intent.putExtra("messageId", messageId);
			intent.putExtra("zanNum", getZanNum());
			intent.putExtra("shareNum", getShareNum());
			intent.putExtra("commentNum", getCommentNum());
			intent.putExtra("hasDeleteSucceed", isHasDeleteSucceed());
			if ("1".equals(comeFrom)) {
				LSBApplication.isBabyFragmentNeedRefresh = true;
			} else if ("2".equals(comeFrom)) {
				LSBApplication.isHomeFragmentNeedRefresh = true;
			}
			LSBApplication.isMessageFragmentNeedRefresh = true;
			getActivity().setResult(getActivity().RESULT_OK, intent);
		} else if ((objresult instanceof MessageCommentResult)) {
			LSBApplication.isBabyFragmentNeedRefresh = true;
			LSBApplication.isHomeFragmentNeedRefresh = true;
		} else if ((objresult instanceof MessageZanResult)) {
			LSBApplication.isBabyFragmentNeedRefresh = true;
			LSBApplication.isHomeFragmentNeedRefresh = true;
		}
		
		getActivity().finish();
	}

	// 删除
	@OnClick(R.id.home_detail_del)
	public void clickDel(View v) {
		// Asks for confirmation first. On OK it sends a messageDel GET with the content queue id,
		// the message type as module, the sender id and the stored token. A status of "true" hides
		// the card, shows a toast, sets hasDeleteSucceed and calls goBack. Any other status shows
		// the server's error text. An unparsable reply or a network failure leaves the screen
		// unchanged.
		MessageBox.showConfirmDialog(getActivity(), "", " 确定要删除吗？", new MessageBox.ConfirmDialogListener() {

			@Override
			public void onOK(DialogInterface dialog, int which) {	
				HvHttpResponse httpResponse = new HvHttpResponse(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseInfo info = null;
						try {
							// A parse failure leaves info null, so neither branch below runs and
							// no message is shown.
							info = GsonUtils.parser(responseInfo.result, BaseInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(info!=null&&"true".equals(info.getStatus())){
							parent_lay.setVisibility(View.GONE);
							PromptManager.showToast(getActivity(), "删除成功");
							hasDeleteSucceed = true;
							goBack();
						}else if(info!=null){
							PromptManager.showToast(getActivity(), info.getError_msg());
						}
					}

					@Override
					public void onFailure(HttpException httpException, String returnStr) {
						
					}
					
				};
				
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("content_queue_id", detail.result.info.getContent_queue_id());
				// module and senderId stay "" when any part of detail is missing, so the request
				// still carries both keys.
				String module = "";  
				String senderId = "";  
				if(detail!=null&&detail.result!=null&&detail.result.info!=null){
					module = detail.result.info.getMessage_type();
					senderId = detail.result.info.getSender_id();
				}
				params.addQueryStringParameter("module", module);
				params.addQueryStringParameter("user_id", senderId);
				params.addQueryStringParameter("token", SharedPreferencesUtils.getString(getActivity(), "token"));
				HvHttpRequest.doGetRequest(getActivity(), ConstantValue.BaseURL+"messageDel", httpResponse, params);
			}

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}
		});

	}
	
	/**
	 * Fills the views from a fetched card. The whole body sits in one try: an exception is
	 * reported to MobclickAgent and skips the rest of the body, including the mfirst reset. The
	 * clickCom keyboard step sits outside the try, so it runs either way.
	 */
	private void initView(HomeItemDetail minfo) {
		try {
			if(mfirst){
				/*
				 * 几组件显示数据
				 */
				com.drametro.parent.bean.HomeItemDetail.ItemDetail.ItemDetailInfo info = minfo.getResult().getInfo();
    			 if(info.getSender_head() != null){
    				 try {
    					BitmapCommonUtil.DisplayhandleSmartServerImage(getActivity(), head_photo, info.getSender_head(),60,60);
    				} catch (Exception e) {
    					e.printStackTrace();
    					MobclickAgent.reportError(getActivity(), e.getLocalizedMessage());
    				}
    			 }
                 name.setText(info.getSender_name());
                 if(info.getSend_time() != null && !TextUtils.isEmpty(info.getSend_time())){
                 	// send_time is in seconds and is multiplied by 1000 for milliseconds, for
                 	// example "1500000000" becomes 1500000000000. A non-numeric value throws into
                 	// the outer catch.
                 	time.setText(CommonUtils.getSpecialDate(Long.parseLong(info.getSend_time()) * 1000));
                 }else{
                 	time.setVisibility(View.GONE);
                 }

                 if(info.getMessage_type_name() != null && !TextUtils.isEmpty(info.getMessage_type_name())){
                 	message_type_name.setText(info.getMessage_type_name());
                 }else{
                 	message_type_name.setVisibility(View.GONE);
                 }
                 
                 if(info.getSend_title() != null && !TextUtils.isEmpty(info.getSend_title())){
                 	// For these three type names the title stays hidden even when one is present.
                 	if("班级相册".equals(info.getMessage_type_name()) || "成长手册".equals(info.getMessage_type_name()) || "宝贝相册".equals(info.getMessage_type_name())){
                 		sender_title.setVisibility(View.GONE);
                 	}else{
                 		sender_title.setVisibility(View.VISIBLE);
                 		sender_title.setText(info.getSend_title());
                 	}
                 }else{
                	sender_title.setVisibility(View.GONE);
                 }
                 
                 // A non-empty photo array shows the grid and hides the text block first. The next
                 // block shows the text block again if a url or content is present.
                 if (info.getPhoto_url() != null && info.getPhoto_url().length != 0) {
                 	home_list_content.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                	adapter = new GridViewAdatper(info.getPhoto_url(), getActivity());
                    gridView.setAdapter(adapter);
                    
                    // 设置选中的时候为透明色 
             		gridView.setSelector(new ColorDrawable(android.R.color.transparent));
                }else{
                	gridView.setVisibility(View.GONE);
                }
                 
                 // The text block is hidden only when url and send_content are both null. Empty
                 // strings keep it visible, with both children hidden by the checks below.
                 if (info.getUrl() == null && info.getSend_content() == null) {
                 	home_list_content.setVisibility(View.GONE);
                 }else{
                 	home_list_content.setVisibility(View.VISIBLE);
                 	if (info.getUrl() != null && !TextUtils.isEmpty(info.getUrl())) {
                 		single_image.setVisibility(View.VISIBLE);
        				try {
        					BitmapCommonUtil.DisplayhandleSmartServerImage(getActivity(), single_image, info.getUrl(),250,250);
        				} catch (Exception e) {
        					e.printStackTrace();
        					MobclickAgent.reportError(getActivity(), e.getLocalizedMessage());
        				}
                 	}else{
                 		single_image.setVisibility(View.GONE);
                 	}

                 	if (info.getSend_content() != null && !TextUtils.isEmpty(info.getSend_content())) {
                 		sender_content.setVisibility(View.VISIBLE);
                 		// This hides tab_operate, but the type check further down sets its
                 		// visibility again, so the final state follows the type name.
                 		tab_operate.setVisibility(View.GONE);
                 		home_list_content.setVisibility(View.VISIBLE);
                 		sender_content.setText(info.getSend_content());
                 	}else{
                 		sender_content.setVisibility(View.GONE);
                 	}
                 }
                 
                 if(info.getAlnum_name() != null && !TextUtils.isEmpty(info.getAlnum_name())){
                 	// The upload line counts the photo array, for example 3 photos into album X
                 	// gives "上传了3张图片到《X》". An empty album name hides the line.
                 	alboum_name.setText("上传了"+info.getPhoto_url().length+"张图片到《"+info.getAlnum_name()+"》");
                 }else{
                 	alboum_name.setVisibility(View.GONE);
                 }
                 
                 LogUtil.info(HomeDetailFragment.class,info.getZan_num()+"");
                 
                 // An empty type name or any of the three notice names hides both divider lines,
                 // the action table and the bottom bar. Any other name, null included, shows all
                 // four.
                 if ((info.getMessage_type_name() != null&&info.getMessage_type_name().equals(""))||"班级通知".equals(info.getMessage_type_name()) || "园校通知".equals(info.getMessage_type_name()) || "个人通知".equals(info.getMessage_type_name())) {
                	spline1.setVisibility(View.GONE);
             		spline2.setVisibility(View.GONE);
             		tab_operate.setVisibility(View.GONE);
             		home_buttom.setVisibility(View.GONE);
             	}else{
             		spline1.setVisibility(View.VISIBLE);
             		spline2.setVisibility(View.VISIBLE);
             		tab_operate.setVisibility(View.VISIBLE);
             		home_buttom.setVisibility(View.VISIBLE);
             	}
                 
                // A null zan count hides the like button and the liker group. Otherwise the label
                // is "赞(n)", for example "5" gives "赞(5)". Comments and shares below follow the
                // same rule with 评 and 转.
                if (info.getZan_num() == null) {
                	if(zans_group!=null){
                		zans_group.setVisibility(View.GONE);
                	}
					detail_left.setVisibility(View.GONE);
                } else {
                	detail_left.setVisibility(View.VISIBLE);
                	
                	if (info.getZan_num() == null) {
						zan.setText("赞(0)");
					} else {
						zan.setText("赞(" + info.getZan_num() + ")");
					}
                }
                
                if (info.getComments_num() == null) {
                	detail_center.setVisibility(View.GONE);
                } else {
                	detail_center.setVisibility(View.VISIBLE);
					if (info.getComments_num() == null) {
						ping.setText("评(0)");
					} else {
						ping.setText("评(" + info.getComments_num() + ")");
					}
				}
                if (info.getShare_num() == null) {
                	detail_right.setVisibility(View.GONE);
                } else {
                	detail_right.setVisibility(View.VISIBLE);
                	if (info.getShare_num() == null) {
						zhuang.setText("转(0)");
					} else {
						zhuang.setText("转(" + info.getShare_num() + ")");
					}
				}
                mfirst = false;
			}
			 // The comment list is refreshed on every call, not just the first. The array is
			 // copied into a list in order; a null or empty array hides the comment group.
			 if (minfo.getResult().getComments() != null && minfo.getResult().getComments().length != 0) {
				
				 	comment_lists.setVisibility(View.VISIBLE);
					listview.setVisibility(View.VISIBLE);
					List<Comments> coms = new ArrayList<Comments>();
					for (int i = 0; i < minfo.getResult().getComments().length; i++) {
						coms.add(minfo.getResult().getComments()[i]);
					}

					initComments(coms);// 加载评论
				}else{
					comment_lists.setVisibility(View.GONE);
				}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getActivity(), getTag()+":"+e.getLocalizedMessage());
		}
		
		if (clickCom) {
			AppearInput(editC, "评论：");
		}
	}

	/**
	 * Builds the card query from the stored default class id, the logged-in user id and a
	 * message_id chosen by the start object's type, then passes it to doget.
	 */
	private void loadDatas(Object objresult) {
		Map<String, String> params = new HashMap<String, String>();
		String classId  = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");
		params.put("class_id", classId);
		params.put("user_id", ConstantValue.userInfo.result.user_id);

		if ((objresult instanceof Result)) {
			System.out.println("Result----------");
			Result result = (Result) objresult;
			user_id = result.getSender_id();// 点击头像跳转到详情页面时候需要用到的
			// A Result with no content_queue_id falls back to its message_id.
			if (result.getContent_queue_id() == null) {// contentQueueId为空则用messageId
				params.put("message_id", result.getMessage_id());
			} else {
				params.put("message_id", result.getContent_queue_id());
				commentOnCard = true;
			}
		} else if ((objresult instanceof MessageCommentResult)) {
			System.out.println("MessageCommentResult-----------------");
			commentResult = (MessageCommentResult) objresult;
			user_id = commentResult.getComment_user_id();
			params.put("message_id", commentResult.getContent_info().getContent_queue_id());

			isFromMsgCom = true;
			commentOnCard = false;
			// Opening from a comment notification starts in reply mode and raises the keyboard
			// with "回复：" plus the commenter's name.
			AppearInput(editC, "回复：" + commentResult.comment_user_name);

		} else {
			// Any other start object is cast to MessageZanResult. Without content_info, no
			// message_id is sent.
			System.out.println("MessageZanResult-----------------------");
			MessageZanResult messageZanResult = (MessageZanResult) objresult;
			user_id = messageZanResult.getZan_user_id();
			if(messageZanResult!=null&&messageZanResult.getContent_info()!=null){
				params.put("message_id", messageZanResult.getContent_info().getContent_queue_id());
			}
		}
		
		doget(params);
	}
    
	/**
	 * Fetches the card with a GET to "message?", built by CommonUtils.getUrl from the params and
	 * the request header, on the shared HttpUtils client.
	 */
	private void doget(Map<String, String> params){
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// Zero cache expiry and size keep the client from serving an earlier copy of this card.
		utils.configCurrentHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);
		final String url = CommonUtils.getUrl("message?",params,MyHeader.getHeader(getActivity()));
		LogUtil.info(HomeDetailFragment.class,url);
		
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFailure(HttpException httpException, String returnStr) {
						PromptManager.closeProgressDialog();
						PromptManager.showContentFailed(getActivity());
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();	
						try {
							detail = GsonUtils.parser(responseInfo.result, HomeItemDetail.class);
						} catch (Exception e) {
							PromptManager.showToast(getActivity(), "数据出错了");
						}
						if(detail != null){
							// Boolean.parseBoolean counts only "true" (any case), so a null or
							// other status takes the error branch.
							boolean status = Boolean.parseBoolean(detail.getStatus());
							if(status){
								parent_lay.setVisibility(View.VISIBLE);
								if(detail.result!=null&&detail.result.info!=null){
									try {
										// The three counts are parsed in order, and one failure
										// skips the rest, which keep their earlier values. A null
										// zan_num throws before comments_num is read.
										zanNum = Integer.parseInt(detail.result.info.getZan_num());
										commentNum = Integer.parseInt(detail.result.info.getComments_num());
										
										shareNum = Integer.parseInt(detail.result.info.getShare_num());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								} 
								String userId = LSBApplication.getInstance().getLoginInfo().result.user_id;
								// The delete button is shown only when the card's sender is the
								// logged-in user.
								if(detail.result.info.getSender_id().equals(userId)){
									del.setVisibility(View.VISIBLE);
								}else{
									del.setVisibility(View.GONE);
								}
								initView(detail);
							} else{
								PromptManager.showToast(getActivity(), detail.getError_msg());
								// An error_num of -1 hands off to ExitTool after the toast.
								if(Integer.parseInt(detail.getError_num())==-1){
									new ExitTool().exit(getActivity());
								}
							}
						}
					}
				});			
			}
		}.start();
	}
	
	/**
	 * Opens the profile for user_id, passing GO_BACK as -1.
	 */
	@OnClick(R.id.home_detail_head_photo)
	public void headClick(View v){
		Intent intent = new Intent(getActivity(), ShowUserInfoActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("GO_BACK", -1);
		getActivity().startActivity(intent);
	}
	
	@OnClick(R.id.home_detail_topcontent)
	public void topContentClick(View v){
		// Tapping the card header drops any pending reply target, the notifying commenter's too, so
		// the next send is a top-level comment.
		commentOnCard = true;
		isFromMsgCom = false;
		editC.setHint("评论：");
	}

	/**
	 * Hides the keyboard and trims the text. Blank input shows a toast and sends nothing.
	 * Otherwise it sends, clears the box and resets the hint. Resetting the hint does not change
	 * commentOnCard, so a chosen reply target stays until something else changes it.
	 */
	@OnClick(R.id.send_comment)
	public void onClick(View v) {
		DismissInput(editC);
		String user_name = ConstantValue.userInfo.result.user_name;
		String content = editC.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			PromptManager.showToast(getActivity(), "请输入评论内容！");
		} else {
			sendCommnent(content);
			editC.setText("");
			editC.setHint("评论：");
		}
	}

	private void sendCommnent(String content) {
		// Posts to "comment?" with the ids in the query string and the text in the body, so the
		// content is not part of the url.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", ConstantValue.userInfo.result.user_id);
		params.put("message_id", detail.getResult().getInfo().getContent_queue_id());
		// A tapped comment (commentOnCard false) makes this a reply to that comment's author. When
		// the author name equals the logged-in name, the user's own id is sent. Otherwise, when
		// opened from a comment notification, it replies to that commenter. Otherwise it is a
		// top-level comment on the card with comment_id "0".
		if (mcomments != null && !commentOnCard) {
			if (mcomments.user_name.equals(ConstantValue.userInfo.result.user_name)) {
				params.put("comment_uid", ConstantValue.userInfo.result.user_id);
				params.put("comment_id", mcomments.getComment_queue_id());
			} else {
				params.put("comment_uid", mcomments.user_id);
				params.put("comment_id", mcomments.getComment_queue_id());
			}
		} else {
			if (isFromMsgCom) {
				params.put("comment_uid", commentResult.comment_user_id);
				params.put("comment_id", commentResult.getComment_queue_id());
			} else {
				params.put("comment_uid", detail.result.getInfo().getSender_id());
				params.put("comment_id", "0");
			}
		}
		
		final RequestParams rParams = new RequestParams();
		rParams.addBodyParameter("content", content);
		
		final String url = CommonUtils.getUrl("comment?", params,
				MyHeader.getHeader(getActivity()));
		LogUtil.info(HomeDetailFragment.class, url);
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		httpUtils.configHttpCacheSize(0);
		
		new Thread() {
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.POST, url, rParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String s) {
								LogUtil.info(HomeDetailFragment.class,s);
								PromptManager.showContentFailed(getActivity());
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								LogUtil.info(HomeDetailFragment.class,
										result.result);
								NetResult netResult = GsonUtils.parser(
										result.result, NetResult.class);
								if (netResult != null) {
									boolean status = Boolean
											.parseBoolean(netResult.status);
									if (status) {
										try {
											// After the local count is raised, loadDatas refetches
											// the card and resets the counters from the server.
											// When the screen was opened from a comment
											// notification, that refetch also sets isFromMsgCom
											// again and reopens the keyboard with the reply hint.
											commentNum+=1;
											ping.setText("评(" + commentNum + ")");
											loadDatas(objresult);
											// Other screens listening for this action are told
											// that the user acted on a card.
											Intent intent = new Intent("com.parent.android.USER_ACTION");
				                            getActivity().sendBroadcast(intent); 
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										PromptManager.showToast(getActivity().getApplicationContext(), netResult.error_msg);
									}
								}
							}
						});
			}
		}.start();
	}

	@OnClick(R.id.detail_zan)
	private void zan(View view) {
		im_zan.setBackgroundResource(R.drawable.link_press);
		im_zan.setBackgroundResource(R.drawable.link_press);
		// Reads only the character at index 2, the one after "赞(". For "赞(7)" this gives 7. With
		// "赞(12)" it gives 1. The label shown afterwards is rebuilt from zanNum, not from labelZanNum.
		String zanCount = zan.getText().toString().trim().substring(2, 3);
		labelZanNum = Integer.parseInt(zanCount);
		labelZanNum += 1;
		sendZan();
	}

	private void sendZan() {
		// Sends a like as a GET to "zan?", with the liker as user_from_id, the card's sender as
		// user_to_id and the message type as module. On success zanNum rises and the label is
		// rebuilt, so 5 becomes "赞(6)", and the user-action broadcast goes out. A refusal shows
		// error_msg, and a null body does nothing.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_from_id", ConstantValue.userInfo.result.user_id);
		params.put("info_id", detail.getResult().getInfo().getContent_queue_id());
		params.put("user_to_id", detail.getResult().getInfo().getSender_id());
		params.put("module", detail.getResult().getInfo().getMessage_type());

		final String url = CommonUtils.getUrl("zan?", params, MyHeader.getHeader(getActivity()));
		LogUtil.info(HomeDetailFragment.class, url);
		final HttpUtils utils = HttpCommonUtils.getInstance();
		utils.configCurrentHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,	new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						PromptManager.showContentFailed(getActivity());
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						NetResult netResult = null;
						if (result.result != null) {
							try {
								netResult = GsonUtils.parser(result.result,NetResult.class);
							} catch (Exception e) {
								PromptManager.showToast(getActivity(), "数据出错了");
							}
							if(netResult!=null){
								boolean status = Boolean.parseBoolean(netResult.status);
								if (status) {
									zanNum+=1;
									zan.setText("赞(" + zanNum + ")");
									Intent intent = new Intent("com.parent.android.USER_ACTION");
									getActivity().sendBroadcast(intent);
								} else{
									PromptManager.showToast(getActivity(), netResult.error_msg);
								}
							}
							
						}
					}	
				});
			}
		}.start();
	}

	@OnClick(R.id.detail_ping)
	private void ping(View view) {
		// Marks the icon pressed and opens the keyboard with the comment hint. It does not clear a
		// reply target picked earlier.
		im_ping.setBackgroundResource(R.drawable.comment_press);
		AppearInput(editC, "评论：");
	}

	@OnClick(R.id.detail_zhuang)
	private void zhuang(View view) {
		// Fills Weixin and circle share content from the card and opens the share panel. A
		// completed share with code 200 is then recorded on the server through zhuangClick.
		System.out.println("点击了转---------------------");
		im_zhuang.setBackgroundResource(R.drawable.share_press);
		UMSocialService mController = ((LSBApplication)getActivity().getApplication()).getUMSocialService();
		// Clears listeners left from earlier taps, so the listener registered below is the only
		// one that reacts to this share.
		mController.getConfig().cleanListeners();
		
		zhuang.getText().toString().trim().substring(2, 3);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		CircleShareContent circleShareContent = new CircleShareContent();

		com.drametro.parent.bean.HomeItemDetail.ItemDetail.ItemDetailInfo info = detail.getResult().getInfo();
		if(info != null){
			
			 // The link carries the card id, the sender as share_user_id and the current time in
			 // seconds, for example 1500000000123 ms gives share_time 1500000000.
			 targetUrl = ConstantValue.SHARE_URL+"view?id="+info.getContent_queue_id()+"&share_user_id="+info.getSender_id()+"&share_time="+Calendar.getInstance().getTimeInMillis()/1000;
			 shareTitle = info.getSend_title();
			 
			 System.out.println("info.getSend_content = "+info.getSend_content());						
			 Log.e("abc",info.getPhoto_url()+"-------------------");
			
			 // Non-empty text is shared as the content, with the single url as the image when
			 // present. Without text, the message type and the photo array decide the content and
			 // the image.
			 if(info.getSend_content() != null && !TextUtils.isEmpty(info.getSend_content())){
				 shareContent = info.getSend_content();						
				 if(info.getUrl() != null){
					 shareImgUrl = info.getUrl();
				 }
			 }else{
				// Types 13, 3 and 4 share the url image, the title and the type name as the
				// content. A non-numeric type throws NumberFormatException here.
				if(Integer.parseInt(info.getMessage_type())==13||Integer.parseInt(info.getMessage_type())==3||Integer.parseInt(info.getMessage_type())==4){
					shareImgUrl = info.getUrl();
					shareTitle = info.getSend_title();
					shareContent = info.getMessage_type_name();
				}				
				
				// A photo array overrides the values above with the first photo and a count line,
				// for example 4 photos into album X gives "上传了4张照片到《X》".
				if(info.getPhoto_url() != null && info.getPhoto_url().length > 0){
					Log.e("HomeAdapter", info.getPhoto_url()[0]+"------------GETPHOTO_URL");
					shareContent = "上传了"+info.getPhoto_url().length+"张照片到《"+info.getAlbum_name()+"》";
					shareImgUrl = info.getPhoto_url()[0];
				}
			 }
		}
		
		// An empty or missing shareImgUrl falls back to the launcher icon. Each share field is
		// reset to "" after use, so values from one share do not carry into the next; a missing
		// title or content is left out.
		if(TextUtils.isEmpty(shareImgUrl)){
			umImg = new UMImage(getActivity(), BitmapFactory.decodeResource(getActivity().getResources(), com.drametro.parent.unicom.R.drawable.ic_launcher));
			mController.setShareMedia(umImg);
			weixinContent.setShareImage(umImg);
			umImg = null;
		}else{
			umImg = new UMImage(getActivity(), shareImgUrl);
			weixinContent.setShareImage(umImg);
			mController.setShareMedia(umImg);
			shareImgUrl = "";
			umImg = null;
		}				
		
		if(!TextUtils.isEmpty(shareTitle)){
			weixinContent.setTitle(shareTitle);
			circleShareContent.setTitle(shareTitle);
			shareTitle = "";
		}
		
		if(!TextUtils.isEmpty(shareContent)){
			weixinContent.setShareContent(shareContent);
			// The circle title is set to the content here, so when both exist the circle shows the
			// content as its title.
			circleShareContent.setTitle(shareContent);
			mController.setShareContent(shareContent);
			shareContent = "";
		}
		
		if(!targetUrl.equals("")){
			weixinContent.setTargetUrl(targetUrl);
			circleShareContent.setTargetUrl(targetUrl);
			targetUrl = "";
		}		
		
		mController.setShareMedia(circleShareContent);
		mController.setShareMedia(weixinContent);		
			
		// The listener is registered after openShare, and onComplete receives each platform's
		// status code.
		mController.openShare(getActivity(), false);
		mController.registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// 200 records the share. -101 adds "没有授权" to the toast, and any other code shows
				// only the number.
				if (stCode == 200) {
					zhuangClick();
				} else {
					String eMsg = "";  
			        if (stCode == -101){  
			            eMsg = "没有授权";  
			        }  
					Toast.makeText(getActivity(), "分享失败[" + stCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});	
	}

	private void zhuangClick() {
		// Records a completed share as a GET to "share?" with the same four parameters the like
		// request uses. On success shareNum rises, the label is rebuilt as "转(n)" and the
		// user-action broadcast goes out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", detail.getResult().getInfo().getContent_queue_id());
		params.put("user_from_id", ConstantValue.userInfo.result.user_id);
		params.put("user_to_id", detail.getResult().getInfo().getSender_id());
		params.put("module", detail.getResult().getInfo().getMessage_type());

		String url = CommonUtils.getUrl("share?", params,
				MyHeader.getHeader(getActivity()));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		utils.configCurrentHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String s) {
								PromptManager
										.showContentFailed(getActivity());

							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								NetResult netResult = GsonUtils.parser(
										result.result, NetResult.class);
								boolean status = Boolean
										.parseBoolean(netResult.status);
								if (status) {
									shareNum+=1;
									zhuang.setText("转(" + shareNum
											+ ")");
									Intent intent = new Intent("com.parent.android.USER_ACTION");
		                            getActivity().sendBroadcast(intent); 
								} else{
									PromptManager.showToast(getActivity(), netResult.error_msg);
								}
							}
						});
			}
		}.start();
		
	}

	@OnClick(R.id.edit_comment)
	private void edit(View view) {
		// Tapping the box only resets the hint. commentOnCard is untouched, so a picked reply
		// target still applies on send.
		editC.setHint("评论：");
	}
    
    /**
     * Opens the viewer with a one-element image array at position 0, plus the thumbnail's
     * on-screen position and size. overridePendingTransition(0, 0) turns off the default activity
     * animation.
     */
    @OnClick(R.id.home_detail_single_image)
    public void single_image_onClick(View v){
    	Intent intent = new Intent(getActivity(),HomeShowImageActivity.class);
    	intent.putExtra("images", new String[]{detail.getResult().getInfo().getUrl()});
    	intent.putExtra("position", 0);
    	
		int[] location = new int[2];
		single_image.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", single_image.getWidth());
		intent.putExtra("height", single_image.getHeight());
		getActivity().startActivity(intent);
		getActivity()
				.overridePendingTransition(0, 0);
    }

	/**
	 * 动态添加圆图片
	 * 
	 * @param lay
	 * @param headurl
	 */
	private void addHeadImage(LinearLayout lay, String headurl) {
		// Appends a circular image with a 3 px right margin, whose bitmap AsyncImageLoader loads
		// from headurl.
		AsyncImageLoader asyncImage = new AsyncImageLoader();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 3, 0);
		CircularImage imageView = new CircularImage(getActivity());
		imageView.setLayoutParams(layoutParams);
		asyncImage.getImageView(getActivity(), headurl, imageView);
		lay.addView(imageView);
	}

	/**
	 * 动态添加纯文字
	 * 
	 * @param lay
	 * @param text
	 */
	private void addTextView(LinearLayout lay, String text) {
		// Appends a centered text view in blue_light to the given layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(layoutParams);
		textView.setText(text);
		textView.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
		lay.addView(textView);
	}
	
	/**
	 * The group around the comment list, shown only when the card has comments.
	 */
	@ViewInject(R.id.home_detail_comments_group)
    private LinearLayout comment_lists;

	/**
	 * 动态添加评论
	 * 
	 * @param coms
	 */
	private void initComments(List<Comments> coms) {
		// Each call builds a new adapter from coms, scrolls the outer ScrollView to the bottom and
		// selects position coms.size(), one past the last index.
		comment_lists.setVisibility(View.VISIBLE);
		mAdapter = new DetailCommentAdapter(getActivity(), coms);
		listview.setAdapter(mAdapter);
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		listview.setSelector(new ColorDrawable(android.R.color.transparent));
		listview.setSelection(coms.size());
		// Records the tapped row and its comment, then opens the keyboard with "回复：" plus that
		// author's name.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped comment as the reply target; sendCommnent reads mcomments
				// only while commentOnCard is false.
				commentOnCard = false;
				ImageView image = (ImageView) view.findViewById(R.id.image_type);
				imageId = image.getId();
				comment = (TextView) view.findViewById(R.id.allconte);
				commentId = comment.getId();
				mcomments = (Comments) parent.getItemAtPosition(position);
				AppearInput(editC, "回复：" + mcomments.user_name);
			}
		});
		
		
	}
    /**
     * 强制隐藏输入法键盘
     */
    public void DismissInput(EditText et) { 
        // Makes the box unfocusable and then toggles the soft keyboard. AppearInput restores
        // focusability when input is needed again.
        et.setFocusable(false); 
        et.setFocusableInTouchMode(false); 
        Log.e("是否执行！！！！！！！！！！！！","软键盘消失");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
    } 
    
    /**
     * 强制弹出输入法键盘
     */
    
    public void AppearInput(EditText et,String text) { 
  	  // Sets the window's soft-input mode to visible, toggles the keyboard, sets the hint, and
  	  // makes the box focusable and focused so typing goes to it.
  	  WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
  	  getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  	  params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
  	  InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
      et.setHint(text);
      et.setFocusable(true); 
      et.setFocusableInTouchMode(true); 
      et.requestFocus(); 
      et.setCursorVisible(true);
    } 
    
    
    /**
     * Joins the urls with "\r\n" after each one, for example ["a","b"] gives "a\r\nb\r\n"; an
     * empty array gives "".
     */
    private String getPhotoUrls(String[] urls){
    	StringBuffer buf = new StringBuffer();
    	for (int i = 0; i < urls.length; i++) {
			buf.append(urls[i]+"\r\n");
		}
    	return buf.toString();
    }
    
	/**
	 * goBack reads these counters and the delete flag to build the result for the caller.
	 */
	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public boolean isHasDeleteSucceed() {
		return hasDeleteSucceed;
	}

	public void setHasDeleteSucceed(boolean hasDeleteSucceed) {
		this.hasDeleteSucceed = hasDeleteSucceed;
	}
    
    /**
     * These start as "" so the isEmpty and equals("") checks in zhuang work on the first share;
     * zhuang fills them from the card.
     */
    public String shareImgUrl = "";
	public String shareContent = "";
	public String shareTitle = "";
	public String targetUrl = "";

	/**
	 * Built fresh for each share and set back to null once handed to the share content.
	 */
	public UMImage umImg = null;
}
