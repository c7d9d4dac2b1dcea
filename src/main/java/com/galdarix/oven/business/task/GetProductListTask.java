/*
 * Fetches a page of products filtered by category, sort type and keyword. All three are fixed at
 * construction, and paging comes from the first two execute arguments. No login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.ProductServerAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.ProductData;

public class GetProductListTask extends BaseAsyncTask<Integer, Void, BasePageResponse<ProductData>> {
	public static final int CATEGORY_ALL = 0;
	public static final int CATEGORY_1 = 1;
	public static final int CATEGORY_2 = 2;
	public static final int CATEGORY_3 = 3;
	
	public static final int SORT_TYPE_New = 1;
	public static final int SORT_TYPE_HOT = 2;
	
	private int category = CATEGORY_ALL;
	/**
	 * The field starts at 0, which matches neither sort constant, but the only constructor always
	 * overwrites it.
	 */
	private int sortType = 0;
	private String keyword = "";
	
	public GetProductListTask(Context context, int category, int sortType, String keyword, PostExecuting<BasePageResponse<ProductData>> executing) {
		super(context, executing);
		
		this.category=category;
		this.sortType=sortType;
		this.keyword=keyword;
	}

	@Override
	protected BasePageResponse<ProductData> doInBackground(Integer... params) {
		// The fields are sent as they are, so a null keyword passed to the constructor reaches the
		// server call unchanged.
		return new ProductServerAPI().getProducts(
				this.category, this.sortType, this.keyword, params[0], params[1]);
	}
	

}
