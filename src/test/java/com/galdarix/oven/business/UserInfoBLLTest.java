/*
 * Checks that UserInfoBLL saves a LoginData and that loading it fills the static
 * AppConst.CurrUserInfo, except when the saved login is too old or has been cleared. Because
 * CurrUserInfo is static state shared across tests, setUp resets the fields that the assertions
 * rely on before each test.
 */
package com.galdarix.oven.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.domain.LoginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoBLLTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// CurrUserInfo is static and outlives each test, so these fields are reset to logged-out
		// values before each one.
		AppConst.CurrUserInfo.UserId = 0;
		AppConst.CurrUserInfo.IsLogin = false;
		AppConst.CurrUserInfo.UserName = "";
	}

	private LoginData login(long time) {
		LoginData data = new LoginData();
		data.UserId = 7;
		data.IsLogin = true;
		data.HaierID = "h7";
		data.Token = "t7";
		data.UserName = "小明";
		data.Phone = "13800000007";
		data.levelString = 2;
		// The login time in epoch milliseconds is what decides whether a saved login counts as
		// expired when it is loaded.
		data.LatestLoginTime = time;
		return data;
	}

	@Test
	public void savedLoginIsRestored() {
		new UserInfoBLL(context).saveLoginData(login(System.currentTimeMillis()));
		new UserInfoBLL(context).loadLocalLoginData();
		assertTrue(AppConst.CurrUserInfo.IsLogin);
		assertEquals(7, AppConst.CurrUserInfo.UserId);
		assertEquals("h7", AppConst.CurrUserInfo.HaierID);
		assertEquals("t7", AppConst.CurrUserInfo.Token);
		assertEquals("小明", AppConst.CurrUserInfo.UserName);
		assertEquals("13800000007", AppConst.CurrUserInfo.Phone);
		assertEquals(2, AppConst.CurrUserInfo.levelString);
	}

	@Test
	public void expiredOrClearedLoginIsNotRestored() {
		UserInfoBLL bll = new UserInfoBLL(context);
		// 21 days earlier: 21 × 24 × 3600 × 1000 = 1,814,400,000 ms before now, which is expected
		// to be past the limit. The L suffix keeps the arithmetic in long.
		bll.saveLoginData(login(System.currentTimeMillis() - 21L * 24 * 3600 * 1000));
		bll.loadLocalLoginData();
		assertFalse(AppConst.CurrUserInfo.IsLogin);

		bll.saveLoginData(login(System.currentTimeMillis()));
		// After a clear the load must leave UserId at the 0 set in setUp.
		bll.clearLoginData();
		bll.loadLocalLoginData();
		assertFalse(AppConst.CurrUserInfo.IsLogin);
		assertEquals(0, AppConst.CurrUserInfo.UserId);
	}
}
