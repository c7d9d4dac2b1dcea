/*
 * Starts a bake from a chef's published cookbook. cookbookSteps() registers the chef, posts the
 * cookbook to the test server and opens its steps tab. startCookbooksBake() presses start and
 * waits until the oven page reports the preheat. With one saved oven, the cookbook's mode, 170℃
 * and 25 minutes go straight to that oven; with two, the device list comes first and the chosen
 * tile opens the detail page.
 */
package com.galdarix.oven.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.FoodStep;
import com.galdarix.oven.ui.homepage.CookbookDetailActivity;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starting a bake from a chef's cookbook: straight to the oven, or through the oven list. */
public class OvenCookbookTest extends OvenTestCase {

	/** The steps tab of a chef's cookbook that bakes 热风焙烤 at 170℃ for 25 minutes. */
	CookbookDetailActivity cookbookSteps() {
		int chef = register("13800000001", "烘焙大师");
		// The chef's user level and the cookbook status are both set to 1 before the cookbook is
		// added. The id returned by the server is stored on the same cookbook passed in the
		// intent.
		server.data.setUserLevel(chef, 1);
		CookbookData cookbook = new CookbookData();
		cookbook.creatorID = chef;
		cookbook.cookbookName = "黄油曲奇";
		cookbook.status = 1;
		cookbook.steps.add(new FoodStep());
		cookbook.steps.get(0).stepDesc = "放入烤箱";
		cookbook.cookbookOven.roastStyle = "热风焙烤";
		cookbook.cookbookOven.roastTemperature = "170";
		cookbook.cookbookOven.roastTime = 25;
		cookbook.cookbookID = new CookbookServerAPI().addCookbook(cookbook);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookbookDetailActivity.class);
		intent.putExtra("cookbook_detail", cookbook);
		CookbookDetailActivity detail = Robolectric.buildActivity(CookbookDetailActivity.class, intent).setup().get();
		// Waits for the chef's name so the page has loaded before the middle tab, the steps, is
		// opened.
		waitShown(detail, "烘焙大师");
		click(detail, R.id.widget_switchbar_mid_layout);
		return detail;
	}

	int register(String mobile, String name) {
		return register(mobile, "secret", name);
	}

	/** The cookbook's bake is started from its steps; the oven page shows the preheat. */
	DeviceDetailActivity startCookbooksBake() {
		CookbookDetailActivity cookbook = cookbookSteps();
		click(cookbook, R.id.cookbook_detail_step_start);
		final DeviceDetailActivity detail;
		// on a phone the SDK takes a while to start: the page shows before the oven is reached
		synchronized (uSDKManager.getSingleInstance()) {
			detail = next(cookbook, DeviceDetailActivity.class);
		}
		// Each poll idles the main looper for 100 ms, so work queued on it runs between checks.
		waitFor("the preheat", new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return screen(detail).contains("厨房烤箱已链接，预热中...");
			}
		});
		return detail;
	}

	@Test
	public void oneOvenStartsTheCookbooksBakeDirectly() {
		savedOven("厨房烤箱");
		DeviceDetailActivity detail = startCookbooksBake();
		// The preheat carries the cookbook's mode and 170 with a 00:10 time. After 601 ticks the
		// bake shows 25 minutes and sends 00:25.
		assertEquals("30v0M8/170/00:10", oven("20v00e") + "/" + oven("20v00g") + "/" + oven("20v00f"));
		ticks(601);
		assertTrue(screen(detail).contains("工作模式： 热风焙烤\n时间：25分钟\n目标温度：170℃"));
		assertEquals("00:25", oven("20v00f"));
	}

	@Test
	public void aModeMissingFromTheOvensTableStillBakes() {
		// An oven saved with a different special ID still gets the same preheat values.
		savedOven("厨房烤箱", MAC, "0291800017000");
		startCookbooksBake();
		assertEquals("30v0M8/170/00:10", oven("20v00e") + "/" + oven("20v00g") + "/" + oven("20v00f"));
	}

	@Test
	public void severalOvensLetTheUserPickOne() {
		savedOven("厨房烤箱");
		savedOven("客厅烤箱", "C89346402B22", "0291800021000");
		// The second oven must be on the simulated network for both tiles to show as connected.
		uSDKDeviceManager.addSimulatedOven("C89346402B22");
		CookbookDetailActivity cookbook = cookbookSteps();
		click(cookbook, R.id.cookbook_detail_step_start);
		DeviceListActivity list = next(cookbook, DeviceListActivity.class);
		waitShown(list, "我的设备\n厨房烤箱\n已连接\n客厅烤箱\n已连接");
		tile(list, "客厅烤箱").performClick();
		DeviceDetailActivity detail = next(list, DeviceDetailActivity.class);
		assertTrue(screen(detail).contains("客厅烤箱已连接"));
	}
}
