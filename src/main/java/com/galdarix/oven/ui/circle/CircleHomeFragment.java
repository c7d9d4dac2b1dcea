/*
 * Shows two paged lists, the followed users' cookbooks and a list of chefs, with a search mode
 * that toggles the chef list between recommendations and search results. Button and tab listeners
 * set up in initiViews switch which list is visible and call loadCookbookList or loadChefList.
 * Each load cancels both pending tasks, then requests one page and appends the reply to the
 * backing list of its adapter. Both lists use the same page counter and last-page flag, so only
 * the list that was last refreshed has meaningful paging state.
 */
package com.galdarix.oven.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.CookbookListAdapter;
import com.galdarix.oven.adapter.RecommandChefListAdapter;
import com.galdarix.oven.business.task.GetChefListTask;
import com.galdarix.oven.business.task.GetCookbookListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.PullAndLoadListView;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.oven.widget.SearchbarLayout;
import com.galdarix.oven.widget.SwitchbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class CircleHomeFragment extends BaseHomeFragment {

	private SearchbarLayout mSearchbar;
	private TextView mConfirm;
	private SwitchbarLayout mSwitcher;
	private PullAndLoadListView mCookbookListView, mChefListView;
	private CookbookListAdapter mCookbookAdapter;
	private RecommandChefListAdapter mChefListAdapter;

	private GetCookbookListTask mCookbookTask = null;
	private List<CookbookData> mCookbookList = new ArrayList<CookbookData>();

	private GetChefListTask mChefTask = null;
	private List<ChefData> mChefList = new ArrayList<ChefData>();

	/**
	 * True while the confirm button shows the cancel label. It hides the switcher and makes chef
	 * refresh and load-more use the search bar text instead of the "No" key.
	 */
	private boolean isSearched = false;

	/**
	 * Next page to request, shared by both lists. It is reset to 1 on every refresh and advanced
	 * only when a reply carries at least one item.
	 */
	int page = 1;
	int pageSize = AppConst.GlobalConfig.PageSize;
	/**
	 * Set once a reply is empty or flagged as the last page. After that, load-more calls only stop
	 * the widget's loading state until the next refresh.
	 */
	boolean isLastPage = false;

	public CircleHomeFragment() {
		super(R.layout.fragment_circle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Runs after super.onDestroy so pending replies are abandoned once the fragment is torn
		// down.
		cancelListTasks();
	}

	/**
	 * Cancels the pending request of either list.
	 */
	private void cancelListTasks() {
		if (mChefTask != null && !mChefTask.isCancelled()) {
			mChefTask.cancel(true);
		}
		if (mCookbookTask != null && !mCookbookTask.isCancelled()) {
			mCookbookTask.cancel(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initiViews(View layout) {
		mSearchbar = (SearchbarLayout) layout
				.findViewById(R.id.backery_search_input);
		mConfirm = (TextView) layout.findViewById(R.id.backery_search_confirm);
		mSwitcher = (SwitchbarLayout) layout
				.findViewById(R.id.circle_switchbar);
		mSearchbar.setSearchHint("输入您要搜索的好友");
		mCookbookListView = (PullAndLoadListView) layout
				.findViewById(R.id.circle_cookbook_listview);
		mChefListView = (PullAndLoadListView) layout
				.findViewById(R.id.circle_recommand_listview);

		mSearchbar.setSupportInputSearch(false);
		// Searching from the search bar needs a login; without one it only calls checkLogin and
		// leaves the lists as they are.
		mSearchbar.setOnSearchListener(new SearchbarLayout.OnSearchListener() {
			@Override
			public void onSearch(String key) {
				if (AppConst.CurrUserInfo.IsLogin) {
					mChefListView.setVisibility(View.VISIBLE);
					mCookbookListView.setVisibility(View.GONE);
					loadChefList(true, key);
				} else {
					MyUtil.checkLogin(getActivity());
				}
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空内容，开始显示搜索
				mChefList.clear();
				mCookbookList.clear();
				// Both adapters are notified right after clearing so neither list view shows stale
				// rows while the next load is pending.
				mChefListAdapter.notifyDataSetChanged();
				mCookbookAdapter.notifyDataSetChanged();
				// In search mode this branch leaves it. With non-empty text it first loads
				// cookbooks, then it always reloads whichever list the switcher's side selects;
				// every load cancels the one before it, so only the last request's reply is
				// applied.
				if (isSearched) {
					// 如果是处于搜索页，则变回原来状态
					if (!mSearchbar.getSearchText().isEmpty()) {
						mChefListView.setVisibility(View.GONE);
						mCookbookListView.setVisibility(View.VISIBLE);
						loadCookbookList(true);
						SoftInputHelper.hideTemporarily(mActivity);
					} else {
						MyUtil.checkLogin(getActivity());
					}
					// 切换显示/隐藏关键元素
					mSwitcher.setVisibility(View.VISIBLE);
					mConfirm.setText("搜索");
					isSearched = false;

					if (mSwitcher.isLeft()) {
						mChefListView.setVisibility(View.GONE);
						mCookbookListView.setVisibility(View.VISIBLE);
						loadCookbookList(true);
					} else {
						mChefListView.setVisibility(View.VISIBLE);
						mCookbookListView.setVisibility(View.GONE);
						// "No" as the key makes loadChefList use the recommendation task rather
						// than a search.
						loadChefList(true, "No");
					}
				} else {
					// 如果不是处于搜索页，则变为搜索页面
					if (!mSearchbar.getSearchText().isEmpty()) {
						// Entering search mode with non-empty text loads page 1 of the search for
						// that text. With empty text it only calls checkLogin, but the mode still
						// switches.
						mChefListView.setVisibility(View.VISIBLE);
						mCookbookListView.setVisibility(View.GONE);
						loadChefList(true, mSearchbar.getSearchText());
						SoftInputHelper.hideTemporarily(mActivity);
					} else {
						MyUtil.checkLogin(getActivity());
					}
					// 切换显示/隐藏关键元素
					mSwitcher.setVisibility(View.GONE);
					mConfirm.setText("取消");
					isSearched = true;
				}
			}
		});

		// 初始化页面视图
		mSwitcher.initialize(mActivity.getString(R.string.circle_follow),
				mActivity.getString(R.string.circle_recommand),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cookbook tab needs a login; without one the visible list and its
						// contents stay unchanged.
						if (AppConst.CurrUserInfo.IsLogin) {
							mChefListView.setVisibility(View.GONE);
							mCookbookListView.setVisibility(View.VISIBLE);
							mCookbookList.clear();
							mCookbookAdapter.notifyDataSetChanged();
							loadCookbookList(true);
						} else {
							MyUtil.checkLogin(getActivity());
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chef list is cleared before the login check, so a logged-out tap
						// still empties it.
						mChefList.clear();
						mChefListAdapter.notifyDataSetChanged();
						if (AppConst.CurrUserInfo.IsLogin) {
							mChefListView.setVisibility(View.VISIBLE);
							mCookbookListView.setVisibility(View.GONE);
							loadChefList(true, "No");
						} else {
							MyUtil.checkLogin(getActivity());
						}
					}
				}, true, false);

		// 初始化数据
		loadData();
	}

	private void loadData() {

		// Adapters are built over the fragment's own lists, which the load callbacks clear, fill
		// and then notify.
		mCookbookAdapter = new CookbookListAdapter(mActivity, mCookbookList);
		mCookbookListView.setAdapter(mCookbookAdapter);
		// 控制刷新和加载的执行
		mCookbookListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadCookbookList(true);
					}
				});
		mCookbookListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						loadCookbookList(false);
					}
				});
		// Called after the listeners are attached, so a refresh it triggers reaches
		// loadCookbookList(true).
		mCookbookListView.refreshManually();

		mChefListAdapter = new RecommandChefListAdapter(mActivity, mChefList);
		mChefListView.setAdapter(mChefListAdapter);
		// 控制刷新和加载的执行
		mChefListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The key is read at refresh time, so a refresh in search mode repeats the
						// current search bar text.
						loadChefList(true, isSearched ? mSearchbar.getSearchText() : "No");
					}
				});
		mChefListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						loadChefList(false, isSearched ? mSearchbar.getSearchText() : "No");
					}
				});
		// At start only the cookbook list is visible; the chef list appears once a tab, search or
		// confirm action shows it.
		mChefListView.setVisibility(View.GONE);
		if (!AppConst.CurrUserInfo.IsLogin) {
			MyUtil.checkLogin(getActivity());
		}
	}

	private void loadChefList(final boolean refresh, String key) {
		// The lists share the paging state, so a reply still pending for either must not count.
		cancelListTasks();
		// 执行刷新则重置页码
		if (refresh) {
			// A refresh always starts again from page 1 and allows load-more again.
			page = 1;
			isLastPage = false;
		}
		// 重新刷新或加载未到末页才可以执行
		if (refresh || !isLastPage) {
			// Any key equal to "No" selects recommendations, including a typed search for that
			// text; every other key is passed to the search task.
			if (key.equals("No")) {
				mChefTask = new GetChefListTask(mActivity, GetChefListTask.TYPE_RECOMMAND,
						new PostExecuting<BasePageResponse<ChefData>>() {
							@Override
							public void executing(
									BasePageResponse<ChefData> result) {
								// The list is cleared on refresh before the reply is checked, so a
								// failed refresh leaves the chef list empty.
								if (refresh) {
									mChefList.clear();
									mChefListAdapter.notifyDataSetChanged();
								}
								if (result != null && result.data != null
										&& result.status == 1) {
									// Example: page is 1 and ten items arrive with lastPage false,
									// so they are appended and page becomes 2, which the next
									// load-more requests. An empty item list marks the last page
									// and leaves page unchanged.
									if (result.data.items != null
											&& result.data.items.size() > 0) {
										// 将结果保存到原有结果集
										mChefList.addAll(result.data.items);
										mChefListAdapter.notifyDataSetChanged();
										// 获取的结果对象是否是最后一页
										if (result.data.lastPage) {
											isLastPage = true;
											Toast.makeText(
													mActivity,
													R.string.pull_to_refresh_no_more_load,
													Toast.LENGTH_SHORT).show();
										}
										// 成功获取数据后才页码才累加
										page++;
									} else {
										isLastPage = true;
										Toast.makeText(
												mActivity,
												R.string.pull_to_refresh_no_more_load,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									// On a null or failed reply the paging state is untouched, so
									// retrying requests the same page.
									Toast.makeText(mActivity,
											R.string.fail_to_get_result,
											Toast.LENGTH_SHORT).show();
								}
								// 无论获取成功与否都需要告诉控件后台任务已经执行结束
								if (refresh) {
									// Whichever branch ran, the widget is told its refresh or
									// load-more finished, otherwise its progress state would stay
									// on.
									mChefListView.onRefreshComplete();
								} else {
									mChefListView.onLoadMoreComplete();
								}
							}
						});
				// page is read when execute is called, so the request uses the value left by the
				// last successful reply.
				mChefTask.execute(pageSize, page);
			} else {
				// Same handling as the recommendation callback; only the task type and the key
				// passed to the task differ.
				mChefTask = new GetChefListTask(mActivity, GetChefListTask.SEARCH,
						new PostExecuting<BasePageResponse<ChefData>>() {
							@Override
							public void executing(
									BasePageResponse<ChefData> result) {
								if (refresh) {
									mChefList.clear();
									mChefListAdapter.notifyDataSetChanged();
								}
								if (result != null && result.data != null
										&& result.status == 1) {
									if (result.data.items != null
											&& result.data.items.size() > 0) {
										// 将结果保存到原有结果集
										mChefList.addAll(result.data.items);
										mChefListAdapter.notifyDataSetChanged();
										// 获取的结果对象是否是最后一页
										if (result.data.lastPage) {
											isLastPage = true;
											Toast.makeText(
													mActivity,
													R.string.pull_to_refresh_no_more_load,
													Toast.LENGTH_SHORT).show();
										}
										// 成功获取数据后才页码才累加
										page++;
									} else {
										isLastPage = true;
										Toast.makeText(
												mActivity,
												R.string.pull_to_refresh_no_more_load,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mActivity,
											R.string.fail_to_get_result,
											Toast.LENGTH_SHORT).show();
								}
								// 无论获取成功与否都需要告诉控件后台任务已经执行结束
								if (refresh) {
									mChefListView.onRefreshComplete();
								} else {
									mChefListView.onLoadMoreComplete();
								}
							}
						}, key);
				mChefTask.execute(pageSize, page);
			}

		} else {
			// Load-more past the last page sends no request but still ends the widget's loading
			// state.
			mChefListView.onLoadMoreComplete();
		}
	}

	private void loadCookbookList(final boolean refresh) {
		// Cancelling here also drops a pending chef reply that would otherwise advance the shared
		// page counter.
		cancelListTasks();
		// 执行刷新则重置页码
		if (refresh) {
			page = 1;
			isLastPage = false;
		}
		// 重新刷新或加载未到末页才可以执行
		if (refresh || !isLastPage) {
			mCookbookTask = new GetCookbookListTask(mActivity,
					AppConst.CurrUserInfo.UserId, GetCookbookListTask.TYPE_MY_FOLLOWERS,
					new PostExecuting<BasePageResponse<CookbookData>>() {
						@Override
						public void executing(
								BasePageResponse<CookbookData> result) {
							// Unlike the chef callbacks, the list is cleared only when a valid
							// reply arrives, so a failed refresh keeps the old cookbooks and shows
							// no toast.
							if (result != null && result.status == 1
									&& result.data != null) {
								if (refresh) {
									mCookbookList.clear();
									mCookbookAdapter.notifyDataSetChanged();
								}
								if (result.data.items != null
										&& result.data.items.size() > 0) {
									// 将结果保存到原有结果集
									mCookbookList.addAll(result.data.items);
									mCookbookAdapter.notifyDataSetChanged();
									// 获取的结果对象是否是最后一页
									if (result.data.lastPage) {
										isLastPage = true;
										Toast.makeText(
												mActivity,
												R.string.pull_to_refresh_no_more_load,
												Toast.LENGTH_SHORT).show();
									}
									// 成功获取数据后才页码才累加
									page++;
								} else {
									// An empty page ends paging even if the server did not set
									// lastPage.
									isLastPage = true;
									Toast.makeText(
											mActivity,
											R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}
							}
							// 无论获取成功与否都需要告诉控件后台任务已经执行结束
							if (refresh) {
								// Always called so the pull-to-refresh or load-more indicator
								// stops, whatever the reply was.
								mCookbookListView.onRefreshComplete();
							} else {
								mCookbookListView.onLoadMoreComplete();
							}
						}
					});
			mCookbookTask.execute(pageSize, page);
		} else {
			// Reached only on load-more after the last page, so only the load-more indicator needs
			// ending.
			mCookbookListView.onLoadMoreComplete();
		}
	}

}
