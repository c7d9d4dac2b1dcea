/*
 * Holds a user summary with counts, a follow flag and a list of cookbooks.
 */
package com.galdarix.oven.domain.http;

import java.util.List;

public class FansData {
    public int userBaseID;
    public int userLevel;
    public boolean isFollowed;
    public int cookbookAmount;
    public int fansAmount;
    public String userName;
    public String signature;
    public String userAvatar;
    public List<CookbookData> cookbooks;

}
