/*
 * Groups shopping foods under one cookbook ID and name.
 */
package com.galdarix.oven.domain.http;

import com.galdarix.oven.AppConst;

import java.util.ArrayList;
import java.util.List;

public class ShopData {

	/**
	 * Reads AppConst.CurrUserInfo.UserId when each instance is constructed, so it keeps the value
	 * current at that moment.
	 */
	public int creatorID = AppConst.CurrUserInfo.UserId;
	public int cookbookID;
	public String cookbookName;
	public List<ShopFoods> foods = new ArrayList<ShopFoods>();
}
