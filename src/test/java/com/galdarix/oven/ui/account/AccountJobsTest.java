/*
 * Runs each account job from the screen that starts it, against the stub server: registration by
 * mobile or mail, activation with the texted code, login from the drawer, logout, third-party
 * login with profile completion, daily sign-in, points for binding a device, following a chef
 * while logged out, and input mistakes. Each test types into and clicks real activities, waits for
 * toasts or dialogs, then checks both AppConst.CurrUserInfo and the stub's records. Screens
 * started by a tap are picked up with next(), and getNextStartedActivity shows which screen a
 * finishing activity launched.
 */
package com.galdarix.oven.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.AppTestCase;
import com.galdarix.oven.business.UserInfoBLL;
import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.business.task.LoginTask;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.LoginData;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.stub.StubData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.chef.ChefDetailActivity;
import com.galdarix.oven.ui.device.DeviceAddSuccessActivity;
import com.galdarix.uhome.oven.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The account jobs, each from where the app starts it, against the stub server.
 */
public class AccountJobsTest extends AppTestCase {

	@Test
	public void registerByMobileLeadsToActivation() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_mobile, "13900000001");
		type(register, R.id.register_password, "pw1");
		// The terms must be accepted first; checkedMistakes shows the refusal toast when they are
		// not.
		register.findViewById(R.id.register_terms_layout).performClick();
		register.findViewById(R.id.register_btn).performClick();
		waitForToast("注册成功！");

		assertTrue(register.isFinishing());
		// A new mobile account is stored as not yet activated, and it is activation that changes
		// it.
		assertEquals(StubData.STATUS_NOT_ACTIVATED, server.data.userByLogin("13900000001").status);
		Intent activation = shadowOf(register).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), activation.getComponent().getClassName());
		assertEquals("13900000001", activation.getStringExtra("activate_phone"));
	}

	@Test
	public void registerByMail() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Switches the form to mail mode before typing, so the mail field is the one that receives
		// the address.
		click(register, R.id.register_switch_mail);
		type(register, R.id.register_email, "cook@example.com");
		type(register, R.id.register_password, "pw2");
		register.findViewById(R.id.register_terms_layout).performClick();
		register.findViewById(R.id.register_btn).performClick();
		waitFor("the mail notice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Registration replies asynchronously, so the test polls for the latest alert and
				// matches its exact message.
				return dialog != null && "注册成功，请前往邮箱激活您的账号！".equals(shadowOf(dialog).getMessage());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the work queued by the OK button so that the screen has finished before the
		// check.
		idle();

		assertTrue(register.isFinishing());
		assertEquals("cook@example.com", server.data.userByLogin("cook@example.com").email);
	}

	@Test
	public void activateWithTheTextedCode() {
		register("13900000002", "pw", "小李");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivationActivity.class)
				.putExtra("activate_phone", "13900000002");
		ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
		assertEquals("13900000002", text(activation, R.id.activation_phone));
		activation.findViewById(R.id.activation_get_code).performClick();
		waitForToast("验证码已发送！");
		// The code is read from the stub's verifyCodes keyed by the phone, so the test uses
		// exactly what the server sent.
		type(activation, R.id.activation_code, server.data.verifyCodes.get("13900000002"));
		activation.findViewById(R.id.activation_submit).performClick();
		waitForToast("激活成功！");

		assertTrue(activation.isFinishing());
		assertEquals(StubData.STATUS_ACTIVATED, server.data.userByLogin("13900000002").status);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13900000002", "pw");
		waitForToast("登录成功！");
		// The activated status reaches CurrUserInfo only through the later login, which is why the
		// test logs in again.
		assertTrue(AppConst.CurrUserInfo.IsActivated);
	}

	@Test
	public void logInFromTheDrawerHeader() {
		int id = register("13900000003", "pw3", "小王");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// With nobody logged in, a tap on the drawer header starts LoginActivity.
		main.get().findViewById(R.id.main_slide_person_layout).performClick();
		LoginActivity login = next(main.get(), LoginActivity.class);
		logIn(login, "13900000003", "pw3");
		waitForToast("登录成功！");

		assertTrue(login.isFinishing());
		assertTrue(AppConst.CurrUserInfo.IsLogin);
		assertEquals(id, AppConst.CurrUserInfo.UserId);
		assertEquals(LoginTask.TYPE_MOBILE, AppConst.CurrUserInfo.LoginType);
		LoginData saved = new UserInfoBLL(login).getLoginData();
		assertTrue(saved.IsLogin);
		// The saved login's external id is "U" followed by the user id; for id 5 it would be U5.
		assertEquals("U" + id, saved.HaierID);
		// Pausing and resuming main makes it show the user name that the login just set.
		main.pause().resume();
		assertEquals("小王", text(main.get(), R.id.main_slide_user_name));
	}

	@Test
	public void logOutInSettings() {
		loginAs("13900000004", "小赵");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.main_slide_listview);
		// Drawer position 6 opens the settings section, whose logout button the next step taps on
		// the main screen.
		drawer.performItemClick(null, 6, 6);
		idle();
		main.findViewById(R.id.setting_logout).performClick();

		assertFalse(AppConst.CurrUserInfo.IsLogin);
		assertEquals(0, AppConst.CurrUserInfo.UserId);
		// After logout no saved login remains, so the next start has nothing to restore.
		assertNull(new UserInfoBLL(main).getLoginData());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thirdPartLoginThenCompletion() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		waitForToast("登录成功！");

		assertTrue(AppConst.CurrUserInfo.isThirdPart);
		assertEquals(LoginTask.Account_QQ, AppConst.CurrUserInfo.AccountType);
		// The first third-party login leads to the screen that completes the profile.
		ThirdpartInfoActivity info = next(login, ThirdpartInfoActivity.class);
		type(info, R.id.thirdpart_info_nickname, "烤箱新手");
		type(info, R.id.thirdpart_info_mobile, "13900000005");
		info.findViewById(R.id.thirdpart_info_submit).performClick();
		waitForToast("补全信息成功！");

		assertTrue(info.isFinishing());
		StubData.User user = server.data.user(AppConst.CurrUserInfo.UserId);
		assertEquals("13900000005", user.mobile);
		assertEquals("烤箱新手", user.userProfile.nickName);
		assertEquals(1, user.isQQ);

		// Next time the same QQ user is in at once.
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_qq).performClick();
		waitFor("the second login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals(user.userBaseID, AppConst.CurrUserInfo.UserId);
		// On the second login the screen finishes without starting the completion screen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void dailySignInOnResume() {
		int id = loginAs("13900000006", "小孙");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Resuming main with a logged-in user signs in for the day, and the stub adds 10 points.
		waitForToast("签到成功，获得10个积分！");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("今日签到成功，获得10个积分！", shadowOf((AlertDialog) dialog).getMessage());
		assertEquals(10, (int) server.data.user(id).userProfile.points);
		// The user leaves the screen at once: the dialog still closes two seconds later.
		final Fragment attend = main.get().getFragmentManager().findFragmentByTag("");
		main.pause().saveInstanceState(new Bundle()).stop();
		waitFor("the dialog closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !attend.isAdded();
			}
		});

		// Later the same day the sign-in is silent.
		int toasts = ShadowToast.shownToastCount();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Until runAll, AsyncTasks wait on this paused executor, so the sign-in that the restart
		// starts has finished before the counts are compared.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		main.restart().resume();
		tasks.runAll();
		idle();
		// Equal toast and dialog counts and unchanged points show that the second sign-in of the
		// day awarded nothing.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(10, (int) server.data.user(id).userProfile.points);
	}

	@Test
	public void bindingADeviceEarnsPoints() {
		final int id = loginAs("13900000007", "小周");
		DeviceModel device = new DeviceModel("我的烤箱", "AA:BB:CC:00:11:22", null, "0291800021000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAddSuccessActivity.class)
				.putExtra("device_json_string", device.toJson());
		DeviceAddSuccessActivity added = Robolectric.buildActivity(DeviceAddSuccessActivity.class, intent).setup().get();
		type(added, R.id.device_add_success_input, "厨房烤箱");
		added.findViewById(R.id.device_add_success_confirm_btn).performClick();
		// The points are granted asynchronously, so the test polls for the total to reach 50.
		waitFor("the points", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.data.user(id).userProfile.points == 50;
			}
		});
		assertTrue(server.data.boundMacs.contains("AA:BB:CC:00:11:22"));
	}

	@Test
	public void followingAChefWhenLoggedOutPromptsToLogIn() {
		ChefData chef = new ChefData();
		chef.userBaseID = register("13900000008", "pw", "大厨");
		chef.userName = "大厨";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChefDetailActivity.class)
				.putExtra("chef_json", chef.toJson());
		ChefDetailActivity detail = Robolectric.buildActivity(ChefDetailActivity.class, intent).setup().get();
		// Following while logged out shows the not-logged-in prompt instead of sending a follow.
		detail.findViewById(R.id.chef_detail_follow).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.not_login_content), shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// No follow may be stored when the user chooses to log in first.
		assertTrue(server.data.follows.isEmpty());
	}

	@Test
	public void checkedMistakes() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_password, "pw");
		register.findViewById(R.id.register_btn).performClick();
		// The toast is read right after the click, so these checks happen without waiting for the
		// server. The empty mobile is reported before the terms are checked.
		assertEquals("手机号为空！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_mobile, "13900000009");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("请同意服务条款！", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt creates a user for that mobile.
		assertNull(server.data.userByLogin("13900000009"));

		register("13900000010", "right", "小吴");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13900000010", "wrong");
		waitForToast("登录失败！用户名或密码错误");
		assertFalse(AppConst.CurrUserInfo.IsLogin);
		// A failed login keeps the login screen open.
		assertFalse(login.isFinishing());
	}

	/** LoginTask tries the id as a mobile number first, then as an e-mail address. */
	@Test
	public void mailAccountLogsInAfterTheMobileAttempt() {
		new AccountServerAPI().register("baker@example.com", "pw", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "baker@example.com", "pw");
		waitForToast("登录成功！");

		assertEquals(LoginTask.TYPE_EMAIL, AppConst.CurrUserInfo.LoginType);
		assertEquals("baker@example.com", AppConst.CurrUserInfo.Email);
		// A login with mail leaves the phone empty.
		assertEquals("", AppConst.CurrUserInfo.Phone);
	}

	/** Types the account and password into the login screen and taps its login button. */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn).performClick();
	}
}
