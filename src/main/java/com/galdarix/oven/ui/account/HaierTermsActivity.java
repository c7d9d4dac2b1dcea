package com.galdarix.oven.ui.account;

import android.view.View;

import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;

/**
 * 服务条款（纯文本）
 */
public class HaierTermsActivity extends BaseActivity {

	@Override
	public void initViews() {

		setContentView(R.layout.activity_user_terms);

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(getString(R.string.account_terms_title), R.drawable.goback_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

}
