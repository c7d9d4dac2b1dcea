package com.galdarix.oven.utils;

import android.content.Context;

import com.galdarix.oven.dataaccess.BaseJsonReader;

import java.util.List;

/**
 * 读取 assets 中的文件
 */
public class AssetResourceHelper {

	/**
	 * 整个文件的内容，读取失败时返回 null
	 */
	public static String getJsonFromAssets(Context context, String assetPath) {
		return new BaseJsonReader<Object>(context.getAssets(), assetPath) {
			@Override
			public List<Object> get() {
				return null;
			}
		}.getJsonString();
	}
}
