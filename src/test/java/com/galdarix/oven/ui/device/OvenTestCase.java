/*
 * Base class of the oven page tests. Before each test it clears DeviceService's singleton and puts
 * the shadowed phone on a connected Wi-Fi named HomeNet; after each test it restores the default
 * time zone. A test saves an oven with savedOven, opens its detail page with openDetail, works the
 * page through the helpers, and moves time with minutes, ticks or localTimeIs. buildActivity keeps
 * its controller in a static field, and leave and rotate act only on that screen. The dialog
 * helpers read the latest dialog that ShadowDialog has recorded.
 */
package com.galdarix.oven.ui.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.AppTestCase;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.device.DeviceService;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.WifiModel;
import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.widget.device.DeviceModeItemLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Helpers of the oven tests: a phone on Wi-Fi, a saved oven, the detail page, its dialogs and timers. */
abstract class OvenTestCase extends AppTestCase {

	/**
	 * The simulated oven's mac. savedOven's default and oven(attribute) both use it, so a saved
	 * oven and the attribute reads address the same device.
	 */
	static final String MAC = uSDKDeviceManager.SIM_OVEN_MAC;

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	@Before
	public void phoneOnWifi() {
		// DeviceService is a process-wide singleton: each test's process starts without one
		ReflectionHelpers.setStaticField(DeviceService.class, "_instance", null);
		Context app = RuntimeEnvironment.getApplication();
		// the alarm shadow keeps the zone it first sees and restores it after each test: the real one
		app.getSystemService(Context.ALARM_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// HomeNet is the same name savedOven stores with its password.
		shadowOf(info).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** An oven the user added earlier (as DeviceAddSuccessActivity leaves it), with the saved Wi-Fi. */
	static DeviceModel savedOven(String name) {
		// Uses MAC and the special id 0291800021000 whenever a test gives no special id of its
		// own.
		return savedOven(name, MAC, "0291800021000");
	}

	/**
	 * Saves the oven and the HomeNet Wi-Fi for AppConst.CurrUserInfo's user, which must be set by
	 * then: a null CurrUserInfo throws NullPointerException here.
	 */
	static DeviceModel savedOven(String name, String mac, String specialId) {
		DeviceBLL bll = new DeviceBLL(RuntimeEnvironment.getApplication());
		DeviceModel oven = new DeviceModel(name, mac, uSDKDeviceTypeConst.OVEN, specialId);
		bll.saveDevice(AppConst.CurrUserInfo.UserId, oven);
		bll.saveWIFIModel(AppConst.CurrUserInfo.UserId, new WifiModel("HomeNet", "secret"));
		return oven;
	}

	/** "My ovens" as the menu opens it once the user has ovens; discovery has run when it returns. */
	MainActivity openMyOvens(String state) {
		// setup() takes MainActivity through create, start and resume. The click on row 0 of the
		// slide menu opens "my ovens", and the method returns only after waitShown(main, state)
		// has returned.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.main_slide_listview)).performItemClick(null, 0, 0);
		waitShown(main, state);
		return main;
	}

	/** The detail page of a saved oven, as its tile in "my ovens" opens it once the oven was found. */
	static DeviceDetailActivity openDetail(String name) {
		return openDetail(savedOven(name));
	}

	static DeviceDetailActivity openDetail(DeviceModel oven) {
		// Marks the given model as ready before it becomes the JSON extra, so the page receives a
		// ready oven; the caller's model is changed as well.
		oven.Status = uSDKDeviceStatusConst.STATUS_READY;
		return buildActivity(DeviceDetailActivity.class, "device_json_string", oven.toJson());
	}

	/** The clickable view (a tile, a row) that shows this text. */
	static View tile(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first view found is used; with no match, get(0) throws IndexOutOfBoundsException.
		View view = found.get(0);
		// Climbs from the view holding the text to the nearest ancestor with a click listener, so
		// a tile's label yields the tile itself.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		return view;
	}

	/** The i-th icon on the right of the action bar (the detail page: 0 the clock, 1 the gear). */
	static void action(Activity activity, int i) {
		((ViewGroup) activity.findViewById(R.id.widget_actionbar_right)).getChildAt(i).performClick();
		idle();
	}

	/** Sets the phone's time zone so that the local time is now hh:mm (for the timed start). */
	static void localTimeIs(int hour, int minute) {
		long day = 24 * 3600 * 1000L;
		// offset is the zone offset that turns the current instant into exactly hh:mm, and adding
		// two days keeps the remainder from going negative. Example: at 10:30 UTC with a target of
		// 23:00, the offset comes out at 12.5 hours.
		long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + 2 * day) % day;
		// An offset above half a day is turned into its negative counterpart, keeping the zone
		// within ±12 hours while the local clock shows the same time. In the example above, 12.5
		// hours becomes -11.5 hours, so 10:30 UTC reads as 23:00 of the day before.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
	}

	/** The text of the latest notification the app posted to Android. */
	static String systemNotification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
		// Returns null when the app has posted nothing.
		return all.isEmpty() ? null : all.get(all.size() - 1).extras.getString(Notification.EXTRA_TEXT);
	}

