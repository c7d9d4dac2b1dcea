/*
 * Shows a paged product list that the user narrows with a category popup, a hot/new sort switcher
 * and a search keyword. Each filter change ends in loadProductList: the sort switcher,
 * pull-to-refresh and load-more call it directly, while category and search changes go through
 * reloadListView, which empties the list and calls refreshManually on the list view. A refresh
 * sets page back to 1 and each non-empty reply moves page forward. An empty reply sets isLastPage,
 * so later load-more calls finish without a request. The rows live in mProductList, which the
 * adapter shares and which is changed only on the UI thread.
 */
package com.galdarix.oven.ui.bakery;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.ProductListAdapter;
import com.galdarix.oven.business.task.GetProductListTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ProductData;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.PullAndLoadListView;
import com.galdarix.oven.widget.PullToRefreshListView;
import com.galdarix.oven.widget.SearchbarLayout;
import com.galdarix.oven.widget.SwitchbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

public class BakeryHomeFragment extends BaseHomeFragment {

	private SearchbarLayout mSearchbar;
	private Button mCategorySelector;
	private TextView mConfirm;
	private SwitchbarLayout mTypeSwitcher;
	private PullAndLoadListView mProductListView;
	private ProductListAdapter mProductAdapter;
	/**
	 * Owned by this fragment but shared with mProductAdapter, so every change here must be
	 * followed by notifyDataSetChanged.
	 */
	private List<ProductData> mProductList = new ArrayList<ProductData>();
	private GetProductListTask mProductTask;

	/**
	 * Category sent with each request; starts at all categories and is changed only by the popup
	 * menu.
	 */
	private int category = GetProductListTask.CATEGORY_ALL;
	private int type = GetProductListTask.SORT_TYPE_HOT; // 1: 最新 2：热门

	/**
	 * Page size passed as the first task parameter on every request.
	 */
	private int limit = AppConst.GlobalConfig.PageSize;
	/**
	 * Next page to request, 1-based; it moves forward only after a reply that has items.
	 */
	private int page = 1;
	/**
	 * Set by an empty reply and cleared by any refresh; while set, load-more makes no request.
	 */
	private boolean isLastPage = false;

