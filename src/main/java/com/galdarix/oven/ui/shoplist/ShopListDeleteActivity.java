/*
 * Lets the user mark recipes on the shopping list and delete them. initViews binds the views,
 * calls getShopList to load the list in the background, and calls initList, which binds an adapter
 * to the shared shopListDatas list. The adapter's isFull callback sets the right action: when it
 * passes true a select-all text is shown, otherwise a delete icon. Delete collects the cookId of
 * each marked row, runs DeleShopListExecuting, and reloads the list when the result is 1.
 */
package com.galdarix.oven.ui.shoplist;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.adapter.FoodListDeleteAdapter;
import com.galdarix.oven.business.task.DeleShopListExecuting;
import com.galdarix.oven.business.task.GetShopListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BaseListResponse;
import com.galdarix.oven.domain.http.ShopData;
import com.galdarix.oven.domain.http.ShopListData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListDeleteActivity extends BaseActivity {

	private TextView title;
	private ListView lvListView;

	private FoodListDeleteAdapter foodListAdapter;
	/**
	 * Backing list for the adapter, refilled in place on each load; flag marks a row as selected.
	 */
	private List<ShopListData> shopListDatas = new ArrayList<ShopListData>();

	@Override
	public void initViews() {
		setContentView(R.layout.activity_shoplist);
		title = (TextView) findViewById(R.id.listcount);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.removeRrightActionLayout();
		mActionbar.initiWithTitle("删除清单", R.drawable.goback_white,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ShopListDeleteActivity.this.finish();
					}
				});
		lvListView = (ListView) findViewById(R.id.listView);
		getShopList();
		// Binds the adapter to the still empty list so the screen shows at once; the load callback
		// calls initList again once data arrives.
		initList();
	}

	private void getShopList() {
		GetShopListTask getShopListTask = new GetShopListTask(this,
				new PostExecuting<BaseListResponse<ShopData>>() {

					@Override
					public void executing(BaseListResponse<ShopData> result) {
						
						if (result != null) {
							// Clearing first keeps a reload after delete from duplicating rows;
							// each new row starts unmarked.
							shopListDatas.clear();
							for (ShopData sh : result.data) {
								ShopListData shopList = new ShopListData();
								shopList.flag = false;
								shopList.title = sh.cookbookName;
								shopList.cookId = sh.cookbookID;
								shopListDatas.add(shopList);
							}
							// The count comes from the server list, so 3 recipes show "已经添加3个菜谱".
							title.setText("已经添加" + result.data.size() + "个菜谱");
							initList();
						}
					}
				});
		getShopListTask.execute();
	}

	private void initList() {
		// Each call removes the current right action before adding the new one, so only one action
		// is shown at a time.
		FoodListDeleteAdapter.isFull isFull = new FoodListDeleteAdapter.isFull() {

			@Override
			public void isFullSelect(boolean isFull) {
				if (isFull) {
					mActionbar.removeRrightActionLayout();
					mActionbar.addRightAction("全选", R.color.white,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Marks every row, then initList builds a new adapter so the
									// rows redraw with their new flags.
									for (ShopListData shopList : shopListDatas) {
										shopList.flag = true;
									}
									initList();
								}
							});
				} else {
					mActionbar.removeRrightActionLayout();
					mActionbar.addRightAction(R.drawable.delete,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									List<Integer> list = new ArrayList<Integer>();
									if (shopListDatas != null) {
										final ProgressDialog progressDialog = new ProgressDialog(
												ShopListDeleteActivity.this);
										// Collects the cookId of each marked row in list order;
										// rows 0 and 2 marked give their two ids.
										for (int i = 0; i < shopListDatas
												.size(); i++) {
											if (shopListDatas.get(i).flag) {
												list.add(shopListDatas.get(i).cookId);
											}
										}
										// With nothing marked only a toast is shown and no delete
										// request is sent.
										if (list == null || list.size() == 0) {
											Toast
													.makeText(mContext,
															"没有可以删除的清单了！",
															Toast.LENGTH_SHORT)
													.show();
										} else {
											List<Integer> cookListIds = new ArrayList<Integer>();
											for (int j = 0; j < list.size(); j++) {
												cookListIds.add(list.get(j));
											}
											DeleShopListExecuting deleShopListExecuting = new DeleShopListExecuting(
													ShopListDeleteActivity.this, new PostExecuting<Integer>() {

														@Override
														public void executing(
																Integer result) {
															// A result of 1 reloads the list so deleted rows
															// disappear; any other value leaves the list
															// unchanged. The dialog is dismissed in both cases.
															if (result == 1) {
																getShopList();
																   MyUtil.setToast(ShopListDeleteActivity.this, "删除成功！");
															} else {
																MyUtil.setToast(ShopListDeleteActivity.this, "删除失败！");
															}
															progressDialog.dismiss();
														}
													}, progressDialog,
													cookListIds);

											deleShopListExecuting.execute();

										}
									}
								}
							});
				}

			}
		};
		foodListAdapter = new FoodListDeleteAdapter(this,
				R.layout.shoplistdeleteitem, shopListDatas, isFull);
		lvListView.setAdapter(foodListAdapter);
	}
}
