/*
 * Stand-in for the app's REST backend (hosts 203.0.113.10 and 203.0.113.38): the in-memory data of
 * StubServer. Field names are the ones the app's domain/http classes read with Gson; transient
 * fields are the server's own and never leave it. Written from the app's calls.
 */
package com.galdarix.oven.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubData {

	/** UserInfoData.status as MainActivity reads it: 1 = not yet activated, anything else = activated. */
	public static final int STATUS_NOT_ACTIVATED = 1;
	public static final int STATUS_ACTIVATED = 2;

	public static class Profile {
		public int id;
		public Integer userBaseID;
		public String nickName;
		public String userName;
		public Integer sex = -1;
		public String accessToken;
		public Integer focusCount = 0;
		public Integer followCount = 0;
		public Integer maritalStatus = 0;
		public String birthday;
		public String note;
		public String userAvatar;
		public Integer userLevel = 5;
		public Integer points = 0;
		public String address;
	}

	public static class User {
		public int userBaseID;
		public String loginName;
		public int status = STATUS_NOT_ACTIVATED;
		public String userID;
		public String passWord;
		public String email;
		public String mobile;
		public Profile userProfile = new Profile();
		public int isQQ;
		public int isWB;
		public transient String password;
		public transient String token;
		/** "accType:loginId" of a third-party account, null for an own account. */
		public transient String thirdPart;
		public transient String lastAttendance;
	}

	public static class Food {
		public int cookbookFoodsID;
		public int cookbookFoodIndex;
		public Integer cookbookID;
		public String foodName;
		public String foodDesc;
	}

	public static class Step {
		public int cookbookStepID;
		public int cookbookID;
		public int stepIndex;
		public String stepPhoto;
		public String stepDesc;
	}

	public static class Tag {
		public int tagID;
		public String tagName;
		public boolean isHot;
		public boolean isDeleted;

		Tag(int tagID, String tagName, boolean isHot) {
			this.tagID = tagID;
			this.tagName = tagName;
			this.isHot = isHot;
		}
	}

	public static class Cookbook {
		public int cookbookID;
		public int creatorID;
		public String cookbookName;
		public String cookbookDesc;
		public String cookbookCoverPhoto;
		public long modifiedTime;
		public Profile creator;
		public int praiseCount;
		public int status;
		public List<Food> foods = new ArrayList<Food>();
		public List<Step> steps = new ArrayList<Step>();
		public String cookbookTip;
		public List<Tag> tags = new ArrayList<Tag>();
		/** The viewer's own praise (0/1), set for each reply. */
		public int praises;
		/** CookbookOven as sent: roastStyle, roastTemperature, roastTime, ovenType, oveninfo. */
		public JsonObject cookbookOven;
	}

	public static class Praise {
		public int userBaseID;
		public int cookbookID;
		public long time;
	}

	public static class Comment {
		public int commentObjectID;
		public Profile fromUser;
		public Profile toUser;
		public int commentID;
		public String commentContent;
		public long commentTime;
		public transient int parentID;
	}

	public static class Follow {
		public int userBaseID;
		public int followedUserBaseID;
		public long time;
	}

	/** ChefData, and FansData (a subset of its fields). */
	public static class Chef {
		public int userBaseID;
		public int userLevel;
		public boolean isFollowed;
		public int cookbookAmount;
		public int fansAmount;
		public int praiseCookbookCount;
		public int friendCount;
		public String introduction;
		public String userName;
		public String signature;
		public String userAvatar;
		public String videoPath;
		public String chefBackgroundImage;
		public String videoCover;
		public List<Cookbook> cookbooks;
		public List<Tag> tagInfos;
	}

	public static class Notice {
		public int noticficationID;
		public int noticficationType;
		public String relatedDesc;
		public int relatedID;
		public int objectID;
		public Profile promoter;
		public long createdTime;
		public boolean isRead;
		/** The user the notification is for. */
		public transient int ownerID;
	}

	public static class Message {
		public int messageID;
		public Profile messageFrom;
		public Profile messageTo;
		public String messageContent;
		public long createdTime;
		public boolean isRead;
	}

	public static class ShopFood {
		public String foodDesc;
		public String foodName;
		public boolean isPurchase;
		public Integer foodIndex;
	}

	public static class Shop {
		public int creatorID;
		public int cookbookID;
		public String cookbookName;
		public List<ShopFood> foods = new ArrayList<ShopFood>();
	}

	public static class Feedback {
		public String mobile;
		public String feedback;
		public String osType;
		public String appVersion;
		public long time;
	}

	public static class Product {
		public int productID;
		public String productName;
		/** No picture in this catalogue. */
		public String productImage;
		public String productDesc;
		public int category;
		public float price;
		public String productURL;
		/** Sold count, for sortType 2 (hot). */
		public transient int sales;

		Product(int productID, String productName, int category, float price, int sales, String desc) {
			this.productID = productID;
			this.productName = productName;
			this.productDesc = desc;
			this.category = category;
			this.price = price;
			this.sales = sales;
		}
	}

	public static class FileInfo {
		public String type;
		public long length;
		public String name;
		public String originalName;
	}

	/** PagerReponse. */
	public static class Page {
		public int totalCount, offset, limit, page, totalPages;
		public boolean firstPage, lastPage, hasPrePage, hasNextPage;
		public List<Integer> slider = new ArrayList<Integer>();
		public int prePage, nextPage, startRow, endRow;
		public List<Object> items = new ArrayList<Object>();

		Page(List<?> all, int limit, int page) {
			this.limit = limit < 1 ? 10 : limit;
			this.page = page < 1 ? 1 : page;
			totalCount = all.size();
			totalPages = (totalCount + this.limit - 1) / this.limit;
			offset = (this.page - 1) * this.limit;
			for (int i = offset; i < totalCount && i < offset + this.limit; i++) {
				items.add(all.get(i));
			}
			firstPage = this.page == 1;
			lastPage = this.page >= totalPages;
			hasPrePage = this.page > 1;
			hasNextPage = this.page < totalPages;
			prePage = hasPrePage ? this.page - 1 : this.page;
			nextPage = hasNextPage ? this.page + 1 : this.page;
			startRow = items.isEmpty() ? 0 : offset + 1;
			endRow = offset + items.size();
			for (int p = Math.max(1, this.page - 3); p <= Math.min(totalPages, this.page + 3); p++) {
				slider.add(p);
			}
		}
	}

	public final List<User> users = new ArrayList<User>();
	public final List<Cookbook> cookbooks = new ArrayList<Cookbook>();
	public final List<Praise> praises = new ArrayList<Praise>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Follow> follows = new ArrayList<Follow>();
	public final List<Notice> notifications = new ArrayList<Notice>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Shop> shopLists = new ArrayList<Shop>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	/** Uploaded files by their path (FileData.name, e.g. "upload/1700000000000_1.jpg"). */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The last verify code sent for each mobile (there is no SMS: it is printed on the console). */
	public final Map<String, String> verifyCodes = new HashMap<String, String>();
	/** Device macs that have earned their binding points. */
	public final List<String> boundMacs = new ArrayList<String>();

	/** The server's tag catalogue. */
	public final List<Tag> tags = Collections.unmodifiableList(Arrays.asList(
			new Tag(1, "面包", true), new Tag(2, "蛋糕", true), new Tag(3, "饼干", true),
			new Tag(4, "披萨", false)));

	/** The server's product catalogue (category 1 to 3). */
	public final List<Product> products = Collections.unmodifiableList(Arrays.asList(
			new Product(1, "高筋面粉 1kg", 1, 12.8f, 320, "做面包用的高筋小麦粉"),
			new Product(2, "低筋面粉 1kg", 1, 11.5f, 280, "做蛋糕、饼干用的低筋小麦粉"),
			new Product(3, "黄油 200g", 1, 25.0f, 410, "无盐动物黄油"),
			new Product(4, "不粘吐司模", 2, 39.0f, 150, "450g 吐司模具"),
			new Product(5, "戚风蛋糕模 8寸", 2, 45.0f, 90, "活底戚风蛋糕模"),
			new Product(6, "硅胶刮刀", 2, 15.9f, 260, "耐高温一体硅胶刮刀"),
			new Product(7, "烘焙油纸 50张", 3, 9.9f, 500, "双面硅油纸"),
			new Product(8, "隔热手套", 3, 19.9f, 120, "加厚防烫烤箱手套")));

	int nextId = 1;
	long lastTime;

	/** A new id (shared by all records). */
	int id() {
		return nextId++;
	}

	/** Current time in ms, strictly increasing so newest-first orders are stable. */
	long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	public synchronized User user(int userBaseID) {
		for (User u : users) {
			if (u.userBaseID == userBaseID) {
				return u;
			}
		}
		return null;
	}

	public synchronized Cookbook cookbook(int cookbookID) {
		for (Cookbook c : cookbooks) {
			if (c.cookbookID == cookbookID) {
				return c;
			}
		}
		return null;
	}

	/** The user registered with this mobile / e-mail / login name, or null. */
	public synchronized User userByLogin(String loginId) {
		if (loginId == null || loginId.isEmpty()) {
			return null;
		}
		for (User u : users) {
			if (loginId.equals(u.mobile) || loginId.equalsIgnoreCase(u.email) || loginId.equals(u.loginName)) {
				return u;
			}
		}
		return null;
	}

	/** Makes a user a chef (level 1 or 2) or a plain user (3 to 5). */
	public synchronized void setUserLevel(int userBaseID, int level) {
		user(userBaseID).userProfile.userLevel = level;
	}

	public synchronized boolean follows(int userBaseID, int followedUserBaseID) {
		for (Follow f : follows) {
			if (f.userBaseID == userBaseID && f.followedUserBaseID == followedUserBaseID) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean praised(int userBaseID, int cookbookID) {
		for (Praise p : praises) {
			if (p.userBaseID == userBaseID && p.cookbookID == cookbookID) {
				return true;
			}
		}
		return false;
	}

	public synchronized int unreadNotifications(int userBaseID) {
		int n = 0;
		for (Notice no : notifications) {
			if (no.ownerID == userBaseID && !no.isRead) {
				n++;
			}
		}
		return n;
	}
}
