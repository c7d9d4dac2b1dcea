/*
 * Shows the email sign-up form inside a fragment, checks the entered address, password and terms
 * box, and sends a registration request in the background. onCreateView inflates the layout,
 * caches its views and routes every clickable view to one shared listener, which tells them apart
 * by id. A tap on the register button reads both fields and calls attempRegister. Its callback
 * closes the progress dialog and then either shows a success dialog that finishes the host
 * activity or toasts the error. mActivity is set in onCreateView and used by every later method,
 * so those methods rely on the view having been created first.
 */
package com.galdarix.oven.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class RegisterMailFragment extends Fragment {
	
	/**
	 * Host activity captured in onCreateView; it is used for toasts, dialogs and starting the
	 * terms screen, and it is finished to leave registration.
	 */
	private FragmentActivity mActivity;
	
	private View mLayout;
	private EditText mMailEdit, mPasswordEdit;
	private Button mRegisterBtn;
	private LinearLayout mTermsLayout;
	private RadioButton mTermsRadio;
	private TextView mTermsText, mLoginText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mActivity = getActivity();
		mLayout = inflater.inflate(R.layout.fragment_register_with_mail, null);
		
		mMailEdit = (EditText) mLayout.findViewById(R.id.register_email);
		mPasswordEdit = (EditText) mLayout.findViewById(R.id.register_password);
		mRegisterBtn = (Button) mLayout.findViewById(R.id.register_btn);
		mTermsLayout = (LinearLayout) mLayout.findViewById(R.id.register_terms_layout);
		mTermsRadio = (RadioButton) mLayout.findViewById(R.id.register_terms_radio);
		mTermsText = (TextView) mLayout.findViewById(R.id.register_terms_text);
		mLoginText = (TextView) mLayout.findViewById(R.id.register_login_direct);
		
		// One listener instance serves all four clickable views; its onClick compares each view's
		// id to pick the action.
		RegisterClickListener click = new RegisterClickListener();
		mRegisterBtn.setOnClickListener(click);
		mTermsLayout.setOnClickListener(click);
		mTermsText.setOnClickListener(click);
		// Underlines the terms text so it reads as a tappable link that opens the terms screen.
		mTermsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mLoginText.setOnClickListener(click);
		
		return mLayout;
	}
	
	private void showHaierTerms() {
		Intent intent = new Intent(mActivity, HaierTermsActivity.class);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Checks run in order: mail, password, terms.
	 * Each failure shows a toast and sends nothing. Whitespace-only input counts as non-empty.
	 */
	private void attempRegister(String mail, String password) {
		
		if (mail == null || mail.isEmpty()) {
			Toast.makeText(mActivity, "邮箱为空！", Toast.LENGTH_SHORT).show();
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
			progress.setMessage("注册邮箱账户...");
			progress.show();
			// The email form passes TYPE_EMAIL here, where the mobile form passes TYPE_MOBILE.
			new RegisterTask(mActivity, mail, password, RegisterTask.TYPE_EMAIL, new PostExecuting<BaseResponse<Void>>() {
				@Override
				public void executing(BaseResponse<Void> result) {
					// Dismissed before the result is inspected, so the dialog closes on every
					// outcome, including a null result.
					progress.dismiss();
					// A null result gets the generic string resource. A non-null result with
					// status 1 is success, and any other status appends result.err to the failure
					// toast.
					if (result != null) {
						if (result.status == 1) {
							AlertDialog dialog = new AlertDialog.Builder(mActivity)
								.setMessage("注册成功，请前往邮箱激活您的账号！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mActivity.finish();
										dialog.dismiss();
									}
								})
								.create();
							// Outside touches can't dismiss the success dialog, so the usual way
							// out is the positive button, which finishes the host activity and
							// then closes the dialog.
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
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
				// The tracking event is sent before validation, so it is recorded even when a
				// field is empty and nothing is submitted.
				OwenApplication.getInstance().sendTrackEvent("Register", "email_register", "");
				
				String mail = mMailEdit.getText().toString();
				String pwd = mPasswordEdit.getText().toString();
				//注册
				attempRegister(mail, pwd);
			}
			else if (v.getId() == mTermsLayout.getId()) {
				// A RadioButton's own click only ever checks it, so tapping the surrounding layout
				// is what toggles it both ways; for example, a checked box becomes unchecked after
				// one tap on the layout.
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
				
				// Finishing the host activity leaves registration; no login screen is started
				// here.
				mActivity.finish();
			}	
		}
		
	}

}
