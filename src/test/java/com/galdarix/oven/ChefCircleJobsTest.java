/*
 * Exercises the chef screens and the cook-circle section against the stub server. Each test first
 * seeds users, chef levels, follows, cookbooks and messages through the stub data or the app's own
 * APIs. It then opens the screen and waits on visible text or list row counts while data loads in
 * the background. The tests check filtering by tag, paging, refresh after a failed request,
 * recreation, and chatting from both sides.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.business.api.ChatServerAPI;
import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.ChefData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.chef.ChefChatActivity;
import com.galdarix.oven.ui.chef.ChefDetailActivity;
import com.galdarix.oven.ui.chef.ChefDetailHomeFragment;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs of the chefs and the cook circle: chef list and detail, chat with a chef, the circle. */
public class ChefCircleJobsTest extends SocialTestCase {

	private int chef(String mobile, String nick, int level) {
		// Makes a registered person a chef by giving it a level on the stub server and an avatar
		// path built from its id; id 5 gets upload/chef5.jpg.
		int id = person(mobile, nick, false);
		server.data.setUserLevel(id, level);
		server.data.user(id).userProfile.userAvatar = "upload/chef" + id + ".jpg";
		return id;
	}

	@Test
	public void chefListOpensAChefWithTagsAndCookbooks() {
		person("13900000001", "小明", true);
		int wang = chef("13900000002", "王师傅", 1);
		publish(wang, "王师傅的吐司", 1);
		publish(wang, "王师傅的戚风", 2);
		MainActivity main = openMain();
		View chefs = openSection(main, 2);
		waitShown(chefs, "王师傅");
		// The chef has two cookbooks and no followers, and the list row shows both counts.
		assertTrue(screenText(chefs).contains("菜谱 2  粉丝 0"));

		row(withText(chefs, "王师傅")).performClick();
		final ChefDetailActivity detail = next(main, ChefDetailActivity.class);
		waitShown(detail, "王师傅的吐司");
		waitShown(detail, "蛋糕");
		assertTrue(screen(detail).contains("王师傅的戚风"));
		// Picking the second cookbook's tag hides the first cookbook, whose tag differs, and keeps
		// the second.
		withText(detail, "蛋糕").performClick();
		waitFor("cookbooks of the tag", new Callable<Boolean>() {
			public Boolean call() {
				return !screen(detail).contains("王师傅的吐司");
			}
		});
		assertTrue(screen(detail).contains("王师傅的戚风"));
	}

	static ChefData chefData(int id, String name) {
		// Only the id and name are set, so the chef screens have to work from these two fields
		// alone.
		ChefData chefData = new ChefData();
		chefData.userBaseID = id;
		chefData.userName = name;
		return chefData;
	}

