/*
 * Shows a shopping list whose ShopListData rows come in three kinds: headers with a detail icon
 * (flag set, fenge clear), separators (flag and fenge set), and food items (flag clear). A food
 * row can show a strike line, xian, when its isDele is true. Tapping a food title runs Donghua on
 * a background thread. Donghua finds or builds the row's ShopData in mCookbookList, sets the
 * food's purchase state and posts it through ShopListAPI.addShopList. On a result of 1 it animates
 * the line in or out and flips isDele when the animation ends. The ShopListData objects and the
 * ShopData entries in mCookbookList are shared, and both are mutated.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.oven.business.api.ShopListAPI;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.ShopData;
import com.galdarix.oven.domain.http.ShopFoods;
import com.galdarix.oven.domain.http.ShopListData;
import com.galdarix.oven.ui.homepage.CookbookDetailActivity;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class FoodListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<ShopListData> mDataList;
	protected List<ShopData> mCookbookList;
	protected View mLayout;
	private int mLayoutResId;

	/**
	 * cookbookList holds the per-cookbook ShopData that Donghua updates; dataList is the flattened
	 * rows that are displayed.
	 */
	public FoodListAdapter(Context context, int resId, List<ShopData> cookbookList, List<ShopListData> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutResId = resId;
		this.mCookbookList = cookbookList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so each task started
		// below works on views belonging to this one binding.
		View view = mInflater.inflate(mLayoutResId, null);
		final ShopListData data = mDataList.get(position);

		final viewHolder vHolder = new viewHolder();
		vHolder.title = (TextView) view.findViewById(R.id.title);
		vHolder.tv1 = (ImageView) view.findViewById(R.id.tv1);
		vHolder.xian = view.findViewById(R.id.xian);
		vHolder.fengeView = view.findViewById(R.id.fenge);

		// The line starts hidden; for food rows Donghua1 then shows it if the item is already
		// struck.
		vHolder.xian.setVisibility(View.GONE);
		if (data.flag) {
			if (!data.fenge) {
				vHolder.tv1.setVisibility(View.VISIBLE);
				vHolder.title.setTextColor(Color.BLACK);
				vHolder.xian.setVisibility(View.GONE);
			} else {
				vHolder.tv1.setVisibility(View.GONE);
				// Separator rows hide both title and icon and show only the fenge view.
				vHolder.title.setVisibility(View.GONE);
				vHolder.xian.setVisibility(View.GONE);
				vHolder.fengeView.setVisibility(View.VISIBLE);
			}

		} else {
			vHolder.tv1.setVisibility(View.GONE);
		}
		vHolder.title.setText(data.title);
		if (!data.flag) {
			// Donghua1 does no background work; it only sets the line's visibility from isDele in
			// onPostExecute, on the UI thread.
			Donghua1 donghua1 = new Donghua1(vHolder.xian, vHolder.title, data);
			donghua1.execute();
		}
		vHolder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header and separator titles ignore taps; only food rows start a purchase update.
				if (!data.flag) {
					Donghua donghua = new Donghua(vHolder.xian, vHolder.title, data);
					donghua.execute();
				}
			}
		});

		vHolder.tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cookBookDetailIntent = new Intent(mContext, CookbookDetailActivity.class);
				// The detail screen receives a CookbookData carrying only cookbookID, with islocal
				// false.
				CookbookData cook = new CookbookData();
				cook.cookbookID = data.cookId;
				cookBookDetailIntent.putExtra("cookbook_detail", cook);
				cookBookDetailIntent.putExtra("islocal", false);
				cookBookDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(cookBookDetailIntent);
			}
		});

		return view;
	}

	/**
	 * Runs once per bind of a food row to restore the strike line's visibility without animation.
	 */
	class Donghua1 extends AsyncTask<Void, Void, Void> {
		private View xian = null;
		private TextView title = null;
		private ShopListData data;

		public Donghua1(View x, TextView tv, ShopListData data) {
			xian = x;
			title = tv;
			this.data = data;
		}

		// 方法1：onPreExecute（）
		// 作用：执行 线程任务前的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// isDele true shows the line and false hides it.
			if (data.isDele) {
				xian.setVisibility(View.VISIBLE);
			} else {
				xian.setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Toggles one food's purchased state on the server and animates the strike line on success.
	 */
	class Donghua extends AsyncTask<Void, Void, Integer> {
		private View xian = null;
		private TextView title = null;
		private ShopListData data;

		public Donghua(View x, TextView tv, ShopListData data) {
			xian = x;
			title = tv;
			this.data = data;
		}

		// 方法1：onPreExecute（）
		// 作用：执行 线程任务前的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title stays disabled until onPostExecute, so repeat taps cannot start a second
			// request while one is running.
			title.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// If the cookbook is not in mCookbookList, a stand-alone ShopData is built with only
			// the id and name copied from the row.
			ShopData shopData = getCookbookById(data.cookId);
			if (shopData == null) {
				shopData = new ShopData();
				shopData.cookbookID = data.cookId;
				shopData.cookbookName = data.cookName;
			}
			ShopFoods sFoods = null;
			if (shopData.foods != null && shopData.foods.size() > 0) {
				// There is no break, so every food whose name equals the row title gets the new
				// state, and sFoods ends as the last match.
				for (ShopFoods foodExist : shopData.foods) {
					if (data.title.equals(foodExist.foodName)) {
						sFoods = foodExist;
						// The new purchase state is the inverse of the current strike: an unstruck
						// row (isDele false) is sent as purchased.
						sFoods.isPurchase = !(data.isDele);

					}
				}
			}
			// With no match, a new food is appended using the row's title, description and index,
			// with a null index becoming 0.
			if (sFoods == null) {
				sFoods = new ShopFoods();
				sFoods.foodName = data.title;
				sFoods.foodDesc = data.foodDesc;
				sFoods.foodIndex = (data.foodIndex == null ? 0 : data.foodIndex);
				if (data.isDele) {
					sFoods.isPurchase = false;
				} else {
					sFoods.isPurchase = true;
				}
				shopData.foods.add(sFoods);
			}

			// Runs on the background thread, so the shopData held in mCookbookList is changed off
			// the UI thread.
			return new ShopListAPI().addShopList(shopData);

		}

		@Override
		protected void onPostExecute(Integer result) {

			// Only 1 counts as success; any other value shows the network toast and leaves isDele
			// unchanged.
			if (result == 1) {
				if (!data.isDele) {

					// The X scale goes from 0 to 1 with the pivot at the left edge and vertical
					// center, so the line draws left to right over 200 ms; fillAfter keeps the
					// final frame.
					ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					animation.setInterpolator(new LinearInterpolator());
					xian.setAnimation(animation);
					animation.startNow();
					xian.startAnimation(animation);

					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
							xian.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// isDele changes only when the animation ends, not when the request
							// returns.
							data.isDele = true;
						}
					});
				} else {
					// Reverse of the strike: the X scale goes from 1 to 0 toward the left edge,
					// and fillAfter holds the line at zero width while it stays VISIBLE.
					ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					animation.setInterpolator(new LinearInterpolator());
					xian.setAnimation(animation);
					xian.startAnimation(animation);
					animation.startNow();
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
							xian.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							data.isDele = false;
						}
					});
				}

			} else {
				MyUtil.setToast(mContext, "网络不给力");
			}
			// The title is re-enabled on both success and failure, right after the animation
			// starts rather than after it ends.
			title.setEnabled(true);
			super.onPostExecute(result);

		}

	}

	class viewHolder {
		TextView title;
		ImageView tv1;
		View fengeView;
		View xian;
	}

	/**
	 * Returns the first non-null entry whose cookbookID matches; it returns null for a null or
	 * empty list or when nothing matches.
	 */
	private ShopData getCookbookById(int bookId) {

		if (mCookbookList == null || mCookbookList.size() == 0)
			return null;

		for (ShopData book : mCookbookList) {
			if (book != null && book.cookbookID == bookId)
				return book;
		}
		return null;
	}
}
