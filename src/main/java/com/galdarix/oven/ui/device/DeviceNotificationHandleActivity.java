/*
 * Handles a notification tap: restores a saved login when no user is signed in, then opens
 * MainActivity with the is_notification extra set and finishes itself.
 */
package com.galdarix.oven.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.UserInfoBLL;
import com.galdarix.oven.domain.LoginData;
import com.galdarix.oven.ui.MainActivity;

public class DeviceNotificationHandleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(this,MainActivity.class);
		
		it.putExtra("is_notification", true);
		
		// Restoring before startActivity means MainActivity starts with CurrUserInfo already
		// filled.
		if(!AppConst.CurrUserInfo.IsLogin){
			getLoginData();
		}
		
		startActivity(it);
		finish();
	}	
	    
    private void getLoginData(){
		UserInfoBLL userInfoBLL = new UserInfoBLL(this);
		LoginData lastedLoginData = userInfoBLL.getLoginData();
		// A saved login is reused only if it is marked logged in and is at most 20 days old: 20 ×
		// 24 × 3600 × 1000 = 1,728,000,000 ms. Otherwise CurrUserInfo is left unchanged.
		final long alive_time = 20 * 24 * 3600 * 1000L;

		if (lastedLoginData != null
				&& lastedLoginData.IsLogin
				&& (System.currentTimeMillis() - lastedLoginData.LatestLoginTime) <= alive_time) {

			AppConst.CurrUserInfo.UserId = lastedLoginData.UserId;
			AppConst.CurrUserInfo.IsLogin = lastedLoginData.IsLogin;
			AppConst.CurrUserInfo.Token = lastedLoginData.Token;
			lastedLoginData.LatestLoginTime = System.currentTimeMillis();
			AppConst.CurrUserInfo.LoginType = lastedLoginData.LoginType;
			AppConst.CurrUserInfo.AccountType = lastedLoginData.AccountType;
			AppConst.CurrUserInfo.Avatar = lastedLoginData.Avatar;
			AppConst.CurrUserInfo.UserName = lastedLoginData.UserName;
			AppConst.CurrUserInfo.Phone = lastedLoginData.Phone;
			AppConst.CurrUserInfo.Email = lastedLoginData.Email;

			AppConst.CurrUserInfo.isThirdPart = lastedLoginData.isThirdPart;
			AppConst.CurrUserInfo.ThirdpartId = lastedLoginData.ThirdpartId;
			AppConst.CurrUserInfo.levelString = lastedLoginData.levelString;
		}

	}

}
