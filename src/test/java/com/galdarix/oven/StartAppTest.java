/*
 * Registers a chef at user level 1 with two cookbooks, starts MainActivity on a tall screen in
 * native graphics mode, and waits until the home feed and the banner image are present. It then
 * reads the action bar title and the content text, opens the sliding menu, and prints the home
 * list and menu rows. Finally it checks the title, that the newer cookbook comes first, that every
 * stub tag shows on a single line, and that a click on the banner starts ChefDetailActivity with
 * the chef in its JSON extra.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.oven.stub.StubData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.chef.ChefDetailActivity;
import com.galdarix.uhome.oven.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Android starts OwenApplication, then the launcher MainActivity, against the stub
 * server and the oven stand-in. Run alone (README) it prints what the first screen shows (a tall
 * screen, so every row of the home list is laid out) and what the sliding menu holds.
 */
public class StartAppTest extends AppTestCase {

	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startShowsTheHomeFeedFromTheServer() {
		int chef = register("13800000001", "secret", "烘焙大师");
		server.data.setUserLevel(chef, 1);
		publish(chef, "黄油曲奇", 1);
		publish(chef, "戚风蛋糕", 2);

		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View content = activity.findViewById(R.id.main_fragment);
		// The feed loads asynchronously, so the test polls for a cookbook, a pizza entry and the
		// banner image all at once.
		waitFor("the home feed", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				String screen = screenText(content);
				return screen.contains("黄油曲奇") && screen.contains("披萨")
						&& activity.findViewById(R.id.home_banner_pager_img) != null;
			}
		});
		// The title and the content text are read before the menu is opened, so the assertions see
		// the home screen itself.
		String title = text(activity, R.id.widget_actionbar_title);
		String screen = screenText(content);
		// The left action bar button is clicked before printing, so the sliding menu's rows appear
		// in the printout.
		click(activity, R.id.widget_actionbar_left);
		System.out.println("First screen, action bar \"" + title + "\", home list (tags, then cookbooks):\n"
				+ rows(((PullToRefreshListView) activity.findViewById(R.id.sv)).getRefreshableView())
				+ "Sliding menu: " + screenText(activity.findViewById(R.id.main_slide_person_layout))
				+ rows((ViewGroup) activity.findViewById(R.id.main_slide_listview)));
		assertEquals("首页", title);
		// The cake was published after the cookies, so a list with the newest first must put it
		// higher.
		assertTrue(screen.indexOf("戚风蛋糕") < screen.indexOf("黄油曲奇"));
		for (StubData.Tag tag : server.data.tags) {
			assertTrue(tag.tagName, screen.contains(tag.tagName));
			// Native graphics mode measures the text for real, so getLineCount shows whether each
			// tag fits on one line.
			assertEquals(tag.tagName, 1, ((TextView) withText(content, tag.tagName)).getLineCount());
		}
		// the chef banner's first page is the server's chef
		activity.findViewById(R.id.home_banner_pager_img).performClick();
		// getNextStartedActivity returns the intent that the banner click started, and the test
		// checks it without running the detail screen.
		Intent chefDetail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChefDetailActivity.class.getName(), chefDetail.getComponent().getClassName());
		assertTrue(chefDetail.getStringExtra("chef_json").contains("烘焙大师"));
	}

	/** One line per shown child of the list. */
	private static String rows(ViewGroup list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			String row = screenText(list.getChildAt(i)).trim().replace("\n", "  ");
			text.append(row.isEmpty() ? "" : "  " + row + "\n");
		}
		return text.toString();
	}
}
