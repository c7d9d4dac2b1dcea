/*
 * Runs the settings home screen: it builds the menu rows, sends a tracking event for each row
 * click and opens the matching screen or action. initiViews shows the logout button only when the
 * shared AppConst.CurrUserInfo says a user is logged in. logout resets that shared record and
 * opens the login flow. goToAppStore keeps its task in a field so onDestroy can cancel it if the
 * fragment goes away first.
 */
package com.galdarix.oven.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.OwenApplication;
import com.galdarix.oven.business.UserInfoBLL;
import com.galdarix.oven.business.action.LoginOpenAction;
import com.galdarix.oven.business.task.GetAppStoreTask;
import com.galdarix.oven.business.task.PostExecuting;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.uAnalytics.MobEvent;

public class SettingHomeFragment extends BaseHomeFragment implements View.OnClickListener{
	Button mLogoutBtn;
	/**
	 * Latest rating-link task; set in goToAppStore and cancelled in onDestroy.
	 */
	GetAppStoreTask appStoreTask;
	public SettingHomeFragment() {
		super(R.layout.fragment_setting);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appStoreTask != null && !appStoreTask.isCancelled()) {
			appStoreTask.cancel(true);
		}
	}

	@Override
	protected void initiViews(View layout) {
		mLogoutBtn = (Button) layout.findViewById(R.id.setting_logout);
		layout.findViewById(R.id.setting_about)
				.setOnClickListener(this);
		layout.findViewById(R.id.setting_feedback).setOnClickListener(this);
		layout.findViewById(R.id.setting_version).setOnClickListener(this);
		((TextView)layout.findViewById(R.id.setting_version))
			.setText(mActivity.getString(R.string.setting_version) + " " + mActivity.getString(R.string.app_version));
		layout.findViewById(R.id.setting_praise).setOnClickListener(this);
		// Login state is read once when the views are built; the click listener is attached only
		// when the button is visible.
		if (AppConst.CurrUserInfo.IsLogin) {
			mLogoutBtn.setVisibility(View.VISIBLE);
			mLogoutBtn.setOnClickListener(this);
		}else {
			mLogoutBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about:
			OwenApplication.getInstance().sendTrackEvent("Setting", "about app", "");
			startActivity(new Intent(mActivity, SettingAboutActivity.class));
			break;
		case R.id.setting_feedback:
			OwenApplication.getInstance().sendTrackEvent("Setting", "feedback", "");
			startActivity(new Intent(mActivity, SettingFeedbackActivity.class));
			break;
		case R.id.setting_version:
			OwenApplication.getInstance().sendTrackEvent("Setting", "version info", "");
			// Always shows the same message; no version check is made here.
			Toast.makeText(mActivity, "目前已是最新版本。", Toast.LENGTH_LONG).show();;
			break;
		case R.id.setting_praise:
			OwenApplication.getInstance().sendTrackEvent("Setting", "rating", "");
			goToAppStore();
			break;
		case R.id.setting_logout:
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	private void logout() {
		// The fields below are reset to empty strings, 0, false or -1, so any code reading the
		// shared CurrUserInfo sees a logged-out user.
		AppConst.CurrUserInfo.IsLogin = false;
		UserInfoBLL userInfoBLL = new UserInfoBLL(mActivity);
		userInfoBLL.clearLoginData();
		AppConst.CurrUserInfo.UserId = 0;
		AppConst.CurrUserInfo.IsLogin = false;
		AppConst.CurrUserInfo.HaierID = "";
		AppConst.CurrUserInfo.Token = "";
		AppConst.CurrUserInfo.LoginType = -1;
		AppConst.CurrUserInfo.AccountType = 0;
		AppConst.CurrUserInfo.Avatar = "";
		AppConst.CurrUserInfo.UserName = "";
		AppConst.CurrUserInfo.Phone = "";
		AppConst.CurrUserInfo.Email = "";
		AppConst.CurrUserInfo.isThirdPart = false;
		AppConst.CurrUserInfo.ThirdpartId = "";
		AppConst.CurrUserInfo.levelString = -1;
		MobEvent.onUserLogout(mActivity);
		// The login screen is opened only after the shared state and stored login data are
		// cleared.
		new LoginOpenAction().open(mActivity, null);
	}
	
	private void goToAppStore(){
		appStoreTask = new GetAppStoreTask(getActivity(), new PostExecuting<String>() {

			@Override
			public void executing(String result) {
				// A null result means no store link is available, so a waiting message is shown
				// instead.
				if (result == null) {
					Toast.makeText(mActivity, "等待APP上线！", Toast.LENGTH_SHORT).show();
				}else {
					// A bad link or no app able to open it throws here; the error is printed and
					// the screen stays as it is.
					try {
					    Uri uri = Uri.parse(result);
					    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					    getActivity().startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		appStoreTask.execute();
	}
}
