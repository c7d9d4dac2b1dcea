package com.galdarix.oven.ui.homepage;

import android.view.View;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.CookbookListAdapter;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.PullAndLoadListView;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 菜谱搜索结果：按标签（extra "search_tag"）或关键词（extra "search_key"）分页显示菜谱，点击进入详情
 */
public class CookbookSearchResultActivity extends BaseActivity {

	private PullAndLoadListView mCookbookListView;
	private CookbookListAdapter mCookbookAdapter;
	private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();
	private TagData mTag;
	private String mKeyword;
	private GetCookbookListTask cookTask;

	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	boolean isLastPage = false;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_cookbook_search_result);
		mTag = getIntent().getParcelableExtra("search_tag");
		mKeyword = getIntent().getStringExtra("search_key");

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(mTag != null ? mTag.tagName : mKeyword, R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mCookbookListView = (PullAndLoadListView) findViewById(R.id.cookbook_search_result_listview);
		mCookbookAdapter = new CookbookListAdapter(mContext, mCookbookList);
		mCookbookListView.setAdapter(mCookbookAdapter);
		mCookbookListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCookbookList(true);
			}
		});
		mCookbookListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadCookbookList(false);
			}
		});
		mCookbookListView.refreshManually();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cookTask != null && !cookTask.isCancelled()) {
			cookTask.cancel(true);
		}
	}

	/**
	 * 刷新从第一页重新加载，否则追加下一页；空页表示已到末页
	 */
	private void loadCookbookList(final boolean refresh) {
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		if (!refresh && isLastPage) {
			mCookbookListView.onLoadMoreComplete();
			return;
		}

		PostExecuting<BasePageResponse<CookbookData>> executing = new PostExecuting<BasePageResponse<CookbookData>>() {
			@Override
			public void executing(BasePageResponse<CookbookData> result) {
				if (result != null && result.status == 1 && result.data != null) {
					if (refresh) {
						mCookbookList.clear();
					}
					if (result.data.items != null && result.data.items.size() > 0) {
						mCookbookList.addAll(result.data.items);
						page++;
					} else {
						isLastPage = true;
						Toast.makeText(mContext, R.string.pull_to_refresh_no_more_load, Toast.LENGTH_SHORT).show();
					}
					mCookbookAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, R.string.fail_to_get_result, Toast.LENGTH_SHORT).show();
				}

				if (refresh)
					mCookbookListView.onRefreshComplete();
				else
					mCookbookListView.onLoadMoreComplete();
			}
		};
		cookTask = mTag != null
				? new GetCookbookListTask(mContext, Arrays.asList(mTag.tagID), executing)
				: new GetCookbookListTask(mContext, mKeyword, executing);
		cookTask.execute(pageSize, page);
	}
}
