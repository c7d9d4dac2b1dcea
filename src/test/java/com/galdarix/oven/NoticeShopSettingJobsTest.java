/*
 * Checks the notice, shopping list and settings sections end to end against the stub server from
 * SocialTestCase. Setup calls the server API classes directly with user ids, the same way the
 * app's pages would, for example likes, comments, follows and shopping list entries. Then openMain
 * and openSection open a section by its own position number: 6 for notices, 5 for the shopping
 * list, 7 for settings. The tests wait for text with waitShown or waitFor, since loading runs in
 * the background. Finally they check both the rows on screen and the records in server.data.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.business.api.ShopListAPI;
import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.domain.http.ShopData;
import com.galdarix.oven.domain.http.ShopFoods;
import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.oven.stub.StubData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.setting.SettingAboutActivity;
import com.galdarix.oven.ui.setting.SettingFeedbackActivity;
import com.galdarix.oven.ui.shoplist.ShopListDeleteActivity;
import com.galdarix.uhome.oven.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs of the notifications, the shopping list and the settings. */
public class NoticeShopSettingJobsTest extends SocialTestCase {

	/** The menu icon of the main screen comes to be the given one. */
	private static void waitMenuIcon(final MainActivity main, final int icon) {
		// The icon is swapped after a background count arrives, so the check is polled rather than
		// asserted once.
		waitFor("the menu icon", new Callable<Boolean>() {
			public Boolean call() {
				ImageView menu = (ImageView) main.findViewById(R.id.widget_actionbar_left);
				// Robolectric records which resource id a drawable was made from, so the icon is
				// compared by that id.
				return shadowOf(menu.getDrawable()).getCreatedFromResId() == icon;
			}
		});
	}

	@Test
	public void notificationsOfMyCookbooksAndMeAreShownCountedAndMarkedRead() {
		final int me = person("13900000001", "小明", true);
		int fang = person("13900000002", "阿芳", false);
		int bread = publish(me, "我的面包", 1);
		new CookbookServerAPI().praiseCookbook(fang, bread);
		new CookbookServerAPI().addCookbookComment(fang, bread, 0, "看着就好吃");
		new UserServerAPI().follow(fang, me);
		// This notice is kept on the device through DeviceBLL, not on the server, and appears
		// under the switch bar's left tab.
		new DeviceBLL(RuntimeEnvironment.getApplication()).addNotification(
				new DeviceNotification("烘焙完成", System.currentTimeMillis(), false), me);

		MainActivity main = openMain();
		// Unread notices from the likes, the comment and the follow turn the menu icon to
		// actionbar_menuhong.
		waitMenuIcon(main, R.drawable.actionbar_menuhong);
		View notices = openSection(main, 6);
		waitShown(notices, "给我的菜谱留言了我的面包");
		// rows joins each row's texts with newlines, so a name and its action line appear as
		// consecutive lines.
		String shown = rows(find(notices, ListView.class));
		assertTrue(shown, shown.contains("阿芳\n赞了我的菜谱我的面包\n"));
		assertTrue(shown, shown.contains("阿芳\n关注了我\n"));
		notices.findViewById(R.id.widget_switchbar_left_layout).performClick();
		waitShown(notices, "烘焙完成");

		// The test expects that leaving the notice section marks the server notices read, and it
		// polls the stub's unread count until that reaches zero.
		openSection(main, 1);
		waitFor("the notifications marked read", new Callable<Boolean>() {
			public Boolean call() {
				return server.data.unreadNotifications(me) == 0;
			}
		});
		main.findViewById(R.id.main_slide_person_layout).performClick();
		// Once nothing is unread, the icon returns to actionbar_menu.
		waitMenuIcon(main, R.drawable.actionbar_menu);
	}

	@Test
	public void notificationsAreGroupedUnderCookbooksChefsAndFollows() {
		int me = person("13900000001", "小明", true);
		int fang = person("13900000002", "阿芳", false);
		int wang = person("13900000003", "王师傅", false);
		int bread = publish(me, "我的面包", 1);
		int toast = publish(wang, "王师傅的吐司", 1);
		new UserServerAPI().follow(fang, me);
		new CookbookServerAPI().praiseCookbook(fang, bread);
		new CookbookServerAPI().addCookbookComment(me, toast, 0, "请问烤几分钟");
		// Passing the id of the first stored comment, the one sent just before, makes this comment
		// a reply, which is shown as the reply row of the expected text.
		new CookbookServerAPI().addCookbookComment(fang, toast, server.data.comments.get(0).commentID, "二十分钟");
		new CookbookServerAPI().addCookbookComment(wang, bread, 0, "不错");
		// Cancelling the like and the follow adds notices of their own rather than removing the
		// earlier ones; the expected text lists both.
		new CookbookServerAPI().cancelPraiseCookbook(fang, bread);
		new UserServerAPI().deleteFollow(fang, me);
		StubData.Notice unknown = new StubData.Notice();
		// Type 7 is given to no row: the asserted tail of the list holds no row for this notice.
		unknown.noticficationType = 7;
		unknown.ownerID = me;
		unknown.promoter = server.data.user(wang).userProfile;
		server.data.notifications.add(unknown);

		View notices = openSection(openMain(), 6);
		waitShown(notices, "菜谱");
		// The "刚刚" time labels are removed so that the comparison does not depend on when the rows
		// were made.
		String rows = rows(find(notices, ListView.class)).replace("刚刚\n", "");
		// Rows are grouped under three headers, and within a group the newest comes first, so the
		// later unfollow is listed before the earlier follow.
		assertTrue(rows, rows.endsWith("菜谱\n阿芳\n回复了我的评论\n阿芳\n赞了我的菜谱我的面包\n"
				+ "厨神\n王师傅\n给我的菜谱留言了我的面包\n"
				+ "关注\n阿芳\n取消关注了我\n阿芳\n取消赞了我的菜谱我的面包\n阿芳\n关注了我\n"));
	}

