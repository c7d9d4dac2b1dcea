/*
 * Hosts the detail page for one oven. It reads the device, a launch-directly flag and recipe
 * settings from the intent, then shows an offline fragment, shows an online fragment, or starts
 * the device SDK and subscribes to notifications. startSDK configures Wi-Fi on a worker thread and
 * then calls subscribe, and outcomes reach the UI through ErrorHandler, which toasts what==0
 * failures. subscribe binds mDeviceCommand to the SDK device, and isDeviceReady, guarded by the
 * activity's lock, lets StartRunnable be posted once whether readiness is seen in subscribe or in
 * a status notification. Fragments reach back through the public fields and showOnlineFragment.
 */
package com.galdarix.oven.ui.device;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.device.BaseDeviceCommand;
import com.galdarix.oven.business.device.DeviceAlarmChecker;
import com.galdarix.oven.business.device.DeviceService;
import com.galdarix.oven.business.device.DeviceStatusChecker;
import com.galdarix.oven.business.device.OvenDeviceCommand;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.WifiModel;
import com.galdarix.oven.domain.http.CookbookOven;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备详细信息主页面
 * 
 */
public class DeviceDetailActivity extends BaseActivity
{

	ActionbarLayout mActionbar;// 导航条
	/**
	 * Stays null when the intent carries no device JSON, and mCurDeviceMac then stays empty.
	 */
	public DeviceModel mDeviceModel;// 传递来的设备实体类

	/**
	 * Set only when the device_json_setting extra exists; DeviceStatusHandler reacts to a ready
	 * status only while this is non-null.
	 */
	public CookbookOven mDeviceParam; // 保存配置的的参数（菜谱中传来的）

	public uSDKDevice mDevice;// SDK-设备实体类
	uSDKManager mUsdkManager;// SDK-核心操作类
	uSDKDeviceManager deviceManager;// SDK-设备管理类
	uSDKNotificationCenter notifyCenter;// SDK-通知类
	public DeviceService mDeviceService;// 设备服务类

	public DeviceStatusChecker mDeviceChecker; // 设备状态监听器
	private DeviceAlarmChecker mAlarmChecker;// 设备报警监听器

	/**
	 * Starts as a command with no device so fragments can call it early; subscribe replaces it
	 * with one bound to the SDK device and a failure listener.
	 */
	public OvenDeviceCommand mDeviceCommand; // 设备指令类

	DeviceDetailOfflineFragment mOfflineFragment;
	DeviceDetailOnlineFragment2 mOnlineFragment;

	/**
	 * Key into the MAC-keyed notification maps and the value handed to the info and settings
	 * screens; empty when no device was passed.
	 */
	String mCurDeviceMac = "";// 当前设备Mac

