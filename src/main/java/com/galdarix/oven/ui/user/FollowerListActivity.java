/*
 * Shows a paged list of a user's fans or of the users they follow. The boolean "flag" intent extra
 * chooses which list, and the "userid" extra chooses whose, defaulting to the current user.
 * initViews builds the action bar and the list, then loads the first page. Pull-to-refresh reloads
 * from page 1 and load-more asks for the next page. loadFans and loadFollows share the page
 * counter, the isLastPage flag and the fansDatas list the adapter displays, so each reply callback
 * changes that list and ends the list's loading state.
 */
package com.galdarix.oven.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.ProFollowAdapter;
import com.galdarix.oven.business.task.GetFansOrFollows;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.FansData;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.ui.homepage.CookbookAddActivity;
import com.galdarix.oven.ui.homepage.CookbookSearchActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.PullAndLoadListView;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class FollowerListActivity extends BaseActivity {

	private PullAndLoadListView mUserListView;
	private List<FansData> fansDatas;
	private ProFollowAdapter proFollowAdapter;

	/**
	 * Whose fans or follows to load; read once from the intent in initViews.
	 */
	int userid;
	private boolean isFansList = true;
	/**
	 * Next page to request, counted from 1; reset to 1 on refresh and advanced only after a
	 * non-empty page arrives.
	 */
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	/**
	 * Set when a successful reply brings no items; blocks further load-more requests until the
	 * next refresh.
	 */
	boolean isLastPage = false;

	@Override
	public void initViews() {

		setContentView(R.layout.activity__user_profile_follow);

		userid = getIntent().getIntExtra("userid", AppConst.CurrUserInfo.UserId);
		isFansList = getIntent().getExtras().getBoolean("flag");

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(isFansList ? "粉丝" : "关注",
				R.drawable.goback_white, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FollowerListActivity.this.finish();
					}
				});

		mActionbar.addRightAction(R.drawable.actionbar_search,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(FollowerListActivity.this,
								CookbookSearchActivity.class));
					}
				});
		mActionbar.addRightAction(R.drawable.actionbar_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(FollowerListActivity.this,
								CookbookAddActivity.class));
					}
				});

		mUserListView = (PullAndLoadListView) findViewById(R.id.user_cookbook_listview);
		// The adapter holds this same list instance, so the loaders change it in place and then
		// notify instead of building a new adapter.
		fansDatas = new ArrayList<FansData>();
		proFollowAdapter = new ProFollowAdapter(
				 this,
				R.layout.activity_user_follow_item,
				fansDatas);
		mUserListView.setAdapter(proFollowAdapter);

		// The first page loads at once with refresh semantics, so page and isLastPage start clean.
		if (isFansList) {
			loadFans(true);
		} else {
			loadFollows(true);
		}
		mUserListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (isFansList) {
							loadFans(true);
						} else {
							loadFollows(true);
						}
					}
				});

		mUserListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						if (isFansList) {
							loadFans(false);
						} else {
							loadFollows(false);
						}
					}
				});
	}

	/**
	 * A refresh resets the counter, so a pull after three pages asks for page 1 again; a load-more
	 * asks for the current page, e.g. page 2 after the first page came in.
	 */
	private void loadFans(final boolean refresh) {
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		// Past the last page no request is sent, but the list's loading state must still be ended.
		if (!refresh && isLastPage) {
			mUserListView.onRefreshComplete();
		} else {
			GetFansOrFollows fansTask = new GetFansOrFollows(this,
					new PostExecuting<BasePageResponse<FansData>>() {
						@Override
						public void executing(
								BasePageResponse<FansData> result) {

							if (result != null && result.status == 1
									&& result.data != null) {

								// A refresh replaces the rows only once a good reply arrives, so
								// the old rows stay visible while the request runs.
								if (refresh) {
									fansDatas.clear();
								}
								if (result.data.items != null
										&& result.data.items.size() > 0) {
									fansDatas.addAll(result.data.items);
									proFollowAdapter.notifyDataSetChanged();
									// Example: page 1 returns 20 items, page becomes 2, and the
									// next load-more requests page 2 with the same pageSize.
									page++;
								} else {
									// An empty page marks the end and tells the user there is
									// nothing more to load.
									isLastPage = true;
									Toast.makeText(FollowerListActivity.this,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}

							} else if (refresh) {
								// A null reply or a status other than 1 empties the list on a refresh;
								// a failed load-more keeps the pages shown. Neither marks the last page.
								fansDatas.clear();
								proFollowAdapter.notifyDataSetChanged();

							}
							// Runs on every reply, good or bad, so the pull or load-more indicator
							// is always stopped.
							mUserListView.onRefreshComplete();
						}
					}, 0, this.userid);

			fansTask.execute(pageSize, page);
		}
	}

	/**
	 * Same flow as loadFans, but for follows (type 1). Keep both methods in step.
	 */
	private void loadFollows(final boolean refresh) {
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		if (!refresh && isLastPage) {
			mUserListView.onRefreshComplete();
		} else {
			GetFansOrFollows followsTask = new GetFansOrFollows(this,
					new PostExecuting<BasePageResponse<FansData>>() {
						@Override
						public void executing(
								BasePageResponse<FansData> result) {

							if (result != null && result.status == 1
									&& result.data != null) {

								if (refresh) {
									fansDatas.clear();
								}
								if (result.data.items != null
										&& result.data.items.size() > 0) {
									fansDatas.addAll(result.data.items);
									proFollowAdapter.notifyDataSetChanged();
									page++;
								} else {
									isLastPage = true;
									Toast.makeText(FollowerListActivity.this,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}

							} else if (refresh) {
								fansDatas.clear();
								proFollowAdapter.notifyDataSetChanged();

							}
							mUserListView.onRefreshComplete();
						}
					}, 1, this.userid);

			followsTask.execute(pageSize, page);
		}
	}
}
