/*
 * Holds one cookbook search term in Name and is serialized through JsonSerializeHelper by
 * CookbookSearchSharedStorage.
 */
package com.galdarix.oven.domain;

/**
 * 菜谱搜索记录
 * 
 */
public class CookbookSearch {
	
	public CookbookSearch() {

	}

	public CookbookSearch(String name) {
		Name = name;
	}

	/** 菜谱搜索的名字 */
	public String Name;

}
