/*
 * Shows a paged list of chefs in a list that refreshes on pull-down and loads more at the bottom.
 * Both gestures go through loadChefList, which shares page, isLastPage and mChefList with the
 * adapter and keeps the latest request in mChefTask so onDestroy can cancel it.
 */
package com.galdarix.oven.ui.chef;

import android.view.View;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.ChefListAdapter;
import com.galdarix.oven.business.task.GetChefListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.widget.PullAndLoadListView;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class ChefHomeFragment extends BaseHomeFragment {

	private PullAndLoadListView mChefListView;
	private ChefListAdapter mChefListAdapter;
	private List<ChefData> mChefList = new ArrayList<ChefData>();
	/**
	 * Holds only the latest request; each load replaces it.
	 */
	private GetChefListTask mChefTask = null;
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	boolean isLastPage = false;

	public ChefHomeFragment() {
		super(R.layout.fragment_chef);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the latest request if it has not already been cancelled.
		if (mChefTask != null && !mChefTask.isCancelled()) {
			mChefTask.cancel(true);
		}
	}

	@Override
	protected void initiViews(View layout) {
		mChefListView = (PullAndLoadListView) layout
				.findViewById(R.id.chef_listview);
		mChefListAdapter = new ChefListAdapter(mActivity, mChefList);

		mChefListView.setAdapter(mChefListAdapter);
		mChefListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadChefList(true);
					}
				});
		mChefListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						loadChefList(false);
					}
				});
		// Called after both listeners are attached, so a refresh it triggers reaches
		// loadChefList(true).
		mChefListView.refreshManually();
	}

	private void loadChefList(final boolean refresh) {
		if (refresh) {
			// A refresh resets paging before the request, so page 1 is always asked for.
			page = 1;
			isLastPage = false;
		}
		if (!refresh && isLastPage) {
			mChefListView.onLoadMoreComplete();
		} else {
			mChefTask = new GetChefListTask(mActivity,
					new PostExecuting<BasePageResponse<ChefData>>() {
						@Override
						public void executing(
								BasePageResponse<ChefData> result) {
							// Old items are cleared before the result is checked, so a failed
							// refresh leaves the list empty.
							if (refresh) {
								mChefList.clear();
								mChefListAdapter.notifyDataSetChanged();
							}
							if (result == null || result.data == null
									|| result.status != 1) {
								Toast.makeText(mActivity,
										R.string.fail_to_get_result,
										Toast.LENGTH_SHORT).show();
							} else {
								if (result.data.items == null
										|| result.data.items.size() <= 0) {
									isLastPage = true;
									Toast.makeText(
											mActivity,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								} else {
									mChefList.addAll(result.data.items);
									mChefListAdapter.notifyDataSetChanged();
									// The end comes from an empty page or the response's lastPage
									// flag; page still advances, so after a refresh with items it
									// is 2.
									if (result.data.lastPage) {
										isLastPage = true;
									}
									page++;
								}
							}
							// Ends whichever indicator started this load.
							if (refresh) {
								mChefListView.onRefreshComplete();
							} else {
								mChefListView.onLoadMoreComplete();
							}
						}
					});
			mChefTask.execute(pageSize, page);
		}
	}
}
