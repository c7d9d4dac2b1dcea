/*
 * Checks in the current user for the day, calling the server at most twice. The caller gets 3 if
 * the user has already checked in; otherwise it gets the check-in response.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;

public class AttendanceTask extends BaseAsyncTask<Integer, Void, BaseResponse<Integer>>{
	private int apiType;

	public AttendanceTask(Context context, PostExecuting<BaseResponse<Integer>> exec, int apitype) {
		super(context, true, exec);
		
		this.apiType=apitype;
		
	}
	
	@Override
	protected BaseResponse<Integer> doInBackground(Integer... params) {
		//判断是否签到过了，如果已签到，返回3（今天已签到），否则签到
		BaseResponse<Integer>  result = null;
		// When apiType is 0, no request is made and null is returned.
		if(apiType!=0){
			result = new AccountServerAPI().isattendance(AppConst.CurrUserInfo.UserId);
			if(result!=null){
				// A response whose data is 1 means already checked in, so the data is rewritten to
				// 3.
				if(result.data==1){
					result.data=3;//今天已签到
					
				}else{
					result = new AccountServerAPI().attendance(AppConst.CurrUserInfo.UserId);
				}
			}
		
		}
		
		return result;
	}

}
