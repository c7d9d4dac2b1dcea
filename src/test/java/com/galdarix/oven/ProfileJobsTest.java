/*
 * Drives the profile screens end to end under Robolectric against the stub server held in
 * server.data. Each test seeds people, cookbooks, praises and follows through the server APIs and
 * the SocialTestCase helpers, opens a screen, taps views by id, and then checks either the text on
 * screen or what the stub stored. The paging tests turn network() off so that one page load fails
 * and expect the rows already shown to stay, then turn it back on and page further. network() sets
 * a system property, so a test that turns it off must turn it on again before its next expected
 * success.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.business.api.UserServerAPI;
import com.galdarix.oven.stub.StubData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.user.FollowerListActivity;
import com.galdarix.oven.ui.user.PersonProfileActivity;
import com.galdarix.oven.ui.user.ProfileSettingActivity;
import com.galdarix.uhome.oven.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs of one's own and others' profiles: view, edit, follow, fans and follows. */
public class ProfileJobsTest extends SocialTestCase {

	@Test
	public void myProfileShowsMyHeaderMyCookbooksAndThoseIPraised() {
		// Only the first person is logged in; every other person in these tests is registered
		// without a session, so it is the logged-in user's profile that opens.
		int me = person("13900000001", "小明", true);
		int fan = person("13900000002", "阿芳", false);
		publish(me, "我的面包", 1);
		// The logged-in user praises a cookbook that the other person published, so it belongs in
		// the praised tab and never among the user's own cookbooks.
		new CookbookServerAPI().praiseCookbook(me, publish(fan, "阿芳的蛋糕", 2));
		// follow takes the follower first, so here the other person follows the logged-in user,
		// which gives the header zero follows and one fan.
		new UserServerAPI().follow(fan, me);

		MainActivity main = openMain();
		// Because a user is logged in, the drawer header shows the profile in the main content
		// area; in AccountJobsTest the same tap opens the login screen when nobody is logged in.
		main.findViewById(R.id.main_slide_person_layout).performClick();
		View profile = main.findViewById(R.id.main_fragment);
		waitShown(profile, "我的面包");
		// The expected header puts the nickname, the follow count (0) and the fan count (1) each
		// on a line of its own.
		waitShown(profile, "小明\n关注0\n粉丝1\n");
		// The published tab is selected first, so the praised cookbook must be absent until the
		// switch.
		assertFalse(screenText(profile).contains("阿芳的蛋糕"));

		// The right half of the switch bar selects the praised tab.
		profile.findViewById(R.id.widget_switchbar_right_layout).performClick();
		waitShown(profile, "阿芳的蛋糕");
		assertFalse(screenText(profile).contains("我的面包"));

		// another section, then the profile again: its list is built anew, header and tabs too
		openSection(main, 1);
		main.findViewById(R.id.main_slide_person_layout).performClick();
		// The content view is looked up again, because the earlier reference belongs to the
		// profile that was shown before the section changed.
		profile = main.findViewById(R.id.main_fragment);
		waitShown(profile, "小明\n关注0\n粉丝1\n");
		waitShown(profile, "我的面包");
		profile.findViewById(R.id.widget_switchbar_right_layout).performClick();
		waitShown(profile, "阿芳的蛋糕");
	}

	@Test
	public void myProfilesPraisedTabPagesOnItsOwnAndKeepsItsRowsWhenAPageFails() {
		int me = person("13900000001", "小明", true);
		int fan = person("13900000002", "阿芳", false);
		publish(me, "我的面包", 1);
		// 'A' + i for i from 1 to 12 names the cakes B through M, so M is the last one published
		// and the praised list's newest.
		for (int i = 1; i <= 12; i++) {
			new CookbookServerAPI().praiseCookbook(me, publish(fan, "第" + (char) ('A' + i) + "个蛋糕", 2));
		}
		MainActivity main = openMain();
		View profile;
		synchronized (server.data) {
			// the server answers once the test lets go of its data: the published tab's page 1 is
			// still on its way when the praised tab is picked
			main.findViewById(R.id.main_slide_person_layout).performClick();
			settle();
			profile = main.findViewById(R.id.main_fragment);
			profile.findViewById(R.id.widget_switchbar_right_layout).performClick();
		}
		ListView rows = find(profile, ListView.class);
		waitShown(profile, "第M个蛋糕");
		// After page 1 the list is expected to hold 11 data rows. The final assertion checks that
		// the late answer for the published tab never mixed its cookbook into these rows.
		waitFor("page 1", hasRows(rows, 11));

		// The cast gives access to the pull view's refreshing state, which notRefreshing polls to
		// tell when the failed load has ended.
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) profile.findViewById(R.id.profile_detail_listview);
		network(false);
		pullUp(pull);
		waitFor("the failed page", notRefreshing(pull));
		// The failed page must leave the 11 rows from page 1 in place, not clear them or add to
		// them.
		assertEquals(11, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		network(true);
		pullUp(pull);
		// With the network back, the same pull gives page 2, and the count grows from 11 to 13.
		waitFor("page 2", hasRows(rows, 13));
		assertFalse(rows(rows).contains("我的面包"));
	}

