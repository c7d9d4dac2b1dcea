package com.galdarix.oven.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.UserInfoBLL;
import com.galdarix.oven.business.task.GetUserInfoData;
import com.galdarix.oven.business.task.LoginTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.domain.http.LoginResponseData;
import com.galdarix.oven.domain.http.UserInfoData;
import com.galdarix.oven.stub.ThirdpartSignIn;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.PreferencesUtil;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.uAnalytics.MobEvent;

/**
 * 登录：手机号或邮箱加密码，或第三方账号（QQ、微信、微博）。
 * 登录成功后填写当前用户信息并保存，第三方新用户再去补全信息。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mAccountEdit, mPasswordEdit;
	private Button mLoginBtn, mQQBtn, mWechatBtn, mWeiboBtn;
	private TextView mRegisterText;
	private ProgressDialog mProgress;

	@Override
	public void initViews() {

		setContentView(R.layout.activity_user_login);

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mAccountEdit = (EditText) findViewById(R.id.login_account);
		mPasswordEdit = (EditText) findViewById(R.id.login_password);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterText = (TextView) findViewById(R.id.login_register);
		mQQBtn = (Button) findViewById(R.id.login_qq);
		mWechatBtn = (Button) findViewById(R.id.login_wechat);
		mWeiboBtn = (Button) findViewById(R.id.login_weibo);

		mActionbar.initiWithTitle(getString(R.string.account_login_title), R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mLoginBtn.setOnClickListener(this);
		mRegisterText.setOnClickListener(this);
		mQQBtn.setOnClickListener(this);
		mWechatBtn.setOnClickListener(this);
		mWeiboBtn.setOnClickListener(this);

		mProgress = new ProgressDialog(this);
		mProgress.setMessage("登录中...");
	}

	@Override
	public void onClick(View v) {
		SoftInputHelper.hideTemporarily(this);
		switch (v.getId()) {
		case R.id.login_btn:
			attempLogin(mAccountEdit.getText().toString(), mPasswordEdit.getText().toString());
			break;
		case R.id.login_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.login_qq:
			attempThirdpartLogin(LoginTask.Account_QQ);
			break;
		case R.id.login_wechat:
			attempThirdpartLogin(LoginTask.Account_Wechat);
			break;
		case R.id.login_weibo:
			attempThirdpartLogin(LoginTask.Account_Sina);
			break;
		default:
			break;
		}
	}

	private void attempLogin(String account, String password) {

		if (account.isEmpty()) {
			Toast.makeText(mContext, "手机号或邮箱为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (password.isEmpty()) {
			Toast.makeText(mContext, "密码为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgress.show();
		new LoginTask(mContext, account, password, new LoginExecuting(LoginTask.Account_Haier, "")).execute();
	}

	private void attempThirdpartLogin(int accType) {
		ThirdpartSignIn signIn = ThirdpartSignIn.signIn(mContext, accType);
		mProgress.show();
		new LoginTask(mContext, signIn.id, accType, signIn.id, signIn.token, signIn.nickName, signIn.avatar,
				new LoginExecuting(accType, signIn.id)).execute();
	}

	private class LoginExecuting extends PostExecuting<BaseResponse<LoginResponseData>> {

		private int accType;
		private String thirdpartId;

		LoginExecuting(int accType, String thirdpartId) {
			this.accType = accType;
			this.thirdpartId = thirdpartId;
		}

		@Override
		public void executing(BaseResponse<LoginResponseData> result) {
			if (result == null) {
				mProgress.dismiss();
				Toast.makeText(mContext, R.string.fail_to_get_result, Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.status != 1 || result.data == null) {
				mProgress.dismiss();
				Toast.makeText(mContext, "登录失败！" + result.err, Toast.LENGTH_SHORT).show();
				return;
			}

			AppConst.CurrUserInfo.UserId = result.data.userBaseID;
			AppConst.CurrUserInfo.Token = result.data.accessToken;
			AppConst.CurrUserInfo.IsLogin = true;
			AppConst.CurrUserInfo.AccountType = accType;
			AppConst.CurrUserInfo.isThirdPart = accType != LoginTask.Account_Haier;
			AppConst.CurrUserInfo.ThirdpartId = thirdpartId;

			// The login reply carries no HaierID, name or avatar: they come with the user's info.
			new GetUserInfoData(mContext, new PostExecuting<UserInfoData>() {
				@Override
				public void executing(UserInfoData info) {
					mProgress.dismiss();
					onLoginSuccess(info);
				}
			}, result.data.userBaseID).execute();
		}
	}

	/**
	 * @param info the user's info, null if it could not be read (MainActivity reads it again on resume)
	 */
	private void onLoginSuccess(UserInfoData info) {
		if (info != null) {
			new UserInfoBLL(mContext).updateLoginData(info);
		}
		MobEvent.onUserLogin(mContext, AppConst.CurrUserInfo.HaierID);

		Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT).show();
		// A third-party user not yet activated completes the profile.
		if (AppConst.CurrUserInfo.isThirdPart && !AppConst.CurrUserInfo.IsActivated
				&& !PreferencesUtil.getUserActivated(mContext, AppConst.CurrUserInfo.UserId)) {
			startActivity(new Intent(mContext, ThirdpartInfoActivity.class));
		}
		finish();
	}
}