	static void minutes(int n) {
		// Advances the main looper's clock by n minutes and runs everything that falls due in that
		// time; this is how the tests let a timed start come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
	}

	static <T extends Activity> T buildActivity(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// extras are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Remembered for leave and rotate. openMyOvens builds MainActivity without going through
		// here, so after it those two still act on the screen built before.
		built = controller;
		idle();
		return controller.get();
	}

	/**
	 * Static, so it outlives the test that set it; calling leave or rotate before any
	 * buildActivity throws NullPointerException.
	 */
	private static ActivityController<?> built;

	/** Leaves the screen built last: Back destroys it. */
	static void leave() {
		// Runs pause, stop and destroy in that order, as Back would.
		built.pause().stop().destroy();
		idle();
	}

	/** Turns the phone: Android re-creates the screen built last from its saved state. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T rotate() {
		// recreate() yields a new activity instance, so callers must keep the returned one instead
		// of their old reference.
		built.recreate();
		idle();
		// The cast is unchecked, so a wrong T fails only where the caller assigns the result.
		return (T) built.get();
	}

	/** Picks the entry showing this text in the latest dialog's number picker and confirms. */
	static void pick(String... texts) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		int p = 0;
		// Pickers are paired with texts in view-tree order: the first visible picker takes
		// texts[0], the next texts[1]. Fewer texts than pickers throws
		// ArrayIndexOutOfBoundsException, and a text that no entry shows leaves its picker
		// unchanged.
		for (NumberPicker picker : pickers(dialog.getWindow().getDecorView(), new java.util.ArrayList<NumberPicker>())) {
			String[] shown = picker.getDisplayedValues();
			for (int i = 0; i < shown.length; i++)
				if (shown[i].equals(texts[p]))
					picker.setValue(picker.getMinValue() + i);
			p++;
		}
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String pickerValue() {
		NumberPicker picker = pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				new java.util.ArrayList<NumberPicker>()).get(0);
		// Reads only the first visible picker and maps its value back to its text: with min 1 and
		// value 3, it returns entry 2.
		return picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()];
	}

	private static java.util.List<NumberPicker> pickers(View view, java.util.List<NumberPicker> found) {
		// A view that is not VISIBLE is skipped together with its whole subtree, and the walk
		// stops at a NumberPicker without entering its children.
		if (view.getVisibility() != View.VISIBLE)
			return found;
		if (view instanceof NumberPicker)
			found.add((NumberPicker) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				pickers(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	static String screen(Dialog dialog) {
		return screenText(dialog.getWindow().getDecorView());
	}

	/**
	 * Fires DeviceService's repeating AlarmManager tick n times, as Android would each interval
	 * (Robolectric records alarms but fires none by itself), then lets the receivers run. Once no
	 * alarm is left nothing fires.
	 */
	static void ticks(int n) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		// Each pass fires whatever alarm is due next, so when other alarms are scheduled, a tick
		// may go to one of those instead.
		for (int i = 0; i < n && alarms.peekNextScheduledAlarm() != null; i++)
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
	}

	/** Powers the oven on from the detail page and picks a mode tile by its name. */
	static void bootAndChoose(DeviceDetailActivity detail, String mode) {
		click(detail, R.id.device_detail_control_boot);
		choose(detail, mode);
	}

	static void choose(DeviceDetailActivity detail, String mode) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.device_detail_mode_viewpager);
		// Only the pages the ViewPager holds as child views are searched; a mode on a page it has
		// not created is simply not clicked, and nothing reports that.
		for (int p = 0; p < pager.getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				// Every child of a page is cast to DeviceModeItemLayout. A tile without mode data
				// is skipped, and every tile carrying the name is clicked, not just the first.
				DeviceModeItemLayout tile = (DeviceModeItemLayout) page.getChildAt(i);
				if (tile.getModeData() != null && tile.getModeData().Name.equals(mode))
					tile.performClick();
			}
		}
		idle();
	}

	/** The oven stand-in's attribute value. */
	static String oven(String attribute) {
		return oven(MAC, attribute);
	}

	static String oven(String mac, String attribute) {
		uSDKDeviceAttribute value = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac).getAttributeMap().get(attribute);
		// Returns null when the oven has no such attribute.
		return value == null ? null : value.getAttrvalue();
	}

	/** The device messages the app keeps for the current user, newest first. */
	static java.util.List<String> messages() {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		java.util.List<DeviceNotification> list = new DeviceBLL(RuntimeEnvironment.getApplication()).getNotificationList(AppConst.CurrUserInfo.UserId);
		// A null list from DeviceBLL gives an empty list.
		if (list != null)
			for (DeviceNotification n : list)
				texts.add(n.Name);
		return texts;
	}
}
