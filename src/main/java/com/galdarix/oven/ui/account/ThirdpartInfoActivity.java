/*
 * Collects the profile details a third-party sign-in still needs: a nickname, plus a mobile number
 * or an email. It submits them in a background task. initViews binds the layout and wires the back
 * arrow to finish and the submit button to attempCompleteThirdpart. On success the current user is
 * marked activated in preferences and the screen closes; on failure a toast is shown and the form
 * stays open.
 */
package com.galdarix.oven.ui.account;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.ThirdpartCompleteTask;
import com.galdarix.oven.domain.http.BaseResponse;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.PreferencesUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

public class ThirdpartInfoActivity extends BaseActivity {
	
	EditText mNameEdit, mMobileEdit, mEmailEdit;
	Button mSubmitBtn;
	/**
	 * Kept as a field so the task callback can close the dialog that attempCompleteThirdpart
	 * opened.
	 */
	ProgressDialog mProgress;
	
	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_user_thirdpart_completion);
		
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mNameEdit = (EditText) findViewById(R.id.thirdpart_info_nickname);
		mMobileEdit = (EditText) findViewById(R.id.thirdpart_info_mobile);
		mEmailEdit = (EditText) findViewById(R.id.thirdpart_info_email);
		mSubmitBtn = (Button) findViewById(R.id.thirdpart_info_submit);
		
		String title = getString(R.string.thirdpart_info_title);
		mActionbar.initiWithTitle(title, R.drawable.goback_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attempCompleteThirdpart();
			}
		});
		
	}
	
	private void attempCompleteThirdpart() {
		
		String nickName = mNameEdit.getText().toString();
		String email = mEmailEdit.getText().toString();
		String mobile = mMobileEdit.getText().toString();
		
		if (nickName == null || nickName.isEmpty()) {
			Toast.makeText(mContext, "昵称不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// At least one contact is required. An empty email with the mobile filled passes, while
		// both empty stops here; whitespace-only text counts as filled.
		if ((email == null || email.isEmpty()) && (mobile == null || mobile.isEmpty())) {
			Toast.makeText(mContext, "手机号或邮箱必填一项！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("提交补全信息...");
		mProgress.show();
		
		new ThirdpartCompleteTask(mContext, nickName, mobile, email, new PostExecuting<BaseResponse<Void>>() {
			@Override
			public void executing(BaseResponse<Void> result) {
				mProgress.dismiss();
				if (result != null) {
					if (result.status == 1) {
						Toast.makeText(mContext, "补全信息成功！", Toast.LENGTH_SHORT).show();
						//更新用户激活状态
						PreferencesUtil.setUserActivated(mContext, AppConst.CurrUserInfo.UserId, true);
						finish();
					}
					else {
						// A non-success status shows only the server's error text, while a null
						// result falls through to the generic failure toast below.
						Toast.makeText(mContext, result.err, Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(mContext, "补全信息失败！", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.execute();
	}

}
