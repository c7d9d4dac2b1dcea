/*
 * Shared helpers for the social tests, built on AppTestCase and its stub server. person() creates
 * accounts and writes nicknames straight into the stub, and network() switches the oven.server
 * system property between the stub's base URL and an address where requests fail. The Callable
 * factories give waitFor conditions that read the live views again on every call. Row counts and
 * row texts leave out header and footer views, so pull-to-refresh and load-more rows never count
 * as data.
 */
package com.galdarix.oven;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galdarix.oven.domain.view.SlideDrawerItem;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** What the social jobs' tests share: people, the main screen's sections, views by type, list rows. */
abstract class SocialTestCase extends AppTestCase {

	/** A registered user with a nickname, logged in if asked (as the login screen leaves the session). */
	int person(String mobile, String nick, boolean login) {
		// loginAs takes no password, so only people who are not logged in are registered here, all
		// with the same fixed password.
		int id = login ? loginAs(mobile, nick) : register(mobile, "secret", nick);
		// The nickname is written into the stub afterwards, so it holds whichever way the account
		// was created.
		server.data.user(id).userProfile.nickName = nick;
		return id;
	}

	/** The network goes down (requests fail as when the server cannot be reached) or comes back up. */
	void network(boolean up) {
		// A system property stays set across tests in the same JVM, so whoever turns the network
		// off must turn it back on.
		System.setProperty("oven.server", up ? server.baseUrl : "http://127.0.0.1:1");
	}

	/** The row of an adapter view that holds the given view. */
	static View row(View inRow) {
		// The view must sit inside an AdapterView; otherwise the walk climbs past the top of the
		// hierarchy and fails.
		while (!(inRow.getParent() instanceof android.widget.AdapterView)) {
			inRow = (View) inRow.getParent();
		}
		return inRow;
	}

	static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle after setup lets the first loads started by the new screen finish before the
		// caller looks at it.
		settle();
		return main;
	}

	/** Taps the drawer row of a section (SlideDrawerItem.type) and returns the content area. */
	static View openSection(MainActivity main, int type) {
		ListView nav = (ListView) main.findViewById(R.id.main_slide_listview);
		// Every row of the matching type is clicked, because the loop does not stop at the first
		// match. If no row matches, nothing is clicked and the content area is still returned.
		for (int i = 0; i < nav.getAdapter().getCount(); i++) {
			if (((SlideDrawerItem) nav.getAdapter().getItem(i)).type == type) {
				// performItemClick needs a row view, so getView builds one from the adapter
				// instead of relying on a row currently laid out.
				nav.performItemClick(nav.getAdapter().getView(i, null, nav), i, i);
			}
		}
		settle();
		return main.findViewById(R.id.main_fragment);
	}

	/** The first view of a type under root, in layout order. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		// A pre-order depth-first search: root counts first, then each child's subtree in order,
		// and null comes back when nothing matches.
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

	/** The texts of all the list's data rows, also those scrolled out of sight. */
	static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		// Because getView is asked for each data position, rows scrolled out of sight are built
		// and read too.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			text.append(screenText(list.getAdapter().getView(i, null, list)));
		}
		return text.toString();
	}

	/** The pull-to-refresh view has ended its refresh or load. */
	static Callable<Boolean> notRefreshing(final PullToRefreshBase<?> view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !view.isRefreshing();
			}
		};
	}

	/** One of the list's data rows shows the text. */
	static Callable<Boolean> hasRow(final ListView list, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).contains(text);
			}
		};
	}

	/** The list's load-more footer has stopped loading. */
	static Callable<Boolean> loaded(final ListView list) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Treats the adapter's last position as the load-more footer and reads that row's
				// text.
				View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
				return !screenText(footer).contains("正在加载…");
			}
		};
	}

	/** The list's adapter holds that many data rows (headers and footers not counted). */
	static Callable<Boolean> hasRows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// For example, 12 adapter items with 1 header and 1 footer count as 10 data rows.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		};
	}
}
