/*
 * Asks the user server whether one user follows another, passing the first two Integer params of
 * execute() in order; fewer than two throws an index exception.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.UserServerAPI;

/**
 * 用户是否关注某个用户
 */
public class HasFollowedTask extends BaseAsyncTask<Integer, Void, Boolean>{
        
	public HasFollowedTask(Context context,PostExecuting<Boolean> executing){
		super(context,executing);
	}
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		return new UserServerAPI().hasFollow(params[0], params[1]);
	}


}
