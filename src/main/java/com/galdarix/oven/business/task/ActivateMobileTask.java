/*
 * Sends a mobile number and verification code to the account server off the UI thread and hands
 * the Boolean result to the callback. No login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.AccountServerAPI;

public class ActivateMobileTask extends BaseAsyncTask<String, Void, Boolean>{
	private String mobile;
	private String code;
	
	public ActivateMobileTask(Context context, String mobile, String code, PostExecuting<Boolean> exec) {
		super(context, exec);
		this.mobile=mobile;
		this.code=code;
	}

	
	@Override
	protected Boolean doInBackground(String... params) {
		// The varargs are ignored; only the values given to the constructor are sent.
		return new AccountServerAPI().activateMobile(mobile, code);
	}
	
	

}