	@Test
	public void editingMyProfileSavesEachFieldOnTheServer() throws Exception {
		int me = person("13900000001", "小明", true);
		MainActivity main = openMain();
		main.findViewById(R.id.main_slide_person_layout).performClick();
		settle();
		main.findViewById(R.id.profile_edit).performClick();
		// The edit screen is taken from the activity that the tap on the edit button started.
		ProfileSettingActivity edit = next(main, ProfileSettingActivity.class);
		waitShown(edit, "小明");
		// saved is the stub's own profile object, not a copy, so the waitFor below sees the avatar
		// appear on it as soon as the server stores the upload.
		final StubData.Profile saved = server.data.user(me).userProfile;

		// avatar: the camera writes its photo where it was told, the crop screen cuts it, it is uploaded
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		edit.findViewById(R.id.avatar_layout).performClick();
		// The first item of the avatar dialog is the choice that the camera step that follows
		// depends on.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		camera(edit, media);
		crop(edit);
		// The upload happens asynchronously, so the test polls until the stored avatar is no
		// longer null rather than asserting at once.
		waitFor("the avatar", new Callable<Boolean>() {
			public Boolean call() {
				return saved.userAvatar != null;
			}
		});
		// The avatar value must be a key in the stub's stored files, which proves that it names an
		// uploaded file and not arbitrary text.
		assertTrue(server.data.files.containsKey(saved.userAvatar));

		editText(edit, R.id.nikename, "小明明");
		waitShown(edit, "小明明");
		edit.findViewById(R.id.sex).performClick();
		// Runs the pending fragment transaction now, so getLatestDialog returns the sex picker and
		// not a dialog from an earlier edit.
		edit.getFragmentManager().executePendingTransactions();
		// Choosing the women option is what the final check expects to be stored as sex 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.women).performClick();
		waitShown(edit, "女");
		edit.findViewById(R.id.brithday).performClick();
		edit.getFragmentManager().executePendingTransactions();
		AlertDialog birthday = (AlertDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 appears as 05 in the saved and shown text.
		find(birthday.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 6);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitShown(edit, "1990-05-06");
		editText(edit, R.id.email, "ming@example.com");
		waitShown(edit, "ming@example.com");
		editText(edit, R.id.phone, "13911112222");
		waitShown(edit, "13911112222");

		// Each dialog saves its field as it is confirmed. Nickname, sex and birthday live on the
		// profile, while email and mobile live on the user record itself.
		assertEquals("小明明", saved.nickName);
		assertEquals(Integer.valueOf(1), saved.sex);
		assertEquals("1990-05-06", saved.birthday);
		assertEquals("ming@example.com", server.data.user(me).email);
		assertEquals("13911112222", server.data.user(me).mobile);
	}

	/** Taps a row's edit icon, types into the dialog's field and confirms. */
	private static void editText(Activity screen, int row, String value) {
		screen.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's field has no id that is known here, so the first EditText in its window is
		// used.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle gives the save request time to finish before the caller checks the screen or the
		// stub.
		settle();
	}

	@Test
	public void anEmptyNicknameIsRefusedAndAnEditDialogLeftWithBackCanBeOpenedAgain() {
		int me = person("13900000001", "小明", true);
		// The settings screen is opened directly, without going through the main screen, which is
		// enough because the person is already logged in.
		ProfileSettingActivity edit = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
		waitShown(edit, "小明");

		edit.findViewById(R.id.nikename).performClick();
		// Back dismisses the first nickname dialog. The edit that follows proves that the same row
		// can still open a new dialog.
		ShadowDialog.getLatestDialog().onBackPressed();
		// An empty nickname must be refused with a failure toast.
		editText(edit, R.id.nikename, "");
		waitForToast("失败!");
		// Both the stored nickname and the screen must keep the old value after the refusal.
		assertEquals("小明", server.data.user(me).userProfile.nickName);
		assertTrue(screen(edit).contains("小明"));
	}

	@Test
	public void anotherPersonsProfileShowsTheirHeaderAndCookbooks() {
		int me = person("13900000001", "小明", true);
		int chef = person("13900000002", "王师傅", false);
		publish(chef, "王师傅的吐司", 1);
		// The chef praises a cookbook published by the logged-in user, so it should show in the
		// chef's praised tab.
		new CookbookServerAPI().praiseCookbook(chef, publish(me, "我的披萨", 4));
		// The logged-in user follows the chef, which makes the chef's fan count 1 and puts the
		// chef in the user's follows list.
		new UserServerAPI().follow(me, chef);
		// With flag false and no userid, the list shows whom the logged-in user follows; the fans
		// lists in the later tests pass true.
		Intent follows = new Intent(RuntimeEnvironment.getApplication(), FollowerListActivity.class).putExtra("flag", false);
		FollowerListActivity list = Robolectric.buildActivity(FollowerListActivity.class, follows).setup().get();
		waitShown(list, "王师傅");

		// The first row's avatar is the only one here, since the user follows only the chef.
		// Tapping it starts that person's profile.
		list.findViewById(R.id.profile_person_avatar).performClick();
		PersonProfileActivity profile = next(list, PersonProfileActivity.class);
		waitShown(profile, "王师傅的吐司");
		waitShown(profile, "王师傅\n关注0\n粉丝1\n");
		profile.findViewById(R.id.widget_switchbar_right_layout).performClick();
		waitShown(profile, "我的披萨");
	}

	@Test
	public void anotherPersonsPraisedTabPagesOnItsOwnAndStaysAfterAnotherScreen() {
		int me = person("13900000001", "小明", true);
		int chef = person("13900000002", "王师傅", false);
		publish(chef, "王师傅的吐司", 1);
		for (int i = 1; i <= 12; i++) {
			// Twelve pizzas named B through M, all praised by the chef. With ten rows to a page,
			// newest first, page 1 runs from M down to D and page 2 holds C and B.
			new CookbookServerAPI().praiseCookbook(chef, publish(me, "第" + (char) ('A' + i) + "个披萨", 4));
		}
		// The userid extra picks whose profile opens; here it is the chef, not the logged-in user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonProfileActivity.class).putExtra("userid", chef);
		ActivityController<PersonProfileActivity> screen;
		synchronized (server.data) {
			// the server answers once the test lets go of its data: the published list's page 1 is
			// still on its way when the praised tab is picked
			screen = Robolectric.buildActivity(PersonProfileActivity.class, intent).setup();
			screen.get().findViewById(R.id.widget_switchbar_right_layout).performClick();
		}
		PersonProfileActivity profile = screen.get();
		waitShown(profile, "第M个披萨");
		// Another person's profile pages through this scroll view, not through the list id that
		// the user's own profile uses.
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) profile.findViewById(R.id.chef_detail_scrollview);
		network(false);
		pullUp(scroll);
		waitFor("the failed page", notRefreshing(scroll));
		// The failed page must keep page 1, whose oldest row is D.
		assertTrue(screen(profile).contains("第D个披萨"));
		network(true);
		pullUp(scroll);
		// Page 2 adds C and B, and B is the oldest of the twelve.
		waitShown(profile, "第B个披萨");
		assertFalse(screen(profile).contains("王师傅的吐司"));

		// another screen over it, then back: still the praised tab
		screen.pause().resume();
		settle();
		// After the resume the praised tab's newest row is expected again and the published list
		// must stay hidden.
		waitShown(profile, "第M个披萨");
		assertFalse(screen(profile).contains("王师傅的吐司"));
	}

