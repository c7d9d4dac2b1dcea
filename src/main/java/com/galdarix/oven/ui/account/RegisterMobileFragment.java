/*
 * Shows the mobile sign-up form and registers a phone number with a password through a background
 * task. The layout binding, the single id-dispatching click listener and the validation order
 * follow the same pattern as the email form. This form differs in the request type it sends and in
 * what follows success. On success the host activity is finished and an activation screen is
 * started with the phone number attached. mActivity comes from onCreateView, so the other methods
 * depend on the view having been created.
 */
package com.galdarix.oven.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.RegisterTask;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.utils.SoftInputHelper;
import com.galdarix.uhome.oven.R;

public class RegisterMobileFragment extends Fragment {

	private FragmentActivity mActivity;
	
	private View mLayout;
	private EditText mMobileEdit, mPasswordEdit;
	private Button mRegisterBtn;
	private LinearLayout mTermsLayout;
	private RadioButton mTermsRadio;
	private TextView mTermsText, mLoginText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = getActivity();
		mLayout = inflater.inflate(R.layout.fragment_register_with_mobile, null);
		
		mMobileEdit = (EditText) mLayout.findViewById(R.id.register_mobile);
		mPasswordEdit = (EditText) mLayout.findViewById(R.id.register_password);
		mRegisterBtn = (Button) mLayout.findViewById(R.id.register_btn);
		mTermsLayout = (LinearLayout) mLayout.findViewById(R.id.register_terms_layout);
		mTermsRadio = (RadioButton) mLayout.findViewById(R.id.register_terms_radio);
		mTermsText = (TextView) mLayout.findViewById(R.id.register_terms_text);
		mLoginText = (TextView) mLayout.findViewById(R.id.register_login_direct);
		
		RegisterClickListener click = new RegisterClickListener();
		mRegisterBtn.setOnClickListener(click);
		mTermsLayout.setOnClickListener(click);
		mTermsText.setOnClickListener(click);
		mTermsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mLoginText.setOnClickListener(click);
		
		return mLayout;
	}
	
	private void showHaierTerms() {
		Intent intent = new Intent(mActivity, HaierTermsActivity.class);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Checks the phone number, then the password, then the terms box; each failure shows a toast
	 * and sends nothing, and whitespace-only input passes the empty checks. mobile is final
	 * because the callback still reads it after the task completes, to hand it to the activation
	 * screen.
	 */
	private void attempRegister(final String mobile, String password) {
		
		if (mobile == null || mobile.isEmpty()) {
			Toast.makeText(mActivity, "手机号为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (password == null || password.isEmpty()) {
			Toast.makeText(mActivity, "密码为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!mTermsRadio.isChecked()) {
			Toast.makeText(mActivity, "请同意服务条款！", Toast.LENGTH_SHORT).show();
		}
		else {
			//注册
			final ProgressDialog progress = new ProgressDialog(mActivity);
			progress.setMessage("注册手机账户...");
			progress.show();
			// The mobile form passes TYPE_MOBILE here, where the email form passes TYPE_EMAIL.
			new RegisterTask(mActivity, mobile, password, RegisterTask.TYPE_MOBILE, new PostExecuting<BaseResponse<Void>>() {
				@Override
				public void executing(BaseResponse<Void> result) {
					// Closed before the result is inspected, so it never stays on screen, whatever
					// the outcome.
					progress.dismiss();
					if (result != null) {
						// Status 1 means success. Any other status appends result.err to the
						// failure toast, and a null result uses the generic string resource.
						if (result.status == 1) {
							Toast.makeText(mActivity, "注册成功！", Toast.LENGTH_SHORT).show();
							// The host is finished before the activation screen is started through
							// the fragment, so going back from activation does not return to this
							// form.
							mActivity.finish();
							Intent intent = new Intent(mActivity, ActivationActivity.class);
							// Passes the registered number under the key "activate_phone".
							intent.putExtra("activate_phone", mobile);
							startActivity(intent);
						}
						else {
							Toast.makeText(mActivity, "注册失败！" + result.err, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(mActivity, R.string.fail_to_get_result, Toast.LENGTH_SHORT).show();
					}
				}
			}).execute();
		}
	}
	
	private class RegisterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click before dispatch, whichever view was tapped.
			SoftInputHelper.hideTemporarily(mActivity);
			
			if (v.getId() == mRegisterBtn.getId()) {
				// Tracked before validation, so the event is recorded even when the input is
				// rejected.
				OwenApplication.getInstance().sendTrackEvent("Register", "mobile_register", "");
				String mobile = mMobileEdit.getText().toString();
				String pwd = mPasswordEdit.getText().toString();
				//注册
				attempRegister(mobile, pwd);
			}
			else if (v.getId() == mTermsLayout.getId()) {
				// Tapping the layout toggles the box both ways, because a RadioButton's own click
				// can only check it.
				if (!mTermsRadio.isChecked()) {
					mTermsRadio.setChecked(true);
				}
				else {
					mTermsRadio.setChecked(false);
				}
			}
			else if (v.getId() == mTermsText.getId()) {
				showHaierTerms();
			}
			else if (v.getId() == mLoginText.getId()) {
				//直接登录
				OwenApplication.getInstance().sendTrackEvent("Register", "login", "");
				
				mActivity.finish();
			}	
		}
		
	}
	
}