	public boolean openDirectly = false;// 是否直接启动

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
		// 停止监听设备变化
		List<String> macList = new ArrayList<String>();
		// Unsubscribes the single MAC that subscribe registered; notifyCenter is assigned in
		// initViews, so this relies on initViews having run.
		macList.add(mCurDeviceMac);
		notifyCenter.unSubscribeDeviceMessage(macList);
	}

	@Override
	public void initViews()
	{

		setContentView(R.layout.activity_device_detail);
		mDeviceService = DeviceService.getInstance(mContext);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("device_json_string"))
			{
				String json = bundle.getString("device_json_string");
				if (json != null)
				{
					mDeviceModel = new DeviceModel(json);
					mCurDeviceMac = mDeviceModel == null ? "" : mDeviceModel.MacAddress;
				}
			}
			if (bundle.containsKey("device_open_direct"))
			{
				openDirectly = bundle.getBoolean("device_open_direct");
			}
			if (bundle.containsKey("device_json_setting"))
			{
				mDeviceParam = new CookbookOven();
				String paramJson = bundle.getString("device_json_setting");
				mDeviceParam.parseFromJson(paramJson);
			}
		}

		mUsdkManager = uSDKManager.getSingleInstance();
		notifyCenter = uSDKNotificationCenter.defaultCenter();
		deviceManager = uSDKDeviceManager.getSingleInstance();

		mAlarmChecker = new DeviceAlarmChecker(mContext);

		// 导航条
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		mActionbar.initiWithTitle(getString(R.string.device_detail_title), R.drawable.goback_white,
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
		mActionbar.addRightAction(R.drawable.actionbar_device_clock, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, DeviceInfoActivity.class);
				// 将mac地址传递到设备信息页面
				intent.putExtra("device_mac_address", mCurDeviceMac);
				startActivity(intent);
			}
		});
		mActionbar.addRightAction(R.drawable.actionbar_setting,new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent settingIntent = new Intent(mContext, DeviceSettingActivity.class);
				settingIntent.putExtra("device_mac_address",mCurDeviceMac);
				// Request code 30 pairs with onActivityResult: when the settings screen returns
				// result 30, this page closes too.
				startActivityForResult(settingIntent, 30);
			}
		});

		mOnlineFragment = new DeviceDetailOnlineFragment2();
		// Placeholder command built without a device; the direct-launch branch builds another the
		// same way until subscribe replaces it.
		mDeviceCommand = new OvenDeviceCommand(mContext, null, null);
		// 若是直接启动
		if (openDirectly)
		{
			mDeviceCommand = new OvenDeviceCommand(mContext, null, null);
			// The online fragment is shown first; in test mode it is started after 500 ms without
			// the SDK, otherwise startSDK subscribes and StartRunnable starts it once the device
			// reports ready.
			showFragment(R.id.device_detail_fragment, mOnlineFragment);
			//如果是联网模式就启动SDK
			if(mDeviceCommand.isInTestMode())
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						mOnlineFragment.startDirectly();
					}
				}, 500);
			else
				startSDK(mCurDeviceMac);
		}
		// 若已上线则直接显示在线页面
		else if (mDeviceModel != null && mDeviceModel.Status == uSDKDeviceStatusConst.STATUS_READY)
		{
			// The status checked here is the one stored in the device model, so a device already
			// marked ready is subscribed on the main thread without starting the SDK.
			subscribe(mCurDeviceMac);
			showFragment(R.id.device_detail_fragment, mOnlineFragment);
		}
		// 若没上线则显示离线状态
		else
		{
			showFragment(R.id.device_detail_fragment, new DeviceDetailOfflineFragment(mDeviceModel));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 30 && resultCode == 30)
		{
			finish();
		}
	}

	// 显示启动进度
	Handler showProgress = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main thread because the startSDK worker only sends a message; the dialog
			// is created once and reused on later starts.
			if (mProgress == null)
				mProgress = new ProgressDialog(DeviceDetailActivity.this);
			mProgress.setMessage("设备启动中...");
			mProgress.show();
		}
	};

	ProgressDialog mProgress;

	// 加载SDK
	private void startSDK(final String mac)
	{
		// Without stored Wi-Fi details for the current user nothing starts and no message is
		// shown, so the progress dialog never appears.
		final WifiModel wifiInfo = new DeviceBLL(mContext).getWIFIModel(AppConst.CurrUserInfo.UserId);
		if (wifiInfo == null)
		{
			return;
		}
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				showProgress.sendEmptyMessage(0);
				uSDKErrorConst code = mUsdkManager.startSDK(mContext);

				if (code != uSDKErrorConst.RET_USDK_OK)
				{
					Message msg = new Message();
					msg.what = 0;
					// what 0 marks a failure for ErrorHandler to toast; a failure here stops the
					// chain before Wi-Fi setup and subscription.
					msg.obj = code.getValue();
					ErrorHandler.sendMessage(msg);

				}
				else
				{
					// Logging is set up and the stored Wi-Fi name and password are given to
					// smart-config before subscribing; a failing config call also ends the chain
					// with a what 0 message.
					mUsdkManager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, true);
					uSDKDeviceConfigInfo info = new uSDKDeviceConfigInfo();
					info.setApSid(wifiInfo.WIFIName);
					info.setApPassword(wifiInfo.WIFIPassword);
					code = deviceManager.setDeviceConfigInfo(uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG, false,
							info);
					if (code != uSDKErrorConst.RET_USDK_OK)
					{

						Message msg = new Message();
						msg.what = 0;
						msg.obj = code.getValue();
						ErrorHandler.sendMessage(msg);

					}
					else
					{
						// subscribe runs here on the worker thread, which is why its readiness
						// check is done under the lock.
						subscribe(mac);
						Message msg = new Message();
						// what 1 is the success signal: ErrorHandler only dismisses the dialog,
						// unless the page was opened directly, and shows no toast.
						msg.what = 1;
						ErrorHandler.sendMessage(msg);
					}
				}

			}
		});
		thread.start();
	}

	private void subscribe(String mac)
	{
		// An empty MAC, as when no device was passed, skips subscription and leaves mDevice and
		// mDeviceCommand unchanged.
		if (mac == null || mac.isEmpty())
			return;
		mDeviceChecker = new DeviceStatusChecker();
		// 订阅指定设备
		List<String> subList = new ArrayList<String>();
		subList.add(mac);
		// Status and alarm notifications for this one MAC are delivered to DeviceStatusHandler on
		// the main thread.
		uSDKErrorConst code = notifyCenter.subscribeDevice(DeviceStatusHandler, subList);
		if (code != uSDKErrorConst.RET_USDK_OK)
		{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "设备状态订阅失败！ " + code.getValue();
			ErrorHandler.sendMessage(msg);
		}
		else
		{
			mDevice = deviceManager.getDeviceByMac(mac);
			if (mDevice != null)
			{

				// The current attribute snapshot is checked once, right after subscribing.
				mDeviceChecker.checkStatus(mDevice.getAttributeMap());
				// 尝试控制
				mDeviceCommand = new OvenDeviceCommand(mContext, mDevice, new BaseDeviceCommand.OnCommandFailListener()
				{

					@Override
					public void OnFail(uSDKErrorConst code)
					{
						// SDK command failures are routed through ErrorHandler so the toast is
						// shown on the main thread.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "指令发送失败！ " + code.getValue();
						ErrorHandler.sendMessage(msg);
					}
				});

				// 设备已就绪则直接启动
				if (mDevice.getStatus() == uSDKDeviceStatusConst.STATUS_READY)
				{
					// Setting the flag keeps a later ready notification from posting StartRunnable
					// a second time. This runs on the worker thread while the notification is
					// handled on the main thread, so the flag is tested and set under one lock.
					synchronized (this)
					{
						if (!isDeviceReady)
						{
							isDeviceReady = true;
							StartDirectlyHandler.postDelayed(StartRunnable, 500);
						}
					}
				}

			}
			else
			{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "未检测到设备！ ";
				ErrorHandler.sendMessage(msg);
			}
		}

	}

	Handler StartDirectlyHandler = new Handler();

	/**
	 * Posted with a 500 ms delay by both subscribe and DeviceStatusHandler, each time only while
	 * isDeviceReady was false, so it runs at most once per activity.
	 */
	Runnable StartRunnable = new Runnable()
	{

		@Override
		public void run()
		{

			if (mProgress != null && mProgress.isShowing())
				mProgress.dismiss();
			mOnlineFragment.startDirectly();

		}
	};

	// 提示错误信息
	Handler ErrorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// When the page was opened directly, the dialog stays up after errors and after the
			// what 1 message; StartRunnable or onDestroy then dismisses it.
			if (!openDirectly && mProgress != null && mProgress.isShowing())
				mProgress.dismiss();
			if (msg.what == 0)
			{
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Written from subscribe, which may run on the startSDK worker thread, and from
	 * DeviceStatusHandler on the main thread; nothing in this class resets it once set.
	 */
	private boolean isDeviceReady = false;

	// 监听通知状态
	Handler DeviceStatusHandler = new Handler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			// 102 carries a map from MAC to status; it matters only for a direct launch with
			// recipe settings that is not yet ready, and only a READY status for this MAC starts
			// the fragment.
			if (msg.what == 102)
			{
				// 设备状态变化通知
				if (!isDeviceReady && openDirectly && mDeviceParam != null)
				{
					HashMap<String, uSDKDeviceStatusConst> statusMap = (HashMap<String, uSDKDeviceStatusConst>) msg.obj;
					if (statusMap != null && statusMap.containsKey(mCurDeviceMac))
					{
						uSDKDeviceStatusConst status = statusMap.get(mCurDeviceMac);
						if (status == uSDKDeviceStatusConst.STATUS_READY)
						{
							synchronized (DeviceDetailActivity.this)
							{
								if (!isDeviceReady)
								{
									StartDirectlyHandler.postDelayed(StartRunnable, 500);
									isDeviceReady = true;
								}
							}
						}
					}
				}

			}
			else if (msg.what == 105)
			{
				// 105 carries a map from MAC to alarm lists; only this device's list is checked,
				// and a failed cast or a missing map is caught and logged.
				try
				{
					// 设备报警通知
					HashMap<String, List<uSDKDeviceAlarm>> result = (HashMap<String, List<uSDKDeviceAlarm>>) msg.obj;

					List<uSDKDeviceAlarm> alarmList = result.get(mCurDeviceMac);
					if (alarmList != null)
					{
						mAlarmChecker.checkStatus(alarmList);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * DeviceDetailReadyFragment calls this to return to the online view. Each call builds a new
	 * fragment instead of reusing mOnlineFragment. The status read when the page opened is out of
	 * date by then, so the new fragment does not take it.
	 */
	public void showOnlineFragment(boolean isStarted)
	{
		// Clearing the checker drops the state from the last status read; isStarted is true from
		// the completion icons and false after a successful power-off.
		mDeviceChecker = null;
		showFragment(R.id.device_detail_fragment, new DeviceDetailOnlineFragment2(isStarted));
	}
}
