/*
 * Describes a product with ID, name, image, description, category number, float price and URL.
 */
package com.galdarix.oven.domain.http;

public class ProductData {

	public int productID;
	public String productName;
	public String productImage;
	public String productDesc;
	public int category;
	public float price;
	public String productURL;
}
