/*
 * Drives each cookbook job from the screen a user starts it on, against the stub server, and reads
 * back what the server stored. Data is seeded through the app's own API with full(), a cookbook
 * with a cover, two ingredients, two steps and oven settings, published or as a draft. Each test
 * waits for the expected text or view state, because loading happens in the background. The
 * editor's publish checks and its three-tag limit are tested on the editor alone, opened as the
 * add screen opens it.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.FoodStep;
import com.galdarix.oven.domain.http.Foods;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.stub.StubData;
import com.galdarix.oven.ui.MainActivity;
import com.galdarix.oven.ui.PhotoCutActivity;
import com.galdarix.oven.ui.chef.ChefDetailActivity;
import com.galdarix.oven.ui.device.DeviceDetailActivity;
import com.galdarix.oven.ui.device.DeviceListActivity;
import com.galdarix.oven.ui.homepage.CookDrafts;
import com.galdarix.oven.ui.homepage.CookPhotoCut;
import com.galdarix.oven.ui.homepage.CookStep;
import com.galdarix.oven.ui.homepage.CookbookAddActivity;
import com.galdarix.oven.ui.homepage.CookbookDetailActivity;
import com.galdarix.oven.ui.homepage.CookbookSearchActivity;
import com.galdarix.oven.ui.homepage.CookbookSearchResultActivity;
import com.galdarix.oven.ui.homepage.FreshActivity;
import com.galdarix.oven.ui.homepage.FreshDetailActivity;
import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.widget.ClipImageLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The cookbook jobs, each driven from its start in the running app against the stub server, and the
 * rules of the cookbook editor (CookStep) they rest on.
 */
public class CookbookJobsTest extends AppTestCase {

	@Test
	public void homeFeedPagesCookbooksAndShowsChefBannerAndTags() {
		int chef = chef();
		for (int n = 1; n <= 11; n++) {
			publish(chef, "菜谱" + n, 1);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Eleven published cookbooks, more than one page, so paging can be seen.
		waitText(main, "菜谱11");
		waitText(main, "面包");
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.home_banner_viewpager);
		waitFor("the chef banner", () -> banner.getChildCount() > 0);
		// The first banner page opens the chef's page, whose JSON carries the chef's name.
		tap(banner.getChildAt(0));
		Intent chefPage = shadowOf(main).getNextStartedActivity();
		assertEquals(ChefDetailActivity.class.getName(), chefPage.getComponent().getClassName());
		assertTrue(chefPage.getStringExtra("chef_json").contains("烘焙大师"));

		PullToRefreshListView feed = (PullToRefreshListView) main.findViewById(R.id.sv);
		pullUp(feed);
		// getCount includes the list's header and footer rows as well as the cookbooks.
		waitFor("the next page", () -> feed.getRefreshableView().getCount() == 14);
		toEnd(feed.getRefreshableView());
		assertNotNull(withText(main, "菜谱1"));
		// Once every cookbook is loaded, another pull-up ends in the no-more-to-load toast.
		pullUp(feed);
		waitForToast(main.getString(R.string.pull_to_refresh_no_more_load));
	}

	@Test
	public void tagShowsItsCookbooks() {
		int chef = chef();
		publish(chef, "法棍", 1);
		publish(chef, "戚风蛋糕", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "蛋糕");
		// A tag opens the search result for that tag, and the other tag's cookbook must not
		// appear.
		tap(withText(main, "蛋糕"));
		CookbookSearchResultActivity result = next(main, CookbookSearchResultActivity.class);
		waitText(result, "戚风蛋糕");
		assertNull(withText(result, "法棍"));
		tap(withText(result, "戚风蛋糕"));
		waitText(next(result, CookbookDetailActivity.class), "戚风蛋糕的做法");
	}

