package com.galdarix.oven.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.http.FansData;
import com.galdarix.oven.ui.user.PersonProfileActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.FollowButton;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Adapter for a list of users. Each row shows an avatar, name, signature and a follow button.
 */
public class ProFollowAdapter extends BaseListAdapter<FansData> {
	public ProFollowAdapter(Context context, int layoutResId,List<FansData> dataList) {
		super(context, layoutResId, dataList);
	}
	class ViewHolder {
		ImageView photoImageView;
		TextView title;
		TextView name;
		FollowButton followButton;
	}

	@Override
	public void getView( View layout,int position, final FansData data) {
		ViewHolder viewHolder=new ViewHolder();
		viewHolder.followButton=(FollowButton) layout.findViewById(R.id.iv_follow);
		viewHolder.name=(TextView) layout.findViewById(R.id.profile_person_name);
		viewHolder.photoImageView=(ImageView) layout.findViewById(R.id.profile_person_avatar);
		viewHolder.title=(TextView) layout.findViewById(R.id.profile_description);
		// userAvatar is appended to a fixed server base, so it is expected to be a relative path.
		ImageUtils.loadImageByUri(viewHolder.photoImageView, "http://203.0.113.38/"+data.userAvatar);
		
		viewHolder.name.setText(data.userName);
		viewHolder.title.setText(data.signature);
		// The follow button state is checked between the logged-in user's id and this row's user.
		viewHolder.followButton.checkFollowed(
				AppConst.CurrUserInfo.UserId,
				data.userBaseID);
        viewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PersonProfileActivity.class);
				intent.putExtra("userid", data.userBaseID);
				mContext.startActivity(intent);
            }
        });
		
	}
}
