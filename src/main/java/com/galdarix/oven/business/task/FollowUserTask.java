/*
 * Follows a user, or removes a follow, depending on the constructor flag. Login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.UserServerAPI;

/**
 * 关注或取消关注用户
 *
 */
public class FollowUserTask extends BaseAsyncTask<Integer, Void, Boolean> {
	private boolean isFollow = false;

	public FollowUserTask(Context context, boolean follow, PostExecuting<Boolean> executing) {
		super(context, true, executing);

		isFollow = follow;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// Needs at least two Integer arguments, passed unchanged in order to follow or
		// deleteFollow.
		return isFollow 
				? new UserServerAPI().follow(params[0], params[1]) 
				: new UserServerAPI().deleteFollow(params[0], params[1]);
	}

}
