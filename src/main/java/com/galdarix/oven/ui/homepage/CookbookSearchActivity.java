package com.galdarix.oven.ui.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.adapter.SearchHistoryListAdapter;
import com.galdarix.oven.business.CookbookBLL;
import com.galdarix.oven.domain.CookbookSearch;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.oven.widget.SearchbarLayout;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱搜索：输入关键词或点击搜索记录，结果在 CookbookSearchResultActivity 中分页显示
 */
public class CookbookSearchActivity extends BaseActivity {

	private SearchbarLayout mSearchbar;
	private CookbookBLL mCookbookBLL;
	private List<CookbookSearch> mHistoryList = new ArrayList<CookbookSearch>();
	private SearchHistoryListAdapter mHistoryAdapter;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_cookbook_search);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle("搜索菜谱", R.drawable.goback_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCookbookBLL = new CookbookBLL(mContext);

		mSearchbar = (SearchbarLayout) findViewById(R.id.cookbook_search_bar);
		mSearchbar.setSearchHint("输入菜谱名称");
		mSearchbar.setSupportInputSearch(false);
		mSearchbar.setOnSearchListener(new SearchbarLayout.OnSearchListener() {
			@Override
			public void onSearch(String query) {
				search(query);
			}
		});
		findViewById(R.id.cookbook_search_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mSearchbar.getSearchText());
			}
		});

		ListView historyListView = (ListView) findViewById(R.id.cookbook_search_history_listview);
		mHistoryAdapter = new SearchHistoryListAdapter(mContext, mHistoryList);
		historyListView.setAdapter(mHistoryAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String keyword = mHistoryList.get(position).Name;
				mSearchbar.setSearchText(keyword);
				search(keyword);
			}
		});
		loadHistory();
	}

	private void loadHistory() {
		mHistoryList.clear();
		List<CookbookSearch> history = mCookbookBLL.getSearchHistory(AppConst.CurrUserInfo.UserId);
		if (history != null) {
			mHistoryList.addAll(history);
		}
		mHistoryAdapter.notifyDataSetChanged();
	}

	private void search(String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			Toast.makeText(mContext, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		keyword = keyword.trim();
		mCookbookBLL.addSearchHistory(AppConst.CurrUserInfo.UserId, keyword);
		loadHistory();

		Intent intent = new Intent(mContext, CookbookSearchResultActivity.class);
		intent.putExtra("search_key", keyword);
		startActivity(intent);
	}
}
