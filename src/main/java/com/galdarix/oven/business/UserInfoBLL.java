/*
 * Moves the signed-in user's data between a persisted LoginData snapshot and the process-wide
 * AppConst.CurrUserInfo. loadLocalLoginData copies a saved session into CurrUserInfo if it is
 * marked logged in and is recent enough. updateLoginData merges server profile data into
 * CurrUserInfo and then writes a fresh snapshot. LoginSharedStorage is built from the Context
 * alone, with no user id, so every method reads and writes the same single entry.
 */
package com.galdarix.oven.business;

import android.content.Context;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.dataaccess.LoginSharedStorage;
import com.galdarix.oven.domain.LoginData;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.uhome.uAnalytics.MobEvent;

/**
 * 用户相关的业务逻辑
 */
public class UserInfoBLL extends BaseBusiness {

	public UserInfoBLL(Context context) {
		super(context);
	}

	/**
	 * 获取 之前存在的 登录信息数据
	 */
	public LoginData getLoginData() {
		LoginSharedStorage store = new LoginSharedStorage(this.mContext);
		return store.get();
	}

	/**
	 * 根据输入的的值保存用户数据
	 * 
	 * @param obj
	 */
	public void saveLoginData(LoginData obj) {
		LoginSharedStorage store = new LoginSharedStorage(this.mContext);
		store.put(obj);
	}

	/**
	 * 清除用户登录数据
	 */
	public void clearLoginData() {
		LoginSharedStorage store = new LoginSharedStorage(this.mContext);
		// Only the stored snapshot is removed; CurrUserInfo is left as it was.
		store.clear();
	}

	/**
	 * 根据本地的数据加载用户登录信息
	 */
	public void loadLocalLoginData() {
		try {
			// A second UserInfoBLL on the same Context reaches the same storage as
			// this.getLoginData().
			UserInfoBLL bll = new UserInfoBLL(this.mContext);
			LoginData loginData = bll.getLoginData();
			if (loginData == null || !loginData.IsLogin) {
				return;
			}
			// 1728000000 ms is 20 days. A session whose LatestLoginTime is older than that is
			// ignored, and CurrUserInfo stays untouched.
			if (System.currentTimeMillis() - loginData.LatestLoginTime > 1728000000L) {
				return; // 已过期
			}
			AppConst.CurrUserInfo.UserId = loginData.UserId;
			AppConst.CurrUserInfo.IsLogin = loginData.IsLogin;
			AppConst.CurrUserInfo.HaierID = loginData.HaierID;
			AppConst.CurrUserInfo.Token = loginData.Token;
			// The new time is set only on this local copy and is not saved in this method, so the
			// stored LatestLoginTime stays the same.
			loginData.LatestLoginTime = System.currentTimeMillis(); // 更新 最后登录时间
			AppConst.CurrUserInfo.LoginType = loginData.LoginType;
			AppConst.CurrUserInfo.AccountType = loginData.AccountType;
			AppConst.CurrUserInfo.Avatar = loginData.Avatar;
			AppConst.CurrUserInfo.UserName = loginData.UserName;
			AppConst.CurrUserInfo.Phone = loginData.Phone;
			AppConst.CurrUserInfo.Email = loginData.Email;
			AppConst.CurrUserInfo.isThirdPart = loginData.isThirdPart;
			AppConst.CurrUserInfo.ThirdpartId = loginData.ThirdpartId;
			AppConst.CurrUserInfo.levelString = loginData.levelString;

			// Reached only after a successful restore, so the analytics login event fires once per
			// restored session.
			MobEvent.onUserLogin(this.mContext, AppConst.CurrUserInfo.HaierID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges the server's user info into AppConst.CurrUserInfo and saves a snapshot with IsLogin true
	 * and the current time.
	 */
	public void updateLoginData(UserInfoData result) {
		// result must be non-null. Phone and email are replaced only by non-empty server values,
		// so a blank never erases a value already held.
		if (result.mobile!=null && !result.mobile.isEmpty()) {
			AppConst.CurrUserInfo.Phone = result.mobile;
		}
		if (result.email!=null && !result.email.isEmpty()) {
			AppConst.CurrUserInfo.Email = result.email;
		}
		AppConst.CurrUserInfo.HaierID = result.userID;
		// The id is copied even when null. A status of 1 marks the account as not activated; any
		// other value marks it as activated.
		AppConst.CurrUserInfo.IsActivated = result.status != 1;
		if (result.userProfile != null) {
			// Avatar and name are copied as they are, nulls included, whenever a profile exists;
			// level and nickname are copied only when non-null.
			AppConst.CurrUserInfo.Avatar = result.userProfile.userAvatar;
			AppConst.CurrUserInfo.UserName = result.userProfile.userName;
		}
		if (result.userProfile != null && result.userProfile.userLevel != null) {
			AppConst.CurrUserInfo.levelString = result.userProfile.userLevel;
		}
		if (result.userProfile != null && result.userProfile.nickName!=null){
			AppConst.CurrUserInfo.NickName = result.userProfile.nickName;
		}
		LoginData loginData = new LoginData();
		// UserId, Token, LoginType, AccountType and the third-party fields are not in the server
		// data. They are taken from CurrUserInfo, so they keep whatever the earlier login put
		// there.
		loginData.UserId = AppConst.CurrUserInfo.UserId;
		loginData.IsLogin = true;
		loginData.HaierID = AppConst.CurrUserInfo.HaierID;
		loginData.Token = AppConst.CurrUserInfo.Token;
		loginData.LatestLoginTime = System.currentTimeMillis();
		loginData.LoginType = AppConst.CurrUserInfo.LoginType;
		loginData.AccountType = AppConst.CurrUserInfo.AccountType;
		loginData.Avatar = AppConst.CurrUserInfo.Avatar;
		loginData.UserName = AppConst.CurrUserInfo.UserName;
		loginData.nikeName = AppConst.CurrUserInfo.NickName;
		loginData.Phone = AppConst.CurrUserInfo.Phone;
		loginData.Email = AppConst.CurrUserInfo.Email;
		loginData.isThirdPart = AppConst.CurrUserInfo.isThirdPart;
		loginData.ThirdpartId = AppConst.CurrUserInfo.ThirdpartId;
		loginData.levelString = AppConst.CurrUserInfo.levelString;
		saveLoginData(loginData);
	}

}
