/*
 * Stand-in for the app's REST backend (the hosts http://203.0.113.10 and http://203.0.113.38, which
 * cannot be reached): one small in-memory server on 127.0.0.1 that serves the paths of both hosts.
 * JDK com.sun.net.httpserver + Gson. Replies are the envelopes the app parses: BaseResponse
 * {status, err, data}, BaseListResponse {status, err, data:[...]}, BasePageResponse {status, err,
 * data: PagerReponse}; status 1 is success. Written from the app's API classes and their callers.
 *
 * Tests and the app's start use start(): it runs the server on a free port and points the address
 * setting (system property "oven.server", read by HttpRestfulClient / HttpFileDownload) at it.
 */
package com.galdarix.oven.stub;

import com.galdarix.oven.stub.StubData.Chef;
import com.galdarix.oven.stub.StubData.Comment;
import com.galdarix.oven.stub.StubData.Cookbook;
import com.galdarix.oven.stub.StubData.Feedback;
import com.galdarix.oven.stub.StubData.FileInfo;
import com.galdarix.oven.stub.StubData.Follow;
import com.galdarix.oven.stub.StubData.Food;
import com.galdarix.oven.stub.StubData.Message;
import com.galdarix.oven.stub.StubData.Notice;
import com.galdarix.oven.stub.StubData.Page;
import com.galdarix.oven.stub.StubData.Praise;
import com.galdarix.oven.stub.StubData.Product;
import com.galdarix.oven.stub.StubData.Profile;
import com.galdarix.oven.stub.StubData.Shop;
import com.galdarix.oven.stub.StubData.Step;
import com.galdarix.oven.stub.StubData.Tag;
import com.galdarix.oven.stub.StubData.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class StubServer {

	/** Points awarded by a daily sign-in and by binding a new device. */
	static final int POINTS_ATTENDANCE = 10;
	static final int POINTS_BIND_DEVICE = 50;

	private static StubServer running;

	/** Everything the server holds; tests read it and may set a user's level. */
	public final StubData data = new StubData();
	public final String baseUrl;
	private final HttpServer http;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		// started from a daemon thread, so its dispatcher thread is a daemon too and never keeps the JVM alive
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				http.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts a fresh server on a free port of 127.0.0.1 (stopping the one before) and points "oven.server" at it. */
	public static StubServer start() {
		return start(0);
	}

	/** As start(), on the given port (0 = any free port). */
	public static synchronized StubServer start(int port) {
		if (running != null) {
			running.stop();
		}
		try {
			running = new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("stub server cannot start on port " + port, e);
		}
		System.setProperty("oven.server", running.baseUrl);
		return running;
	}

	/** The server started last, or null. */
	public static synchronized StubServer current() {
		return running;
	}

	/** Stops the server. "oven.server" is left as it is, so later requests fail instead of going elsewhere. */
	public synchronized void stop() {
		http.stop(0);
		if (running == this) {
			running = null;
		}
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void serve(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			// the raw target: getPath() would read "//app/..." (NoticficationAPI.read) as a host name
			String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			byte[] reply;
			String type = "application/json; charset=UTF-8";
			synchronized (data) {
				if (path.equals("/file/upload")) {
					reply = GSON.toJson(upload(ex.getRequestHeaders().getFirst("Content-Type"), body)).getBytes("UTF-8");
				} else if (path.startsWith("/app/")) {
					JsonObject in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
					Object out = route(path, in, viewer(ex, in));
					reply = out == null ? null : GSON.toJson(out).getBytes("UTF-8");
				} else if (path.startsWith("/product/")) {
					Product p = product(Integer.parseInt(path.substring(9)));
					reply = p == null ? null : (p.productName + "  ￥" + p.price + "\n" + p.productDesc).getBytes("UTF-8");
					type = "text/plain; charset=UTF-8";
				} else {
					reply = data.files.get(path.substring(1));
					type = URLConnection.guessContentTypeFromName(path);
				}
			}
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		} catch (Exception e) {
			System.out.println("[stub server] bad request " + ex.getRequestURI() + ": " + e);
			try {
				ex.sendResponseHeaders(400, -1);
			} catch (Exception ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** The user whose token is in the "accessToken" header, else the body's userBaseID, else 0. */
	private int viewer(HttpExchange ex, JsonObject in) {
		String token = ex.getRequestHeaders().getFirst("accessToken");
		if (token != null && !token.isEmpty()) {
			for (User u : data.users) {
				if (token.equals(u.token)) {
					return u.userBaseID;
				}
			}
		}
		return i(in, "userBaseID", 0);
	}

	private static int i(JsonObject o, String key, int def) {
		JsonElement e = o.get(key);
		try {
			return e == null || e.isJsonNull() ? def : e.getAsInt();
		} catch (Exception ex) {
			return def;
		}
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JsonObject ok(Object data) {
		return reply(1, null, data);
	}

	private static JsonObject fail(String err) {
		return reply(0, err, null);
	}

	private static JsonObject reply(int status, String err, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		if (err != null) {
			o.addProperty("err", err);
		}
		if (data != null) {
			o.add("data", GSON.toJsonTree(data));
		}
		return o;
	}

	private JsonObject page(List<?> all, JsonObject in) {
		return ok(new Page(all, i(in, "limit", 10), i(in, "page", 1)));
	}

	// ---------------------------------------------------------------- routes

	private Object route(String path, JsonObject in, int viewer) {
		int uid = i(in, "userBaseID", 0);
		if (path.equals("/app/user/get/userBaseID")) {
			User u = data.user(uid);
			if (u == null) {
				return fail("用户不存在");
			}
			profile(u);
			return ok(u);
		}
		if (path.startsWith("/app/user/login") || path.equals("/app/user/register") || path.equals("/app/user/verifycode")
				|| path.equals("/app/user/activate/mobile") || path.equals("/app/user/thirdpart/complete")) {
			return account(path, in);
		}
		if (path.equals("/app/user/isattendance") || path.equals("/app/user/attendance") || path.equals("/app/user/point/add")
				|| path.equals("/app/user/device/bind")) {
			return points(path, in, data.user(uid));
		}
		if (path.startsWith("/app/user/update")) {
			return update(path, in, data.user(uid));
		}
		if (path.startsWith("/app/user/follow") || path.startsWith("/app/user/fans")) {
			return follow(path, in, uid, viewer);
		}
		if (path.startsWith("/app/marvellouschef") || path.equals("/app/cookcircle/getunfollow") || path.equals("/app/user/search")) {
			return chefs(path, in, uid);
		}
		if (path.startsWith("/app/cookbook") || path.startsWith("/app/comment")) {
			return cookbooks(path, in, uid, viewer);
		}
		if (path.startsWith("/app/tag")) {
			return tags(path, uid);
		}
		if (path.startsWith("/app/noticfication")) {
			return notifications(path, in, uid);
		}
		if (path.startsWith("/app/shoppingorder")) {
			return shopping(path, in, uid);
		}
		if (path.startsWith("/app/chat")) {
			return chat(path, in, uid);
		}
		if (path.equals("/app/setting/feedback")) {
			Feedback f = new Feedback();
			f.mobile = s(in, "mobile");
			f.feedback = s(in, "feedback");
			f.osType = s(in, "osType");
			f.appVersion = s(in, "appVersion");
			f.time = data.now();
			if (empty(f.feedback)) {
				return fail("反馈内容为空");
			}
			data.feedback.add(f);
			return ok(null);
		}
		if (path.equals("/app/setting/appstore")) {
			JsonObject store = new JsonObject();
			store.addProperty("iosAPP", "");
			store.addProperty("androidAPP", "market://details?id=com.galdarix.uhome.oven");
			return ok(store);
		}
		if (path.equals("/app/product/get")) {
			return products(in);
		}
		return null;
	}

	// ---------------------------------------------------------------- account

	private Object account(String path, JsonObject in) {
		if (path.equals("/app/user/register")) {
			String name = s(in, "loginName");
			String password = s(in, "password");
			int type = i(in, "type", 0);
			if (empty(name) || empty(password)) {
				return fail("账号或密码为空");
			}
			if (type == 2 && !name.contains("@")) {
				return fail("邮箱格式不正确");
			}
			if (data.userByLogin(name) != null) {
				return fail("该账号已注册");
			}
			User u = newUser(name);
			u.password = password;
			if (type == 1) {
				u.mobile = name;
			} else if (type == 2) {
				u.email = name;
			}
			return ok(null);
		}
		if (path.equals("/app/user/login")) {
			String loginId = s(in, "loginId");
			int type = i(in, "type", 0);
			User u = data.userByLogin(loginId);
			boolean idMatches = u != null && (type == 1 ? loginId.equals(u.mobile)
					: type == 2 ? loginId.equalsIgnoreCase(u.email) : loginId.equals(u.loginName));
			if (!idMatches || u.password == null || !u.password.equals(s(in, "password"))) {
				return fail("用户名或密码错误");
			}
			return login(u);
		}
		if (path.equals("/app/user/login/thirdpart")) {
			String loginId = s(in, "loginId");
			int accType = i(in, "accType", 0);
			if (empty(loginId) || accType == 0) {
				return fail("第三方账号为空");
			}
			String key = accType + ":" + loginId;
			User u = null;
			for (User each : data.users) {
				if (key.equals(each.thirdPart)) {
					u = each;
				}
			}
			if (u == null) {
				u = newUser(null);
				u.thirdPart = key;
				u.isQQ = accType == 1 ? 1 : 0;
				u.isWB = accType == 3 ? 1 : 0;
				u.userProfile.nickName = s(in, "nickName");
				u.userProfile.userName = s(in, "nickName");
				u.userProfile.userAvatar = s(in, "avatar");
			}
			return login(u);
		}
		if (path.equals("/app/user/verifycode")) {
			String mobile = s(in, "mobile");
			if (empty(mobile)) {
				return fail("手机号为空");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			data.verifyCodes.put(mobile, code);
			System.out.println("[stub server] verify code for " + mobile + ": " + code);
			return ok(null);
		}
		if (path.equals("/app/user/activate/mobile")) {
			String mobile = s(in, "mobile");
			String code = data.verifyCodes.get(mobile);
			User u = data.userByLogin(mobile);
			if (code == null || !code.equals(s(in, "code")) || u == null || !mobile.equals(u.mobile)) {
				return fail("验证码错误");
			}
			data.verifyCodes.remove(mobile);
			u.status = StubData.STATUS_ACTIVATED;
			return ok(null);
		}
		// /app/user/thirdpart/complete
		User u = data.user(i(in, "userBaseID", 0));
		String mobile = s(in, "mobile");
		String email = s(in, "email");
		if (u == null) {
			return fail("用户不存在");
		}
		if (empty(s(in, "nickName")) || (empty(mobile) && empty(email))) {
			return fail("信息不完整");
		}
		if (taken(mobile, u) || taken(email, u)) {
			return fail("手机号或邮箱已被使用");
		}
		if (!empty(mobile)) {
			u.mobile = mobile;
		}
		if (!empty(email)) {
			u.email = email;
		}
		u.userProfile.nickName = s(in, "nickName");
		u.userProfile.userName = s(in, "nickName");
		u.status = StubData.STATUS_ACTIVATED;
		return ok(null);
	}

	private User newUser(String loginName) {
		User u = new User();
		u.userBaseID = data.id();
		u.loginName = loginName;
		u.userID = "U" + u.userBaseID;
		u.userProfile.id = u.userBaseID;
		u.userProfile.userBaseID = u.userBaseID;
		u.userProfile.nickName = loginName;
		u.userProfile.userName = loginName;
		data.users.add(u);
		return u;
	}

	private JsonObject login(User u) {
		u.token = UUID.randomUUID().toString();
		JsonObject d = new JsonObject();
		d.addProperty("accessToken", u.token);
		d.addProperty("userBaseID", u.userBaseID);
		return ok(d);
	}

	/** Whether another user already has this mobile / e-mail. */
	private boolean taken(String loginId, User self) {
		User other = data.userByLogin(loginId);
		return other != null && other != self;
	}

	private Object points(String path, JsonObject in, User u) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (path.equals("/app/user/isattendance")) {
			// data is always set: AttendanceTask compares it with 1 unboxed
			return reply(u == null ? 0 : 1, u == null ? "用户不存在" : null, today.equals(u == null ? null : u.lastAttendance) ? 1 : 0);
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (path.equals("/app/user/attendance")) {
			if (today.equals(u.lastAttendance)) {
				return fail("今天已签到");
			}
			u.lastAttendance = today;
			u.userProfile.points += POINTS_ATTENDANCE;
			return ok(null);
		}
		if (path.equals("/app/user/point/add")) {
			int points = i(in, "points", 0);
			if (points <= 0) {
				return fail("积分无效");
			}
			u.userProfile.points += points;
			return ok(null);
		}
		// /app/user/device/bind
		String mac = s(in, "mac");
		if (empty(mac) || data.boundMacs.contains(mac.toUpperCase())) {
			return fail("该设备已获得过积分");
		}
		data.boundMacs.add(mac.toUpperCase());
		u.userProfile.points += POINTS_BIND_DEVICE;
		return ok(null);
	}

	private Object update(String path, JsonObject in, User u) {
		if (u == null) {
			return fail("用户不存在");
		}
		if (path.equals("/app/user/update")) {
			Profile p = GSON.fromJson(in.get("userProfile"), Profile.class);
			if (p == null || empty(p.nickName)) {
				return fail(p == null ? "资料为空" : "昵称不能为空");
			}
			Profile mine = u.userProfile;
			mine.nickName = p.nickName;
			mine.userName = p.userName;
			mine.sex = p.sex;
			mine.maritalStatus = p.maritalStatus;
			mine.birthday = p.birthday;
			mine.note = p.note;
			mine.userAvatar = p.userAvatar;
			mine.address = p.address;
			return ok(null);
		}
		boolean email = path.equals("/app/user/update/email");
		String value = s(in, email ? "email" : "mobile");
		if (empty(value) || (email && !value.contains("@"))) {
			return fail(email ? "邮箱格式不正确" : "手机号为空");
		}
		if (taken(value, u)) {
			return fail(email ? "该邮箱已被使用" : "该手机号已被使用");
		}
		if (email) {
			u.email = value;
		} else {
			u.mobile = value;
		}
		return ok(1);
	}

	// ---------------------------------------------------------------- people

	/** The user's profile with its follow counts brought up to date. */
	private Profile profile(User u) {
		int focus = 0, fans = 0;
		for (Follow f : data.follows) {
			focus += f.userBaseID == u.userBaseID ? 1 : 0;
			fans += f.followedUserBaseID == u.userBaseID ? 1 : 0;
		}
		u.userProfile.focusCount = focus;
		u.userProfile.followCount = fans;
		return u.userProfile;
	}

	private Profile profile(int userBaseID) {
		User u = data.user(userBaseID);
		return u == null ? null : profile(u);
	}

	private static boolean isChef(User u) {
		Integer level = u.userProfile.userLevel;
		return level != null && (level == 1 || level == 2);
	}

	/** ChefData / FansData of a user as the viewer sees it. */
	private Chef chef(User u, int viewer, boolean fullAvatarUrl) {
		Chef c = new Chef();
		Profile p = profile(u);
		c.userBaseID = u.userBaseID;
		c.userLevel = p.userLevel == null ? 5 : p.userLevel;
		c.isFollowed = data.follows(viewer, u.userBaseID);
		c.fansAmount = p.followCount;
		c.friendCount = p.focusCount;
		for (Praise pr : data.praises) {
			c.praiseCookbookCount += pr.userBaseID == u.userBaseID ? 1 : 0;
		}
		c.userName = p.nickName != null ? p.nickName : p.userName;
		c.signature = p.note;
		c.introduction = p.note;
		c.userAvatar = fullAvatarUrl && p.userAvatar != null && !p.userAvatar.contains("://") ? baseUrl + "/" + p.userAvatar : p.userAvatar;
		c.cookbooks = new ArrayList<Cookbook>();
		c.tagInfos = new ArrayList<Tag>();
		for (Cookbook cb : published(u.userBaseID)) {
			c.cookbookAmount++;
			if (c.cookbooks.size() < 3) {
				c.cookbooks.add(show(cb, viewer));
			}
		}
		c.tagInfos.addAll(tagsOf(u.userBaseID));
		c.chefBackgroundImage = c.cookbookAmount > 0 ? published(u.userBaseID).get(0).cookbookCoverPhoto : p.userAvatar;
		return c;
	}

	private Object follow(String path, JsonObject in, int uid, int viewer) {
		int other = i(in, "followedUserBaseID", 0);
		if (path.equals("/app/user/follow/check")) {
			return ok(data.follows(uid, other) ? 1 : 0);
		}
		if (path.equals("/app/user/follow/add") || path.equals("/app/user/follow/delete")) {
			boolean add = path.endsWith("add");
			if (data.user(uid) == null || data.user(other) == null || uid == other) {
				return fail(uid == other ? "不能关注自己" : "用户不存在");
			}
			if (data.follows(uid, other) == add) {
				return fail(add ? "已经关注" : "没有关注");
			}
			if (add) {
				Follow f = new Follow();
				f.userBaseID = uid;
				f.followedUserBaseID = other;
				f.time = data.now();
				data.follows.add(f);
			} else {
				for (int n = data.follows.size() - 1; n >= 0; n--) {
					if (data.follows.get(n).userBaseID == uid && data.follows.get(n).followedUserBaseID == other) {
						data.follows.remove(n);
					}
				}
			}
			notice(other, uid, add ? 4 : 5, "", uid, uid);
			return ok(null);
		}
		// fans/get or follow/get of uid, newest first; isFollowed is the viewer's
		boolean fans = path.startsWith("/app/user/fans");
		List<Chef> list = new ArrayList<Chef>();
		for (int n = data.follows.size() - 1; n >= 0; n--) {
			Follow f = data.follows.get(n);
			int who = fans ? (f.followedUserBaseID == uid ? f.userBaseID : 0) : (f.userBaseID == uid ? f.followedUserBaseID : 0);
			if (who != 0) {
				list.add(chef(data.user(who), viewer, false));
			}
		}
		return page(list, in);
	}

	private Object chefs(String path, JsonObject in, int uid) {
		List<User> found = new ArrayList<User>();
		String key = s(in, "key");
		for (User u : data.users) {
			if (path.equals("/app/user/search")) {
				String k = key == null ? "" : key.trim().toLowerCase();
				if (u.userBaseID != uid && (contains(u.userProfile.nickName, k) || contains(u.userProfile.userName, k) || contains(u.loginName, k))) {
					found.add(u);
				}
			} else if (isChef(u) && !(path.equals("/app/cookcircle/getunfollow") && (u.userBaseID == uid || data.follows(uid, u.userBaseID)))) {
				found.add(u);
			}
		}
		if (path.equals("/app/marvellouschef/recommend") && !found.isEmpty()) {
			// today's chefs: the chef list turned by one place each day
			Collections.rotate(found, -(int) ((new Date().getTime() / 86400000L) % found.size()));
		}
		boolean circle = path.equals("/app/cookcircle/getunfollow") || path.equals("/app/user/search");
		List<Chef> list = new ArrayList<Chef>();
		for (User u : found) {
			// the circle's list (RecommandChefListAdapter) loads userAvatar as a whole address
			list.add(chef(u, uid, circle));
		}
		return page(list, in);
	}

	private static boolean contains(String text, String lowerKey) {
		return text != null && text.toLowerCase().contains(lowerKey);
	}

	/** Stores a notification for owner (none for one's own action). */
	private void notice(int owner, int promoter, int type, String desc, int relatedID, int objectID) {
		if (owner == promoter) {
			return;
		}
		Notice n = new Notice();
		n.noticficationID = data.id();
		n.ownerID = owner;
		n.noticficationType = type;
		n.relatedDesc = desc;
		n.relatedID = relatedID;
		n.objectID = objectID;
		n.promoter = profile(promoter);
		n.createdTime = data.now();
		data.notifications.add(n);
	}

	private Object notifications(String path, JsonObject in, int uid) {
		if (path.equals("/app/noticfication/count")) {
			return ok(data.unreadNotifications(uid));
		}
		if (path.equals("/app/noticfication/read")) {
			int n = 0;
			for (Notice no : data.notifications) {
				if (no.ownerID == uid && !no.isRead) {
					no.isRead = true;
					n++;
				}
			}
			return ok(n);
		}
		// get: read 0 = all, 1 = unread only; newest first
		int read = i(in, "read", 0);
		List<Notice> list = new ArrayList<Notice>();
		for (int n = data.notifications.size() - 1; n >= 0; n--) {
			Notice no = data.notifications.get(n);
			if (no.ownerID == uid && (read != 1 || !no.isRead)) {
				no.promoter = profile(no.promoter.userBaseID);
				list.add(no);
			}
		}
		return page(list, in);
	}

	private Object chat(String path, JsonObject in, int uid) {
		int with = i(in, "withUserBaseID", 0);
		if (path.equals("/app/chat/send")) {
			with = i(in, "toUserBaseID", 0);
			String content = s(in, "content");
			if (data.user(uid) == null || data.user(with) == null || uid == with || empty(content)) {
				return fail("发送失败");
			}
			Message m = new Message();
			m.messageID = data.id();
			m.messageFrom = profile(uid);
			m.messageTo = profile(with);
			m.messageContent = content;
			m.createdTime = data.now();
			data.messages.add(m);
			return ok(null);
		}
		// dialog of uid with the other user, newest first; what uid receives is read from now on
		List<Message> list = new ArrayList<Message>();
		for (int n = data.messages.size() - 1; n >= 0; n--) {
			Message m = data.messages.get(n);
			int from = m.messageFrom.userBaseID, to = m.messageTo.userBaseID;
			if ((from == uid && to == with) || (from == with && to == uid)) {
				list.add(m);
			}
		}
		Page page = new Page(list, i(in, "limit", 10), i(in, "page", 1));
		JsonObject reply = ok(page);
		for (Object m : page.items) {
			((Message) m).isRead |= ((Message) m).messageTo.userBaseID == uid;
		}
		return reply;
	}

	// ---------------------------------------------------------------- cookbooks

	/** The cookbook as the viewer sees it: creator, praise count and the viewer's own praise. */
	private Cookbook show(Cookbook cb, int viewer) {
		cb.creator = profile(cb.creatorID);
		cb.praiseCount = 0;
		for (Praise p : data.praises) {
			cb.praiseCount += p.cookbookID == cb.cookbookID ? 1 : 0;
		}
		cb.praises = data.praised(viewer, cb.cookbookID) ? 1 : 0;
		return cb;
	}

	/** Published cookbooks of a creator (0 = of everyone), newest first. */
	private List<Cookbook> published(int creator) {
		List<Cookbook> list = new ArrayList<Cookbook>();
		for (Cookbook cb : newestFirst()) {
			if (cb.status == 1 && (creator == 0 || cb.creatorID == creator)) {
				list.add(cb);
			}
		}
		return list;
	}

	private List<Cookbook> newestFirst() {
		List<Cookbook> list = new ArrayList<Cookbook>(data.cookbooks);
		Collections.sort(list, new Comparator<Cookbook>() {
			@Override
			public int compare(Cookbook a, Cookbook b) {
				return a.modifiedTime > b.modifiedTime ? -1 : a.modifiedTime == b.modifiedTime ? 0 : 1;
			}
		});
		return list;
	}

	private List<Tag> tagsOf(int creator) {
		List<Tag> tags = new ArrayList<Tag>();
		for (Cookbook cb : published(creator)) {
			for (Tag t : cb.tags) {
				boolean seen = false;
				for (Tag had : tags) {
					seen |= had.tagID == t.tagID;
				}
				if (!seen) {
					tags.add(t);
				}
			}
		}
		return tags;
	}

	private Object tags(String path, int uid) {
		if (path.equals("/app/tag/getmytags")) {
			return ok(tagsOf(uid));
		}
		List<Tag> list = new ArrayList<Tag>();
		for (Tag t : data.tags) {
			if (!t.isDeleted && (path.equals("/app/tag/getTags") || t.isHot)) {
				list.add(t);
			}
		}
		return path.equals("/app/tag/getTags") || path.equals("/app/tag/getHotTags") ? ok(list) : null;
	}

	private JsonObject cookbookPage(List<Cookbook> list, JsonObject in, int viewer) {
		for (Cookbook cb : list) {
			show(cb, viewer);
		}
		return page(list, in);
	}

	private Object cookbooks(String path, JsonObject in, int uid, int viewer) {
		int id = i(in, "cookbookID", 0);
		Cookbook cb = data.cookbook(id);
		List<Cookbook> list = new ArrayList<Cookbook>();
		if (path.equals("/app/cookbook/list")) {
			return cookbookPage(published(0), in, viewer);
		}
		if (path.equals("/app/cookbook/search")) {
			String key = s(in, "key") == null ? "" : s(in, "key").trim().toLowerCase();
			for (Cookbook each : published(0)) {
				if (contains(each.cookbookName, key) || contains(each.cookbookDesc, key)) {
					list.add(each);
				}
			}
			return cookbookPage(list, in, viewer);
		}
		if (path.equals("/app/cookbook/getbytagids")) {
			// with userBaseID: that creator's only; without tagIDs: all of them
			JsonArray ids = in.has("tagIDs") ? in.getAsJsonArray("tagIDs") : null;
			for (Cookbook each : published(uid)) {
				boolean match = ids == null;
				for (Tag t : each.tags) {
					for (int n = 0; ids != null && n < ids.size(); n++) {
						match |= ids.get(n).getAsInt() == t.tagID;
					}
				}
				if (match) {
					list.add(each);
				}
			}
			return cookbookPage(list, in, viewer);
		}
		if (path.equals("/app/cookbook/myCookbooks")) {
			int status = i(in, "status", 1);
			for (Cookbook each : newestFirst()) {
				if (each.creatorID == uid && each.status == status) {
					list.add(each);
				}
			}
			return cookbookPage(list, in, viewer);
		}
		if (path.equals("/app/cookbook/myfriends")) {
			for (Cookbook each : published(0)) {
				if (data.follows(uid, each.creatorID)) {
					list.add(each);
				}
			}
			return cookbookPage(list, in, viewer);
		}
		if (path.equals("/app/cookbook/mypraise")) {
			for (int n = data.praises.size() - 1; n >= 0; n--) {
				Cookbook each = data.cookbook(data.praises.get(n).cookbookID);
				if (data.praises.get(n).userBaseID == uid && each != null && each.status == 1) {
					list.add(each);
				}
			}
			return cookbookPage(list, in, viewer);
		}
		if (path.equals("/app/cookbook/add")) {
			Cookbook sent = GSON.fromJson(in, Cookbook.class);
			int creator = sent.creatorID != 0 ? sent.creatorID : viewer;
			if (data.user(creator) == null || empty(sent.cookbookName)) {
				return fail(data.user(creator) == null ? "用户不存在" : "菜谱名称为空");
			}
			Cookbook made = new Cookbook();
			made.cookbookID = data.id();
			made.creatorID = creator;
			store(made, sent);
			data.cookbooks.add(made);
			JsonObject d = new JsonObject();
			d.addProperty("cookbookID", made.cookbookID);
			return ok(d);
		}
		if (path.equals("/app/cookbook/update")) {
			Cookbook sent = GSON.fromJson(in, Cookbook.class);
			if (cb == null || cb.status == 1 || empty(sent.cookbookName)) {
				return fail(cb == null ? "菜谱不存在" : cb.status == 1 ? "已发布的菜谱不能编辑" : "菜谱名称为空");
			}
			store(cb, sent);
			return ok(null);
		}
		if (cb == null) {
			return fail("菜谱不存在");
		}
		if (path.equals("/app/cookbook/get")) {
			if (cb.status != 1 && cb.creatorID != uid) {
				return fail("菜谱不存在");
			}
			return ok(show(cb, uid));
		}
		if (path.equals("/app/cookbook/delete")) {
			if (cb.status == 1) {
				return fail("已发布的菜谱不能删除");
			}
			data.cookbooks.remove(cb);
			for (int n = data.praises.size() - 1; n >= 0; n--) {
				if (data.praises.get(n).cookbookID == id) {
					data.praises.remove(n);
				}
			}
			for (int n = data.comments.size() - 1; n >= 0; n--) {
				if (data.comments.get(n).commentObjectID == id) {
					data.comments.remove(n);
				}
			}
			return ok(null);
		}
		if (path.equals("/app/cookbook/praise") || path.equals("/app/cookbook/cancelpraise")) {
			boolean praise = path.equals("/app/cookbook/praise");
			if (data.user(uid) == null || cb.status != 1) {
				return fail("用户或菜谱不存在");
			}
			if (data.praised(uid, id) == praise) {
				return fail(praise ? "已经赞过" : "没有赞过");
			}
			if (praise) {
				Praise p = new Praise();
				p.userBaseID = uid;
				p.cookbookID = id;
				p.time = data.now();
				data.praises.add(p);
			} else {
				for (int n = data.praises.size() - 1; n >= 0; n--) {
					if (data.praises.get(n).userBaseID == uid && data.praises.get(n).cookbookID == id) {
						data.praises.remove(n);
					}
				}
			}
			notice(cb.creatorID, uid, praise ? 1 : 6, cb.cookbookName, id, id);
			return ok(null);
		}
		if (path.equals("/app/comment/cookbook/get/cookbookid")) {
			List<Comment> found = new ArrayList<Comment>();
			for (int n = data.comments.size() - 1; n >= 0; n--) {
				Comment c = data.comments.get(n);
				if (c.commentObjectID == id) {
					c.fromUser = profile(c.fromUser.userBaseID);
					found.add(c);
				}
			}
			return page(found, in);
		}
		if (path.equals("/app/comment/cookbook/add")) {
			String text = s(in, "comment");
			if (data.user(uid) == null || empty(text) || cb.status != 1) {
				return fail("评论失败");
			}
			Comment parent = null;
			for (Comment c : data.comments) {
				if (c.commentID == i(in, "parentID", 0) && c.commentObjectID == id) {
					parent = c;
				}
			}
			Comment c = new Comment();
			c.commentID = data.id();
			c.commentObjectID = id;
			c.parentID = parent == null ? 0 : parent.commentID;
			c.fromUser = profile(uid);
			c.toUser = profile(parent == null ? cb.creatorID : parent.fromUser.userBaseID);
			c.commentContent = text;
			c.commentTime = data.now();
			data.comments.add(c);
			notice(cb.creatorID, uid, 3, cb.cookbookName, id, c.commentID);
			if (parent != null && parent.fromUser.userBaseID != cb.creatorID) {
				notice(parent.fromUser.userBaseID, uid, 2, cb.cookbookName, id, c.commentID);
			}
			return ok(null);
		}
		return null;
	}

	/** Copies what the author sends into a stored cookbook, giving its foods and steps their ids. */
	private void store(Cookbook to, Cookbook sent) {
		to.cookbookName = sent.cookbookName;
		to.cookbookDesc = sent.cookbookDesc;
		to.cookbookCoverPhoto = sent.cookbookCoverPhoto;
		to.cookbookTip = sent.cookbookTip;
		to.status = sent.status == 1 ? 1 : 0;
		to.cookbookOven = sent.cookbookOven;
		to.modifiedTime = data.now();
		to.foods = sent.foods == null ? new ArrayList<Food>() : sent.foods;
		for (int n = 0; n < to.foods.size(); n++) {
			Food f = to.foods.get(n);
			f.cookbookFoodsID = data.id();
			f.cookbookID = to.cookbookID;
			f.cookbookFoodIndex = n;
		}
		to.steps = sent.steps == null ? new ArrayList<Step>() : sent.steps;
		for (int n = 0; n < to.steps.size(); n++) {
			Step st = to.steps.get(n);
			st.cookbookStepID = data.id();
			st.cookbookID = to.cookbookID;
			st.stepIndex = n + 1;
		}
		to.tags = new ArrayList<Tag>();
		for (Tag t : sent.tags == null ? new ArrayList<Tag>() : sent.tags) {
			Tag known = null;
			for (Tag c : data.tags) {
				if (c.tagID == t.tagID || c.tagName.equals(t.tagName)) {
					known = c;
				}
			}
			if (known != null && !to.tags.contains(known)) {
				to.tags.add(known);
			}
		}
	}

	// ---------------------------------------------------------------- shopping, products, files

	private Object shopping(String path, JsonObject in, int uid) {
		if (path.equals("/app/shoppingorder/get/userbaseid")) {
			List<Shop> mine = new ArrayList<Shop>();
			for (Shop s : data.shopLists) {
				if (s.creatorID == uid) {
					mine.add(s);
				}
			}
			return ok(mine);
		}
		if (path.equals("/app/shoppingorder/save")) {
			Shop sent = GSON.fromJson(in, Shop.class);
			if (data.user(sent.creatorID) == null || data.cookbook(sent.cookbookID) == null) {
				return fail("用户或菜谱不存在");
			}
			for (int n = 0; n < data.shopLists.size(); n++) {
				Shop s = data.shopLists.get(n);
				if (s.creatorID == sent.creatorID && s.cookbookID == sent.cookbookID) {
					data.shopLists.set(n, sent);
					return ok(null);
				}
			}
			data.shopLists.add(sent);
			return ok(null);
		}
		if (path.equals("/app/shoppingorder/batchdelete")) {
			JsonArray ids = in.has("cookbookIDs") ? in.getAsJsonArray("cookbookIDs") : new JsonArray();
			int removed = 0;
			for (int n = data.shopLists.size() - 1; n >= 0; n--) {
				for (JsonElement e : ids) {
					if (data.shopLists.get(n).creatorID == uid && data.shopLists.get(n).cookbookID == e.getAsInt()) {
						data.shopLists.remove(n);
						removed++;
						break;
					}
				}
			}
			return removed == 0 ? fail("没有可以删除的清单") : ok(removed);
		}
		return null;
	}

	private Product product(int productID) {
		for (Product p : data.products) {
			if (p.productID == productID) {
				return p;
			}
		}
		return null;
	}

	/** category 0 = all; sortType 1 = newest, 2 = hot; keyword in name or description. */
	private Object products(JsonObject in) {
		int category = i(in, "category", 0);
		final int sortType = i(in, "sortType", 1);
		String key = s(in, "keyword") == null ? "" : s(in, "keyword").trim().toLowerCase();
		List<Product> list = new ArrayList<Product>();
		for (Product p : data.products) {
			if ((category == 0 || p.category == category) && (contains(p.productName, key) || contains(p.productDesc, key))) {
				p.productURL = baseUrl + "/product/" + p.productID;
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Product>() {
			@Override
			public int compare(Product a, Product b) {
				return sortType == 2 ? b.sales - a.sales : b.productID - a.productID;
			}
		});
		return page(list, in);
	}

	/** multipart/form-data with a part named "file": stores it and answers a bare FileData array. */
	private List<FileInfo> upload(String contentType, byte[] body) throws Exception {
		List<FileInfo> result = new ArrayList<FileInfo>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return result;
		}
		byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes("UTF-8");
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), start);
			int next = indexOf(body, boundary, start + boundary.length);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			int f = head.indexOf("filename=\"");
			if (head.contains("name=\"file\"") && f >= 0) {
				String original = head.substring(f + 10, head.indexOf('"', f + 10));
				int dot = original.lastIndexOf('.');
				FileInfo info = new FileInfo();
				info.originalName = original;
				info.name = "upload/" + data.now() + "_" + data.id() + (dot >= 0 ? original.substring(dot).toLowerCase() : "");
				byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, content, 0, content.length);
				info.length = content.length;
				info.type = URLConnection.guessContentTypeFromName(info.name);
				data.files.put(info.name, content);
				result.add(info);
			}
			start = next;
		}
		if (result.isEmpty()) {
			throw new IllegalArgumentException("no part named file");
		}
		return result;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int n = from; n <= hay.length - needle.length; n++) {
			for (int k = 0; k < needle.length; k++) {
				if (hay[n + k] != needle[k]) {
					continue outer;
				}
			}
			return n;
		}
		return -1;
	}
}
