/*
 * Binds one comment per row. It shows the commenter's name and avatar when a commenter is present,
 * the comment text as given, and a relative comment time.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.domain.http.CommentData;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * 菜谱评论列表：评论人头像、名字、内容（有回复对象时加上“回复 某人：”）和评论时间
 */
public class CookbookCommentListAdapter extends BaseListAdapter<CommentData> {

	public CookbookCommentListAdapter(Context context, List<CommentData> dataList) {
		super(context, R.layout.cookbook_comment_list_item, dataList);
	}

	@Override
	public void getView(View layout, int position, CommentData data) {
		ImageView avatar = (ImageView) layout.findViewById(R.id.cookbook_comment_item_avatar);
		TextView name = (TextView) layout.findViewById(R.id.cookbook_comment_item_name);
		TextView content = (TextView) layout.findViewById(R.id.cookbook_comment_item_content);
		TextView time = (TextView) layout.findViewById(R.id.cookbook_comment_item_time);

		// Without fromUser, the name and avatar keep whatever the layout defines.
		if (data.fromUser != null) {
			name.setText(data.fromUser.userName == null ? "" : data.fromUser.userName);
			// This adapter loads the avatar with loadImageByUri, whereas the other adapters use
			// asyncLoadImage.
			ImageUtils.loadImageByUri(avatar, "http://203.0.113.10/" + data.fromUser.userAvatar);
		}
		// The content is shown exactly as received, with nothing added before it.
		content.setText(data.commentContent);
		time.setText(TimeFormatUtil.displayTimerecently(data.commentTime));
	}
}
