/*
 * One food entry with a name, description, purchase flag and a boxed index that may be null.
 */
package com.galdarix.oven.domain.http;

public class ShopFoods {

	public String foodDesc;

	public String foodName;

	public boolean isPurchase;

	public Integer foodIndex;

}
