package com.galdarix.oven;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galdarix.oven.domain.view.SlideDrawerItem;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.uhome.oven.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the social jobs' tests share: the main screen's sections, started screens, texts shown. */
abstract class SocialTestCase extends AppTestCase {

	/** The texts a view shows, one per line (see StartAppTest). */
	/** A registered user with a nickname, logged in if asked (as the login screen leaves the session). */
	int person(String mobile, String nick, boolean login) {
		int id = login ? loginAs(mobile, nick) : register(mobile, "secret", nick);
		server.data.user(id).userProfile.nickName = nick;
		return id;
	}

	/** The row of an adapter view that holds the given view. */
	static View row(View inRow) {
		while (!(inRow.getParent() instanceof android.widget.AdapterView)) {
			inRow = (View) inRow.getParent();
		}
		return inRow;
	}

	static String text(View view) {
		return StartAppTest.screenText(view);
	}

	static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	static void waitShown(final View view, final String text) {
		waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(view).contains(text);
			}
		});
	}

	static void waitShown(Activity activity, String text) {
		waitShown(activity.getWindow().getDecorView(), text);
	}

	/** Lets the tasks and animations of the moment finish: about half a second, of the looper too. */
	static void settle() {
		try {
			for (int i = 0; i < 25; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Taps the drawer row of a section (SlideDrawerItem.type) and returns the content area. */
	static View openSection(MainActivity main, int type) {
		ListView nav = (ListView) main.findViewById(R.id.main_slide_listview);
		for (int i = 0; i < nav.getAdapter().getCount(); i++) {
			if (((SlideDrawerItem) nav.getAdapter().getItem(i)).type == type) {
				nav.performItemClick(nav.getAdapter().getView(i, null, nav), i, i);
			}
		}
		settle();
		return main.findViewById(R.id.main_fragment);
	}

	/** Builds and shows the activity the given one has just started, with the Intent it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T started = Robolectric.buildActivity(type, intent).setup().get();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The first view of a type under root, in layout order. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View withText(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text);
	}

	/** The first visible view under root that shows the text, or null. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger drags the view by dy pixels (positive = down) and lifts. */
	static void drag(View view, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = dy > 0 ? 5 : view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/** Scrolls a pull-to-refresh view to its end, then pulls it up from there. */
	static void pullUp(View view) {
		drag(view, -5000);
		drag(view, -600);
	}

	/** The texts of all the list's data rows, also those scrolled out of sight. */
	static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			text.append(text(list.getAdapter().getView(i, null, list)));
		}
		return text.toString();
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The list's adapter holds that many data rows (headers and footers not counted). */
	static Callable<Boolean> hasRows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		};
	}
}
