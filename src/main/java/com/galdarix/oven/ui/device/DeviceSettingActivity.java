/*
 * Builds the device settings screen, which offers three actions: rename, clock sync and delete.
 * The device MAC comes from the intent extras and is used to load the current user's DeviceModel.
 * The rename dialog rejects empty or duplicate names through DeviceBLL and updates the in-memory
 * model on success. Clock sync needs the uSDK device and command objects, which are created only
 * after `subscribe` succeeds as the last step of `initViews`. Delete asks for confirmation,
 * removes the stored device, returns result code 30 and closes the screen.
 */
package com.galdarix.oven.ui.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.device.BaseDeviceCommand;
import com.galdarix.oven.business.device.OvenDeviceCommand;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.utils.DeviceNotificationHelper;
import com.galdarix.oven.utils.DialogHelper;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：设备设置（设备重命名、同步时间、删除设备） <br>
 */
public class DeviceSettingActivity extends BaseActivity {

	uSDKManager mUsdkManager;
	uSDKNotificationCenter notifyCenter;
	uSDKDeviceManager deviceManager;

	DeviceBLL mDeviceBLL;
	String mDeviceMac;

	/**
	 * Both stay null until `subscribe` gets RET_USDK_OK, so any code using them must check for
	 * null first, as the time-sync handler does.
	 */
	public uSDKDevice mDevice;
	public OvenDeviceCommand mDeviceCommand;
	public DeviceModel mDeviceModel;

	/**
	 * Passed to `subscribeDevice` as the receiver of status pushes; its `handleMessage` has an
	 * empty body, so pushes change nothing on this screen.
	 */
	Handler DeviceStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_device_detail_setting);

		Bundle bundle = this.getIntent().getExtras();

		mUsdkManager = uSDKManager.getSingleInstance();
		notifyCenter = uSDKNotificationCenter.defaultCenter();
		deviceManager = uSDKDeviceManager.getSingleInstance();

		// Without the extra, `mDeviceMac` and `mDeviceModel` remain null and `subscribe` is still
		// called, with a list holding a single null entry.
		if (bundle != null && bundle.containsKey("device_mac_address")) {
			mDeviceMac = bundle.getString("device_mac_address");
			DeviceBLL bll = new DeviceBLL(mContext);
			mDeviceModel = bll.getDeviceModel(AppConst.CurrUserInfo.UserId, mDeviceMac);
		}

		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(getString(R.string.device_setting_title),
				R.drawable.goback_white, new View.OnClickListener() {
					public void onClick(View v) {
						DeviceSettingActivity.this.finish();
					}
				});
		mDeviceBLL = new DeviceBLL(mContext);

		findViewById(R.id.device_detail_setting_rename_layout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DeviceSettingActivity.this)
								.setTitle("重命名设备");

						final EditText mNameInput = new EditText(mContext);
						mNameInput.setTextColor(getResources().getColor(
								R.color.black));
						mNameInput.setHint("输入新的设备名");
						builder.setView(mNameInput);

						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										String rename = mNameInput.getText()
												.toString();
										// Only a zero-length name is refused; there is no
										// trimming, so a name of one space passes this check.
										if (rename == null
												|| rename.isEmpty()) {
											Toast.makeText(mContext, "设备名不能为空！",
													Toast.LENGTH_SHORT).show();
										} else {
											// Uniqueness is checked against the current user's
											// device names before any rename is attempted, so a
											// duplicate never reaches `renameDevice`.
											boolean isExists = mDeviceBLL
													.existsDeviceName(
															rename,
															AppConst.CurrUserInfo.UserId);
											if (isExists) {
												Toast.makeText(mContext,
														"相同的设备名已存在！",
														Toast.LENGTH_SHORT)
														.show();
											} else if (mDeviceBLL
													.renameDevice(
															AppConst.CurrUserInfo.UserId,
															mDeviceMac, rename)) {
												// Keeps the cached model in step with the stored
												// name, so the time-sync notification sent later
												// from this screen uses the new name.
												mDeviceModel.Name = rename;
												Toast.makeText(mContext,
														"设备名更新成功！",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(mContext,
														"更新设备名失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});

						builder.show();
					}
				});

		findViewById(R.id.device_detail_setting_time_layout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The command objects exist only after a successful subscription, so a
						// failed or pending subscription ends here with a toast.
						if (mDeviceCommand == null || mDevice == null) {
							Toast.makeText(mContext, "设备状态不正确！",
									Toast.LENGTH_SHORT).show();
							return;
						}

						// The toast and notification appear only when `setSyncTime(true)` reports
						// success; the notification carries the current time formatted by
						// `getTimeFormat`, and an empty name if no model was loaded.
						if (mDeviceCommand.setSyncTime(true)) {
							Toast.makeText(mContext, "时间设置成功！",
									Toast.LENGTH_SHORT).show();
							DeviceNotificationHelper.sendNotification(
									mContext,
									mDeviceModel == null ? ""
											: mDeviceModel.Name,
									DeviceNotificationHelper.SYNCTIME, new String[]{mDeviceCommand.getTimeFormat(TimeFormatUtil.getNowMinutes())});
						}
					}
				});

		findViewById(R.id.device_detail_setting_del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogHelper.ConfirmBox(DeviceSettingActivity.this,
								"删除设备", "确定要删除设备？", getString(R.string.confirm),
								new DialogHelper.Clicking() {

									@Override
									public void Click() {
										DeviceBLL bll = new DeviceBLL(mContext);
										bll.deleteDevice(
												AppConst.CurrUserInfo.UserId,
												mDeviceMac);

										// Result code 30 is set whether or not `deleteDevice`
										// succeeded, since its return value is not checked.
										setResult(30);
										finish();
									}
								}, getString(R.string.cancel),
								new DialogHelper.Clicking() {

									@Override
									public void Click() {

									}
								});

					}
				});

		// Runs after every listener is wired, so a failed subscription only disables time sync and
		// leaves rename and delete usable.
		subscribe(mDeviceMac);
	}

	/**
	 * Wraps the single MAC in a list for `subscribeDevice`. On failure it toasts the numeric error
	 * and leaves `mDevice` and `mDeviceCommand` null. On success it looks up the device by MAC and
	 * builds an `OvenDeviceCommand` whose failure callback toasts the error code.
	 */
	private void subscribe(String mac) {
		List<String> subList = new ArrayList<String>();
		subList.add(mac);
		uSDKErrorConst code = notifyCenter.subscribeDevice(DeviceStatusHandler,
				subList);
		if (code != uSDKErrorConst.RET_USDK_OK) {
			Toast.makeText(mContext, "设备订阅失败： " + code.getValue(),
					Toast.LENGTH_SHORT).show();
		} else {
			mDevice = deviceManager.getDeviceByMac(mac);
			mDeviceCommand = new OvenDeviceCommand(mContext, mDevice,
					new BaseDeviceCommand.OnCommandFailListener() {

						@Override
						public void OnFail(uSDKErrorConst code) {
							Toast.makeText(mContext, code.getValue(),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

}
