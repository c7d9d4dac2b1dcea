package com.galdarix.oven.domain;

import com.galdarix.oven.utils.JsonSerializeHelper;

/**
 * 登录信息
 * 
 */
public class LoginData extends BaseJsonModel {

	public LoginData() {
	}

	/**
	 * Parses after the field initializers have run, so the parsed values stay. LoginSharedStorage
	 * uses the empty constructor and then calls parse.
	 */
	public LoginData(String json) {
		parse(json);
	}

	/**
	 * Copies each field listed, so a new field must be added here to be restored. Errors are
	 * swallowed and current values are left.
	 */
	@Override
	public void parse(String json) {
		try {
			LoginData loginData = JsonSerializeHelper.JsonDeserialize(json,
					LoginData.class);
			UserId = loginData.UserId;
			HaierID = loginData.HaierID;
			IsLogin = loginData.IsLogin;
			Token = loginData.Token;
            AccountType = loginData.AccountType;
            LoginType = loginData.LoginType;
            ThirdpartId = loginData.ThirdpartId;
            isThirdPart = loginData.isThirdPart;
            LatestLoginTime=loginData.LatestLoginTime;
            UserName = loginData.UserName;
            Phone = loginData.Phone;
            Email = loginData.Email;
            Avatar = loginData.Avatar;
            levelString = loginData.levelString;
            nikeName = loginData.nikeName;
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public String toJson() {
		return JsonSerializeHelper.JsonSerializer(this);
	}

	/** 用户ID */
	public int UserId = 0;

	/** 是否登陆，true已登录 */
	public boolean IsLogin = false;

	/** HaierID */
	public String HaierID = "";

	/** 用户登录返回的token */
	public String Token = "";

    /** 用户注册类型 **/
	public int AccountType=0;
	
	/** 用户登录类型 **/
	public int LoginType=-1;
	
	/** 第三方登录id **/
	public String ThirdpartId="";
	
	/** 是否是第三方登录 ，true是第三方登录，false不是 **/
	public boolean isThirdPart=false;

    public long LatestLoginTime;

    /** 用户名 */
    public String UserName;

    /** 手机号 */
    public String Phone = "";

    /** 邮箱 */
    public String Email = "";

    /** 头像 */
    public String Avatar = "";

    /*** 用户等级 */
    public int levelString;

    /*** 用户昵称 */
    public String nikeName;

}
