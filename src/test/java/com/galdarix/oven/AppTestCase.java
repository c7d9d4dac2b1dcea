/*
 * Sets up every app test. Before each test a new stub server starts, the device simulator is reset
 * and the static current-user fields return to a logged-out state. After each test it waits until
 * the AsyncTask pool is idle, and only then stops the server. Every wait drains the main looper
 * and polls a condition, because background results arrive there. The view helpers find what is
 * visible by its text. The screen helpers take the intent the last screen started, pass it through
 * a Parcel and build the next screen from it.
 */
package com.galdarix.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.business.api.CookbookServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.CookbookData;
import com.galdarix.oven.domain.http.LoginResponseData;
import com.galdarix.oven.domain.http.TagData;
import com.galdarix.oven.stub.StubServer;
import com.galdarix.oven.ui.PhotoCutActivity;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

/**
 * Base of the app's tests: a fresh stub server and oven stand-in, a logged-out user, a bounded
 * wait that runs the main looper while AsyncTasks work on their threads, and what the tests share
 * to drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startStandIns() {
		// The user fields are static, so without this reset one test's login would carry into the
		// next; LoginType and levelString go to -1 and the other fields to empty, zero or false.
		server = StubServer.start();
		uSDKDeviceManager.resetSimulator();
		AppConst.CurrUserInfo.UserId = 0;
		AppConst.CurrUserInfo.IsLogin = false;
		AppConst.CurrUserInfo.HaierID = "";
		AppConst.CurrUserInfo.Token = "";
		AppConst.CurrUserInfo.LoginType = -1;
		AppConst.CurrUserInfo.AccountType = 0;
		AppConst.CurrUserInfo.Avatar = "";
		AppConst.CurrUserInfo.UserName = "";
		AppConst.CurrUserInfo.NickName = "";
		AppConst.CurrUserInfo.Phone = "";
		AppConst.CurrUserInfo.Email = "";
		AppConst.CurrUserInfo.isThirdPart = false;
		AppConst.CurrUserInfo.ThirdpartId = "";
		AppConst.CurrUserInfo.levelString = -1;
	}

	/** Lets the screens' background tasks end within this test, so none reports into the next one. */
	@After
	public void stopServer() {
		// Idle means that no worker is running and nothing is queued; each check follows a looper
		// drain, so a task queued by a posted result is caught on a later round.
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor("the background tasks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
			}
		});
		// Stopped only after the tasks end, so no request still in flight reaches a stopped
		// server.
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// Wall-clock deadline: each round drains the looper, checks, then sleeps 10 ms so
		// background threads can run; an exception from the condition or an interrupt becomes an
		// AssertionError labelled with what.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Registers a mobile user on the stub server and returns its id. */
	protected int register(String mobile, String password, String name) {
		new AccountServerAPI().register(mobile, password, 1);
		// The new id is read back from the stub's records by the mobile number, and the display
		// name is then written straight onto the stored profile.
		int id = server.data.userByLogin(mobile).userBaseID;
		server.data.user(id).userProfile.userName = name;
		return id;
	}

	/** Registers a user and logs it in, as the login screen leaves the session. */
	protected int loginAs(String mobile, String name) {
		register(mobile, "secret", name);
		// Logs in with the fixed password that register was given, then copies the returned id and
		// token into the shared user so later API calls go out as this user.
		BaseResponse<LoginResponseData> login = new AccountServerAPI().login(mobile, "secret", 1);
		AppConst.CurrUserInfo.UserId = login.data.userBaseID;
		AppConst.CurrUserInfo.Token = login.data.accessToken;
		AppConst.CurrUserInfo.IsLogin = true;
		AppConst.CurrUserInfo.UserName = name;
		AppConst.CurrUserInfo.Phone = mobile;
		return login.data.userBaseID;
	}

	/** Publishes a cookbook of the given user through the app's own API and returns its id. */
	protected int publish(int userId, String name, int tagId) {
		CookbookData cookbook = new CookbookData();
		cookbook.creatorID = userId;
		cookbook.cookbookName = name;
		cookbook.cookbookDesc = name + "的做法";
		// Status 1 is what the tests expect of a published cookbook; drafts use 0.
		cookbook.status = 1;
		TagData tag = new TagData();
		tag.tagID = tagId;
		cookbook.tags.add(tag);
		return new CookbookServerAPI().addCookbook(cookbook);
	}

	protected static void idle() {
		// Runs what is due on the main looper now, without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the tasks and animations of the moment finish: about half a second, of the looper too. */
	protected static void settle() {
		try {
			// 25 rounds: each advances the looper clock by 20 ms to fire delayed posts and
			// animation frames, then sleeps 20 ms in real time for background threads.
			for (int i = 0; i < 25; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static void waitForToast(final String text) {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts, so a matching toast followed by another one does
				// not satisfy the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitShown(final View view, final String text) {
		waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenText(view).contains(text);
			}
		});
	}

	protected static void waitShown(Activity activity, String text) {
		waitShown(activity.getWindow().getDecorView(), text);
	}

	/** The texts the user sees, one per line, in layout order. */
	protected static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		// Invisible and gone views both hide their whole subtree, so nothing below them is read.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts add no blank line; for example, a layout holding a visible "a" and a hidden
		// "b" yields "a\n".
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

	protected static String screen(Activity activity) {
		return screenText(activity.getWindow().getDecorView());
	}

	/** The first visible view under root that shows exactly the text, or null. */
	protected static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Needs the whole text to match, unlike the screenText checks, which use contains; the
		// search is depth-first, so the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

	protected static View withText(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		// Only the click and one looper drain happen; background work the click starts is not
		// awaited.
		activity.findViewById(id).performClick();
		idle();
	}

	/** The activity the user is taken to from this one, with its intent as Android delivers it (parcelled). */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails unless the last started activity is of this type; setup brings the new screen to a
		// resumed, visible state.
		T activity = Robolectric.buildActivity(type, delivered(started(from, type))).setup().get();
		idle();
		return activity;
	}

	protected static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent from the queue, so each started intent can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return intent;
	}

	protected static Intent delivered(Intent sent) {
		// Round-tripping through a Parcel gives the receiving screen its own unparcelled extras,
		// as a real launch does; setDataPosition(0) rewinds before reading.
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return intent;
	}

	/** A finger drags the view by dy pixels (positive = down) and lifts. */
	protected static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Starts 5 px inside the edge the finger moves away from. For dy 600, the drag starts at y
		// 5, moves in ten 60 px steps 20 ms apart, and lifts at 240 ms.
		float x = view.getWidth() / 2f, y = dy > 0 ? 5 : view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/** Scrolls a pull-to-refresh view to its end, then pulls it up from there. */
	protected static void pullUp(View view) {
		// The long first drag reaches the end of the content; the second, begun at the end, is
		// taken by the view as a pull past it.
		drag(view, -5000);
		drag(view, -600);
	}

	/** The camera app's answer: the picture written where the camera was told to write it. */
	protected static void camera(Activity host, Media media) throws Exception {
		Intent capture = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// picture() parses the URI's last segment as an index, so the output URI must be one that
		// Media handed out.
		writeJpeg(new FileOutputStream(media.picture((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		// The result carries no data, so the host must find the picture by the output URI it
		// chose.
		shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** The crop screen the host opened: confirm the frame and hand its result back. */
	protected static void crop(Activity host) {
		Intent request = shadowOf(host).getNextStartedActivity();
		// The crop screen gets the parcelled request. Its confirm may finish only after looper or
		// background work, hence the wait before the toast is checked and the crop's result is
		// replayed to the host.
		final PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, delivered(request)).setup().get();
		click(cut, R.id.sure);
		waitFor("the crop", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cut.isFinishing();
			}
		});
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		shadowOf(host).receiveResult(request, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
	}

	/** A small JPEG as a camera or gallery leaves it (without an EXIF orientation tag). */
	protected static void writeJpeg(OutputStream out) throws Exception {
		// 64 wide by 48 high, a landscape size the orientation test expects to see swapped.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		out.close();
	}

	/**
	 * The media store, which Robolectric lacks: pictures by content URI (the gallery's picks, and the
	 * files Android has it scan when a camera is given a file:// output by an app of this target SDK).
	 */
	public static class Media extends ContentProvider {
		/**
		 * A picture's position in this list is its URI id: the first added is .../media/0, the
		 * second .../media/1. Nothing is ever removed, so ids stay valid for the provider's
		 * lifetime.
		 */
		private final List<File> pictures = new ArrayList<File>();

		Uri add(File picture) {
			pictures.add(picture);
			return Uri.parse("content://media/external/images/media/" + (pictures.size() - 1));
		}

		File picture(Uri uri) {
			// A non-numeric or out-of-range segment throws instead of returning null.
			return pictures.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Whatever the method, the second argument is taken as a file path; it is registered,
			// and its new content URI comes back under EXTRA_STREAM.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// One row with the file's path in the DATA column, whatever columns, selection or
			// order were asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picture(uri).getPath()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
