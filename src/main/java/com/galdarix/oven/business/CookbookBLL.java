/*
 * Reads the recipe category list from a bundled JSON asset and keeps a per-user keyword search
 * history, newest first. Each history call builds a new CookbookSearchSharedStorage for the uid,
 * reads the whole list, edits it in memory and writes it back.
 */
package com.galdarix.oven.business;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galdarix.oven.dataaccess.CookbookSearchSharedStorage;
import com.galdarix.oven.domain.CookbookSearch;
import com.galdarix.oven.domain.view.FreshGroupData;
import com.galdarix.oven.utils.AssetResourceHelper;
import com.galdarix.oven.utils.JsonSerializeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱相关业务逻辑层
 */
public class CookbookBLL extends BaseBusiness {

	/**
	 * Cap on stored keywords. addSearchHistory trims the list to nine entries before it prepends a
	 * new one, so a save leaves at most ten.
	 */
	static final int SEARCH_HISTORY_COUNT = 10;

	public CookbookBLL(Context context) {
		super(context);
	}

	/**
	 * 获取 分类列表
	 */
	public List<FreshGroupData> getFreshGroup() {
		List<FreshGroupData> items = null;

		try {
			String jsonStr = AssetResourceHelper.getJsonFromAssets(this.mContext, "json/fresh.json");
			items = JsonSerializeHelper.JsonDeserialize(jsonStr, new TypeToken<List<FreshGroupData>>() {
			}.getType());
		} catch (Exception e) {
			// A missing asset or bad JSON is only printed, and the method then returns null, so
			// callers must handle null.
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * 获取 搜索历史
	 */
	public List<CookbookSearch> getSearchHistory(int uid) {
		CookbookSearchSharedStorage store = new CookbookSearchSharedStorage(this.mContext, uid);
		return store.get();
	}

	/**
	 * 添加 搜索关键词
	 * 
	 * @param keyword
	 */
	public void addSearchHistory(int uid, String keyword) {
		if (keyword == null) {
			return;
		}

		CookbookSearchSharedStorage store = new CookbookSearchSharedStorage(this.mContext, uid);
		List<CookbookSearch> list = store.get();
		if (list == null) {
			list = new ArrayList<CookbookSearch>();
		}

		// A repeated keyword is moved to the front rather than added again. The early return skips
		// the trimming below, so the list keeps its size.
		for (int i = 0; i < list.size(); i++) {
			// 本地存在 则提升位置
			if (keyword.equals(list.get(i).Name)) {
				list.remove(i);
				list.add(0, new CookbookSearch(keyword));
				store.put(list);
				return;
			}
		}

		// 超出条数时裁掉末尾, 为新关键词留出位置
		if (list.size() >= SEARCH_HISTORY_COUNT) {
			// Example: with 12 stored, index 9 is removed three times, which leaves 9 entries. The
			// new keyword then brings the list to 10.
			for (int i = 0; list.size() >= SEARCH_HISTORY_COUNT && i < 500; i++) {
				list.remove(SEARCH_HISTORY_COUNT - 1);
			}
		}

		list.add(0, new CookbookSearch(keyword));
		store.put(list);
	}
}
