/*
 * Lists one page of cookbooks, paged by the first two execute arguments. The no-search constructor
 * lists the current user's drafts; the search constructor runs a keyword search instead. No login
 * is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CookbookData;

public class GetCookbookDraftsListTask extends BaseAsyncTask<Integer, Void, BasePageResponse<CookbookData>> {
	public static final int TYPE_ALL = 0;
	
	public static final int TYPE_SEARCH = 1;
	/**
	 * Starts empty and is only used in TYPE_SEARCH mode.
	 */
	private String search = "";
	private int type = TYPE_ALL;

	public GetCookbookDraftsListTask(Context context, PostExecuting<BasePageResponse<CookbookData>> executing) {
		super(context, executing);
	}
	
	/* 按关键词搜索食谱 */
	public GetCookbookDraftsListTask(Context context, String search,
			PostExecuting<BasePageResponse<CookbookData>> executing) {
		super(context, executing);
		
		this.type = TYPE_SEARCH;
		this.search = search;
	}

	@Override
	protected BasePageResponse<CookbookData> doInBackground(Integer... params) {
		BasePageResponse<CookbookData> resp = null;
		
		if (type == TYPE_SEARCH) {
			resp = new CookbookServerAPI().searchCookbooks(this.search, params[0], params[1]);
		} else{
			// Any type other than TYPE_SEARCH lists the current user's drafts.
			resp = new CookbookServerAPI().getMyDraftCookbooks(AppConst.CurrUserInfo.UserId, params[0], params[1]);
		}
		
		return resp;
	}

}
