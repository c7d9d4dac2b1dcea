/*
 * Base class for the server API classes. It gives every instance a header map that carries the
 * access token.
 */
package com.galdarix.oven.business.api;

import com.galdarix.oven.AppConst;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口基类：请求头带上登录令牌
 */
public class BaseServerAPI {

	protected Map<String, String> headerMap = new HashMap<String, String>();

	public BaseServerAPI() {
		// The token is read once, when the object is built. A later change to CurrUserInfo.Token
		// does not reach an instance that already exists, and a guest sends the empty default.
		headerMap.put("accessToken", AppConst.CurrUserInfo.Token);
	}
}
