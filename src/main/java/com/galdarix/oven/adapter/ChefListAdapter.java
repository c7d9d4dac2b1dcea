/*
 * Binds one chef per row: avatar, name, signature, and cookbook and fan counts. Tapping a row
 * opens the chef's detail screen with that chef passed as JSON.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.ui.chef.ChefDetailActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.RoundedImageView;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Chef rows: avatar, name, signature and counts. A tap opens the chef's detail with the chef
 * as JSON under "chef_json".
 */
public class ChefListAdapter extends BaseListAdapter<ChefData> {

	public ChefListAdapter(Context context, List<ChefData> dataList) {
		super(context, R.layout.chef_list_item, dataList);
	}

	@Override
	public void getView(View layout, int position, final ChefData data) {
		RoundedImageView avatar = (RoundedImageView) layout.findViewById(R.id.chef_list_item_avatar);
		TextView name = (TextView) layout.findViewById(R.id.chef_list_item_name);
		TextView signature = (TextView) layout.findViewById(R.id.chef_list_item_signature);
		TextView count = (TextView) layout.findViewById(R.id.chef_list_item_count);

		ImageUtils.asyncLoadImage(avatar, "http://203.0.113.10/" + data.userAvatar);
		name.setText(data.userName == null ? "" : data.userName);
		signature.setText(data.signature == null ? "" : data.signature);
		// For example, cookbookAmount 5 and fansAmount 12 display as "菜谱 5  粉丝 12".
		count.setText("菜谱 " + data.cookbookAmount + "  粉丝 " + data.fansAmount);

		// The listener captures this row's final data, so each row opens its own chef.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChefDetailActivity.class);
				// The chef is serialised with toJson, so the detail screen must read the same
				// "chef_json" key.
				intent.putExtra("chef_json", data.toJson());
				mContext.startActivity(intent);
			}
		});
	}
}