	public BakeryHomeFragment() {
		super(R.layout.fragment_backery);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initiViews(final View layout) {

		mSearchbar = (SearchbarLayout) layout.findViewById(R.id.backery_search_input);
		mConfirm = (TextView) layout.findViewById(R.id.backery_search_confirm);
		mCategorySelector = (Button) layout.findViewById(R.id.backery_category_selecter);
		mProductListView = (PullAndLoadListView) layout.findViewById(R.id.backery_product_listview);
		mTypeSwitcher = (SwitchbarLayout) layout.findViewById(R.id.backery_sort_type_switcher);

		mCategorySelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPopupMenu(mCategorySelector);
			}

		});

		// input & search control
		mSearchbar.setSearchHint(mActivity.getString(R.string.backery_search_hint));
		mSearchbar.setSupportInputSearch(false);
		mSearchbar.setOnSearchListener(new SearchbarLayout.OnSearchListener() {

			@Override
			public void onSearch(String key) {
				reloadListView();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searching is only triggered for non-empty text, but the keyboard is hidden
				// either way.
				if (!mSearchbar.getSearchText().isEmpty())
					reloadListView();

				SoftInputHelper.hideTemporarily(mActivity);
			}
		});

		// type switcher
		mTypeSwitcher.initialize(mActivity.getString(R.string.backery_type_hot),
				mActivity.getString(R.string.backery_type_new), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Calls loadProductList directly, not reloadListView, so the old rows stay
						// on screen until the reply clears them.
						type = GetProductListTask.SORT_TYPE_HOT;
						loadProductList(true);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type = GetProductListTask.SORT_TYPE_New;
						loadProductList(true);
					}
				}, true, false);

		mProductAdapter = new ProductListAdapter(mActivity, mProductList);
		mProductListView.setAdapter(mProductAdapter);
		mProductListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadProductList(true);
			}
		});

		mProductListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadProductList(false);
			}
		});
		// Starts the first load as soon as the views are wired up.
		mProductListView.refreshManually();
	}

	private void openPopupMenu(View bindView) {

		PopupMenu mPopupMenu = new PopupMenu(mActivity, bindView);
		MenuInflater inflater = mPopupMenu.getMenuInflater();
		inflater.inflate(R.menu.category_popup, mPopupMenu.getMenu());
		mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Each case acts only when the chosen category differs from the current one, so
				// picking the active category neither relabels the button nor reloads.
				switch (item.getItemId()) {
				case R.id.popup_menu_backery_category_all:

					if (category != GetProductListTask.CATEGORY_ALL) {
						category = GetProductListTask.CATEGORY_ALL;
						mCategorySelector.setText(item.getTitle());
						reloadListView();
					}
					break;
				case R.id.popup_menu_backery_category_1:

					if (category != GetProductListTask.CATEGORY_1) {
						category = GetProductListTask.CATEGORY_1;
						mCategorySelector.setText(item.getTitle());
						reloadListView();
					}
					break;
				case R.id.popup_menu_backery_category_2:

					if (category != GetProductListTask.CATEGORY_2) {
						category = GetProductListTask.CATEGORY_2;
						mCategorySelector.setText(item.getTitle());
						reloadListView();
					}
					break;
				case R.id.popup_menu_backery_category_3:

					if (category != GetProductListTask.CATEGORY_3) {
						category = GetProductListTask.CATEGORY_3;
						mCategorySelector.setText(item.getTitle());
						reloadListView();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		mPopupMenu.show();
	}

	/**
	 * The list is cleared before the request goes out, so rows from the old filter vanish at once
	 * instead of lingering until the reply.
	 */
	private void reloadListView() {
		mProductList.clear();
		mProductAdapter.notifyDataSetChanged();
		mProductListView.refreshManually();
	}

	/**
	 * refresh true restarts from page 1 and replaces the rows; false appends the next page.
	 * Example: after pages 1 and 2 have loaded, page is 3, so load-more asks for page 3; if it
	 * comes back empty, isLastPage is set and the next load-more only ends its spinner.
	 */
	private void loadProductList(final boolean refresh) {
		
		if(refresh) {
			page = 1;
			isLastPage = false;
		}
		if (!refresh && isLastPage) {
			// if list reach to end.
			mProductListView.onLoadMoreComplete();
		} else {
			// A null search text is sent as an empty keyword.
			final String keyword = mSearchbar.getSearchText() == null ? "" : mSearchbar.getSearchText();
			// A reply still pending for the previous query must not reach the new one's list.
			if (mProductTask != null) {
				mProductTask.cancel(true);
			}
			mProductTask = new GetProductListTask(mActivity, category, type, keyword,
					new PostExecuting<BasePageResponse<ProductData>>() {

						@Override
						public void executing(BasePageResponse<ProductData> result) {
							// Only status 1 with a data body counts as success; anything else,
							// including a null result, shows the failure toast and leaves the list
							// untouched.
							if (result != null && result.status == 1 && result.data != null) {
								// Rows are cleared here, inside the success branch, so a failed
								// refresh started from the sort switcher keeps the previous rows.
								if (refresh) {
									mProductList.clear();
								}
								
								if(result.data.items != null && result.data.items.size() > 0) {
									mProductList.addAll(result.data.items);
									mProductAdapter.notifyDataSetChanged();
									// Advancing only after a non-empty page keeps page pointing at
									// the first page not yet received.
									page++;
								}
								else {
									// On a refresh this also fires when the first page is empty,
									// which blocks load-more until the next refresh.
									isLastPage = true;
									Toast.makeText(mActivity, R.string.pull_to_refresh_no_more_load,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mActivity, R.string.fail_to_get_result, Toast.LENGTH_SHORT).show();
							}
							// The indicator that matches the request kind is closed on success and
							// on failure alike.
							if (refresh) {
								mProductListView.onRefreshComplete();
							} else {
								mProductListView.onLoadMoreComplete();
							}
						}
					});

			// The task reads its parameters in this order: page size, then page number.
			mProductTask.execute(new Integer[] { limit, page });
		}
	}
}
