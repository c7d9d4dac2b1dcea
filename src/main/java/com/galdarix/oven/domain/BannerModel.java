/*
 * Pairs a banner type, Banner_Type_Chef (1) or Banner_Type_Fresh (2), with an untyped payload in
 * Data.
 */
package com.galdarix.oven.domain;

/**
 * Banner广告页显示
 * 
 */
public class BannerModel {

	public BannerModel(int type, Object obj) {
		Type = type;
		Data = obj;
	}

	public static final int Banner_Type_Chef = 1;
	public static final int Banner_Type_Fresh = 2;

	public int Type;
	public Object Data;
}
