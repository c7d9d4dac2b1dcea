/*
 * Submits a new email, the first string given to execute(), to the user server and returns the
 * whole response so the caller can check its status itself.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;

/**
 * 提交用户邮箱
 */
public class PostUserEmail extends BaseAsyncTask<String, Void, BaseResponse<Integer>>
{

	public PostUserEmail(Context context, PostExecuting<BaseResponse<Integer>> executing)
	{
		super(context, executing);
	}

	@Override
	protected BaseResponse<Integer> doInBackground(String... arg0)
	{
		return new UserServerAPI().updateUserEmail(arg0[0]);
	}

}
