/*
 * Drives the add-an-oven flow and the pages around it through Robolectric, against a simulated SDK
 * and a test server. It covers the two-step Wi-Fi search, naming the found oven, the my-ovens list
 * and its online state, reconfiguring or deleting an offline oven, the settings page, the how-to
 * pages and the login prompt. search() is shared by several tests and returns only once the add
 * page finishes, so callers then check which activity it started next. The first test reads the
 * devices of the logged-in user's id; the other checks read the device list of user 0.
 */
package com.galdarix.oven.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.account.LoginActivity;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Adding an oven, "my ovens", the offline page, the settings page, the how-to pages. */
public class OvenAddTest extends OvenTestCase {

	/** Steps 1 and 2 of DeviceAddActivity with this password; returns once the search has ended. */
	static DeviceAddActivity search(final DeviceAddActivity add, String password) {
		// Step 1 leads to the Wi-Fi page, whose network name field must already show HomeNet
		// before the password is typed.
		click(add, R.id.device_add_step1_btn);
		assertEquals("HomeNet", text(add, R.id.device_add_wifi_name));
		type(add, R.id.device_add_wifi_pwd, password);
		// the search shows its progress while the SDK starts
		synchronized (uSDKManager.getSingleInstance()) {
			// While this thread holds the manager's monitor, any code synchronizing on the same
			// instance waits, so the progress dialog found by its tag is checked before that code
			// runs. Its text ends with the first value of a 60-second countdown.
			click(add, R.id.device_add_confirm_btn);
			DialogFragment progress = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("device_add_progress");
			assertTrue(screen(progress.getDialog()).contains("正在查找并连接烤箱，请稍候...\n60秒"));
		}
		// Polls until the add page finishes itself, which ends the search whether or not an oven
		// was found.
		waitFor("the search", new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		return add;
	}

	@Test
	public void addAnOvenOverWifiFromTheMenu() {
		int user = loginAs("13900000001", "小王");
		MainActivity main = menu(0);
		// For a logged-in user, item 0 of the slide menu opens the add page.
		DeviceAddActivity add = search(next(main, DeviceAddActivity.class), "secret");
		DeviceAddSuccessActivity success = next(add, DeviceAddSuccessActivity.class);
		assertTrue(screen(success).contains("添加成功"));
		type(success, R.id.device_add_success_input, "厨房烤箱");
		click(success, R.id.device_add_success_confirm_btn);
		assertTrue(success.isFinishing());
		// The new oven is stored under the logged-in user's id, and one assertion compares its
		// name, MAC and special ID together.
		DeviceModel saved = new DeviceBLL(RuntimeEnvironment.getApplication()).getDeviceList(user).get(0);
		assertEquals("厨房烤箱 " + MAC + " 0291800021000", saved.Name + " " + saved.MacAddress + " " + saved.SpecialID);
		// The server binding completes after the success page has finished, so it is polled rather
		// than asserted at once.
		waitFor("the oven bound on the server", new Callable<Boolean>() {
			public Boolean call() {
				return server.data.boundMacs.contains(MAC);
			}
		});

		// a second oven, added from "my ovens": the first one is found too but skipped as bound
		uSDKDeviceManager.addSimulatedOven("C89346402B22");
		main = openMyOvens("已连接");
		click(main, R.id.device_list_add_btn);
		// Because the already bound MAC is skipped, this success page names the oven C89346402B22.
		success = next(search(next(main, DeviceAddActivity.class), "secret"), DeviceAddSuccessActivity.class);
		type(success, R.id.device_add_success_input, "客厅烤箱");
		click(success, R.id.device_add_success_confirm_btn);
		// Waits for the new tile to show as connected; both tiles then appear in the order they
		// were saved.
		main = openMyOvens("客厅烤箱\n已连接");
		assertTrue(screen(main).contains("厨房烤箱\n已连接\n客厅烤箱\n已连接"));
		tile(main, "客厅烤箱").performClick();
		DeviceDetailActivity detail = next(main, DeviceDetailActivity.class);
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_control_start_btn);
		assertTrue(screen(detail).contains("客厅烤箱已链接，预热中..."));
		// Only the oven opened from its tile got the start value; the first oven still holds the
		// other value of the same attribute.
		assertEquals("30v002/30v001", oven("C89346402B22", "60v002") + "/" + oven("60v002"));
	}

