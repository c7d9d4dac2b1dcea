/*
 * Holds app-wide state in static fields that any code may read or overwrite: the signed-in user's
 * details and the list paging limits. The values last only as long as the process.
 */
package com.galdarix.oven;

/**
 * 全局常量与当前用户信息
 */
public class AppConst {

	/**
	 * 当前登录用户（游客模式 UserId 为 0），字段与 LoginData 一一对应
	 */
	public static class CurrUserInfo {
		/**
		 * These defaults describe a guest. UserId 0 and IsLogin false hold until login code
		 * overwrites them.
		 */
		public static int UserId = 0;
		public static boolean IsLogin = false;
		public static String HaierID = "";
		public static String Token = "";
		public static int LoginType = -1;
		public static int AccountType = 0;
		public static String Avatar = "";
		public static String UserName = "";
		public static String NickName = "";
		public static String Phone = "";
		public static String Email = "";
		public static boolean isThirdPart = false;
		public static String ThirdpartId = "";
		public static int levelString = -1;
		public static boolean IsActivated = false;
	}

	/**
	 * 全局配置
	 */
	public static class GlobalConfig {
		/** 每页条数 */
		public static int PageSize = 10;
		/** 购物清单最多菜谱数 */
		public static int ShoplistMaxCount = 10;
	}
}