	@Test
	public void keywordSearchKeepsHistory() {
		int chef = chef();
		publish(chef, "黄油曲奇", 3);
		publish(chef, "戚风蛋糕", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup actions = (ViewGroup) main.findViewById(R.id.widget_actionbar_right);
		tap(actions.getChildAt(0));
		CookbookSearchActivity search = next(main, CookbookSearchActivity.class);
		// An empty keyword is refused with a toast, and no screen is started.
		tap(search.findViewById(R.id.cookbook_search_confirm));
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, R.id.widget_searchbar_input, "曲奇");
		tap(search.findViewById(R.id.cookbook_search_confirm));
		CookbookSearchResultActivity result = next(search, CookbookSearchResultActivity.class);
		waitText(result, "黄油曲奇");
		assertNull(withText(result, "戚风蛋糕"));

		tap(actions.getChildAt(0));
		// The new search screen lists the earlier keyword, and tapping it starts a search with
		// that word under search_key.
		CookbookSearchActivity again = next(main, CookbookSearchActivity.class);
		tap(withText(again, "曲奇"));
		assertEquals("曲奇", shadowOf(again).getNextStartedActivity().getStringExtra("search_key"));
	}

	@Test
	public void detailShowsHeaderIngredientsAndSteps() {
		// full() provides the ingredient amounts, the steps and the tip that the tabs show; the
		// oven line is built from roastStyle, roastTemperature and roastTime with the screen's own
		// spacing.
		cookbook(chef(), "黄油曲奇", 3);
		CookbookDetailActivity detail = openFromFeed("黄油曲奇");
		assertNotNull(withText(detail, "饼干"));
		assertNotNull(withText(detail, "黄油曲奇的做法"));
		waitText(detail, "低筋面粉");
		assertNotNull(withText(detail, "100克"));
		tap(withText(detail, "做法"));
		waitText(detail, "黄油软化");
		assertNotNull(withText(detail, "烤15分钟"));
		assertNotNull(withText(detail, "趁热吃"));
		assertNotNull(withText(detail, "我的烤箱"));
		assertNotNull(withText(detail, "热风烧烤  180℃  15分钟   "));
	}

	@Test
	public void avatarOfAPreviewWithoutItsCreator() {
		CookbookData cookbook = full(0, "黄油曲奇", 3, 0);
		// A local preview with no creator: tapping the avatar must start nothing.
		cookbook.creator = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookbookDetailActivity.class)
				.putExtra("cookbook_detail", cookbook).putExtra("islocal", true);
		CookbookDetailActivity detail = Robolectric.buildActivity(CookbookDetailActivity.class, delivered(intent)).setup().get();
		tap(detail.findViewById(R.id.cookbook_detail_creator_avatar));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void commentsAreReadAndPosted() {
		int id = cookbook(chef(), "黄油曲奇", 3);
		// Another user's comment is seeded first, so the tab shows a count of 1 before the test
		// adds its own.
		new CookbookServerAPI().addCookbookComment(register("13800000002", "secret", "小米"), id, 0, "看起来好香");
		int me = loginAs("13800000003", "小王");
		CookbookDetailActivity detail = openFromFeed("黄油曲奇");
		tap(withText(detail, "评论"));
		waitText(detail, "评论  :1");
		assertNotNull(withText(detail, "小米"));

		type(detail, R.id.cookbook_detail_comment_reply_input, "我也做了");
		tap(detail.findViewById(R.id.cookbook_detail_comment_reply_send));
		// A cleared input marks the send as done; the new comment is then at index 1 on the server
		// and carries the logged-in user.
		waitFor("the comment", () -> ((EditText) detail.findViewById(R.id.cookbook_detail_comment_reply_input)).length() == 0);
		assertNotNull(withText(detail, "我也做了"));
		assertEquals("我也做了", server.data.comments.get(1).commentContent);
		assertEquals(me, (int) server.data.comments.get(1).fromUser.userBaseID);
	}

