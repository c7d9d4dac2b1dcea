/*
 * Robolectric tests of oven rules: which mode names DeviceBLL lists for a special id, which value
 * the temperature picker opens on, and when a timed start makes the simulated oven change. The
 * page tests drive DeviceDetailActivity through the OvenTestCase helpers, set the phone's clock
 * with localTimeIs, move time with minutes and read the oven's attributes back.
 */
package com.galdarix.oven.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.uhome.oven.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The mode table by the oven's special id, the temperature dialog's start value, the reserve delay. */
public class OvenRulesTest extends OvenTestCase {

	/**
	 * Collects the mode names in list order, and List.toString formats them as "[a, b]", so one
	 * assertEquals checks both the names and their order.
	 */
	static String modes(String specialId) {
		List<String> names = new ArrayList<String>();
		for (DeviceModeItem mode : new DeviceBLL(RuntimeEnvironment.getApplication()).getDeviceModeList(specialId, 1))
			names.add(mode.Name);
		return names.toString();
	}

	@Test
	public void eachOvenModelHasItsModes() {
		assertEquals("[上烧烤, 传统烘焙, 焙烤, 发酵]", modes("0291800017000"));
		// This special id has ten characters, not thirteen, and still gets its own five-mode list.
		assertEquals("[上烧烤, 传统烘焙, 焙烤, 解冻, 发酵]", modes("0291800018"));
		assertEquals(16, new DeviceBLL(RuntimeEnvironment.getApplication()).getDeviceModeList("0291800099000", 1).size());
		// A null special id must come back without an exception and get the same 16 modes as
		// 0291800099000.
		assertEquals(16, new DeviceBLL(RuntimeEnvironment.getApplication()).getDeviceModeList(null, 1).size());
	}

	@Test
	public void temperatureDialogOpensOnTheModesTemperature() {
		DeviceDetailActivity detail = openDetail(savedOven("蒸烤箱", MAC, "0291800020000"));
		bootAndChoose(detail, "纯蒸");
		assertTrue(screen(detail).contains("上烧烤\n传统烘焙\n焙烤\n解冻\n发酵\n加湿烧烤\n高温蒸\n纯蒸\n温度\n100℃"));
		click(detail, R.id.device_detail_temp_layout);
		assertEquals("100℃", pickerValue());
		pick("100℃");
		assertEquals("100℃", text(detail, R.id.device_detail_temp_text));
	}

	@Test
	public void timedStartWaitsUntilTheReservedEndLessTheBakingTime() {
		localTimeIs(23, 0);
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_detail_aid_reserve);
		assertEquals("01", pickerValue());
		pick("02", "00");
		click(detail, R.id.device_control_start_btn);
		// At 23:00 an end of 02:00 is 180 minutes away; 60v002 must still read 30v001 after 59
		// minutes and 30v002 after 60.
		minutes(59);
		assertEquals("30v001", oven("60v002"));
		minutes(1);
		assertEquals("30v002", oven("60v002"));

		click(detail, R.id.device_control_stop_btn);
		click(detail, R.id.device_detail_aid_reserve);
		pick("01", "00");
		click(detail, R.id.device_control_start_btn);
		assertTrue(screen(detail).contains("预热中"));
	}

	@Test
	public void timedStartChosenBeforeMidnightAndStartedAfterIt() {
		localTimeIs(23, 0);
		DeviceDetailActivity detail = openDetail("厨房烤箱");
		bootAndChoose(detail, "传统烘焙");
		click(detail, R.id.device_detail_aid_reserve);
		pick("03", "00");
		// The clock jumps to 00:10 between choosing and starting, and the change is expected 50
		// minutes after the click, at 01:00. That is two hours before the 03:00 end, just as 00:00
		// was two hours before 02:00 above.
		localTimeIs(0, 10);
		click(detail, R.id.device_control_start_btn);
		minutes(49);
		assertEquals("30v001", oven("60v002"));
		minutes(1);
		assertEquals("30v002", oven("60v002"));
	}
}
