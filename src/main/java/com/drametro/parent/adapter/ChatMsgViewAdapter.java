/*
 * Feeds chat messages to a ListView, using a left layout for incoming entries and a right layout
 * for outgoing ones. Each bind fills in the time, name and avatar, then renders the entry by type.
 * Text is shown, voice gets a tap handler that plays audio, and type 120 clears the content. All
 * rows share one MediaPlayer; each entry's playstate drives its animated icon, and
 * LSBApplication.preIndex records the row played last. Taps on an avatar, or on the mask of a
 * failed outgoing message, are passed to a HandleClickImageListener.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ChatMsgEntity;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.ui.fragment.ChatItemAcitivityFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.PromptManager;
import com.draneto.util.Md5JiaMi;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 会话界面消息Adapter
 * 
 */

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	private Context ctx;
	private boolean isPlaying = false;
	private List<ChatMsgEntity> coll;

	/**
	 * A single player is shared by all rows, so starting one clip stops any clip still playing.
	 */
	private MediaPlayer mPlayer;

	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private HandleClickImageListener clickImageListener;

	/**
	 * Row types returned by getItemViewType. The list recycles a view only into rows of the same
	 * type, so a left layout never receives an outgoing message.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll, HandleClickImageListener clickImageListener) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		this.clickImageListener = clickImageListener;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		// getMsgType true means an incoming message (left layout, type 0); false means outgoing
		// (right layout, type 1).
		return entity.getMsgType() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Outgoing rows take their avatar URL and user name from the login info. The URL falls
		// back to empty when the info is absent, but the name lookup below needs it present.
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String url = "";
		if (loginInfo != null && loginInfo.result != null) {
			url = loginInfo.result.photo_url;
		}
		final ChatMsgEntity entity = coll.get(position);
		boolean isComMsg = entity.getMsgType();

		final ViewHolder viewHolder;
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.im_voice_all = (ImageView) convertView.findViewById(R.id.im_voice_all);
			viewHolder.ivUserhead = (CircularImage) convertView.findViewById(R.id.iv_userhead);
			viewHolder.isComMsg = isComMsg;
			viewHolder.maskImage = (ImageView) convertView.findViewById(R.id.maskImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is rebound on every bind so the resend callback gets the entity currently
		// shown. Tapping hides the mask before notifying.
		viewHolder.maskImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				if (clickImageListener != null) {
					clickImageListener.clickResendImage(entity);
				}
			}
		});
		System.out.println(coll.get(position).getPlaystate() + "-----------------------语音播放的状态");
		// Playstate 1 switches to an animated drawable and starts it, and the cast needs that
		// resource to be an AnimationDrawable. Any other state shows the still voice icon for the
		// row's side.
		if (coll.get(position).getPlaystate() == 1) {// 播放状态
			if (isComMsg) {
				viewHolder.im_voice_all.setImageResource(R.drawable.chatting_item_left_voiceanim);
			} else {
				viewHolder.im_voice_all.setImageResource(R.drawable.chatting_item_right_voiceanim);
			}
			Log.e("录音status", "play");
			AnimationDrawable ad = (AnimationDrawable) viewHolder.im_voice_all.getDrawable();
			ad.start();
		} else {
			if (isComMsg) {
				viewHolder.im_voice_all.setImageResource(R.drawable.chat_voice_all_from);
			} else {
				viewHolder.im_voice_all.setImageResource(R.drawable.chat_voice_all);
			}
		}
		// Only outgoing rows have the mask. Status -1 shows it and caps the content width at two
		// thirds of the screen; for example, 1080 gives 1080 / 3 * 2 = 720.
		if (!isComMsg) {
			if (entity.getStatus() == -1) {
				Log.e("showerror", "showerror");
				viewHolder.maskImage.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setMaxWidth(LSBApplication.map.get("screenW") / 3 * 2);
			} else {
				viewHolder.maskImage.setVisibility(View.GONE);
			}
		}
		// The image loader is created on the first bind and reused for every later row.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ctx);
			bitmapUtils.configDefaultLoadingImage(ctx.getResources().getDrawable(R.drawable.home_item_pic_bg));
			bitmapUtils.configDefaultLoadFailedImage(ctx.getResources().getDrawable(R.drawable.home_item_pic_bg));
		}
		if (isComMsg) {
			// An empty or null head path falls back to ChatItemAcitivityFragment.headUrl. The
			// value is written into the entity, so later binds reuse it.
			if (entity.getHeadPath() == null || "".equals(entity.getHeadPath())) {
				entity.setHeadPath(ChatItemAcitivityFragment.headUrl);
			}
			bitmapUtils.display(viewHolder.ivUserhead, entity.getHeadPath());
		} else {
			bitmapUtils.display(viewHolder.ivUserhead, url);
		}
		viewHolder.ivUserhead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("onClickHead", "onClickHead");
				if (clickImageListener != null) {
					clickImageListener.clickImage(entity);
				}
			}
		});
		viewHolder.tvSendTime.setText(entity.getDate());
		if (isComMsg) {
			if (entity.getHeadPath() == null || "".equals(entity.getHeadPath())) {
				entity.setHeadPath(ChatItemAcitivityFragment.headUrl);
			}
			viewHolder.tvUserName.setText(entity.getName());
		} else {
			viewHolder.tvUserName.setText(loginInfo.result.user_name);
		}
		// The type is stored as the tag so the click handler checks the type of the message the
		// view shows when tapped.
		viewHolder.tvContent.setTag(entity.getType());
		if ("100".equals(entity.getType())) {
			viewHolder.tvContent.setText(entity.getText());
			viewHolder.im_voice_all.setVisibility(View.GONE);
		} else if ("110".equals(entity.getType())) {
			viewHolder.tvContent.setText("");
			viewHolder.im_voice_all.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("110".equals(v.getTag())) {
						// A clip still playing is stopped and released, and the row recorded in
						// preIndex is set back to playstate 2 so its animation stops.
						if (mPlayer != null && mPlayer.isPlaying()) {
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
							coll.get(LSBApplication.preIndex).setPlaystate(2);
							notifyDataSetChanged();
						}
						// The tapped row is marked as playing, and the refresh rebinds it with the
						// animated icon.
						coll.get(position).setPlaystate(1);// 播放状态
						notifyDataSetChanged();
						Log.e("录音开始", "录音开始");
						// One that has ended (or failed to start) is released before the next.
						if (mPlayer != null) {
							mPlayer.release();
						}
						mPlayer = new MediaPlayer();
						// Voice files are looked up at external storage/drametro_voicepath/<MD5 of
						// the text>.amr. When that file exists it is played; otherwise the text
						// itself is the data source.
						String path = Environment.getExternalStorageDirectory() + File.separator + "drametro_voicepath" + File.separator
								+ new Md5JiaMi().MD5(entity.getText()) + ".amr";
						File file = new File(path);
						try {
							Log.e("abc", "file是否存在：：：：：：：：：：：" + file.exists() + "----------" + file.getAbsolutePath() + "-----" + file.isFile());
							if (file.exists()) {

								mPlayer.setDataSource(file.getAbsolutePath());
							} else {
								mPlayer.setDataSource(entity.getText());
							}
							// prepare runs synchronously. On IOException a toast is shown and the
							// row returns to playstate 2, so the animation stops.
							mPlayer.prepare();
							mPlayer.start();
							// preIndex is updated only after start succeeds, so a failed attempt
							// leaves the previous index in place.
							LSBApplication.preIndex = position;
						} catch (IOException e) {
							PromptManager.showToast(ctx, "播放失败！");
							coll.get(position).setPlaystate(2);
							notifyDataSetChanged();
						}

						// The row goes back to playstate 2 when playback ends, and the refresh
						// replaces the animation with the still icon.
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									Log.e("录音end", "录音end");
									coll.get(position).setPlaystate(2);
									notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

				}
			});
		} else if ("120".equals(entity.getType())) {
			// The voice icon is looked up again if the holder lacks it, and it is hidden only when
			// the layout has one.
			if (viewHolder.im_voice_all == null)
				viewHolder.im_voice_all = (ImageView) convertView.findViewById(R.id.im_voice_all);
			if (viewHolder.im_voice_all != null)
				viewHolder.im_voice_all.setVisibility(View.GONE);
			viewHolder.tvContent.setText("");
		}
		return convertView;
	}

	/**
	 * Views of one chat row, kept as the row's tag. isComMsg records which side's layout it was
	 * inflated from.
	 */
	public static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public CircularImage ivUserhead;
		public boolean isComMsg = true;
		ImageView im_voice_one, im_voice_two, im_voice_all;
		ImageView maskImage;
	}

	/**
	 * Callbacks for tapping a row's avatar and tapping the resend mask on a failed outgoing
	 * message.
	 */
	public interface HandleClickImageListener {
		void clickImage(ChatMsgEntity entity);

		void clickResendImage(ChatMsgEntity entity);
	}

}