	@Test
	public void noOvenFoundShowsTheFailureScreen() {
		// With an empty Wi-Fi password the oven cannot join the network, so none is found.
		DeviceAddActivity add = search(buildActivity(DeviceAddActivity.class), "");
		// The failure toast comes first, and then the add page hands over to the failure page.
		assertEquals("没有发现任何设备！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(next(add, DeviceFailActivity.class)).contains("添加失败"));
	}

	@Test
	public void myOvensShowWhetherTheyAreOnline() {
		savedOven("厨房烤箱");
		MainActivity main = openMyOvens("已连接");
		assertTrue(screen(main).contains("厨房烤箱"));
		// Taking the oven off the simulated network turns its tile to not connected, and discovery
		// then toasts that no device was found.
		uSDKDeviceManager.setSimulatedOvenPresent(MAC, false);
		openMyOvens("未连接");
		waitForToast("没有发现任何设备");
	}

	@Test
	public void theTileOpensTheOvensDetailPage() {
		savedOven("厨房烤箱");
		MainActivity main = openMyOvens("已连接");
		tile(main, "厨房烤箱").performClick();
		DeviceDetailActivity detail = next(main, DeviceDetailActivity.class);
		idle();
		String screen = screen(detail);
		assertTrue(screen.contains("设备详情\n厨房烤箱已连接\n开机"));
		assertTrue(screen.contains("传统烘焙\n对流烘焙\n热风焙烤\n3D热风\n披萨模式\n温度\n--\n时间\n--"));
	}

	@Test
	public void leavingMyOvensStopsItsDiscovery() {
		savedOven("厨房烤箱");
		MainActivity main = openMyOvens("已连接");
		((ListView) main.findViewById(R.id.main_slide_listview)).performItemClick(null, 1, 1);
		idle();
		// Position 1 of the slide menu left my ovens, and the reset clears earlier toasts, so a
		// null latest toast proves that losing the oven raised no discovery toast afterwards.
		ShadowToast.reset();
		uSDKDeviceManager.setSimulatedOvenPresent(MAC, false);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineOvenCanBeReconfiguredOrDeleted() {
		savedOven("厨房烤箱");
		uSDKDeviceManager.setSimulatedOvenPresent(MAC, false);
		MainActivity main = openMyOvens("未连接");
		tile(main, "厨房烤箱").performClick();
		DeviceDetailActivity detail = next(main, DeviceDetailActivity.class);
		idle();
		assertTrue(screen(detail).contains("烤箱未连接"));
		click(detail, R.id.device_detail_config_btn);
		// The oven is made reachable again before the search so the reconfiguration can find it;
		// the toast confirms a reconfiguration, not a new add.
		uSDKDeviceManager.setSimulatedOvenPresent(MAC, true);
		search(next(detail, DeviceAddActivity.class), "secret");
		assertEquals("重新配置设备成功！", ShadowToast.getTextOfLatestToast());

		uSDKDeviceManager.setSimulatedOvenPresent(MAC, false);
		// A fresh detail page is built from user 0's stored device as JSON, and rotate() recreates
		// it, so the delete is checked after a configuration change.
		detail = buildActivity(DeviceDetailActivity.class, "device_json_string",
				new DeviceBLL(detail).getDeviceList(0).get(0).toJson());
		detail = rotate();
		click(detail, R.id.device_detail_del_btn);
		assertTrue(detail.isFinishing());
		// Deleting finishes the page and leaves user 0 with no devices.
		assertEquals(0, new DeviceBLL(detail).getDeviceCount(0));
	}

	@Test
	public void settingsRenameSyncTheClockAndDelete() {
		localTimeIs(10, 0);
		// A second oven already named 客厅烤箱 makes that name a duplicate for the first rename below.
		savedOven("客厅烤箱", "C89346402B22", "0291800021000");
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		// Action 1 of the detail page opens its settings page.
		action(detail, 1);
		DeviceSettingActivity settings = next(detail, DeviceSettingActivity.class);
		rename(settings, "客厅烤箱");
		assertEquals("相同的设备名已存在！", ShadowToast.getTextOfLatestToast());
		rename(settings, "烘焙间烤箱");
		assertEquals("设备名更新成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("烘焙间烤箱", new DeviceBLL(settings).getDeviceModel(0, MAC).Name);

		// With local time fixed at 10:00, the clock sync writes 10:00 to the oven, and the message
		// uses the oven's new name.
		click(settings, R.id.device_detail_setting_time_layout);
		assertEquals("时间设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("10:00", oven("20v00i"));
		assertEquals("设备'烘焙间烤箱'同步了时钟，当前时间为：10:00", messages().get(0));

		click(settings, R.id.device_detail_setting_del_btn);
		// After the delete is confirmed, the detail page receives the settings page's result code
		// 30 and finishes. Only the other oven remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 30, null);
		assertTrue(detail.isFinishing());
		assertEquals("[客厅烤箱]", names());
	}

	@Test
	public void howToAddAndHowToUse() {
		MainActivity main = buildActivity(MainActivity.class);
		ListView menu = (ListView) main.findViewById(R.id.main_slide_listview);
		ViewGroup row = (ViewGroup) menu.getAdapter().getView(0, null, menu);
		// The last child of menu row 0 is clicked, not the row itself.
		row.getChildAt(row.getChildCount() - 1).performClick();
		idle();
		tile(main, "如何添加设备").performClick();
		assertTrue(screen(next(main, HowToAddActivity.class)).contains("长按面板上的配网键3秒"));
		tile(main, "如何操作烤箱").performClick();
		HowToUseActivity use = next(main, HowToUseActivity.class);
		assertTrue(screen(use).contains("左右滑动选择烘焙模式"));
		// The right tab replaces the first page's text with the second page's text.
		click(use, R.id.widget_switchbar_right_layout);
		assertTrue(screen(use).contains("时间同步：把手机的时间同步到烤箱上"));
		assertFalse(screen(use).contains("左右滑动选择烘焙模式"));
	}

	@Test
	public void loggedOutUserIsAskedToLogInBeforeAdding() {
		// Without a login, menu item 0 shows the bind dialog instead of the add page.
		MainActivity main = menu(0);
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(screen(bind).contains("您还没有登录"));
		bind.findViewById(R.id.dialog_bind_device_login).performClick();
		idle();
		started(main, LoginActivity.class);
		((ListView) main.findViewById(R.id.main_slide_listview)).performItemClick(null, 0, 0);
		idle();
		// Choosing next in the same dialog opens the add page even though no user has logged in.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bind_device_next).performClick();
		idle();
		started(main, DeviceAddActivity.class);
	}

	/**
	 * Builds a fresh main page and clicks the slide-menu item at this position, with the id equal
	 * to the position. It then idles so that the dialog or activity the click opens exists.
	 */
	MainActivity menu(int item) {
		MainActivity main = buildActivity(MainActivity.class);
		((ListView) main.findViewById(R.id.main_slide_listview)).performItemClick(null, item, item);
		idle();
		return main;
	}

	/**
	 * The rename dialog's view is its EditText. The positive button applies the name, and idle()
	 * lets the resulting toast appear.
	 */
	static void rename(DeviceSettingActivity settings, String name) {
		click(settings, R.id.device_detail_setting_rename_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Returns user 0's saved oven names in list order as one string, such as [客厅烤箱].
	 */
	static String names() {
		List<String> names = new java.util.ArrayList<String>();
		for (DeviceModel oven : new DeviceBLL(RuntimeEnvironment.getApplication()).getDeviceList(0))
			names.add(oven.Name);
		return names.toString();
	}
}
