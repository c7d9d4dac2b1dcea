/*
 * Account record with login, contact and status fields and a nested profile that starts empty.
 */
package com.galdarix.oven.domain.http;

public class UserInfoData {
	
	public int userBaseID;

	public String loginName;

	public int status;

	public String userID;

	public String passWord;

	public String email;

	public String mobile;

	public UserProfileData userProfile = new UserProfileData();

	public int isQQ;

	public int isWB;
	
	/**
	 * It is transient, so Gson's default settings leave it out of JSON.
	 */
	public transient String localPath;
}
