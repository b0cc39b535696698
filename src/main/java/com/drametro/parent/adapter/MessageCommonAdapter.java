/*
 * Lists message notifications in one of two modes, chosen by the type string. When the type is
 * "赞", each row shows a MessageZanResult; any other type, null included, shows a
 * MessageCommentResult. Each constructor fills only its own list and leaves the other null, so
 * getCount, getItem and getView all branch on the type the same way. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, fills them with initZanData or initPingData, then
 * wires the reply button. Tapping the avatar opens ShowUserInfoActivity for that user, and tapping
 * reply opens HomeDetailActivity with the comment passed as a serializable extra.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.bean.MessageCommentResult;
import com.drametro.parent.bean.MessageZanResult;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageCommonAdapter extends BaseAdapter {

    /**
     * Decides the mode for the adapter's whole life; it is compared with equals, so a null type
     * means comment mode.
     */
    private String action_type;
    private Context context;
    private List<MessageZanResult> messageZanResults;
    private List<MessageCommentResult> commentResults;

    @Override
    public int getCount() {
        if ("赞".equals(action_type)) {
            return messageZanResults == null ? 0 : messageZanResults.size();
        } else {
            return commentResults == null ? 0 : commentResults.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        if ("赞".equals(action_type)) {
            return messageZanResults.get(arg0);
        } else {
            return commentResults.get(arg0);
        }
    }

    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so ids are not stable across list changes.
        return arg0;
    }

    @Override
    public View getView(int position, View currentview, ViewGroup arg2) {
        View v = currentview;
        // Inflate and look up the child views only for a new row; a recycled row already carries
        // its ViewHolder in its tag.
        if (v == null) {
            v = View.inflate(context, R.layout.message_common_item, null);
            ViewHolder vHolder = new ViewHolder();
            vHolder.action_type = (TextView) v
                    .findViewById(R.id.msg_action_type);
            vHolder.head = (CircularImage) v.findViewById(R.id.msg_head_photo);
            vHolder.name = (TextView) v.findViewById(R.id.msg_fname);
            vHolder.msg_action_type = (TextView) v
                    .findViewById(R.id.msg_message_type_name);
            //向谁回复(TextView)
            vHolder.reply_com = (TextView) v.findViewById(R.id.msg_comment);
            //内容
            vHolder.single_image = (ImageView) v
                    .findViewById(R.id.msg_single_image);
            vHolder.content = (TextView) v.findViewById(R.id.msg_send_content);
            vHolder.gridView = (GridView) v.findViewById(R.id.msg_gridview);
            //时间
            vHolder.time = (TextView) v.findViewById(R.id.msg_time);
            vHolder.msg_reply = (TextView) v.findViewById(R.id.msg_reply);
            vHolder.singleMessageLinear = (LinearLayout) v
                    .findViewById(R.id.single_message_linear);
            vHolder.reply_lin = (LinearLayout) v.findViewById(R.id.reply_lin);
            vHolder.reply_name = (TextView) v.findViewById(R.id.reply_name);
            vHolder.reply_content = (TextView) v
                    .findViewById(R.id.reply_content);
            v.setTag(vHolder);
        }
        ViewHolder vHolder = (ViewHolder) v.getTag();
        // Rows are recycled across positions, so each visibility a branch changes has to be set
        // explicitly in both modes, as msg_reply is here.
        if ("赞".equals(action_type)) {
            vHolder.msg_reply.setVisibility(View.GONE);
            initZanData(vHolder, messageZanResults.get(position));
            vHolder.action_type.setText(action_type);
        } else {
            vHolder.msg_reply.setVisibility(View.VISIBLE);
            initPingData(vHolder, commentResults.get(position));

        }

        // Attached in both modes, but msg_reply is GONE in "赞" mode, so a click only happens in
        // comment mode, where position indexes commentResults.
        setReplyClickListener(vHolder, position);

        return v;
    }

    /**
     * Comment-mode constructor; messageZanResults stays null.
     */
    public MessageCommonAdapter(Context context, String type,
            List<MessageCommentResult> commentResults) {
        super();
        this.context = context;
        this.action_type = type;
        this.commentResults = commentResults;
    }

    /**
     * The extra String only makes this signature differ from the other constructor: both list
     * types erase to List, so two constructors with the same parameters could not coexist.
     */
    public MessageCommonAdapter(Context context, String type,
            List<MessageZanResult> messageZanResults, String str) {
        super();
        this.context = context;
        this.action_type = type;
        this.messageZanResults = messageZanResults;
    }

    private void initPingData(ViewHolder vHolder,
            final MessageCommentResult commentResult) {
        //回复(START)
        //头像
        try {
            // Exceptions from the avatar load are dropped, so the rest of the row still binds.
            BitmapCommonUtil.DisplayhandleSmartServerImage(context,
                    vHolder.head, commentResult.getUser_header(),
                    BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
                    BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
        } catch (Exception e) {
        }

        // Replaced on every bind, so a recycled row opens the user of its current comment.
        vHolder.head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(context, ShowUserInfoActivity.class);
                i.putExtra("user_id", commentResult.getComment_user_id());
                i.putExtra("GO_BACK", -1);
                context.startActivity(i);
            }
        });

        //名字
        vHolder.name.setText(commentResult.getComment_user_name());

        //时间(要处理)
        if (commentResult.getTime() != null) {
            vHolder.time.setVisibility(View.VISIBLE);
            // The time is a decimal string of seconds; e.g. "1500000000" becomes 1500000000000 ms.
            // A non-numeric string makes parseLong throw NumberFormatException.
            vHolder.time.setText(CommonUtils.getSpecialDate(Long
                    .parseLong(commentResult.getTime()) * 1000));
        } else {
            vHolder.time.setVisibility(View.GONE);
        }

        //评论的内容
        if (commentResult.getComment_content() != null
                && !TextUtils.isEmpty(commentResult.getComment_content())) {
            vHolder.reply_com.setVisibility(View.VISIBLE);
            vHolder.reply_com.setText(commentResult.getComment_content());
        } else {
            vHolder.reply_com.setVisibility(View.GONE);
        }

        // Without reply info, the row reads as a comment on my content, labelled with the module
        // name. With reply info, reply_lin shows the author and text of the comment being
        // answered.
        if (commentResult.getReply_to_comment_info() == null) { //在我的XX中评论  
            vHolder.reply_lin.setVisibility(View.GONE);
            vHolder.msg_action_type.setVisibility(View.VISIBLE);
            vHolder.action_type.setText("评论");
            vHolder.action_type.setTextColor(Color.parseColor("#333333"));
            vHolder.msg_action_type.setText("了我的"
                    + commentResult.getContent_info().getModule_name());
        } else { //回复评论
            vHolder.reply_lin.setVisibility(View.VISIBLE);
            vHolder.msg_action_type.setVisibility(View.VISIBLE);
            vHolder.action_type.setText("回复");
            vHolder.msg_action_type.setText("了我");
            if (commentResult.getReply_to_comment_info()
                    .getReply_to_comment_user_name() != null
                    || !TextUtils.isEmpty(commentResult
                            .getReply_to_comment_info()
                            .getReply_to_comment_user_name())) {
                // The name gets a full-width colon appended before the reply text.
                vHolder.reply_name.setText(commentResult
                        .getReply_to_comment_info()
                        .getReply_to_comment_user_name() + "：");
            }

            if (commentResult.getReply_to_comment_info()
                    .getReply_to_comment_content() != null
                    || !TextUtils.isEmpty(commentResult
                            .getReply_to_comment_info()
                            .getReply_to_comment_content())) {
                vHolder.reply_content.setText(commentResult
                        .getReply_to_comment_info()
                        .getReply_to_comment_content());
            }
        }

        //回复图片/内容
        if (commentResult.getContent_info().getUrl() != null
                || commentResult.getContent_info().getContent() != null) {
            // The preview block shows when either the URL or the content is non-null; the image
            // and the text inside it are then hidden one by one when null or empty.
            // getContent_info() is dereferenced without a check.
            vHolder.singleMessageLinear.setVisibility(View.VISIBLE);
            if (commentResult.getContent_info().getUrl() != null
                    && !TextUtils.isEmpty(commentResult.getContent_info()
                            .getUrl())) {
                vHolder.single_image.setVisibility(View.VISIBLE);

                try {
                    // Asks for a 250×250 thumbnail; on failure the error is printed and reported
                    // through MobclickAgent, and the image view stays visible.
                    BitmapCommonUtil.DisplayhandleSmartServerImage(context,
                            vHolder.single_image, commentResult
                                    .getContent_info().getUrl(), 250, 250);
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(context, e.getLocalizedMessage());
                }
            } else {
                vHolder.single_image.setVisibility(View.GONE);
            }
            if (commentResult.getContent_info().getContent() != null
                    && !TextUtils.isEmpty(commentResult.getContent_info()
                            .getContent())) {

                vHolder.content.setVisibility(View.VISIBLE);
                // Text for the "园校通知" module is hidden, though it is still set below.
                if ("园校通知".equals(commentResult.getContent_info()
                        .getModule_name())) {
                    vHolder.content.setVisibility(View.GONE);
                } else {
                    vHolder.content.setVisibility(View.VISIBLE);
                }
                // Longer text is cut to 60 chars plus "..."; e.g. 75 chars show the first 60 and
                // "...", while exactly 60 show whole.
                if (commentResult.getContent_info().getContent().length() > 60) {
                    vHolder.content.setText(commentResult.getContent_info()
                            .getContent().substring(0, 60) + "...");
                } else {
                    vHolder.content.setText(commentResult.getContent_info()
                            .getContent());
                }
            } else {
                vHolder.content.setVisibility(View.GONE);
            }
        } else {
            vHolder.singleMessageLinear.setVisibility(View.GONE);
        }

    }

    /**
     * Binds a like row. Unlike initPingData, it fills the content text outside the preview block,
     * so its visibility is set even when that block is GONE.
     */
    private void initZanData(ViewHolder vHolder,
            final MessageZanResult zanResult) {
        //赞(START)
        vHolder.msg_action_type.setVisibility(View.VISIBLE);

        //头像
        try {
            BitmapCommonUtil.DisplayhandleSmartServerImage(context,
                    vHolder.head, zanResult.getUser_header(),
                    BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
                    BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
        } catch (Exception e) {
        }

        vHolder.head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(context, ShowUserInfoActivity.class);
                i.putExtra("user_id", zanResult.getZan_user_id());
                i.putExtra("GO_BACK", -1);
                context.startActivity(i);
            }
        });

        //名字
        vHolder.name.setText(zanResult.getZan_user_name());

        //赞
        vHolder.action_type.setText("赞");

        //模块名称
        Log.e("Message",
                zanResult.getContent_info().getModule_name()
                        + "-----------");

        // With no module name, the "了我的…" suffix is hidden rather than showing "null".
        if (zanResult.getContent_info().getModule_name() != null) {
            vHolder.msg_action_type.setVisibility(View.VISIBLE);
            vHolder.msg_action_type.setText("了我的"
                    + zanResult.getContent_info().getModule_name());
        } else {
            vHolder.msg_action_type.setVisibility(View.GONE);
        }
        //时间
        if (zanResult.getTime() != null) {
            vHolder.time.setVisibility(View.VISIBLE);
            vHolder.time.setText(CommonUtils.getSpecialDate(Long
                    .parseLong(zanResult.getTime()) * 1000));
        } else {
            vHolder.time.setVisibility(View.GONE);
        }
        //回复图片/内容
        if (zanResult.getContent_info().getUrl() != null
                || zanResult.getContent_info().getContent() != null) {
            vHolder.singleMessageLinear.setVisibility(View.VISIBLE);
            if (zanResult.getContent_info().getUrl() != null
                    && !TextUtils.isEmpty(zanResult.getContent_info()
                            .getUrl())) {
                vHolder.single_image.setVisibility(View.VISIBLE);

                try {
                    BitmapCommonUtil.DisplayhandleSmartServerImage(context,
                            vHolder.single_image, zanResult
                                    .getContent_info().getUrl(), 250, 250);
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(context, e.getLocalizedMessage());
                }
            } else {
                vHolder.single_image.setVisibility(View.GONE);
            }

        } else {
            vHolder.singleMessageLinear.setVisibility(View.GONE);
        }

        // Same rules as in initPingData: hide the text for "园校通知" and cut it to 60 chars plus
        // "...".
        if (zanResult.getContent_info().getContent() != null
                && !TextUtils.isEmpty(zanResult.getContent_info()
                        .getContent())) {
            vHolder.content.setVisibility(View.VISIBLE);
            if ("园校通知".equals(zanResult.getContent_info()
                    .getModule_name())) {
                vHolder.content.setVisibility(View.GONE);
            } else {
                vHolder.content.setVisibility(View.VISIBLE);
            }
            if (zanResult.getContent_info().getContent().length() > 60) {
                vHolder.content.setText(zanResult.getContent_info()
                        .getContent().substring(0, 60) + "...");
            } else {
                vHolder.content.setText(zanResult.getContent_info()
                        .getContent());
            }
        } else {
            vHolder.content.setVisibility(View.GONE);
        }
    }

    /**
     * Child views of one inflated row, looked up once and stored in the row's tag.
     */
    class ViewHolder {
        TextView action_type; //赞 ，回复
        CircularImage head; //头像
        TextView name;
        TextView msg_action_type; // 了我的XXX
        TextView reply_com; //向谁回复的内容
        ImageView single_image; //单张图
        TextView content;//内容
        GridView gridView; //多张图
        TextView time; //时间
        TextView msg_reply;
        LinearLayout singleMessageLinear;
        LinearLayout reply_lin;
        TextView reply_name;
        TextView reply_content;
    }

    /**
     * Captures the position at bind time; since the listener is replaced on every bind, a recycled
     * row uses its latest position.
     */
    private void setReplyClickListener(ViewHolder vHolder, final int position) {
        vHolder.msg_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageCommentResult messageCommentResult = commentResults
                        .get(position);
                Bundle b = new Bundle();
                Intent intent = new Intent(context, HomeDetailActivity.class);
                // The comment goes into the Bundle under "result" as a Serializable, so
                // MessageCommentResult must implement Serializable for this to compile.
                b.putSerializable("result", messageCommentResult);
                intent.putExtra("GO_BACK", -1);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }

}
