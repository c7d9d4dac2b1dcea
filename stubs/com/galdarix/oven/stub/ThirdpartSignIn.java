/*
 * Stand-in for the third-party sign-in SDKs (QQ, WeChat, Weibo), which are not available here. It
 * signs nobody in with a real platform: it hands back the account id, access token, nickname and
 * avatar that the login screen passes on to LoginTask. The id of each platform is made once and
 * kept on the device, so the same user comes back on the next sign-in; the token is new each time.
 * Written from the app's calls.
 */
package com.galdarix.oven.stub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ThirdpartSignIn {

	/** Platforms, same values as LoginTask.Account_QQ / Account_Wechat / Account_Sina */
	public static final int QQ = 1;
	public static final int WECHAT = 2;
	public static final int SINA = 3;

	private static final String PREFS = "thirdpart_sign_in";

	public String id;
	public String token;
	public String nickName;
	public String avatar;

	public static ThirdpartSignIn signIn(Context context, int platform) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("id_" + platform, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("id_" + platform, id).commit();
		}
		ThirdpartSignIn result = new ThirdpartSignIn();
		result.id = id;
		result.token = UUID.randomUUID().toString().replace("-", "");
		result.nickName = platformName(platform) + "用户" + id.substring(0, 6);
		// The stand-in has no picture to offer.
		result.avatar = "";
		return result;
	}

	private static String platformName(int platform) {
		switch (platform) {
		case QQ:
			return "QQ";
		case WECHAT:
			return "微信";
		default:
			return "微博";
		}
	}
}
