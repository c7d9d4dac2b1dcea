package com.galdarix.oven;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.LoginResponseData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.stub.StubServer;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: a fresh stub server and oven stand-in, a logged-out user, and a bounded
 * wait that runs the main looper while AsyncTasks work on their threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startStandIns() {
		server = StubServer.start();
		uSDKDeviceManager.resetSimulator();
		AppConst.CurrUserInfo.UserId = 0;
		AppConst.CurrUserInfo.IsLogin = false;
		AppConst.CurrUserInfo.HaierID = "";
		AppConst.CurrUserInfo.Token = "";
		AppConst.CurrUserInfo.LoginType = -1;
		AppConst.CurrUserInfo.AccountType = 0;
		AppConst.CurrUserInfo.Avatar = "";
		AppConst.CurrUserInfo.UserName = "";
		AppConst.CurrUserInfo.NickName = "";
		AppConst.CurrUserInfo.Phone = "";
		AppConst.CurrUserInfo.Email = "";
		AppConst.CurrUserInfo.isThirdPart = false;
		AppConst.CurrUserInfo.ThirdpartId = "";
		AppConst.CurrUserInfo.levelString = -1;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Registers a mobile user on the stub server and returns its id. */
	protected int register(String mobile, String password, String name) {
		new AccountServerAPI().register(mobile, password, 1);
		int id = server.data.userByLogin(mobile).userBaseID;
		server.data.user(id).userProfile.userName = name;
		return id;
	}

	/** Registers a user and logs it in, as the login screen leaves the session. */
	protected int loginAs(String mobile, String name) {
		register(mobile, "secret", name);
		BaseResponse<LoginResponseData> login = new AccountServerAPI().login(mobile, "secret", 1);
		AppConst.CurrUserInfo.UserId = login.data.userBaseID;
		AppConst.CurrUserInfo.Token = login.data.accessToken;
		AppConst.CurrUserInfo.IsLogin = true;
		AppConst.CurrUserInfo.UserName = name;
		AppConst.CurrUserInfo.Phone = mobile;
		return login.data.userBaseID;
	}

	/** Publishes a cookbook of the given user through the app's own API and returns its id. */
	protected int publish(int userId, String name, int tagId) {
		CookbookData cookbook = new CookbookData();
		cookbook.creatorID = userId;
		cookbook.cookbookName = name;
		cookbook.cookbookDesc = name + "的做法";
		cookbook.status = 1;
		TagData tag = new TagData();
		tag.tagID = tagId;
		cookbook.tags.add(tag);
		return new CookbookServerAPI().addCookbook(cookbook);
	}
}
