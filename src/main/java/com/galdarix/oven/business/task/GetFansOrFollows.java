/*
 * Fetches a page of fans or followed users for the given uid. Paging comes from the first two
 * execute arguments. Login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.FansData;

/**
 * 获取粉丝或者关注
 * 
 *
 */
public class GetFansOrFollows extends BaseAsyncTask<Integer, Void, BasePageResponse<FansData>>{
	/**
	 * Only 0 selects fans; any other value, including the default -1, selects follows.
	 */
	private int type = -1; //粉丝(0)/关注(其他)
	private int uid = 0;
	
	
	public GetFansOrFollows(Context context, PostExecuting<BasePageResponse<FansData>> executing, int type, int uid) {
		super(context, true, executing);
		
		this.type=type;
		this.uid=uid;
	}

	@Override
	protected BasePageResponse<FansData> doInBackground(Integer... params) {
		return type==0
				? new UserServerAPI().getMyFans(uid, params[0], params[1])
				: new UserServerAPI().getMyFollows(uid, params[0], params[1]);
	}
}
