package com.galdarix.oven.domain;

/**
 * json对象model的基类
 * 
 */
public abstract class BaseJsonModel {
	public BaseJsonModel() {
	}

	/**
	 * 构造方法
	 * 
	 * @param json
	 * json字符串表示的类对象
	 */
	public BaseJsonModel(String json) {
		// parse runs before subclass field initializers, which then assign their initial values
		// over anything parse set.
		parse(json);
	}
	
	/**
	 * 将json中的数据解析到当前类对象
	 * 
	 * @param json
	 * 	json字符串表示的类对象
	 */
	public abstract void parse(String json);

	/**
	 * 将当前类对象转换为json字符串
	 * 
	 * @return
	 * 	json字符串表示的类对象
	 */
	public abstract String toJson();
}
