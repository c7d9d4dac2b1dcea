/*
 * Binds one chat message per row. The current user's messages use the right-hand layout and
 * everyone else's use the left-hand layout, each with an avatar, the text and a relative time.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.http.ChatMessageData;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Chat rows: the current user's messages on the right, the other person's on the left, each
 * with the sender's avatar, the text and the time.
 */
public class ChefChatListAdapter extends BaseListAdapter<ChatMessageData> {

	public ChefChatListAdapter(Context context, List<ChatMessageData> dataList) {
		super(context, R.layout.chef_chat_list_item, dataList);
	}

	@Override
	public void getView(View layout, int position, ChatMessageData data) {
		// A message counts as mine only when a sender and its id are both present and the id
		// equals CurrUserInfo.UserId. For example, with UserId 42 a sender id of 42 selects the
		// right-hand layout, and a missing sender always selects the left.
		boolean isMine = data.messageFrom != null && data.messageFrom.userBaseID != null
				&& data.messageFrom.userBaseID == AppConst.CurrUserInfo.UserId;

		layout.findViewById(R.id.chef_chat_item_other_layout).setVisibility(isMine ? View.GONE : View.VISIBLE);
		layout.findViewById(R.id.chef_chat_item_mine_layout).setVisibility(isMine ? View.VISIBLE : View.GONE);
		// The avatar and text views come from whichever side is visible; the time view is shared
		// by both sides.
		RoundedImageView avatar = (RoundedImageView) layout.findViewById(
				isMine ? R.id.chef_chat_item_mine_avatar : R.id.chef_chat_item_other_avatar);
		TextView content = (TextView) layout.findViewById(
				isMine ? R.id.chef_chat_item_mine_content : R.id.chef_chat_item_other_content);
		TextView time = (TextView) layout.findViewById(R.id.chef_chat_item_time);

		// An image is requested only when the avatar path is non-empty; otherwise the avatar keeps
		// whatever the layout defines.
		if (data.messageFrom != null && data.messageFrom.userAvatar != null && !data.messageFrom.userAvatar.isEmpty()) {
			// The avatar path from the server is appended to a fixed image host.
			ImageUtils.asyncLoadImage(avatar, "http://203.0.113.10/" + data.messageFrom.userAvatar);
		}
		content.setText(data.messageContent == null ? "" : data.messageContent);
		time.setText(TimeFormatUtil.displayTimerecently(data.createdTime));
	}
}
