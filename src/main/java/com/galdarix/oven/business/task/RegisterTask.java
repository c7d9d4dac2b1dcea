/*
 * Registers an account with the name, password and type code given at construction and returns the
 * server's response for the caller to check.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;

public class RegisterTask extends BaseAsyncTask<Void, Void, BaseResponse<Void>>{
	public static final int TYPE_USERNAME = 0;
	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_EMAIL = 2;
	
	private String registName;
	private String password;
	/**
	 * The only constructor overwrites this default, so the caller's type code is always the one
	 * sent.
	 */
	private int type = TYPE_EMAIL;
	
	public RegisterTask(Context context, String registName, String password, int type, PostExecuting<BaseResponse<Void>> executing) {
		super(context, executing);
		this.type = type;
		this.registName = registName;
		this.password = password;
	}

	@Override
	protected BaseResponse<Void> doInBackground(Void... arg0) {
		return new AccountServerAPI().register(registName, password, type);
	}
	
}
