/*
 * Loads one cookbook's details for the current user by the id given as the first execute argument.
 * Only the unwrapped data reaches the callback.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.CookbookData;

public class GetCookbookDetailTask extends BaseAsyncTask<Integer, Void, CookbookData> {

	public GetCookbookDetailTask(Context context, PostExecuting<CookbookData> exec) {
		super(context,  exec);
		
	}
	
	

	@Override
	protected CookbookData doInBackground(Integer... params) {
		CookbookData cookbook = null;
		
		BaseResponse<CookbookData> resp = new CookbookServerAPI().getCookbookDetail(AppConst.CurrUserInfo.UserId, params[0]);
		// Data is returned only when status is 1. A null response and any other status both give
		// null, so the callback cannot tell them apart.
		if(resp!=null && resp.status==1){
			cookbook = resp.data;
		}
		
		return cookbook;
	}
	
	

}
