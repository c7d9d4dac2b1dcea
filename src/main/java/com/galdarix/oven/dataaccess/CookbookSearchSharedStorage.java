/*
 * Saves and restores a user's cookbook search history as a JSON array stored under a per-user key.
 * put turns each CookbookSearch into its own JSON string and stores an array of those strings. get
 * reads each element back with getString and deserializes it, so both methods must keep this
 * one-string-per-element form. Errors in either direction are printed and swallowed.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;

import com.galdarix.oven.domain.CookbookSearch;
import com.galdarix.oven.utils.JsonSerializeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 菜谱搜索记录存储
 * 
 */
public class CookbookSearchSharedStorage extends
		BaseSharedStorage<List<CookbookSearch>> {

	public CookbookSearchSharedStorage(Context context, int userId) {
		super(context, "CookbookSearch");
		// For userId 12 the key is "cookbook_search_12", so each user's history is kept apart.
		mPreferenceKey = "cookbook_search_" + userId;
	}

	@Override
	public List<CookbookSearch> get() {
		// Stays null, not an empty list, when nothing is stored, the stored text is empty or the
		// stored array is "[]".
		List<CookbookSearch> cookbookSearchList = null;
		try {
			String jsonStringOfSearchList = mSharedPreference.getString(
					mPreferenceKey, null);
			// get all search list
			if (jsonStringOfSearchList != null
					&& !jsonStringOfSearchList.isEmpty()) {
				JSONArray jsonArrayOfSearchList = new JSONArray(
						jsonStringOfSearchList);

				if (jsonArrayOfSearchList != null
						&& jsonArrayOfSearchList.length() != 0) {
					cookbookSearchList = new ArrayList<CookbookSearch>();

					for (int i = 0; i < jsonArrayOfSearchList.length(); i++) {
						String jsonStringSearch = jsonArrayOfSearchList
								.getString(i);

						CookbookSearch cookbookSearch = JsonSerializeHelper
								.JsonDeserialize(jsonStringSearch,
										CookbookSearch.class);

						cookbookSearchList.add(cookbookSearch);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cookbookSearchList;
	}

	@Override
	public void put(List<CookbookSearch> searchList) {
		try {
			JSONArray jsonArrayOfSearchList = new JSONArray();
			// add all search to list
			if (searchList != null && searchList.size() > 0) {
				for (CookbookSearch cookbookSearch : searchList) {
					// add search to list
					jsonArrayOfSearchList.put(JsonSerializeHelper
							.JsonSerializer(cookbookSearch));
				}

			}
			mEditor.putString(mPreferenceKey, jsonArrayOfSearchList.toString());
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
