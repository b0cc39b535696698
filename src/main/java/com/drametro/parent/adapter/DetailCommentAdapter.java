/*
 * Renders each comment as one line of coloured HTML: the author's name, then the comment text.
 * When the comment is a reply, the replied-to user's name sits between them. Every user-supplied
 * value passes through encode before it enters the markup, and rows are recycled through a tagged
 * holder.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.Comments;
import com.drametro.parent.unicom.R;

import java.util.List;

public class DetailCommentAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Must be non-null; items are read by position on every bind.
	 */
	private List<Comments> coms;

	public DetailCommentAdapter(Context context, List<Comments> coms){
		this.context = context;
		this.coms = coms;
	}

	@Override
	public int getCount() {
		return coms.size();
	}

	@Override
	public Object getItem(int position) {
		return coms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(currentView == null){
			currentView = View.inflate(context, R.layout.detail_comment_item, null);
			holder = new ViewHolder();
			holder.all_content = (TextView) currentView.findViewById(R.id.allconte);
			
			currentView.setTag(holder);
		}else{
			holder = (ViewHolder) currentView.getTag();
		}
		
		//reply_to_comment_queue_id 为"null"或"0"时不是回复
			if("null".equals(coms.get(position).reply_to_comment_queue_id )|| "0".equals(coms.get(position).reply_to_comment_queue_id) ){
				// Non-reply layout: the author's name in green, a colon, then the content in dark
				// grey.
				String source = "<font color='#47B947' size='16px'>" +
						encode(coms.get(position).user_name) + "</font>:" +
								"<font color='#333333' size='16px'>" +
										encode(coms.get(position).comment_content) + "</font>";

				holder.all_content.setText(Html.fromHtml(source));
			}else{
				// Reply layout adds the reply marker and the target user's name, also in green,
				// between the author and the colon.
				String source = "<font color='#47B947' size='16px'>" +
						encode(coms.get(position).user_name) + "</font>回复" +
								"<font color='#47B947' size='16px'>" +
										encode(coms.get(position).comment_user_name) + "</font>:" +
												"<font color='#333333' size='16px'>" +
														encode(coms.get(position).comment_content) + "</font>";
					holder.all_content.setText(Html.fromHtml(source));
			}
		return currentView;
	}
	
	
	/**
	 * String.valueOf turns a null field into the text "null" instead of throwing. htmlEncode
	 * escapes characters such as < and &, so names and content show literally and are not parsed
	 * as markup.
	 */
	private static String encode(Object text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	
	class ViewHolder{
		TextView all_content;
	}

}
