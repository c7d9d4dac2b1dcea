/*
 * Holds the Android Context that subclasses pass to their storage and asset helpers.
 */
package com.galdarix.oven.business;

import android.content.Context;

/**
 * 业务逻辑基类
 */
public abstract class BaseBusiness {
	protected Context mContext;

	public BaseBusiness(Context context) {
		mContext = context;
	}
}
