/*
 * Feeds DeviceStatusChecker.checkStatus maps built from name and value strings, then reads the
 * flags and numbers it set. attributes() turns alternating strings into uSDKDeviceAttribute
 * entries, and check() runs one reading on a new checker. The tests cover a full reading, a second
 * partial reading on the same checker, a reading where nothing is baking, and a reading that lacks
 * the attribute the others begin with.
 */
package com.galdarix.oven.business.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import org.junit.Test;

import java.util.HashMap;

/** How the app reads the oven's attributes (no Android needed). */
public class DeviceStatusCheckerTest {

	static HashMap<String, uSDKDeviceAttribute> attributes(String... pairs) {
		HashMap<String, uSDKDeviceAttribute> map = new HashMap<String, uSDKDeviceAttribute>();
		// Needs an even number of strings, because an odd count reads past the end of the array. A
		// repeated name keeps its last value.
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], new uSDKDeviceAttribute(pairs[i], pairs[i + 1]));
		return map;
	}

	static DeviceStatusChecker check(String... pairs) {
		DeviceStatusChecker checker = new DeviceStatusChecker();
		checker.checkStatus(attributes(pairs));
		return checker;
	}

	@Test
	public void bakingOvenGivesItsModeTemperatureAndMinutesLeft() {
		DeviceStatusChecker baking = check("20v001", "20v001", "60v002", "30v002", "20v00e", "30v0Mf",
				"20v00g", "180", "20v00f", "1:30", "20v007", "20v007", "20v009", "20v00a");
		assertTrue(baking.isBooted && baking.isStarted && baking.isLockEnabled);
		assertFalse(baking.isLightEnabled || baking.isPaused);
		// The value 1:30 comes out as 1 × 60 + 30 = 90 minutes left, and the temperature value 180
		// is kept as it is.
		assertEquals("30v0Mf 180 90", baking.bakingMode + " " + baking.BakingTemp + " " + baking.BakingLeftTime);

		// a later reading of the same checker changes nothing
		baking.checkStatus(attributes("20v001", "20v002"));
		assertTrue(baking.isBooted);
	}

	@Test
	public void idleOrOffOvenGivesNoBakeAndNothingIsReadWithoutThePowerAttribute() {
		DeviceStatusChecker idle = check("20v001", "20v001", "60v002", "30v001", "20v00g", "180", "20v00f", "0:20");
		assertTrue(idle.isBooted);
		// Without a started bake, temperature and time left stay 0 even though the reading carries
		// values for them.
		assertEquals("false 0 0", idle.isStarted + " " + idle.BakingTemp + " " + idle.BakingLeftTime);
		DeviceStatusChecker off = check("20v001", "20v002", "20v004", "20v004", "20v00g", "180");
		assertFalse(off.isBooted || off.isStarted);
		assertTrue(off.isPaused);
		assertEquals(0, off.BakingTemp);
		// This reading leaves out the first attribute that every other reading includes, and then
		// no flag is set, even though it carries values that set flags elsewhere.
		DeviceStatusChecker unknown = check("60v002", "30v002", "20v007", "20v007");
		assertFalse(unknown.isStarted || unknown.isLockEnabled || unknown.isCheckCompelted);
	}
}
