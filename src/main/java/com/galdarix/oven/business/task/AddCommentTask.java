/*
 * Posts a comment, or a reply when a parent ID is given, on a cookbook as the current user, off
 * the UI thread. Both constructors require login.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.CookbookServerAPI;

public class AddCommentTask extends BaseAsyncTask<Integer, Void, Boolean>{
	int mCookbookID;
	int mCommentParentID;
	String comment;
	
	/**
	 * This constructor leaves both IDs at 0 and the comment null.
	 */
	public AddCommentTask(Context context, PostExecuting<Boolean> executing) {
		super(context, true, executing);
	}
	
	public AddCommentTask(Context context, int cookbookID, int commentParentID, String comment, PostExecuting<Boolean> executing) {
		super(context, true, executing);
		
		mCookbookID=cookbookID;
		mCommentParentID=commentParentID;
		this.comment=comment;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		
		// Reads the current user's id here, after the login check in onPreExecute has passed.
		return new CookbookServerAPI().addCookbookComment(AppConst.CurrUserInfo.UserId, 
					mCookbookID, mCommentParentID, comment);
	}
	
	

}
