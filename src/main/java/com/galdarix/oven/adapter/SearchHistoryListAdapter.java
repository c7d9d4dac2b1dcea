package com.galdarix.oven.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.oven.domain.CookbookSearch;
import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * 搜索记录
 * 
 */
public class SearchHistoryListAdapter extends BaseListAdapter<CookbookSearch> {
	/**
	 * Shows the name of one search history entry per row.
	 */
	public SearchHistoryListAdapter(Context context, List<CookbookSearch> dataList) {
		super(context, R.layout.home_cookbook_search_list_item, dataList);
	}

	@Override
	public void getView(View layout, int position, CookbookSearch data) {
		TextView mName = (TextView) layout.findViewById(R.id.cookbook_search_list_item_name);
		// A null entry shows an empty row instead of failing.
		mName.setText(data == null ? "" : data.Name);
	}
}
