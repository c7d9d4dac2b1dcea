/*
 * Fetches cookbooks with their foods each time the fragment resumes with a logged-in user. It
 * flattens them into header, food and separator rows and puts a fresh adapter on the list view.
 * The title shows how many cookbooks came back, and the pending fetch is cancelled on destroy.
 */
package com.galdarix.oven.ui.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.FoodListAdapter;
import com.galdarix.oven.business.task.GetShopListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.ShopData;
import com.galdarix.oven.domain.http.ShopFoods;
import com.galdarix.oven.domain.http.ShopListData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListHomeFragment extends BaseHomeFragment {

	public ShopListHomeFragment() {
		super(R.layout.fragment_shoplist);
	}

	private ListView lvListView;

	/**
	 * Flattened rows for the adapter; the list is created in initiViews and cleared before each
	 * refill.
	 */
	private List<ShopListData> shopListDatas;

	private FoodListAdapter foodListAdapter;

	private TextView title;

	@Override
	protected void initiViews(View layout) {
		lvListView = (ListView) layout.findViewById(R.id.listView);
		shopListDatas = new ArrayList<ShopListData>();
		title = (TextView) layout.findViewById(R.id.listcount);
	}

	/**
	 * Replaced on every resume, so onDestroy cancels only the latest task.
	 */
	GetShopListTask getShopListTask;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getShopListTask != null && !getShopListTask.isCancelled()) {
			getShopListTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fetch runs on every resume, but only for a logged-in user; otherwise the list keeps
		// its current contents.
		if (AppConst.CurrUserInfo.IsLogin) {
			getShopListTask = new GetShopListTask(mActivity,
					new PostExecuting<BaseListResponse<ShopData>>() {

						@Override
						public void executing(BaseListResponse<ShopData> result) {
							// A null result or null data leaves the list as it was.
							if (result != null && result.data != null) {
								// Clearing first keeps repeated resumes from stacking duplicate
								// rows.
								shopListDatas.clear();
								for (ShopData sd : result.data) {
									// Header row for the cookbook: flag is true, with the
									// cookbook's name and id.
									ShopListData cookbookRow = new ShopListData();
									cookbookRow.flag = true;
									cookbookRow.title = sd.cookbookName;
									cookbookRow.cookId = sd.cookbookID;
									shopListDatas.add(cookbookRow);
									for (ShopFoods sf : sd.foods) {

										// One row per food, carrying its cookbook's id and name;
										// isDele takes the food's isPurchase value.
										ShopListData foodRow = new ShopListData();
										foodRow.flag = false;
										foodRow.title = sf.foodName;
										foodRow.isDele = sf.isPurchase;
										foodRow.cookId = sd.cookbookID;
										foodRow.cookName = sd.cookbookName;
										foodRow.foodDesc=sf.foodDesc;
										foodRow.foodIndex=sf.foodIndex;
										shopListDatas.add(foodRow);
									}
									// A separator follows each cookbook's foods, marked with both
									// fenge and flag true. For example, cookbooks with 3 and 1
									// foods give 1+3+1 + 1+1+1 = 8 rows.
									ShopListData separatorRow = new ShopListData();
									separatorRow.fenge = true;
									separatorRow.flag = true;
									shopListDatas.add(separatorRow);
								}
								// The count is the number of cookbooks, not rows; in the example
								// above it reads 2.
								title.setText("已经添加" + result.data.size()
										+ "个菜谱");
								// A new adapter is built each time and given both the raw
								// cookbooks and the flattened rows.
								foodListAdapter = new FoodListAdapter(
										mActivity, R.layout.shoplistitem,
										result.data, shopListDatas);
								lvListView.setAdapter(foodListAdapter);

							}

						}
					});

			getShopListTask.execute();
		}
	}
}
