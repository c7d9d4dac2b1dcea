/*
 * Binds one cookbook per row: cover, title, description, praise count, relative modified time,
 * creator name and avatar, and badges that depend on the creator's level. Tapping a row opens the
 * cookbook's detail screen with the whole cookbook passed as a Parcelable.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.ui.homepage.CookbookDetailActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Cookbook rows (cookbook_list_item): cover, title, description, praise count, time, creator
 * and the VIP/official badges of creator levels 1 and 2. A tap opens the cookbook's detail.
 */
public class CookbookListAdapter extends BaseListAdapter<CookbookData> {

	public CookbookListAdapter(Context context, List<CookbookData> dataList) {
		super(context, R.layout.cookbook_list_item, dataList);
	}

	@Override
	public void getView(View layout, int position, final CookbookData data) {
		Button mOfficalBtn = (Button) layout.findViewById(R.id.cookbook_list_item_offical_btn);
		TextView mFollowText = (TextView) layout.findViewById(R.id.cookbook_list_item_follow);
		TextView mTimeText = (TextView) layout.findViewById(R.id.cookbook_list_item_time);
		TextView mTitle = (TextView) layout.findViewById(R.id.cookbook_list_item_title);
		TextView mDescription = (TextView) layout.findViewById(R.id.cookbook_list_item_description);
		RoundedImageView mChefAvatar = (RoundedImageView) layout.findViewById(R.id.cookbook_list_item_avatar);
		RoundedImageView mVip = (RoundedImageView) layout.findViewById(R.id.image_vip);
		TextView mChefName = (TextView) layout.findViewById(R.id.cookbook_list_item_uname);
		ImageView cookListbg = (ImageView) layout.findViewById(R.id.cookListbg);

		mTitle.setText(data.cookbookName == null ? "" : data.cookbookName);
		mDescription.setText(data.cookbookDesc == null ? "" : data.cookbookDesc);
		mTimeText.setText(TimeFormatUtil.displayTimerecently(data.modifiedTime));
		// String.valueOf is needed because passing the number directly would resolve to
		// setText(int), which treats the number as a string resource id.
		mFollowText.setText(String.valueOf(data.praiseCount));
		// A missing creator or creator name shows an empty name.
		mChefName.setText(data.creator == null || data.creator.userName == null ? "" : data.creator.userName);

		if (data.creator != null) {
			// The creator avatar is loaded only when a creator exists; the cover is always
			// requested.
			ImageUtils.asyncLoadImage(mChefAvatar, "http://203.0.113.10/" + data.creator.userAvatar);
		}
		ImageUtils.asyncLoadImage(cookListbg, "http://203.0.113.10/" + data.cookbookCoverPhoto);

		// Both badges start hidden and the level check below reveals them. Level 1 shows VIP and
		// official, level 2 shows VIP only, and any other level or a null level shows neither.
		mVip.setVisibility(View.GONE);
		mOfficalBtn.setVisibility(View.GONE);
		// userLevel is checked for null before it is unboxed in the comparisons.
		if (data.creator != null && data.creator.userLevel != null
				&& (data.creator.userLevel == 1 || data.creator.userLevel == 2)) {
			mVip.setVisibility(View.VISIBLE);
			if (data.creator.userLevel == 1) {
				mOfficalBtn.setVisibility(View.VISIBLE);
			}
		}

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(mContext, CookbookDetailActivity.class);
				Bundle bundle = new Bundle();
				// The cookbook travels as a Parcelable under "cookbook_detail", which the detail
				// screen reads back.
				bundle.putParcelable("cookbook_detail", data);
				detailIntent.putExtras(bundle);
				// setFlags replaces any existing flags. FLAG_ACTIVITY_NEW_TASK allows mContext to
				// be a non-Activity context.
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(detailIntent);
			}
		});
	}
}