	@Test
	public void followingAndUnfollowingWithTheFollowButton() {
		int me = person("13900000001", "小明", true);
		int chef = person("13900000002", "王师傅", false);
		int fan = person("13900000003", "阿芳", false);
		// The third person follows the chef, so that person is the only row in the chef's fans
		// list.
		new UserServerAPI().follow(fan, chef);
		// flag true together with a userid lists the fans of that user instead of the logged-in
		// user's fans.
		Intent fans = new Intent(RuntimeEnvironment.getApplication(), FollowerListActivity.class).putExtra("flag", true)
				.putExtra("userid", chef);
		FollowerListActivity list = Robolectric.buildActivity(FollowerListActivity.class, fans).setup().get();
		// The button label starts in its not-followed form, because the logged-in user does not
		// follow the listed person yet.
		waitShown(list, "+ 关注");

		// The button toggles: the first tap stores a follow from the logged-in user to the row's
		// person, and the second tap removes it.
		list.findViewById(R.id.iv_follow).performClick();
		waitShown(list, "已关注");
		assertTrue(server.data.follows(me, fan));
		list.findViewById(R.id.iv_follow).performClick();
		waitShown(list, "+ 关注");
		assertFalse(server.data.follows(me, fan));
	}

	@Test
	public void myFansAndMyFollowsLists() {
		int me = person("13900000001", "小明", true);
		new UserServerAPI().follow(person("13900000002", "阿芳", false), me);
		new UserServerAPI().follow(me, person("13900000003", "王师傅", false));
		MainActivity main = openMain();
		main.findViewById(R.id.main_slide_person_layout).performClick();
		// Waits for the fan count of 1 so the profile is loaded before its buttons are tapped.
		waitShown(main, "粉丝1");

		main.findViewById(R.id.profile_fans_btn).performClick();
		FollowerListActivity fans = next(main, FollowerListActivity.class);
		waitShown(fans, "阿芳");
		// The fans screen's text begins with its fans title line, which separates it from the
		// follows screen.
		assertTrue(screen(fans).startsWith("粉丝\n"));
		assertFalse(screen(fans).contains("王师傅"));
		// The main screen is still there under the started list, so its follows button can be
		// tapped directly.
		main.findViewById(R.id.profile_attention_btn).performClick();
		FollowerListActivity follows = next(main, FollowerListActivity.class);
		waitShown(follows, "王师傅");
		assertFalse(screen(follows).contains("阿芳"));
	}

