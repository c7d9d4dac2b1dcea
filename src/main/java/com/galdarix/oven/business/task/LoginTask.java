/*
 * Logs in on a background thread in one of two ways. The first uses an account name and password,
 * trying it as a mobile number first and then as an email. The second goes through a third-party
 * platform with its app id, access token, nickname and avatar. A successful password login records
 * the phone or email and the login type in AppConst.CurrUserInfo. The third-party path returns the
 * server response without touching that state.
 */
package com.galdarix.oven.business.task;

import android.content.Context;
import android.util.Log;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.api.AccountServerAPI;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.LoginResponseData;

public class LoginTask extends BaseAsyncTask<Void, Void, BaseResponse<LoginResponseData>>{
    public final static int TYPE_UNAME = 0;
    public final static int TYPE_MOBILE = 1;
    public final static int TYPE_EMAIL = 2;
    
    
    /**
     * Account type codes; only Account_Haier selects the password path, and every other value goes
     * to loginThirdPart with accType passed along.
     */
    public final static int Account_Haier=0;
	public final static int Account_QQ=1;
	public final static int Account_Wechat=2;
	public final static int Account_Sina=3;
    private String loginId;
	private int accType=Account_Haier;
	private String thirdpartyAppId;
	private String thirdpartyAccessToken;
	private String thirdpartyNickName;
	private String thirdpartyAvatar;//第三方平台的用户头像
	private String password;
	public LoginTask(Context context, String loginId, int accType,String thirdpartId,String thirdpartAccessToken,String nickName,String Avatar, PostExecuting<BaseResponse<LoginResponseData>> executing){
		super(context,executing);
		this.loginId = loginId;//这里还是第三方登录的用户名
		this.accType=accType;
		this.thirdpartyAppId=thirdpartId;
		this.thirdpartyAccessToken=thirdpartAccessToken;
		this.thirdpartyNickName=nickName;
		this.thirdpartyAvatar=Avatar;
		Log.i("LoginTask", "thirdpartId is "+thirdpartyAppId);
	}
	 
    /**
     * Leaves accType at its Account_Haier default, so a task built here always takes the
     * mobile-then-email password path.
     */
    public LoginTask(Context context,String usernane, String passwd, PostExecuting<BaseResponse<LoginResponseData>> executing){
        super(context,executing);
        this.loginId = usernane;
        this.password = passwd;
    }
    
   @Override
protected BaseResponse<LoginResponseData> doInBackground(Void... params) {
    BaseResponse<LoginResponseData> response = null;    
	if(accType==Account_Haier){
		response = new AccountServerAPI().login(loginId, password,TYPE_MOBILE);
        //先按手机号登录，失败再按邮箱登录
        if(response!=null&&response.status==1){
        	AppConst.CurrUserInfo.Phone=loginId;
        	AppConst.CurrUserInfo.LoginType=TYPE_MOBILE;
        	
        }else{
        	 // Runs when the mobile attempt returned null or a status other than 1; its response
        	 // replaces the first one, so after two failures the caller sees the email attempt's
        	 // result.
        	 response = new AccountServerAPI().login(loginId, password,TYPE_EMAIL);
        	 if(response!=null&&response.status==1){
        		 AppConst.CurrUserInfo.Email=loginId;
        		 AppConst.CurrUserInfo.LoginType=TYPE_EMAIL;
             	
             }     
        }
	}else
	response = new AccountServerAPI().loginThirdPart(loginId, thirdpartyAppId, thirdpartyAccessToken,accType,thirdpartyNickName,thirdpartyAvatar);
    return response;
  }
   


}
