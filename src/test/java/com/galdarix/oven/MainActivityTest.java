/*
 * Drives MainActivity under Robolectric and checks the drawer, the device entry, the profile
 * header, the notification badge and the back key. start() must run first: it builds the activity
 * through setup(), keeps the controller and idles. drawerRow and pick then open the drawer and
 * click a row, and title and section read the action bar title and the fragment in main_fragment.
 * Later state changes are made through loginAs or server.data, inherited from AppTestCase, and
 * controller.pause().resume() makes the screen pick them up.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.UserInfoBLL;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.LoginData;
import com.galdarix.oven.stub.StubData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.account.LoginActivity;
import com.galdarix.oven.ui.chef.ChefHomeFragment;
import com.galdarix.oven.ui.circle.CircleHomeFragment;
import com.galdarix.oven.ui.device.DeviceAddActivity;
import com.galdarix.oven.ui.device.DeviceHomeFragment;
import com.galdarix.oven.ui.device.DeviceTutorialHomeFragment;
import com.galdarix.oven.ui.homepage.HomePageFragment;
import com.galdarix.oven.ui.setting.SettingHomeFragment;
import com.galdarix.oven.ui.user.NotificationHomeFragment;
import com.galdarix.oven.ui.user.PersonProfileFragment;
import com.galdarix.oven.ui.user.ShopListHomeFragment;
import com.galdarix.uhome.oven.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/** The main screen: its sliding menu switches the sections, its header follows the login, back twice exits. */
public class MainActivityTest extends AppTestCase {

	/**
	 * Kept so that tests can pause and resume the same activity, which is how they make it reload
	 * login, device and notification data.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Every helper below reads activity, which stays null until this has run.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Opens the drawer (when closed) with the action bar's menu icon and returns the row at position. */
	private View drawerRow(int position) {
		// The action bar icon toggles the drawer, so it is clicked only when the list is hidden; a
		// second click would close an open drawer.
		if (!activity.findViewById(R.id.main_slide_listview).isShown()) {
			click(activity, R.id.widget_actionbar_left);
		}
		// getChildAt counts only the row views on screen, so a position matches an adapter
		// position only while the list is not scrolled.
		return ((ListView) activity.findViewById(R.id.main_slide_listview)).getChildAt(position);
	}

	private void pick(int position) {
		ListView list = (ListView) activity.findViewById(R.id.main_slide_listview);
		// drawerRow runs first so that the drawer is open and the row view exists; the position
		// also serves as the item id.
		list.performItemClick(drawerRow(position), position, position);
		idle();
	}

	private String title() {
		return text(activity, R.id.widget_actionbar_title);
	}

	private Fragment section() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	@Test
	public void drawerItemsOpenTheirSectionsWithTheirTitles() {
		start();
		// Index 0 is null because the device row opens different things depending on login and
		// saved ovens, so the loop starts at 1 and the next test covers row 0.
		Class<?>[] sections = {null, HomePageFragment.class, ChefHomeFragment.class, CircleHomeFragment.class,
				ShopListHomeFragment.class, NotificationHomeFragment.class, SettingHomeFragment.class};
		for (int position = 1; position < sections.length; position++) {
			// The label is read before the click because it is the title the chosen section must
			// show.
			String name = ((TextView) drawerRow(position).findViewById(R.id.slide_drawer_item_name)).getText().toString();
			pick(position);
			assertEquals(name, title());
			assertTrue(name, sections[position].isInstance(section()));
			// Each pick closes the drawer, so the next drawerRow call opens it again.
			assertFalse(activity.findViewById(R.id.main_slide_listview).isShown());
		}
		// the device row's info icon opens the oven's manual
		ViewGroup deviceRow = (ViewGroup) drawerRow(0);
		// The info icon is taken to be the last child of the device row's layout.
		deviceRow.getChildAt(deviceRow.getChildCount() - 1).performClick();
		idle();
		assertTrue(section() instanceof DeviceTutorialHomeFragment);
		assertEquals("设备使用说明书", title());
	}

