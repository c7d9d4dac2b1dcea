package com.galdarix.oven;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.oven.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: Android starts OwenApplication, then the launcher MainActivity, against the stub
 * server and the oven stand-in. Run alone (README) it prints what the first screen shows.
 */
public class StartAppTest extends AppTestCase {

	@Test
	public void startShowsTheHomeFeedFromTheServer() {
		int chef = register("13800000001", "secret", "烘焙大师");
		server.data.setUserLevel(chef, 1);
		publish(chef, "黄油曲奇", 1);
		publish(chef, "戚风蛋糕", 2);

		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the home feed", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenText(activity.findViewById(android.R.id.content)).contains("戚风蛋糕");
			}
		});
		String screen = screenText(activity.findViewById(android.R.id.content));
		System.out.println("First screen:\n" + screen);
		assertTrue(screen.contains("首页"));
		assertTrue(screen.contains("烘焙大师"));
	}

	/** The texts the user sees, one per line, in layout order. */
	static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(screenText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
