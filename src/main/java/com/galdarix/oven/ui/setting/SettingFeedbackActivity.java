/*
 * Collects a phone number and a feedback text, shows a live character count, and sends both
 * through PostFeedbackTask. initViews binds the views and wires the text watcher, the back arrow
 * and the submit button. sendFeedback checks both fields, shows a progress dialog, and hands the
 * task a callback that dismisses the dialog and reports the outcome.
 */
package com.galdarix.oven.ui.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.business.task.PostFeedbackTask;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

public class SettingFeedbackActivity extends BaseActivity{

	/**
	 * Shows the feedback text length as "n/500"; it is updated by the text watcher and reset after
	 * a successful submit.
	 */
	private TextView mCountText;
	private EditText mSubjectEdit;
	private EditText mMobileEdit;
	private Button mSubmitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_setting_feedback);
		mActionbar = (ActionbarLayout)findViewById(R.id.actionbar);
		
		mCountText = (TextView)findViewById(R.id.setting_feedback_count);
		mSubjectEdit = (EditText)findViewById(R.id.setting_feedback_subject);
		mMobileEdit = (EditText)findViewById(R.id.setting_feedback_phone);
		mSubmitBtn = (Button)findViewById(R.id.setting_feedback_submit);
		
		mActionbar.initiWithTitle(getString(R.string.setting_feedback_title),
				R.drawable.goback_white, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						SettingFeedbackActivity.this.finish();
					}
				});
		mSubjectEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The count comes from the whole text after each edit, so typing 12 characters
				// shows "12/500".
				String content = arg0.toString();
				int len = content.length();
				mCountText.setText(len + "" + "/500");
			}
		});
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendFeedback();
			}
		});
	}
	
	private void sendFeedback(){
		String phone = mMobileEdit.getText().toString();
		String content = mSubjectEdit.getText().toString();
		// Phone is checked first, so when both fields are empty only the phone message appears and
		// no task is started.
		if (phone == null || phone.isEmpty()) {
			Toast.makeText(mContext, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}else if (content == null || content.isEmpty()) {
			Toast.makeText(mContext, "反馈内容为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Declared final so the callback can dismiss it; it is shown before the task starts so it
		// covers the whole request.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("提交反馈...");
		pd.show();
		PostFeedbackTask feedbackTask = new PostFeedbackTask(mContext,
				new PostExecuting<Boolean>() {

					@Override
					public void executing(Boolean result) {
						// A failed submit keeps the form; a sent one clears both fields and resets
						// the counter to match the now empty content.
						pd.dismiss();
						if (!result) {
							Toast.makeText(mContext, "提交失败！", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(mContext, "提交成功！", Toast.LENGTH_SHORT).show();
						mSubjectEdit.setText("");
						mMobileEdit.setText("");
						mCountText.setText("0/500");
					}
				});
		// Phone goes first and content second as the task's arguments.
		feedbackTask.execute(phone, content);
	}
}
