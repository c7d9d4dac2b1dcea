/*
 * Updates the user's phone number with the first string given to execute(), returning the full
 * server response rather than only its data part.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;

/**
 * 更新用户手机号码
 */
public class PostUserPhone extends BaseAsyncTask<String, Void, BaseResponse<Integer>>{

	public PostUserPhone(Context context, PostExecuting<BaseResponse<Integer>> executing){
		super(context,executing);
	}
		 
   @Override
protected BaseResponse<Integer> doInBackground(String... params) {
	return new UserServerAPI().updateUserPhone(params[0]);
}


}
