/*
 * Exercises the detail page's controls against the simulated oven: mode, temperature and time, the
 * light, lock, fan and rotate switches, the probe temperature, the kitchen timer, the clock sync,
 * and the oven's own alarms reaching the messages and system notifications. Values sent to the
 * oven are read back per attribute with oven(). pickerValue() checks a picker's initial value
 * before pick() sets a new one. The last test also follows the stored notification's intent
 * through DeviceNotificationHandleActivity to the main page.
 */
package com.galdarix.oven.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.widget.device.DeviceControlTextView;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail page's settings and switches, the kitchen timer, the clock and the oven's alarms. */
public class OvenControlTest extends OvenTestCase {

	@Test
	public void chooseModeTemperatureAndTime() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		click(detail, R.id.device_detail_control_boot);
		// Starting with no mode shows a toast. Choosing 热风烧烤 then fills in its defaults of 230℃
		// and 120 minutes.
		click(detail, R.id.device_control_start_btn);
		assertEquals("烘焙模式未设置！", ShadowToast.getTextOfLatestToast());
		choose(detail, "热风烧烤");
		assertEquals("230℃ 120分钟", text(detail, R.id.device_detail_temp_text) + " " + text(detail, R.id.device_detail_time_text));
		// The temperature picker opens at the current value.
		click(detail, R.id.device_detail_temp_layout);
		assertEquals("230℃", pickerValue());
		pick("250℃");
		click(detail, R.id.device_detail_time_layout);
		pick("45分钟");
		assertEquals("250℃ 45分钟", text(detail, R.id.device_detail_temp_text) + " " + text(detail, R.id.device_detail_time_text));
		click(detail, R.id.device_control_start_btn);
		// After the 601 ticks that end the preheat, the oven holds the mode value, 250 and 00:45.
		ticks(601);
		assertEquals("30v0M5/250/00:45", oven("20v00e") + "/" + oven("20v00g") + "/" + oven("20v00f"));
		assertTrue(screen(detail).contains("工作模式： 热风烧烤"));
	}

	@Test
	public void lightLockFanAndRotate() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_detail_control_light);
		click(detail, R.id.device_detail_control_lock);
		// Before the bake starts, the fan click leaves its attribute unset, while light and lock
		// each toggle between two values.
		click(detail, R.id.device_detail_control_fan);
		assertEquals("20v009/20v007/null", oven("20v009") + "/" + oven("20v007") + "/" + oven("20v01S"));
		click(detail, R.id.device_detail_control_light);
		click(detail, R.id.device_detail_control_lock);
		assertEquals("20v00a/20v008", oven("20v009") + "/" + oven("20v007"));
		click(detail, R.id.device_control_start_btn);
		// Once the bake has started, fan and rotate toggle as well, and the rotate view's control
		// type reads 1.
		click(detail, R.id.device_detail_control_fan);
		click(detail, R.id.device_detail_control_rotate);
		assertEquals("20v01S/20v01U", oven("20v01S") + "/" + oven("20v01U"));
		click(detail, R.id.device_detail_control_fan);
		click(detail, R.id.device_detail_control_rotate);
		assertEquals("20v01T/20v01V", oven("20v01T") + "/" + oven("20v01V"));
		assertEquals(1, ((DeviceControlTextView) detail.findViewById(R.id.device_detail_control_rotate)).getControlType());
	}

	@Test
	public void probeTemperature() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		click(detail, R.id.device_detail_control_boot);
		// The probe picker opens at 75℃, and the picked 85 is written to the oven.
		click(detail, R.id.device_detail_aid_probe);
		assertEquals("75℃", pickerValue());
		pick("85℃");
		assertEquals("85", oven("20v01S"));
		assertEquals(2, ((DeviceControlTextView) detail.findViewById(R.id.device_detail_aid_probe)).getControlType());
	}

	@Test
	public void kitchenTimerRingsWhenTheTimeIsUp() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		click(detail, R.id.device_detail_control_boot);
		click(detail, R.id.device_detail_aid_alarm);
		assertEquals("30分钟", pickerValue());
		// Setting the timer hides the alarm button, and the progress view is clicked instead.
		pick("1分钟");
		assertEquals(View.GONE, detail.findViewById(R.id.device_detail_aid_alarm).getVisibility());
		click(detail, R.id.device_detail_aid_alarm_progress);
		// Ten idle seconds of a one-minute timer leave 0:00:50 in the progress dialog. The
		// negative button closes the dialog, and the timer still rings when the minute is up.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(screen(progress).contains("0:00:50"));
		progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		minutes(1);
		assertEquals("闹钟时间到！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("设备'厨房烤箱'的闹钟时间到", messages().get(0));
		assertEquals("设备'厨房烤箱'的闹钟时间到", systemNotification());
	}

	@Test
	public void syncTheOvenClock() {
		// With local time fixed at 10:00, the sync writes 10:00 to the oven.
		localTimeIs(10, 0);
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		click(detail, R.id.device_detail_control_boot);
		click(detail, R.id.device_detail_aid_sync);
		assertEquals("10:00", oven("20v00i"));
		assertEquals("设备'厨房烤箱'同步了时钟，当前时间为：10:00", messages().get(0));
	}

	@Test
	public void ovenAlarmsReachTheNotificationsAndThePreheatDoneOneStartsBaking() {
		// a page opened and left earlier records no alarm
		DeviceModel oven = savedOven("厨房烤箱");
		openDetail(oven);
		leave();
		DeviceDetailActivity detail = openDetail(oven);
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_control_start_btn);
		// The first raised alarm only adds the fault message, and the page stays in preheat. The
		// second alarm ends the preheat and starts the bake with 02:00.
		uSDKDeviceManager.raiseSimulatedAlarm(MAC, "50v004");
		idle();
		assertTrue(screen(detail).contains("预热中"));
		uSDKDeviceManager.raiseSimulatedAlarm(MAC, "50v009");
		idle();
		assertTrue(screen(detail).contains("厨房烤箱工作中"));
		assertEquals("02:00", oven("20v00f"));
		String fault = "温馨提示：通过检测，您的烤箱存在异常，请将烤箱立即断电并联系悦家客服进行4001234567检修";
		// Messages are newest first. The fault sits between the bake start and power on, and the
		// latest system notification is the preheat-done one.
		assertEquals("[温馨提示：烤箱预热完成，请将食物放入烤箱, 设备'厨房烤箱'开始焙烘，焙烘模式：传统烘焙，焙烘温度：180，焙烘时间：120, "
				+ fault + ", 设备'厨房烤箱'开机了]", messages().toString());
		assertEquals("温馨提示：烤箱预热完成，请将食物放入烤箱", systemNotification());
		// Action 0 opens the info page, which lists the fault.
		action(detail, 0);
		assertTrue(screen(next(detail, DeviceInfoActivity.class)).contains(fault));

		NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first stored notification's content intent, opened through the handler activity,
		// leads to the main page showing the fault.
		Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		DeviceNotificationHandleActivity handle = Robolectric.buildActivity(DeviceNotificationHandleActivity.class, tap).setup().get();
		assertTrue(screen(next(handle, MainActivity.class)).contains(fault));
	}
}
