/*
 * Shows a list of Result feed items as rows with the sender, time, title and message type, then
 * either one photo or a three-column photo grid, and like, comment and share buttons with counts.
 * getView inflates or recycles a row, keeps its ListViewHolder in the shared listViewHolder field
 * and fills it; onClickEvent then attaches listeners to that same holder, so it must run only
 * after the holder is set. The listeners read their row index back from view tags. Likes go
 * through sendZan. Shares open the social share panel and, on success, call zhuangClick. Both send
 * a GET on a new thread and, on success, add one to the item's count string and refresh the list.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.ui.view.MyGridView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are built from the result list passed in; clicks can change that list's count
 * fields and isZanLock flags.
 */
public class NurseryPhotoRecentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Feed items backing the rows; getCount treats null as an empty list, while the other methods
     * expect it to be non-null.
     */
    private List<Result> result;
    /**
     * Loads the single-photo image, showing the same placeholder drawable while loading and on
     * failure.
     */
    private BitmapUtils bitmapUtils;
    // 分享需要
    public String shareImgUrl = "";
    /**
     * The share listener fills these fields from the tapped item, copies each non-empty one into
     * the share content and then clears it, so one click's values do not carry into the next.
     */
    public String shareContent = "";
    public String shareTitle = "";
    public String targetUrl = "";
    /**
     * Holds the share image only briefly; it is set back to null right after being handed to the
     * share content.
     */
    public UMImage umImg = null;

    /**
     * Grid adapter for the most recently bound multi-photo row; each such bind replaces it.
     */
    NurseryPhotoGridViewAdatper madapter;


    /**
     * Index of the last row bound by getView, not of the row a listener fires for; the listeners
     * use view tags for that.
     */
    int pos;

    /**
     * Keeps the given list itself as the data source and sets up the image loader with a shared
     * placeholder.
     */
    public NurseryPhotoRecentAdapter(Context context, List<Result> result) {
        mContext = context;
        this.result = result;
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
        bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so an adapter built with null draws nothing.
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Both branches give the position itself, so the id of row n is n.
        return position == 0 ? 0 : position;
    }

    View topview = null;
    /**
     * Holder of the row being bound right now; inflactListview or the recycled view's tag sets it,
     * and onClickEvent relies on it.
     */
    ListViewHolder listViewHolder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row goes through inflactListview, which also stores its holder. A recycled row
        // gets its holder back from the tag set there.
        pos = position;
        if (convertView == null) {
            convertView = inflactListview(position);
        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }
        // Tags are reset on every bind because recycled rows keep the tags of the item they showed
        // before; the click handlers cast these back to Integer to find their item.
        listViewHolder.menu_left.setTag(position);
        listViewHolder.menu_center.setTag(position);
        listViewHolder.menu_right.setTag(position);
        listViewHolder.sigleimg.setTag(position);
        final Result bean = result.get(position);
        try {
            // Errors while loading the sender's avatar are swallowed so the rest of the row still
            // binds.
            BitmapCommonUtil.DisplayhandleSmartServerImage(mContext, listViewHolder.n_n_head, bean.getSender_head(),
                    BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH, BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
        } catch (Exception e) {
        }
        listViewHolder.n_n_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
                // GO_BACK is passed as -1 to the profile screen here, as it is for the comment
                // screen opened below.
                intent.putExtra("user_id", bean.getSender_id());
                intent.putExtra("GO_BACK", -1);
                mContext.startActivity(intent);
            }
        });


        System.out.println(bean.toString());
        listViewHolder.n_n_teacher.setText(bean.getSender_name());
        // send_time is in seconds and is scaled to milliseconds before formatting, e.g. "90"
        // becomes 90000.
        listViewHolder.n_n_time.setText(CommonUtils.getSpecialDate(Long.parseLong(bean.getSend_time()) * 1000));
        listViewHolder.n_n_p_title.setText(bean.getSend_title());
        Log.e("agc", "bean.toString = " + bean.toString());
        listViewHolder.baby_txt_photo_desc.setText("上传了" + bean.getPhoto_count() + "张照片到相册 《" + bean.getAlbum_name() + "》");
        listViewHolder.messageType.setText(bean.getMessage_type_name());

        // Replaces whatever adapter a recycled row's grid held before this item's photos are
        // chosen.
        GridViewAdatper adapter = new GridViewAdatper(null, mContext);
        listViewHolder.gridview.setFocusable(false);
        listViewHolder.gridview.setAdapter(adapter);
        listViewHolder.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // With no photo array, all three photo views are hidden. One photo uses the single image,
        // and any other length, including an empty array, uses the grid.
        if (bean.photo_url == null) {
            listViewHolder.sigleimg.setVisibility(View.GONE);
            listViewHolder.baby_txt_photo_desc.setVisibility(View.GONE);
            listViewHolder.gridview.setVisibility(View.GONE);
        } else {
            if (bean.photo_url.length == 1) {
                listViewHolder.sigleimg.setVisibility(View.VISIBLE);
                listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
                listViewHolder.gridview.setVisibility(View.GONE);
                // The single image is requested at a third of the screen width, capped at 250. For
                // example, a 1080 screen width gives 360, so 250x250 is used, and a 720 width
                // gives 240x240.
                if ( LSBApplication.map.get("screenW")/3 > 250){
                    bitmapUtils.display(listViewHolder.sigleimg, ThumborUtil.handleSmartImage(bean.photo_url[0], 250, 250));
                }else {
                    bitmapUtils.display(listViewHolder.sigleimg, ThumborUtil.handleSmartImage(bean.photo_url[0],LSBApplication.map.get("screenW")/3,LSBApplication.map.get("screenW")/3));
                }

            } else {
                listViewHolder.gridview.setVisibility(View.VISIBLE);
                listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
                listViewHolder.sigleimg.setVisibility(View.GONE);
                // The grid gets a fresh adapter over this item's photo array on every bind, shown
                // in three columns.
                madapter = new NurseryPhotoGridViewAdatper(bean.photo_url, mContext);
                listViewHolder.gridview.setNumColumns(3);
                listViewHolder.gridview.setAdapter(madapter);
            }
        }

        // A null count hides that menu entirely instead of showing "(null)": menu_left holds the
        // zan count, menu_right the share count.
        if (bean.comments_num == null) {
            listViewHolder.menu_center.setVisibility(View.GONE);
        } else {
            listViewHolder.menu_center.setVisibility(View.VISIBLE);
            listViewHolder.ping.setText("评" + "(" + bean.comments_num + ")");
        }
        if (bean.zan_num == null) {
            listViewHolder.menu_left.setVisibility(View.GONE);
        } else {
            listViewHolder.menu_left.setVisibility(View.VISIBLE);
            listViewHolder.zan.setText("赞" + "(" + bean.zan_num + ")");
        }
        if (bean.share_num == null) {
            listViewHolder.menu_right.setVisibility(View.GONE);
        } else {
            listViewHolder.menu_right.setVisibility(View.VISIBLE);
            listViewHolder.zhuan.setText("转" + "(" + bean.share_num + ")");
        }
        // Must come after the holder has been set above, because onClickEvent attaches to
        // listViewHolder rather than to a holder it is given.
        onClickEvent(bean);

        return convertView;
    }


    /**
     * Adds the like, comment, share and single-image click handlers to the current holder; bean is
     * the item at the time of binding, while most handlers look up their item by tag.
     */
    private void onClickEvent(final Result bean) {

        listViewHolder.menu_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This local pos comes from the tag and hides the field of the same name, so the
                // request is for the row that was tapped.
                int pos = (Integer) arg0.getTag();
                Map<String, String> params = new HashMap<String, String>();
                // The like request carries the item id, the logged-in user id (empty when there is
                // no login info), the sender id and the message type.
                params.put("info_id", result.get(pos).content_queue_id );
                LoginInfo info = LSBApplication.getInstance().getLoginInfo();
                String userId = "";
                if (info != null && info.result != null) {
                    userId = info.result.user_id;
                }
                params.put("user_from_id", userId);
                params.put("user_to_id", result.get(pos).sender_id);
                params.put("module", result.get(pos).message_type);
                // isZanLock keeps a second tap from sending another request while one is pending;
                // sendZan clears it in both its failure and success callbacks.
                if (result.get(pos).isZanLock) return;
                result.get(pos).isZanLock = true;
                sendZan(params, pos);
            }
        });
        listViewHolder.menu_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomeDetailActivity.class);
                Bundle bundle = new Bundle();
                Log.e("abc", result.get(pos) + "---------------------");
                // Opens the detail screen with the item captured at bind time, and clickCom set to
                // true.
                bundle.putSerializable("result", bean);
                intent.putExtra("clickCom", true);
                intent.putExtras(bundle);
                intent.putExtra("GO_BACK", -1);
                mContext.startActivity(intent);

            }
        });
        listViewHolder.menu_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mpos = (Integer) v.getTag();
                ImageView view = (ImageView) ((View) v.getParent()).findViewById(R.id.nn_im_zhuan);
                UMSocialService mController = ((LSBApplication) mContext.getApplicationContext()).getUMSocialService();
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                // A new moments-style WeiXin handler is set up and added to the share SDK on each
                // share click, using the key strings shown.
                UMWXHandler wxCircleHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                Result mResult = result.get(mpos);
                if (mResult != null) {
                    // The target link carries the item id, the sender id and the current time in
                    // whole seconds.
                    targetUrl = ConstantValue.SHARE_URL + "view?id=" + mResult.getContent_queue_id() + "&share_user_id=" + mResult.getSender_id() + "&share_time=" + (Calendar.getInstance().getTimeInMillis() / 1000);
                    shareTitle = mResult.getSend_title();

                    System.out.println("info.getSend_content = " + mResult.getSend_content());
                    // Non-empty send content takes priority and uses getUrl as the image.
                    // Otherwise the listed message types use the type name and url, and a photo
                    // array, if present, overrides both. For example, 4 photos in album A give the
                    // text for 4 photos into A, with the first photo as the image.
                    if (mResult.getSend_content() != null && !TextUtils.isEmpty(mResult.getSend_content())) {
                        shareContent = mResult.getSend_content();
                        if (mResult.getUrl() != null) {
                            shareImgUrl = mResult.getUrl();
                        }
                    } else {
                        if (Integer.parseInt(mResult.getMessage_type()) == 13 || Integer.parseInt(mResult.getMessage_type()) == 3 || Integer.parseInt(mResult.getMessage_type()) == 4) {
                            shareImgUrl = mResult.getUrl();
                            shareTitle = mResult.getSend_title();
                            shareContent = mResult.getMessage_type_name();
                        }
                        if (mResult.getPhoto_url() != null && mResult.getPhoto_url().length > 0) {
                            Log.e("HomeAdapter", mResult.getPhoto_url()[0] + "------------GETPHOTO_URL");
                            shareContent = "上传了" + mResult.getPhoto_url().length + "张照片到《" + mResult.getAlbum_name() + "》";
                            shareImgUrl = mResult.getPhoto_url()[0];
                        }
                    }
                }
                // An empty or null shareImgUrl (no url found above, or content present but getUrl
                // null) falls back to the launcher icon as the share image.
                if (TextUtils.isEmpty(shareImgUrl)) {
                    umImg = new UMImage(mContext,
                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
                    mController.setShareMedia(umImg);
                    weixinContent.setShareImage(umImg);
                    umImg = null;
                } else {
                    umImg = new UMImage(mContext, shareImgUrl);
                    weixinContent.setShareImage(umImg);
                    mController.setShareMedia(umImg);
                    shareImgUrl = "";
                    umImg = null;
                }

                if (!TextUtils.isEmpty(shareTitle)) {
                    weixinContent.setTitle(shareTitle);
                    wxCircleHandler.setTitle(shareTitle);
                    shareTitle = "";
                }
                if (!TextUtils.isEmpty(shareContent)) {
                    weixinContent.setShareContent(shareContent);
                    // When both are set, the circle handler's title ends up as the share content,
                    // replacing the title set just above.
                    wxCircleHandler.setTitle(shareContent);
                    mController.setShareContent(shareContent);
                    shareContent = "";
                }
                if (!targetUrl.equals("")) {
                    weixinContent.setTargetUrl(targetUrl);
                    wxCircleHandler.setTargetUrl(targetUrl);
                    targetUrl = "";
                }
                mController.setShareMedia(weixinContent);
                // Listeners from earlier clicks are cleared before the panel opens, so only the
                // one registered below gets the result.
                mController.getConfig().cleanListeners();
                mController.openShare((Activity) mContext, false);

                mController.registerListener(new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // Only code 200 counts as success and reports the share to the server; any
                        // other code shows a toast with that code, plus a message for -101.
                        if (eCode == 200) {
                            zhuangClick(mResult);
                        } else {
                            String eMsg = "";
                            if (eCode == -101) {
                                eMsg = "没有授权";
                            }
                            Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        listViewHolder.sigleimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int mpos = (Integer) v.getTag();
                Intent intent = new Intent(mContext, HomeShowImageActivity.class);
                String[] url = {result.get(mpos).photo_url[0]};
                intent.putExtra("images", url);
                intent.putExtra("position", 0);
                int[] location = new int[2];
                v.getLocationOnScreen(location); // 获取控件的屏幕坐标
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", v.getWidth());
                intent.putExtra("height", v.getHeight());
                mContext.startActivity(intent);
            }
        });


    }

    /**
     * Sends the like as a GET built from params, with no HTTP caching, on a new thread; position
     * says which item's count and lock to update.
     */
    private void sendZan(final Map<String, String> params, final int position) {
        String url = CommonUtils.getUrl("zan?", params, MyHeader.getHeader(mContext));
        final HttpUtils utils = new HttpUtils();
        // 不缓存
        utils.configDefaultHttpCacheExpiry(0);
        new Thread() {
            @Override
            public void run() {
                utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        PromptManager.showContentFailed(mContext);
                        // The lock is released on failure so the user can try again.
                        result.get(position).isZanLock = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        NetResult netResult = null;
                        try {
                            // A parse error leaves netResult null, which is shown as a content
                            // failure below.
                            netResult = GsonUtils.parser(arg0.result, NetResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (netResult != null && "true".equals(netResult.status)) {
                            PromptManager.showToast(mContext, "点赞成功！");
                            // 成功之后才自加

                            result.get(position).setZan_num(String.valueOf(Integer.parseInt(result.get(position).getZan_num()) + 1));
                            notifyDataSetChanged();
                        } else if (netResult == null) {
                            PromptManager.showContentFailed(mContext);
                        } else {
                            PromptManager.showToast(mContext, netResult.error_msg);
                        }
                        // Clears the lock after every successful response, whether or not the
                        // server accepted the like.
                        result.get(position).isZanLock = false;
                    }
                });
            }

        }.start();
    }

    /**
     * Reports a finished share for mresult and raises its share count by one. It reads the user id
     * from ConstantValue.userInfo, which must be set by then.
     */
    private void zhuangClick(final Result mresult) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info_id", mresult.getContent_queue_id());
        params.put("user_from_id", ConstantValue.userInfo.result.user_id);
        params.put("user_to_id", mresult.sender_id);
        params.put("module", mresult.message_type);

        String url = CommonUtils.getUrl("share?", params, MyHeader.getHeader(mContext));
        final HttpUtils utils = HttpCommonUtils.getInstance();
        // Sets the cache size to zero on the shared HttpUtils instance from HttpCommonUtils, so
        // later users of that instance also get this setting.
        utils.configHttpCacheSize(0);
        LogUtil.info(HomeAdapter.class, url);
        new Thread() {
            @Override
            public void run() {
                utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        PromptManager.showContentFailed(mContext);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        NetResult netResult = GsonUtils.parser(arg0.result, NetResult.class);
                        // Boolean.parseBoolean accepts only "true", ignoring case; any other
                        // status, including null, shows the server's error message.
                        if (Boolean.parseBoolean(netResult.status)) {
                            mresult.setShare_num(String.valueOf(Integer.parseInt(mresult.getShare_num()) + 1));
                            notifyDataSetChanged();
                        } else {
                            PromptManager.showToast(mContext, netResult.error_msg);
                        }
                    }
                });
            }

        }.start();
    }

    /**
     * Inflates one row, looks up its views into a new holder, stores that holder in listViewHolder
     * and as the view's tag, and returns the view.
     */
    private View inflactListview(int postion) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.nursery_photo_recent_item, null, false);
        listViewHolder = new ListViewHolder();
        listViewHolder.nursery_rl_photo = (RelativeLayout) view.findViewById(R.id.nursery_rl_photo);
        listViewHolder.nursery_rl_content = (LinearLayout) view.findViewById(R.id.nursery_rl_content);

        listViewHolder.n_n_head = (CircularImage) view.findViewById(R.id.n_n_head);
        listViewHolder.n_n_teacher = (TextView) view.findViewById(R.id.n_n_teacher);
        listViewHolder.n_n_time = (TextView) view.findViewById(R.id.n_n_time);
        listViewHolder.baby_txt_photo_desc = (TextView) view.findViewById(R.id.baby_txt_photo_desc);
        listViewHolder.n_n_p_title = (TextView) view.findViewById(R.id.n_n_p_title);
        listViewHolder.sigleimg = (ImageView) view.findViewById(R.id.sigleimg);
        listViewHolder.gridview = (MyGridView) view.findViewById(R.id.gridview);
        listViewHolder.menu_left = (LinearLayout) view.findViewById(R.id.nn_left);
        listViewHolder.menu_left.setTag(postion);
        listViewHolder.menu_center = (LinearLayout) view.findViewById(R.id.nn_center);
        listViewHolder.menu_right = (LinearLayout) view.findViewById(R.id.nn_right);
        listViewHolder.im_ping = (ImageView) view.findViewById(R.id.nn_im_ping);
        listViewHolder.im_zan = (ImageView) view.findViewById(R.id.nn_im_zan);
        listViewHolder.im_zhuan = (ImageView) view.findViewById(R.id.nn_im_zhuan);
        listViewHolder.ping = (TextView) view.findViewById(R.id.nn_ping);
        listViewHolder.zan = (TextView) view.findViewById(R.id.nn_zan);
        listViewHolder.zhuan = (TextView) view.findViewById(R.id.nn_zhuan);
        // These tags are set again in getView for each bind, so the value set here matters only
        // until that happens.
        listViewHolder.menu_center.setTag(postion);
        listViewHolder.menu_left.setTag(postion);
        listViewHolder.menu_right.setTag(postion);
        listViewHolder.messageType = (TextView) view.findViewById(R.id.message_type);
        view.setTag(listViewHolder);
        return view;
    }

    /**
     * Caches a row's child views so recycled rows skip the lookups; the instance lives in the row
     * view's tag.
     */
    class ListViewHolder {
        TextView n_n_teacher;
        TextView n_n_time;
        CircularImage n_n_head;
        TextView baby_txt_photo_desc;
        TextView n_n_p_title;
        MyGridView gridview;
        ImageView sigleimg;
        RelativeLayout nursery_rl_photo;
        ImageView ic_n_arrow;
        TextView nur_n_photo;
        TextView nur_n_count;
        ImageView nur_ic_photo;
        LinearLayout nursery_rl_content;
        LinearLayout menu_left;
        LinearLayout menu_center;
        LinearLayout menu_right;
        ImageView im_ping;
        ImageView im_zan;
        ImageView im_zhuan;
        TextView ping;
        TextView zan;
        TextView zhuan;
        TextView messageType;

    }
}
