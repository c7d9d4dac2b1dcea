/*
 * Wraps a list of ShopData that starts empty rather than null.
 */
package com.galdarix.oven.domain.http;

import java.util.ArrayList;
import java.util.List;

public class ShopListDatas {

	public List<ShopData> datas = new ArrayList<ShopData>();

}
