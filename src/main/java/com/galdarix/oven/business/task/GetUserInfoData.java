/*
 * Loads a user's profile in the background and yields only its data part, or null when the call
 * returns null or a status other than 1.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.UserInfoData;

/**
 * 获取个人信息
 */
public class GetUserInfoData extends BaseAsyncTask<Void, Void, UserInfoData>{
	/**
	 * Defaults to the current user's id, read from AppConst when the task object is created; the
	 * three-argument constructor replaces it.
	 */
	private int userid=AppConst.CurrUserInfo.UserId;
    
	
	public GetUserInfoData(Context context,PostExecuting<UserInfoData> executing){
		super(context,executing);
	}
	public GetUserInfoData(Context context,PostExecuting<UserInfoData> executing,int userid){
		super(context,executing);
		this.userid=userid;
	}
	@Override
	protected UserInfoData doInBackground(Void... params) {
		UserInfoData result=null;
	
		BaseResponse<UserInfoData> response = new UserServerAPI().getUserInfo(userid);
		if (response != null && response.status == 1) {
			result = response.data;
		}
		return result;
	}


}
