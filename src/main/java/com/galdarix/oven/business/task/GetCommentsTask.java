/*
 * Fetches a page of comments for the cookbook fixed at construction. The first two execute
 * arguments are paging values. No login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.CommentData;

public class GetCommentsTask extends BaseAsyncTask<Integer, Void, BasePageResponse<CommentData>>{
	private int mCookbookID;

	public GetCommentsTask(Context context, int cookbookID, PostExecuting<BasePageResponse<CommentData>> exec) {
		
		super(context, exec);
		
		mCookbookID=cookbookID;
	}

	@Override
	protected BasePageResponse<CommentData> doInBackground(Integer... params) {
		// Needs at least two execute arguments.
		return new CookbookServerAPI().getCookbookComments(mCookbookID,params[0],params[1]);
	}
	
	

}