	@Test
	public void shoppingListShowsMarksBoughtAndDeletesCookbooks() {
		int me = person("13900000001", "小明", true);
		int wang = person("13900000002", "王师傅", false);
		addToShoppingList(publish(wang, "吐司", 1), "吐司", "高筋面粉", "酵母");
		addToShoppingList(publish(wang, "戚风", 2), "戚风", "鸡蛋");
		MainActivity main = openMain();
		View list = openSection(main, 5);
		waitShown(list, "已经添加2个菜谱");
		assertTrue(screenText(list).contains("吐司\n高筋面粉\n酵母\n戚风\n鸡蛋\n"));

		withText(list, "酵母").performClick();
		waitFor("the yeast bought", new Callable<Boolean>() {
			public Boolean call() {
				// Index 1 is "酵母", because addToShoppingList sets foodIndex in the order the foods
				// are given.
				return server.data.shopLists.get(0).foods.get(1).isPurchase;
			}
		});
		// A click marks only the clicked food; the first food stays unbought.
		assertFalse(server.data.shopLists.get(0).foods.get(0).isPurchase);

		// The right side of the action bar is a layout, so the clickable ImageView is looked up
		// inside it.
		find(main.findViewById(R.id.widget_actionbar_right), ImageView.class).performClick();
		ShopListDeleteActivity delete = next(main, ShopListDeleteActivity.class);
		waitShown(delete, "已经添加2个菜谱");
		assertTrue(screen(delete).contains("全选"));
		withText(delete, "吐司").performClick();
		// On the delete screen the same icon deletes the checked cookbooks, and the page then
		// reloads and shows a count of 1.
		find(delete.findViewById(R.id.widget_actionbar_right), ImageView.class).performClick();
		waitShown(delete, "已经添加1个菜谱");
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.data.shopLists.size());
		assertEquals("戚风", server.data.shopLists.get(0).cookbookName);
	}

	/** What a cookbook's page sends when its foods are added to the shopping list. */
	private static void addToShoppingList(int cookbookID, String name, String... foods) {
		ShopData shop = new ShopData();
		shop.cookbookID = cookbookID;
		shop.cookbookName = name;
		for (int i = 0; i < foods.length; i++) {
			ShopFoods food = new ShopFoods();
			food.foodName = foods[i];
			// foodDesc is fixed because no test reads it, while foodIndex keeps the given order.
			food.foodDesc = "适量";
			food.foodIndex = i;
			shop.foods.add(food);
		}
		new ShopListAPI().addShopList(shop);
	}

	@Test
	public void settingsPageSendsFeedbackShowsAboutAndOpensTheAppStore() {
		MainActivity main = openMain();
		View settings = openSection(main, 7);
		assertTrue(screenText(settings).contains("当前版本 1.0"));

		settings.findViewById(R.id.setting_about).performClick();
		SettingAboutActivity about = next(main, SettingAboutActivity.class);
		assertTrue(screen(about).startsWith("关于我们\n"));

		settings.findViewById(R.id.setting_praise).performClick();
		final MainActivity from = main;
		// The store intent is sent later than the click, so the test peeks until it appears and
		// only then takes it.
		waitFor("the app store", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		// Unlike peekNextStartedActivity, this call also removes the intent.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.galdarix.uhome.oven", store.getDataString());

		settings.findViewById(R.id.setting_feedback).performClick();
		SettingFeedbackActivity feedback = next(main, SettingFeedbackActivity.class);
		sendFeedback(feedback, "13900000001", "希望多一些面包菜谱");
		waitForToast("提交成功！");
		assertEquals("希望多一些面包菜谱", server.data.feedback.get(0).feedback);
		assertEquals("13900000001", server.data.feedback.get(0).mobile);
		assertEquals("android", server.data.feedback.get(0).osType);
		// After a successful send, the counter reads 0 of 500, so the content field has been
		// cleared.
		assertTrue(screen(feedback).contains("0/500"));
	}

	@Test
	public void emptyFeedbackIsRefusedAndAFailedSendingIsReported() {
		SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		// Empty content is refused on the device with a toast, so nothing needs to be awaited.
		sendFeedback(feedback, "13900000001", "");
		assertEquals("反馈内容为空！", ShadowToast.getTextOfLatestToast());
		// Blank content gets past the local check but the server refuses it; the failure toast
		// appears, the text stays in the field and nothing is stored.
		sendFeedback(feedback, "13900000001", "   ");
		waitForToast("提交失败！");
		assertEquals("   ", text(feedback, R.id.setting_feedback_subject));
		assertTrue(server.data.feedback.isEmpty());
	}

	private static void sendFeedback(SettingFeedbackActivity screen, String phone, String content) {
		type(screen, R.id.setting_feedback_phone, phone);
		type(screen, R.id.setting_feedback_subject, content);
		screen.findViewById(R.id.setting_feedback_submit).performClick();
		// settle lets the background send finish before the test checks the result.
		settle();
	}
}
