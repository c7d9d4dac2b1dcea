/*
 * Shows the user's cookbook drafts in a pull-to-refresh list, one page at a time, and lets every
 * row switch into a delete mode. Pages come from GetCookbookDraftsListTask and are added to the
 * shared cooks list that FoodDraftsAdapter draws. onResume turns delete mode off and reloads from
 * page 1. The flag on each CookbookData carries delete mode to the adapter, so the loader and the
 * action listener both set it before they notify the adapter.
 */
package com.galdarix.oven.ui.homepage;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.FoodDraftsAdapter;
import com.galdarix.oven.business.task.GetCookbookDraftsListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CookDrafts extends BaseActivity {
	private PullToRefreshListView mCookbookListView;
	/**
	 * This activity owns the list and hands it to the adapter; rows change only through clear or
	 * addAll here, each followed by notifyDataSetChanged.
	 */
	private List<CookbookData> cooks = new ArrayList<CookbookData>();
	
	private FoodDraftsAdapter foodDraftsAdapter;
	private boolean isDeleteMode = false;
	/**
	 * Next page to request, starting at 1; it advances only after a page that returned items, so a
	 * first refresh with results leaves it at 2.
	 */
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	/**
	 * Set once a page comes back empty; it blocks pull-up requests until a pull-down refresh
	 * clears it.
	 */
	boolean isLastPage = false;
	
	@Override
	public void initViews() {
		setContentView(R.layout.drafts);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle("草稿箱", R.drawable.goback_white,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CookDrafts.this.finish();
					}
				});
		mCookbookListView = (PullToRefreshListView) findViewById(R.id.lv);
		foodDraftsAdapter = new FoodDraftsAdapter(this,R.layout.cookdraftsitem,cooks);
		mCookbookListView.setAdapter(foodDraftsAdapter);
		mCookbookListView.setMode(PullToRefreshBase.Mode.BOTH);
		mCookbookListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreCookbooks(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreCookbooks(false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isDeleteMode = false;
		setDraftsDeleteMode();
		// Runs on every return to this screen, so drafts are reloaded from page 1 with delete mode
		// off.
		loadMoreCookbooks(true);
	}
	
	private void loadMoreCookbooks(final boolean refresh){
		if (refresh){
			page = 1;
			isLastPage = false;
		}
		if(!refresh && isLastPage){
			// There is nothing to fetch; onRefreshComplete is posted rather than called, so it
			// runs after the current refresh callback returns and the pull-up indicator closes.
			Handler handler = new Handler();
			handler.post(new Runnable(){
				@Override
				public void run() {
					mCookbookListView.onRefreshComplete();
				}
			});
		} else {
			GetCookbookDraftsListTask cookTask = new GetCookbookDraftsListTask(CookDrafts.this, new PostExecuting<BasePageResponse<CookbookData>>(){
				@Override
				public void executing(BasePageResponse<CookbookData> result) {
					// A null result, a status other than 1, or null data leaves the list and page
					// unchanged, but the indicator is still closed below.
					if (result != null && result.status == 1 && result.data != null) {
						if(refresh){
							cooks.clear();
							foodDraftsAdapter.notifyDataSetChanged();
						}
						if(result.data.items != null && result.data.items.size() > 0){
							for(CookbookData cook : result.data.items){ // 设置菜谱状态
								// New rows take the current delete mode so they match the rows
								// already shown.
								cook.flag = isDeleteMode;
							}							
							cooks.addAll(result.data.items);		
							foodDraftsAdapter.notifyDataSetChanged();
							page ++;
						} else {
							isLastPage = true;
							Toast.makeText(CookDrafts.this, R.string.pull_to_refresh_no_more_load, Toast.LENGTH_SHORT).show();
						}
					}	
					mCookbookListView.onRefreshComplete();
				}
			});
			cookTask.execute(pageSize,page);
		}
	}
	
	private void setDraftsDeleteMode(){
		// The previous right action is cleared first, so toggling never stacks a second button.
		mActionbar.removeRrightActionLayout();
		if(isDeleteMode){
			mActionbar.addRightAction("取消", R.color.white, new CookDrafts.ActionClickListener());
		}else{
			mActionbar.addRightAction(R.drawable.delete, new CookDrafts.ActionClickListener());
		}		
	}
	
	class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isDeleteMode = !isDeleteMode;
			setDraftsDeleteMode();
			for(CookbookData cook : cooks){ // 修改菜谱状态
				cook.flag = isDeleteMode;
			}
			foodDraftsAdapter.notifyDataSetChanged();
		}
	}
}