	/** The chef's page, opened as the chef list opens it. */
	static ChefDetailActivity openChefDetail(int id, String name) {
		// The chef travels as JSON under chef_json, the same key the chat screen is given in the
		// chat test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChefDetailActivity.class)
				.putExtra("chef_json", chefData(id, name).toJson());
		return Robolectric.buildActivity(ChefDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aChefsCookbooksPageOnAfterAFailedRefreshAndEmptyWhenNoneAreLeft() {
		person("13900000001", "小明", true);
		int wang = chef("13900000002", "王师傅", 1);
		// 12 cookbooks make a first page of 10 and a second page of 2; the names run from B to M
		// because the letter is 'A' + i.
		for (int i = 1; i <= 12; i++) {
			publish(wang, "第" + (char) ('A' + i) + "个吐司", 1);
		}
		ChefDetailActivity detail = openChefDetail(wang, "王师傅");
		ListView rows = (ListView) detail.findViewById(R.id.chef_detail_cookbook_listview);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) detail.findViewById(R.id.chef_detail_scrollview);
		waitFor("page 1", hasRows(rows, 10));
		waitShown(detail, "面包");

		// the tag's refresh fails: page 1 stays, and the next pull-up brings page 2
		network(false);
		withText(detail, "面包").performClick();
		waitFor("the failed refresh", notRefreshing(scroll));
		network(true);
		// 12 rows can only come from the kept page 1 plus page 2; a reset paging would bring page
		// 1 again and stay at 10.
		pullUp(scroll);
		waitFor("page 2 after the kept page 1", hasRows(rows, 12));

		// With the stub emptied, the next refresh returns nothing, and the list must clear rather
		// than keep its old rows.
		server.data.cookbooks.clear();
		withText(detail, "面包").performClick();
		waitFor("no cookbooks left", hasRows(rows, 0));
	}

	@Test
	public void theChefDetailSectionShowsThatChefsCookbooksAndSurvivesARecreate() {
		int me = person("13900000001", "小明", false);
		// The current user is set without a token, only so that it owns a cookbook that the chef
		// section must not show.
		AppConst.CurrUserInfo.UserId = me;
		publish(me, "我的面包", 1);
		int wang = chef("13900000002", "王师傅", 1);
		publish(wang, "王师傅的吐司", 1);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().showFragment(new ChefDetailHomeFragment(chefData(wang, "王师傅")));
		waitShown(screen.get(), "王师傅的吐司");
		assertFalse(screen(screen.get()).contains("我的面包"));

		// The fragment was built with its chef argument; recreating the activity must not throw,
		// and settle lets the restored screen's work run.
		screen.recreate();
		settle();
	}

	@Test
	public void chatWithAChefBothWays() {
		int me = person("13900000001", "小明", true);
		int wang = chef("13900000002", "王师傅", 1);
		// Eleven older messages plus the newest make twelve, more than one page of ten, so only
		// the newest page is shown at first.
		for (int i = 1; i <= 11; i++) {
			new ChatServerAPI().sendMessage(wang, me, "第" + i + "条");
		}
		new ChatServerAPI().sendMessage(wang, me, "有问题尽管问");
		ChefDetailActivity detail = openChefDetail(wang, "王师傅");
		detail.findViewById(R.id.chef_detail_chat).performClick();
		ChefChatActivity chat = next(detail, ChefChatActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.chef_chat_listview);
		waitFor("the newest message", hasRow(messages, "有问题尽管问"));
		// screenText lists views in layout order, so the title line comes first.
		assertTrue(screen(chat).startsWith("与王师傅\n"));

		chat.findViewById(R.id.chef_chat_reply_send).performClick();
		// An empty input sends nothing: the toast appears at once and the server still holds the
		// 12 seeded messages.
		assertEquals("消息为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(12, server.data.messages.size());
		type(chat, R.id.chef_chat_reply_input, "戚风要烤多久？");
		chat.findViewById(R.id.chef_chat_reply_send).performClick();
		waitFor("the message sent", new Callable<Boolean>() {
			public Boolean call() {
				return server.data.messages.size() == 13;
			}
		});
		waitFor("the message shown", hasRow(messages, "戚风要烤多久？"));
		// the dialog is shown again from its newest page, each message once
		waitFor("the newest page", hasRows(messages, 10));
		assertEquals("戚风要烤多久？", server.data.messages.get(12).messageContent);
		// Index 12 is the thirteenth message, the one just sent, and it is addressed to the chef.
		assertEquals(wang, server.data.messages.get(12).messageTo.userBaseID.intValue());

		// the chef opens the conversation with me
		AppConst.CurrUserInfo.UserId = wang;
		// With the shared user switched to the chef and given the chef's token, the chat screen
		// loads the dialog from the chef's side, with the extra naming the other party.
		AppConst.CurrUserInfo.Token = new AccountServerAPI().login("13900000002", "secret", 1).data.accessToken;
		ChefData meData = new ChefData();
		meData.userBaseID = me;
		meData.userName = "小明";
		ChefChatActivity chefSide = Robolectric.buildActivity(ChefChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChefChatActivity.class).putExtra("chef_json", meData.toJson()))
				.setup().get();
		waitFor("my message on the chef's side", hasRow((ListView) chefSide.findViewById(R.id.chef_chat_listview), "戚风要烤多久？"));
	}

	@Test
	public void cookCircleShowsFollowedCookbooksRecommendedChefsAndFindsAFriend() {
		int me = person("13900000001", "小明", true);
		int wang = chef("13900000002", "王师傅", 1);
		int li = chef("13900000003", "李师傅", 2);
		person("13900000004", "阿芳", false);
		publish(wang, "王师傅的吐司", 1);
		publish(li, "李师傅的曲奇", 3);
		new UserServerAPI().follow(me, wang);
		MainActivity main = openMain();
		View circle = openSection(main, 3);
		waitShown(circle, "王师傅的吐司");
		// The circle's first tab lists only cookbooks of followed users, and the second chef is
		// not followed.
		assertFalse(screenText(circle).contains("李师傅"));

		circle.findViewById(R.id.widget_switchbar_right_layout).performClick();
		// The right tab shows recommended chefs, and the chef already followed is left out.
		waitShown(circle, "最近做过: 李师傅的曲奇,...");
		assertFalse(screenText(circle).contains("王师傅"));

		((EditText) circle.findViewById(R.id.widget_searchbar_input)).setText("阿芳");
		// A search by nickname replaces the recommendation list, and the screen then offers a
		// cancel label.
		circle.findViewById(R.id.backery_search_confirm).performClick();
		waitShown(circle, "阿芳");
		assertFalse(screenText(circle).contains("李师傅"));
		assertTrue(screenText(circle).contains("取消"));
	}

	@Test
	public void leavingTheCirclesSearchReloadsTheCookbooksOnceAndTheyPageOn() {
		int me = person("13900000001", "小明", true);
		int wang = chef("13900000002", "王师傅", 1);
		for (int i = 1; i <= 12; i++) {
			publish(wang, "第" + (char) ('A' + i) + "个吐司", 1);
		}
		new UserServerAPI().follow(me, wang);
		MainActivity main = openMain();
		View circle = openSection(main, 3);
		ListView cookbooks = (ListView) circle.findViewById(R.id.circle_cookbook_listview);
		waitFor("page 1 of the cookbooks", hasRows(cookbooks, 10));

		// A confirm with empty input comes first, then a keyword search; coming back to the
		// cookbooks must reload page 1 once, giving 10 rows, not 20, and an upward drag then
		// brings page 2.
		circle.findViewById(R.id.backery_search_confirm).performClick();
		settle();
		((EditText) circle.findViewById(R.id.widget_searchbar_input)).setText("王");
		circle.findViewById(R.id.backery_search_confirm).performClick();
		waitFor("page 1 again", hasRows(cookbooks, 10));
		drag(cookbooks, -2000);
		waitFor("page 2", hasRows(cookbooks, 12));
	}

	@Test
	public void theCirclesChefListRefreshesItselfAndStopsLoadingAfterItsLastPage() {
		person("13900000001", "小明", true);
		for (int i = 1; i <= 8; i++) {
			// Eight chefs with numbers ending 2 to 9, all expected from the first load.
			chef("1390000000" + (i + 1), "师傅" + i, 2);
		}
		MainActivity main = openMain();
		View circle = openSection(main, 3);
		circle.findViewById(R.id.widget_switchbar_right_layout).performClick();
		ListView chefs = (ListView) circle.findViewById(R.id.circle_recommand_listview);
		waitFor("page 1 of the chefs", hasRows(chefs, 8));

		chef("13900000020", "新来的师傅", 2);
		// A downward drag refreshes and picks up the chef added after the first load; afterwards
		// the refreshing label must be gone.
		drag(chefs, 1000);
		waitFor("the refreshed chefs", hasRows(chefs, 9));
		assertFalse(screenText(circle).contains("正在刷新…"));
		drag(chefs, -3000);
		// The adapter's last item is the footer; building it through getView lets its text be
		// read, and it must not say it is loading once the end is reached.
		View footer = chefs.getAdapter().getView(chefs.getAdapter().getCount() - 1, null, chefs);
		assertFalse(screenText(footer).contains("正在加载…"));
	}
}
