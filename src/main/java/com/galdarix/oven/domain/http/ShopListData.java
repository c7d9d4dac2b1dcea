/*
 * Flat row combining cook and food IDs, names, a title and three boolean flags.
 */
package com.galdarix.oven.domain.http;

public class ShopListData {

    public int cookId;

    public int foodId;

    public String cookName;

    public String foodDesc;

    public Integer foodIndex;

    public String title;

    public boolean isDele = false;

    public boolean flag;

    public boolean fenge = false;

}
