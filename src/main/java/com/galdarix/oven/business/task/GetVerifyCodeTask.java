/*
 * Asks the account server to send a verification code to the mobile number given at construction;
 * the params passed to execute() are ignored and the server's Boolean is returned.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.AccountServerAPI;

/**
 * 获取手机验证码
 */
public class GetVerifyCodeTask extends BaseAsyncTask<String, Void, Boolean>{

	private String mobile;
	public GetVerifyCodeTask(Context context, String mobile, PostExecuting<Boolean> executing){
		super(context,executing);
		this.mobile = mobile;
	}
		 
   @Override
protected Boolean doInBackground(String... params) {
	return new AccountServerAPI().getVerifyCode(mobile);
}


}
