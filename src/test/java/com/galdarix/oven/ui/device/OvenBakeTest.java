/*
 * Runs bakes on the detail page against the simulated oven while the tests move the clock with
 * ticks() and minutes(). It covers power on and off, a preheat followed by the timed bake, quick
 * preheat, stopping, and starting at a reserved time. Each test checks the screen text, the latest
 * toast, the values read back from the oven's attributes and the message list, whose newest entry
 * comes first. startAtEleven() reserves the chosen bake and starts it; the timed tests fix local
 * time at 8:00 first, so the start falls one hour later.
 */
package com.galdarix.oven.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OvenBakeTest extends OvenTestCase {

	@Test
	public void powerOnAndOff() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		assertTrue(screen(detail).contains("厨房烤箱已连接"));
		click(detail, R.id.device_detail_control_boot);
		assertEquals("关机", text(detail, R.id.device_detail_control_boot));
		// Power on sets attribute 20v001 to 20v001, and power off sets it to 20v002. The message
		// list shows the power off first because the newest entry comes first.
		assertEquals("20v001", oven("20v001"));
		click(detail, R.id.device_detail_control_boot);
		assertEquals("开机", text(detail, R.id.device_detail_control_boot));
		assertEquals("20v002", oven("20v001"));
		assertEquals("[设备'厨房烤箱'关机了, 设备'厨房烤箱'开机了]", messages().toString());
	}

	@Test
	public void bakeWithPreheatUntilCookingCompleted() {
		DeviceModel oven = savedOven("厨房烤箱");
		DeviceDetailActivity detail = openDetail(oven);
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_detail_time_layout);
		pick("2分钟");
		click(detail, R.id.device_control_start_btn);
		assertTrue(screen(detail).contains("厨房烤箱已链接，预热中..."));
		assertEquals("30v002", oven("60v002"));
		// The time attribute first carries the 00:10 preheat, not the chosen two minutes.
		assertEquals("00:10", oven("20v00f"));
		// After 600 ticks the oven is still preheating. The 601st tick ends the preheat, and the
		// chosen 00:02 is then sent.
		ticks(600);
		assertTrue(screen(detail).contains("预热中"));
		ticks(1);
		assertEquals("烤箱预热完成，开始烘焙！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(detail).contains("厨房烤箱工作中"));
		assertEquals("00:02", oven("20v00f"));
		// the page left and opened again while the oven bakes
		leave();
		detail = openDetail(oven);
		assertTrue(screen(detail).contains("厨房烤箱工作中"));
		// Two minutes plus one tick end the two-minute bake.
		minutes(2);
		ticks(1);
		assertEquals("烹饪完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(detail).contains("烹饪完成"));
		// Four messages, newest first: completion; the bake start with its mode, 180 and 2
		// minutes; preheat done; power on.
		assertEquals("[设备'厨房烤箱'焙烘完成, 设备'厨房烤箱'开始焙烘，焙烘模式：传统烘焙，焙烘温度：180，焙烘时间：2, "
				+ "温馨提示：烤箱预热完成，请将食物放入烤箱, 设备'厨房烤箱'开机了]", messages().toString());
		assertEquals("设备'厨房烤箱'焙烘完成", systemNotification());
		assertEquals("30v001", oven("60v002"));
		ShadowToast.reset();
		// Powering off after completion clears the completed state without a new toast, and the
		// message count stays at four.
		click(detail, R.id.device_detail_control_boot);
		ticks(1);
		assertEquals("20v002", oven("20v001"));
		assertEquals("开机", text(detail, R.id.device_detail_control_boot));
		assertFalse(screen(detail).contains("烹饪完成"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(4, messages().size());
	}

	@Test
	public void quickPreheatAsksTheTemperature() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		click(detail, R.id.device_detail_control_boot);
		click(detail, R.id.device_control_preheat_btn);
		// Quick preheat asks for a temperature. After 200℃ is picked, the oven gets a mode value,
		// 200 and a five-minute time, so five minutes plus one tick end the preheat.
		pick("200℃");
		assertTrue(screen(detail).contains("厨房烤箱已链接，快速预热中..."));
		assertEquals("30v0M1/200/00:05/30v002", oven("20v00e") + "/" + oven("20v00g") + "/" + oven("20v00f") + "/" + oven("60v002"));
		minutes(5);
		ticks(1);
		assertEquals("预热完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(detail).contains("预热完成"));
		assertEquals("设备'厨房烤箱'预热完成", messages().get(0));
		assertEquals("设备'厨房烤箱'预热完成", systemNotification());
		// then a bake ends as a bake
		click(detail, R.id.device_detail_ready_preheat_complete);
		choose(detail, "上烧烤");
		click(detail, R.id.device_detail_time_layout);
		pick("1分钟");
		click(detail, R.id.device_control_start_btn);
		ticks(601);
		minutes(1);
		ticks(1);
		assertEquals("烹饪完成！", ShadowToast.getTextOfLatestToast());
		// the phone turned on the ready page
		detail = rotate();
		assertTrue(screen(detail).contains("厨房烤箱已连接"));
	}

	@Test
	public void stopBakingAndStartWithoutTimeLeft() {
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_detail_time_layout);
		pick("1分钟");
		click(detail, R.id.device_control_start_btn);
		// 601 ticks end the preheat, and two more ticks put the bake under way before it is
		// stopped.
		ticks(601);
		ticks(2);
		click(detail, R.id.device_control_stop_btn);
		assertEquals("30v001", oven("60v002"));
		assertTrue(screen(detail).contains("厨房烤箱已连接"));
		// Stopping clears the time to --, so starting again shows the missing-time toast and sends
		// nothing.
		assertEquals("--", text(detail, R.id.device_detail_time_text));
		click(detail, R.id.device_control_start_btn);
		assertEquals("烘焙时间未设置！", ShadowToast.getTextOfLatestToast());
		assertEquals("30v001", oven("60v002"));
	}

	@Test
	public void timedStartBakesAtTheReservedTime() {
		localTimeIs(8, 0);
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		// The default 120-minute bake ending at 11:00 must start at 9:00. At 59 minutes after 8:00
		// nothing has been sent, and one more minute starts it with 02:00.
		startAtEleven(detail);
		assertTrue(screen(detail).contains("厨房烤箱已链接，预约中..."));
		minutes(59);
		assertEquals("30v001", oven("60v002"));
		minutes(1);
		assertEquals("30v002/02:00", oven("60v002") + "/" + oven("20v00f"));
		assertTrue(screen(detail).contains("厨房烤箱工作中"));
	}

	@Test
	public void stopAndPowerOffCancelTheTimedStart() {
		localTimeIs(8, 0);
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		startAtEleven(detail);
		// Stop cancels the first reservation and power off cancels the second, so after 61 minutes
		// the oven is off and has never started.
		click(detail, R.id.device_control_stop_btn);
		assertTrue(screen(detail).contains("厨房烤箱已连接"));
		startAtEleven(detail);
		click(detail, R.id.device_detail_control_boot);
		minutes(61);
		assertEquals("20v002/30v001", oven("20v001") + "/" + oven("60v002"));
	}

	@Test
	public void timedStartWithTheOvenOutOfReachLetsTheUserStartAgain() {
		localTimeIs(8, 0);
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		startAtEleven(detail);
		// With the oven gone when 9:00 arrives, the send fails and the page returns to ready, so a
		// manual start works once the oven is back.
		uSDKDeviceManager.setSimulatedOvenPresent(MAC, false);
		minutes(60);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("指令发送失败！"));
		assertTrue(screen(detail).contains("厨房烤箱已连接"));
		uSDKDeviceManager.setSimulatedOvenPresent(MAC, true);
		click(detail, R.id.device_control_start_btn);
		assertEquals("30v002", oven("60v002"));
	}

	/** Reserves the chosen bake to end at 11:00 and starts it. */
	private static void startAtEleven(DeviceDetailActivity detail) {
		// pick() takes the hour and the minute of the end time.
		click(detail, R.id.device_detail_aid_reserve);
		pick("11", "00");
		click(detail, R.id.device_control_start_btn);
	}
}
