/*
 * Completes a third-party account's profile by sending a nickname, mobile and email together with
 * the current user's ids from AppConst.CurrUserInfo.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;

public class ThirdpartCompleteTask extends BaseAsyncTask<String, Void, BaseResponse<Void>>{
	public static final int TYPE_QQ = 1;
	public static final int TYPE_SINA = 3;

	private String nickName;
	private String mobile;
	private String email;
	private int type = TYPE_QQ;

	public ThirdpartCompleteTask(Context context, String nickName, String mobile, String email, PostExecuting<BaseResponse<Void>> executing)
	{
		super(context, true, executing);
		this.nickName = nickName;
		this.email = email;
		this.mobile = mobile;
		// Any account type other than Account_QQ is sent as TYPE_SINA; for example Account_Wechat
		// (2) becomes 3. It is read once here, so later changes to AccountType do not reach this
		// task.
		type = AppConst.CurrUserInfo.AccountType != LoginTask.Account_QQ ? TYPE_SINA : TYPE_QQ ;
	}

	@Override
	protected BaseResponse<Void> doInBackground(String... arg0)
	{
		return new AccountServerAPI().completeThirdPart(AppConst.CurrUserInfo.UserId, AppConst.CurrUserInfo.HaierID, AppConst.CurrUserInfo.ThirdpartId, type, mobile, email, nickName);
	}
}