	/** The screen turned on the comment tab, then a comment sent and the screen left before the answer. */
	@Test
	public void commentTabTurnedThenLeftWhileSending() {
		cookbook(chef(), "黄油曲奇", 3);
		loginAs("13800000003", "小王");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "黄油曲奇");
		tap(withText(main, "黄油曲奇"));
		// Built by hand rather than through next() so the controller is kept for recreate and for
		// the destroy below.
		ActivityController<CookbookDetailActivity> detail = Robolectric.buildActivity(CookbookDetailActivity.class,
				delivered(started(main, CookbookDetailActivity.class))).setup();
		waitFor("the detail", () -> detail.get().findViewById(R.id.cookbook_detail_follow_btn).getVisibility() == View.VISIBLE);
		tap(withText(detail.get(), "评论"));
		idle();
		// The screen is recreated with the comment tab turned, and the restored screen must load
		// again.
		detail.recreate();
		waitFor("the detail again", () -> detail.get().findViewById(R.id.cookbook_detail_follow_btn).getVisibility() == View.VISIBLE);
		tap(withText(detail.get(), "评论"));
		waitText(detail.get(), "评论  :0");
		type(detail.get(), R.id.cookbook_detail_comment_reply_input, "我也做了");
		tap(detail.get().findViewById(R.id.cookbook_detail_comment_reply_send));
		// The screen is destroyed before the answer arrives; the comment must still reach the
		// server, and settle lets the late answer run against the gone screen.
		detail.pause().stop().destroy();
		waitFor("the comment", () -> server.data.comments.size() == 1);
		settle();
		assertEquals("我也做了", server.data.comments.get(0).commentContent);
	}

	@Test
	public void praiseAndCancelPraise() {
		int id = cookbook(chef(), "黄油曲奇", 3);
		int me = loginAs("13800000003", "小王");
		CookbookDetailActivity detail = openFromFeed("黄油曲奇");
		View heart = detail.findViewById(R.id.cookbook_detail_praise_btn);
		tap(heart);
		waitForToast("菜谱点赞成功！");
		assertTrue(server.data.praised(me, id));
		// After a praise, the heart shows the enabled drawable resource.
		assertEquals(R.drawable.cookbook_heart_enable_2, shadowOf(((android.widget.ImageView) heart).getDrawable()).getCreatedFromResId());
		tap(heart);
		waitForToast("菜谱取消点赞成功！");
		assertFalse(server.data.praised(me, id));
	}

	@Test
	public void ingredientsGoToTheShoppingList() {
		int id = cookbook(chef(), "黄油曲奇", 3);
		int me = loginAs("13800000003", "小王");
		CookbookDetailActivity detail = openFromFeed("黄油曲奇");
		waitText(detail, "低筋面粉");
		tap(withText(detail, "加入购物清单"));
		waitForToast("添加成功！");
		// The stored list keeps the user, the cookbook and the ingredients in order; index 1 is
		// the second ingredient, with 50克.
		StubData.Shop shop = server.data.shopLists.get(0);
		assertEquals(me, shop.creatorID);
		assertEquals(id, shop.cookbookID);
		assertEquals("低筋面粉", shop.foods.get(0).foodName);
		assertEquals("50克", shop.foods.get(1).foodDesc);
	}

	@Test
	public void startButtonOpensTheOvenWithTheCookbookSettings() {
		cookbook(chef(), "黄油曲奇", 3);
		int me = loginAs("13800000003", "小王");
		DeviceBLL devices = new DeviceBLL(RuntimeEnvironment.getApplication());
		// With one saved oven, the start button goes straight to its detail screen and carries the
		// cookbook's 180 degrees in the settings JSON.
		devices.saveDevice(me, new DeviceModel("厨房烤箱", uSDKDeviceManager.SIM_OVEN_MAC, uSDKDeviceTypeConst.OVEN, "0291800021000"));
		CookbookDetailActivity detail = openFromFeed("黄油曲奇");
		tap(withText(detail, "做法"));
		waitText(detail, "开始烘焙");
		tap(withText(detail, "开始烘焙"));
		Intent oven = shadowOf(detail).getNextStartedActivity();
		assertEquals(DeviceDetailActivity.class.getName(), oven.getComponent().getClassName());
		assertTrue(oven.getBooleanExtra("device_open_direct", false));
		assertTrue(oven.getStringExtra("device_json_string").contains(uSDKDeviceManager.SIM_OVEN_MAC));
		assertTrue(oven.getStringExtra("device_json_setting").contains("\"roastTemperature\":\"180\""));

		// With a second oven saved, a choice is needed, so the device list opens instead.
		devices.saveDevice(me, new DeviceModel("客厅烤箱", "0007A8B1C2D3", uSDKDeviceTypeConst.OVEN, "0291800021000"));
		tap(withText(detail, "开始烘焙"));
		assertEquals(DeviceListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareSendsNameDescriptionAndCover() {
		cookbook(chef(), "黄油曲奇", 3);
		CookbookDetailActivity detail = openFromFeed("黄油曲奇");
		tap(detail.findViewById(R.id.cookbook_detail_share_btn));
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		// Sharing goes through a chooser; the wrapped send text is the name, the description and
		// the cover's full address, one per line.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("黄油曲奇\n黄油曲奇的做法\nhttp://203.0.113.10/upload/cookie.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void createCookbookWithPhotosPreviewAndPublish() throws Exception {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		server.data.setUserLevel(loginAs("13800000003", "小王"), 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(((ViewGroup) main.findViewById(R.id.widget_actionbar_right)).getChildAt(1));
		CookbookAddActivity add = next(main, CookbookAddActivity.class);
		tap(add.findViewById(R.id.cb_selectPhoto));
		// Item 1 of the photo dialog picks from the gallery; item 0, used below, takes a camera
		// shot.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/1.jpg");
		picture.getParentFile().mkdirs();
		writeJpeg(new FileOutputStream(picture));
		// The gallery answers with a content URI from Media, whose query gives the app the file's
		// path.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add(picture)));
		crop(add);
		waitForToast("上传成功！");
		type(add, R.id.cookName, "蛋挞");
		type(add, R.id.cookbookDesc, "酥皮蛋挞");
		tap(add.findViewById(R.id.finishbtn));
		// peek leaves the intent queued so next() can still take it; it is kept so the editor's
		// result can be replayed to the add screen at the end.
		Intent toStep = shadowOf(add).peekNextStartedActivity();
		CookStep step = next(add, CookStep.class);

		tap(step.findViewById(R.id.showOven));
		waitText(step, "面包");
		tap(withText(step, "面包"));
		type(step, R.id.food, "鸡蛋");
		type(step, R.id.nums, "2个");
		type(step, R.id.cookDes, "倒入挞皮");
		tap(step.findViewById(R.id.cb_selectPhoto));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera(step, media);
		crop(step);
		waitForToast("上传成功！");

		tap(withText(step, "预览"));
		CookbookDetailActivity preview = next(step, CookbookDetailActivity.class);
		assertNotNull(withText(preview, "蛋挞"));
		assertNotNull(withText(preview, "小王"));
		waitText(preview, "鸡蛋");
		tap(withText(preview, "做法"));
		waitText(preview, "倒入挞皮");
		assertNotNull(withText(preview, "我的烤箱"));
		assertNotNull(withText(preview, "开始烘焙"));

		// Publishing asks for confirmation; after the positive button, the editor finishes once
		// the server has the cookbook.
		tap(withText(step, "发布"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor("the publish", step::isFinishing);
		// The stub holds only this cookbook, and both the cover and the step photo must name files
		// uploaded to the stub.
		StubData.Cookbook made = server.data.cookbooks.get(0);
		assertEquals(1, made.status);
		assertEquals("蛋挞", made.cookbookName);
		assertTrue(server.data.files.containsKey(made.cookbookCoverPhoto));
		assertTrue(server.data.files.containsKey(made.steps.get(0).stepPhoto));
		assertEquals("倒入挞皮", made.steps.get(0).stepDesc);
		assertEquals("鸡蛋", made.foods.get(0).foodName);
		assertEquals("面包", made.tags.get(0).tagName);
		assertEquals("上烧烤", made.cookbookOven.get("roastStyle").getAsString());

		// Once the editor's result code is replayed, the add screen clears its name and forgets
		// its cover, so finishing again without a new photo is refused.
		shadowOf(add).receiveResult(toStep, shadowOf(step).getResultCode(), null);
		assertEquals("", text(add, R.id.cookName));
		type(add, R.id.cookName, "葡式蛋挞");
		tap(add.findViewById(R.id.finishbtn));
		assertEquals("未上传菜谱照片！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coverRetakenWhileTheCropScreenIsRecreated() throws Exception {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		CookbookAddActivity add = Robolectric.buildActivity(CookbookAddActivity.class).setup().get();
		tap(add.findViewById(R.id.cb_selectPhoto));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera(add, media);
		// The crop screen's back button asks for a new shot, and the screen is recreated before
		// the camera answers; the answer must still reach the new instance without the
		// camera-failure toast.
		ActivityController<PhotoCutActivity> cut = Robolectric.buildActivity(PhotoCutActivity.class,
				delivered(started(add, PhotoCutActivity.class))).setup();
		click(cut.get(), R.id.back);
		cut.recreate();
		camera(cut.get(), media);
		assertNotEquals("拍照失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stepPhotoRetakenOnItsCropScreen() throws Exception {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		// Step photos are cropped on their own screen, started with cookbook and food ids; back
		// asks for a new shot, and the camera's picture must show in the clip view.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookPhotoCut.class).putExtra("cookId", 7).putExtra("foodId", 3);
		CookPhotoCut cut = Robolectric.buildActivity(CookPhotoCut.class, intent).setup().get();
		click(cut, R.id.back);
		camera(cut, media);
		assertNotNull(((ClipImageLayout) cut.findViewById(R.id.id_clipImageLayout)).mZoomImageView.getDrawable());
	}

	/** A landscape shot tagged to be turned by 90°, then scaled as a bitmap in memory. */
	@Test
	public void photosTurnedByTheirExifOrientation() throws Exception {
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		writeJpeg(new FileOutputStream(shot));
		ExifInterface exif = new ExifInterface(shot.getPath());
		// EXIF orientation 6 means a 90° clockwise turn, so the 64×48 file decodes as 48×64;
		// scaling that to 24 by 32 gives a width of 24.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		Bitmap turned = ImageUtils.decodeFile(shot.getPath());
		assertEquals(48, turned.getWidth());
		assertEquals(64, turned.getHeight());
		assertEquals(24, ImageUtils.createBitmap(turned, 24, 32).getWidth());
	}

	@Test
	public void draftsAreListedDeletedAndReopenedForEditing() {
		int me = loginAs("13800000003", "小王");
		int keep = draft(me, "草稿一");
		int gone = draft(me, "草稿二");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(((ViewGroup) main.findViewById(R.id.widget_actionbar_right)).getChildAt(1));
		CookbookAddActivity add = next(main, CookbookAddActivity.class);
		// The add screen's first action button opens the drafts.
		tap(((ViewGroup) add.findViewById(R.id.widget_actionbar_right)).getChildAt(0));
		CookDrafts drafts = next(add, CookDrafts.class);
		waitText(drafts, "草稿一");
		waitText(drafts, "草稿二");

		// The drafts' action button shows a delete button on each row; a row sits two parents
		// above its name text.
		tap(((ViewGroup) drafts.findViewById(R.id.widget_actionbar_right)).getChildAt(0));
		tap(((View) withText(drafts, "草稿二").getParent().getParent()).findViewById(R.id.dele));
		waitFor("the delete", () -> withText(drafts, "草稿二") == null);
		assertNull(server.data.cookbook(gone));
		// The delete removes the draft on the server and closes the dialog it showed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tap(((View) withText(drafts, "草稿一").getParent().getParent()).findViewById(R.id.iv));
		CookStep step = next(drafts, CookStep.class);
		waitText(step, "黄油软化");
		type(step, R.id.et_title, "草稿一改");
		tap(withText(step, "存草稿"));
		waitFor("the save", step::isFinishing);
		// Saving again updates the same draft: it stays at status 0, takes the new name and keeps
		// the step.
		assertEquals("再次保存草稿箱成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("草稿一改", server.data.cookbook(keep).cookbookName);
		assertEquals(0, server.data.cookbook(keep).status);
		assertEquals("黄油软化", server.data.cookbook(keep).steps.get(0).stepDesc);

		// The last draft is deleted on the server behind the screen; a downward pull then
		// refreshes, reports nothing more and drops the row.
		new CookbookServerAPI().deleteCookbook(keep);
		drag(drafts.findViewById(R.id.lv), 600);
		waitForToast(drafts.getString(R.string.pull_to_refresh_no_more_load));
		assertNull(withText(drafts, "草稿一"));
	}

	@Test
	public void freshGuideFromTheBanner() {
		chef();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.home_banner_viewpager);
		// The second banner page opens the beginner guide.
		waitFor("the banner", () -> banner.getChildCount() > 1);
		tap(banner.getChildAt(1));
		FreshActivity fresh = next(main, FreshActivity.class);
		tap(withText(fresh, "认识烘焙工具"));
		waitText(fresh, "烤箱怎么用");
		ViewGroup row = (ViewGroup) withText(fresh, "烤箱怎么用").getParent();
		// The row's third child must end exactly at the row's bottom, so the row is as tall as its
		// content.
		assertEquals(row.getHeight(), row.getChildAt(2).getBottom());
		tap(row);
		FreshDetailActivity detail = next(fresh, FreshDetailActivity.class);
		assertNotNull(withText(detail, "第一步：预热"));
		tap(detail.findViewById(R.id.fresh_detail_selector));
		// The selector opens a popup menu; picking another group replaces the shown items.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(withText(menu, "称量工具"));
		assertNotNull(withText(detail, "电子秤"));
		assertNull(withText(detail, "第一步：预热"));

		// An empty group and a missing extra must both leave the layout empty rather than throw.
		Intent empty = new Intent(RuntimeEnvironment.getApplication(), FreshDetailActivity.class)
				.putExtra("fresh_group_data", "{\"Title\":\"称量工具\",\"Children\":[]}");
		FreshDetailActivity none = Robolectric.buildActivity(FreshDetailActivity.class, empty).setup().get();
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.fresh_detail_layout)).getChildCount());
		none = Robolectric.buildActivity(FreshDetailActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.fresh_detail_layout)).getChildCount());
	}

	@Test
	public void publishShowsEachMissingPart() {
		loginAs("13800000003", "小王");
		// An empty name gives the first refusal, and each fix then moves the toast on to the next
		// missing part: the tag, then the step.
		CookStep step = editor("");
		tap(withText(step, "发布"));
		assertEquals("菜谱名称不能为空", ShadowToast.getTextOfLatestToast());
		type(step, R.id.et_title, "蛋挞");
		tap(withText(step, "发布"));
		assertEquals("必须选择标签", ShadowToast.getTextOfLatestToast());

		waitText(step, "面包");
		tap(withText(step, "面包"));
		type(step, R.id.food, "鸡蛋");
		type(step, R.id.nums, "2个");
		tap(step.findViewById(R.id.showOven));
		idle();
		// The oven choice is a dialog, and an oven type is picked in it.
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "台式烤箱"));
		type(step, R.id.cookDes, "倒入挞皮");
		tap(withText(step, "发布"));
		// The ingredient, the oven and the step text are filled but no step photo was added, so
		// publish still refuses, and nothing reaches the server.
		assertEquals("有做法步骤未填写", ShadowToast.getTextOfLatestToast());
		assertTrue(server.data.cookbooks.isEmpty());

		tap(withText(step, "预览"));
		CookbookDetailActivity preview = next(step, CookbookDetailActivity.class);
		tap(withText(preview, "做法"));
		waitText(preview, "台式烤箱");
		// The preview shows the chosen oven type but no temperature, since none was set.
		assertFalse(screenText(preview.findViewById(android.R.id.content)).contains("℃"));
	}

	@Test
	public void atMostThreeTags() {
		int me = loginAs("13800000003", "小王");
		CookStep step = editor("蛋挞");
		waitText(step, "面包");
		// The fourth tap is refused because at most three tags are allowed; untapping the first
		// tag then frees a place for the fourth.
		for (String tag : new String[] {"面包", "蛋糕", "饼干", "披萨"}) {
			tap(withText(step, tag));
		}
		assertEquals("标签添加不能大于三个！", ShadowToast.getTextOfLatestToast());
		tap(withText(step, "面包"));
		tap(withText(step, "披萨"));
		tap(withText(step, "存草稿"));
		waitFor("the draft", step::isFinishing);
		StubData.Cookbook draft = server.data.cookbooks.get(0);
		assertEquals(me, draft.creatorID);
		assertEquals(0, draft.status);
		assertEquals("[蛋糕, 饼干, 披萨]", tagNames(draft));
	}

	// ---------------------------------------------------------------- helpers

	private int chef() {
		// Always the same phone number, so each test has at most one chef.
		int chef = register("13800000001", "secret", "烘焙大师");
		server.data.setUserLevel(chef, 1);
		return chef;
	}

	/** A cookbook with a cover, oven settings, two ingredients and two steps, as its creator sends it. */
	private CookbookData full(int creator, String name, int tagId, int status) {
		CookbookData cookbook = new CookbookData();
		cookbook.creatorID = creator;
		cookbook.cookbookName = name;
		cookbook.cookbookDesc = name + "的做法";
		cookbook.cookbookCoverPhoto = "upload/cookie.jpg";
		cookbook.cookbookTip = "趁热吃";
		cookbook.status = status;
		cookbook.tags.add(new TagData(tagId, null, false));
		cookbook.foods.add(new Foods(0, 0, 1, "低筋面粉", "100克"));
		cookbook.foods.add(new Foods(0, 0, 2, "黄油", "50克"));
		cookbook.steps.add(new FoodStep(0, 0, 1, "upload/step1.jpg", "黄油软化"));
		cookbook.steps.add(new FoodStep(0, 0, 2, "upload/step2.jpg", "烤15分钟"));
		cookbook.cookbookOven.roastStyle = "热风烧烤";
		cookbook.cookbookOven.roastTemperature = "180";
		cookbook.cookbookOven.roastTime = 15;
		cookbook.cookbookOven.oveninfo.name = "我的烤箱";
		return cookbook;
	}

	private int cookbook(int chef, String name, int tagId) {
		// Status 1 publishes the cookbook; draft() below uses 0.
		return new CookbookServerAPI().addCookbook(full(chef, name, tagId, 1));
	}

	private int draft(int creator, String name) {
		return new CookbookServerAPI().addCookbook(full(creator, name, 1, 0));
	}

	/** The home feed, then the cookbook's row, once its detail has come from the server. */
	private CookbookDetailActivity openFromFeed(String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, name);
		tap(withText(main, name));
		CookbookDetailActivity detail = next(main, CookbookDetailActivity.class);
		// The follow button becomes visible once the detail has loaded, and the tests use that as
		// the sign that loading is done.
		waitFor("the detail", () -> detail.findViewById(R.id.cookbook_detail_follow_btn).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The cookbook editor as CookbookAddActivity opens it for a new cookbook with an uploaded cover. */
	private CookStep editor(String name) {
		CookbookData cookbook = new CookbookData();
		cookbook.cookbookName = name;
		// A cover path is set as if already uploaded, so publish is stopped only by the editor's
		// own checks.
		cookbook.cookbookCoverPhoto = "upload/cover.jpg";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookStep.class);
		intent.putExtra("isUpdate", false);
		intent.putExtra("cookbook", cookbook);
		return Robolectric.buildActivity(CookStep.class, delivered(intent)).setup().get();
	}

	/**
	 * Formats the names like List.toString, for example [蛋糕, 饼干, 披萨].
	 */
	private static String tagNames(StubData.Cookbook cookbook) {
		StringBuilder names = new StringBuilder();
		for (StubData.Tag tag : cookbook.tags) {
			names.append(names.length() == 0 ? "" : ", ").append(tag.tagName);
		}
		return "[" + names + "]";
	}

	/** Scrolls the list to its last row and lets it lay out. */
	private static void toEnd(ListView list) {
		// Selects position count − 2, then advances the looper clock in steps of 20 ms, at most 50
		// of them, until that position is visible, so the selection has been laid out.
		list.setSelection(list.getCount() - 2);
		for (int n = 0; n < 50 && list.getLastVisiblePosition() < list.getCount() - 2; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static void waitText(Activity activity, String text) {
		waitFor(text, () -> withText(activity, text) != null);
	}

	/** Taps a view as a finger does: the nearest view that handles clicks gets it, a list row goes to its list. */
	static void tap(View view) {
		// Climbs to the first view that has a click listener or sits directly in an AdapterView. A
		// listener gets performClick; a list row instead triggers the list's item click with its
		// position and id.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
	}
}
