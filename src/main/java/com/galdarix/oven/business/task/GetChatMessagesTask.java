/*
 * Fetches a page of the dialog between the current user and withUserId. The first two execute
 * arguments are passed on as paging values. This task uses the no-login constructor, so it never
 * runs the login check.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.ChatServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ChatMessageData;

public class GetChatMessagesTask extends BaseAsyncTask<Integer, Void, BasePageResponse<ChatMessageData>>{
	/**
	 * Fixed at construction; it stays 0 only if 0 is passed in.
	 */
	private int withUserId=0;

	public GetChatMessagesTask(Context context, int withUserId, 
			PostExecuting<BasePageResponse<ChatMessageData>> executing) {
		super(context, executing);
		this.withUserId=withUserId;
	}

	@Override
	protected BasePageResponse<ChatMessageData> doInBackground(Integer... params) {
		return new ChatServerAPI().getDialogMessages(AppConst.CurrUserInfo.UserId, 
				this.withUserId, params[0], params[1]);
	}
}
