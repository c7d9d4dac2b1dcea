package com.galdarix.oven.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.domain.BannerModel;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.ui.chef.ChefDetailActivity;
import com.galdarix.oven.ui.homepage.FreshActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.viewpaper.RecyclingPagerAdapter;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * Pager adapter for the home banners. Each page shows the BannerModel at position modulo the list
 * size, so pages repeat when infinite looping is on.
 */
public class HomeBannerPagerAdapter extends RecyclingPagerAdapter {
	public List<BannerModel> datas;
	public Context mContext;
	private boolean isInfiniteLoop;
	Activity mActivity;

	public HomeBannerPagerAdapter(Activity activity, List<BannerModel> banners, Context context) {
		mActivity = activity;
		datas = banners;
		mContext = context;
	}

	/**
	 * With infinite looping on, the count is Integer.MAX_VALUE so the pager can scroll far in
	 * either direction. getView maps positions back with modulo, so datas must not be empty
	 * whenever a page is built.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : datas.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		// Example: with 3 banners, position 7 shows banner 7 % 3 = 1.
		BannerModel bm = datas.get(position % datas.size());
		ViewHolder holder;
		if (view == null) {
			view = mActivity.getLayoutInflater().inflate(R.layout.home_banner_pager_item, null);
			holder = new ViewHolder();
			holder.ImageView = (ImageView) view.findViewById(R.id.home_banner_pager_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A type 1 page is bound only when Data is a ChefData. Otherwise a recycled view keeps its
		// previous image and click listener.
		if (bm.Type == BannerModel.Banner_Type_Chef) {
			if (bm.Data != null && bm.Data instanceof ChefData) {
				final ChefData chef = (ChefData) bm.Data;
				ImageUtils.asyncLoadImage(holder.ImageView, "http://203.0.113.38/" + chef.chefBackgroundImage);
				holder.ImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OwenApplication.getInstance().sendTrackEvent("Homepage", "KV", chef.userName);
						Intent intent = new Intent(mActivity, ChefDetailActivity.class);
						intent.putExtra("chef_json", chef.toJson());
						mActivity.startActivity(intent);
					}
				});
			}
		} else if (bm.Type == BannerModel.Banner_Type_Fresh) {
			holder.ImageView.setImageResource(R.drawable.home_banner_fresh);
			holder.ImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OwenApplication.getInstance().sendTrackEvent("Homepage", "KV", "新手学烘焙");
					mActivity.startActivity(new Intent(mActivity, FreshActivity.class));
				}
			});
		}
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public HomeBannerPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	class ViewHolder {
		ImageView ImageView;
	}
}
