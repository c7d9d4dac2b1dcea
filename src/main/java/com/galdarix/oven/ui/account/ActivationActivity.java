/*
 * Activates a phone account in two steps: request an SMS code, then submit it. Both buttons share
 * onClick, which hides the keyboard and rejects an empty phone number before branching. Each step
 * runs as a task whose callback shows the result. On a successful activation of a logged-in user,
 * the activated flag is saved for that user id and the screen closes.
 */
package com.galdarix.oven.ui.account;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.task.ActivateMobileTask;
import com.galdarix.oven.business.task.GetVerifyCodeTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.PreferencesUtil;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 激活手机账户：获取短信验证码，再提交验证码激活。手机号来自 extra "activate_phone"。
 */
public class ActivationActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneEdit, mCodeEdit;
	private Button mGetCodeBtn, mSubmitBtn;
	private ProgressDialog mProgress;

	@Override
	public void initViews() {

		setContentView(R.layout.activity_user_activation);

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mPhoneEdit = (EditText) findViewById(R.id.activation_phone);
		mCodeEdit = (EditText) findViewById(R.id.activation_code);
		mGetCodeBtn = (Button) findViewById(R.id.activation_get_code);
		mSubmitBtn = (Button) findViewById(R.id.activation_submit);

		mActionbar.initiWithTitle(getString(R.string.account_activation_title), R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// The phone number is only pre-filled; the user can still edit it before either request.
		String phone = getIntent().getStringExtra("activate_phone");
		if (phone != null) {
			mPhoneEdit.setText(phone);
		}

		mGetCodeBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SoftInputHelper.hideTemporarily(this);
		String phone = mPhoneEdit.getText().toString();
		// Both actions need the phone number, so an empty field stops either button.
		if (phone.isEmpty()) {
			Toast.makeText(mContext, "手机号为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (v.getId() == R.id.activation_get_code) {
			getVerifyCode(phone);
		}
		else if (v.getId() == R.id.activation_submit) {
			attempActivate(phone, mCodeEdit.getText().toString());
		}
	}

	private void getVerifyCode(String phone) {
		// The button stays disabled until the callback, so repeated taps cannot start overlapping
		// code requests. It is re-enabled on success and on failure.
		mGetCodeBtn.setEnabled(false);
		new GetVerifyCodeTask(mContext, phone, new PostExecuting<Boolean>() {
			@Override
			public void executing(Boolean result) {
				mGetCodeBtn.setEnabled(true);
				// A null result is treated as a failure.
				if (result != null && result) {
					Toast.makeText(mContext, "验证码已发送！", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(mContext, "获取验证码失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	private void attempActivate(String phone, String code) {

		if (code.isEmpty()) {
			Toast.makeText(mContext, "验证码为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Each attempt creates its own progress dialog, which the callback dismisses whatever the
		// outcome.
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("激活账户...");
		mProgress.show();
		new ActivateMobileTask(mContext, phone, code, new PostExecuting<Boolean>() {
			@Override
			public void executing(Boolean result) {
				mProgress.dismiss();
				if (result != null && result) {
					//更新用户激活状态
					if (AppConst.CurrUserInfo.IsLogin) {
						// The flag is stored per user id, so a guest activation stores nothing.
						PreferencesUtil.setUserActivated(mContext, AppConst.CurrUserInfo.UserId, true);
					}
					Toast.makeText(mContext, "激活成功！", Toast.LENGTH_SHORT).show();
					// The screen closes only on success; after a failure it stays open so the user
					// can try again.
					finish();
				}
				else {
					Toast.makeText(mContext, "激活失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

}
