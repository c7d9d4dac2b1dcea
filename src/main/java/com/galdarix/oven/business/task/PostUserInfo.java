/*
 * Submits the first UserInfoData passed to execute() to the user server's update call and hands
 * back the Integer it returns.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.UserInfoData;

/**
 * 提交用户信息
 */
public class PostUserInfo extends BaseAsyncTask<UserInfoData, Void, Integer>
{

	public PostUserInfo(Context context, PostExecuting<Integer> executing)
	{
		super(context, executing);
	}

	@Override
	protected Integer doInBackground(UserInfoData... arg0)
	{
		return new UserServerAPI().updateUserData(arg0[0]);
	}

}