	@Test
	public void pagingGoesOnPageByPageToTheLastOne() {
		int me = person("13900000001", "小明", true);
		for (int i = 1; i <= 12; i++) {
			// Publishes bread B through M. Page 1 shows M down to D, and that is why C must not
			// show yet.
			publish(me, "第" + (char) ('A' + i) + "个面包", 1);
		}
		for (int i = 1; i <= 25; i++) {
			// Each fan gets its own mobile, the prefix followed by 1001 to 1025, so the 25
			// registrations do not collide.
			new UserServerAPI().follow(person("1390000" + (1000 + i), "粉丝" + i, false), me);
		}
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), PersonProfileActivity.class).putExtra("userid", me);
		PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class, mine).setup().get();
		waitShown(profile, "第D个面包");
		assertFalse(screen(profile).contains("第C个面包"));
		pullUp(profile.findViewById(R.id.chef_detail_scrollview));
		waitShown(profile, "第B个面包");
		pullUp(profile.findViewById(R.id.chef_detail_scrollview));
		// A third pull after B, the oldest, has been shown must report that there is nothing more.
		waitForToast("没有更多了");

		// The logged-in user's 25 fans come in pages of 10, 10 and 5, so the counts are 10, 20 and
		// 25.
		Intent fans = new Intent(RuntimeEnvironment.getApplication(), FollowerListActivity.class).putExtra("flag", true);
		FollowerListActivity list = Robolectric.buildActivity(FollowerListActivity.class, fans).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.user_cookbook_listview);
		waitFor("page 1", hasRows(rows, 10));
		// A large upward drag reaches the end of the list, and that is what asks for the next page
		// here.
		drag(rows, -2000);
		waitFor("page 2", hasRows(rows, 20));
		network(false);
		drag(rows, -2000);
		// The failed load is over once the footer no longer shows its loading text, and the count
		// must still be 20.
		waitFor("the failed page", loaded(rows));
		assertEquals(20, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		network(true);
		drag(rows, -2000);
		waitFor("page 3", hasRows(rows, 25));
		// Clears the earlier toasts so that the final wait matches a new toast and not the one
		// from the profile's paging.
		ShadowToast.reset();
		drag(rows, -2000);
		waitForToast("没有更多了");
	}
}