	@Test
	public void deviceItemOpensTheAddFlowOrTheSavedOvens() {
		start();
		// logged out, no oven: the bind dialog first; "next" opens the device page and the add flow
		pick(0);
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(bind.isShowing());
		// While the dialog is up, no screen has been started yet.
		assertNull(shadowOf(activity).getNextStartedActivity());
		bind.findViewById(R.id.dialog_bind_device_next).performClick();
		idle();
		assertTrue(section() instanceof DeviceHomeFragment);
		// getNextStartedActivity also removes the intent it returns, so the next check sees only
		// activities started after this point.
		assertEquals(DeviceAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// logged in, no oven: straight to the add flow
		int me = loginAs("13900000001", "小明");
		pick(0);
		assertEquals(DeviceAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Being logged in skips the dialog: the latest dialog is still the first one.
		assertSame(bind, ShadowDialog.getLatestDialog());

		// a saved oven: the row reads 我的设备 and opens the device page with the oven
		new DeviceBLL(activity).saveDevice(me, new DeviceModel("厨房烤箱", "C8934640AA01"));
		// The oven is saved straight to storage, and the test relies on the resume to rebuild the
		// drawer from it.
		controller.pause().resume();
		// Switching to another section first means the later pick(0) has to build the device page
		// again, this time with the oven.
		pick(1);
		assertEquals("我的设备", ((TextView) drawerRow(0).findViewById(R.id.slide_drawer_item_name)).getText().toString());
		pick(0);
		// With a saved oven, no add flow is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(section() instanceof DeviceHomeFragment);
		assertEquals("我的设备", title());
		assertTrue(screenText(section().getView()).contains("厨房烤箱"));
	}

	@Test
	public void profileHeaderFollowsTheLogin() {
		start();
		TextView name = (TextView) activity.findViewById(R.id.main_slide_user_name);
		final ImageView avatar = (ImageView) activity.findViewById(R.id.main_slide_user_avatar);
		assertEquals("用户未登录", name.getText().toString());
		activity.findViewById(R.id.main_slide_person_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// back from the login screen: the server's user info is merged and saved, HaierID included
		int me = loginAs("13900000001", "小明");
		// The odd width of 7 is checked later to tell this avatar apart from any placeholder
		// image.
		Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The stub server serves this byte array for the path that the profile's avatar field
		// points to.
		server.data.files.put("upload/me.png", png.toByteArray());
		server.data.user(me).userProfile.userAvatar = "upload/me.png";
		server.data.user(me).userProfile.userName = "明明";
		// This resume makes the screen fetch the user info, and waitFor polls until the merged
		// data has been saved.
		controller.pause().resume();
		waitFor("the saved login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				LoginData saved = new UserInfoBLL(activity).getLoginData();
				return saved != null && "明明".equals(saved.UserName);
			}
		});
		// The saved login must carry the server's user id in its HaierID field.
		assertEquals(server.data.user(me).userID, new UserInfoBLL(activity).getLoginData().HaierID);

		// the next resume shows the user's name and avatar
		controller.pause().resume();
		assertEquals("明明", name.getText().toString());
		waitFor("the avatar", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7;
			}
		});
		click(activity, R.id.main_slide_person_layout);
		assertTrue(section() instanceof PersonProfileFragment);
		assertEquals("个人中心", title());
	}

	@Test
	public void notificationCountSwitchesMenuIconAndBadge() {
		// Logging in before start means the very first resume already fetches a notification
		// count.
		int me = loginAs("13900000001", "小明");
		start();
		final TextView firstBadge = (TextView) drawerRow(5).findViewById(R.id.count);
		waitFor("no notifications", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for "0" makes sure the count has arrived before the badge's visibility
				// is checked.
				return firstBadge.getText().toString().equals("0");
			}
		});
		assertEquals(View.INVISIBLE, firstBadge.getVisibility());
		// Closing the drawer now means the drawerRow call after the resume opens it again and
		// binds fresh rows.
		activity.findViewById(R.id.widget_actionbar_left).performClick(); // closes the drawer

		StubData.Notice notice = new StubData.Notice();
		notice.ownerID = me;
		notice.promoter = server.data.user(me).userProfile;
		server.data.notifications.add(notice);
		// the user comes back: the menu icon turns, and the rows bound again show the count
		controller.pause().resume();
		final ImageView menu = (ImageView) activity.findViewById(R.id.widget_actionbar_left);
		// The row is looked up again because the badge view read before the resume may no longer
		// be the bound one.
		final TextView badge = (TextView) drawerRow(5).findViewById(R.id.count);
		waitFor("the notification count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1")
						&& shadowOf(menu.getDrawable()).getCreatedFromResId() == R.drawable.actionbar_menuhong;
			}
		});
	}

	@Test
	public void backTwiceEndsTheApp() {
		start();
		// The first back press only shows the toast and leaves the activity open.
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
