package com.galdarix.oven.ui.account;

import android.view.View;
import android.widget.RadioGroup;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 注册：在手机注册与邮箱注册之间切换，两个表单各自在成功或“直接登录”时关闭本界面。
 */
public class RegisterActivity extends BaseActivity {

	private RadioGroup mSwitchGroup;

	@Override
	public void initViews() {

		setContentView(R.layout.activity_user_register);

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(getString(R.string.account_register_title), R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mSwitchGroup = (RadioGroup) findViewById(R.id.register_switch);
		mSwitchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.register_switch_mail) {
					showFragment(R.id.register_fragment_layout, new RegisterMailFragment());
				}
				else {
					showFragment(R.id.register_fragment_layout, new RegisterMobileFragment());
				}
			}
		});
		mSwitchGroup.check(R.id.register_switch_mobile);
	}

}
