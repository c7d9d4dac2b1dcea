/*
 * Runs the add-device flow. A preparation fragment leads to a Wi-Fi password fragment, whose
 * confirm calls attemptDiscoveryDevices. That method shows a progress dialog with a countdown. On
 * a background thread it then starts the SDK, sends the Wi-Fi credentials by smart config and
 * subscribes to oven list changes. Progress and results come back through Handlers:
 * DeviceFindHandler picks an outcome from the found devices, and AddDeviceResultHandler acts on
 * the first outcome only, opening the success or failure screen or finishing.
 */
package com.galdarix.oven.ui.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.WifiModel;
import com.galdarix.oven.ui.BaseActivity;
import com.galdarix.oven.widget.ActionbarLayout;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备界面
 * 
 */
public class DeviceAddActivity extends BaseActivity
{
	DeviceAddStep1Fragment mStep1Fragement; //准备阶段界面
	DeviceAddStep2Fragment mStep2Fragement;  //输入手机WIFI密码界面
	
	uSDKManager mUsdkManager;
	uSDKNotificationCenter notifyCenter;
	uSDKDeviceManager deviceManager;

	private String wifiSSID = "";
	private String wifiPWD = "";
	private DeviceBLL mDeviceBLL = null;
	DeviceAddProgressDialog mProgress ;
	ArrayList<uSDKDevice> deviceList;
	/**
	 * Set by the first result handled, so later results, such as a timeout arriving after a
	 * success, are ignored.
	 */
	private boolean isAdded = false;
	/**
	 * Read from the "is_reconfig" extra; when true, a device already in ready state counts as a
	 * successful reconnection rather than a new add.
	 */
	boolean isReconfig = false;			//用户是否选择了重新连接设备
	
	@Override
	public void initViews()
	{
		setContentView(R.layout.activity_device_add);
		mActionbar = (ActionbarLayout) findViewById(R.id.actionbar);
		
		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("is_reconfig"))
		{
			isReconfig = this.getIntent().getExtras().getBoolean("is_reconfig", false);
		}
		mStep1Fragement = new DeviceAddStep1Fragment();
		mStep2Fragement = new DeviceAddStep2Fragment();
		
		mDeviceBLL = new DeviceBLL(mContext);
		
		mActionbar.initiWithTitle(getString(R.string.device_add_title), R.drawable.goback_white, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		showFragment(R.id.device_add_fragment, mStep1Fragement);
		mUsdkManager =  uSDKManager.getSingleInstance();
		notifyCenter =  uSDKNotificationCenter.defaultCenter();
		deviceManager = uSDKDeviceManager.getSingleInstance();
		isAdded = false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mUsdkManager.stopSDK();
	}
	
	//准备阶段完成动作
	public void ready2AddDevices()
	{
		showFragment(R.id.device_add_fragment, mStep2Fragement);
	}
	
	/**
	 * 尝试发现本地设备并开始接入
	 * @param wifiSSId		WIFI的SSID
	 * @param wifiPWD		WIFI的密码
	 */
	public void attemptDiscoveryDevices(final String wifiSSId ,final String wifiPWD)
	{
		this.wifiSSID = wifiSSId;
		this.wifiPWD = wifiPWD;
		
		// A new dialog is made on each attempt; its timeout reports through the same result
		// handler as SDK errors, with code 0.
		mProgress = new DeviceAddProgressDialog(this);
		mProgress.setOnTimeOutListener(new DeviceAddProgressDialog.OnTimeOutListener(){

			@Override
			public void onTimeOut()
			{
				Message msg = new Message();
				msg.what = 0;
				msg.obj  = "添加设备超时！";
				AddDeviceResultHandler.sendMessage(msg);
			}});
		mProgress.show(getSupportFragmentManager(), "device_add_progress");
		mProgress.startCountDown();
		
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run()
			{
				// SDK calls run off the UI thread; each step posts its progress (50, 60, 80, 100)
				// to ProgressHandler, which updates the bar on the UI thread.
				uSDKErrorConst code = mUsdkManager.startSDK(mContext);		//启动SDK
				ProgressHandler.sendEmptyMessage(50);
				// A failed start reports the error code's value as the message text and skips
				// configuration.
				if (code != uSDKErrorConst.RET_USDK_OK)
				{
					Message msg = new Message();
					msg.what = 0;
					msg.obj = code.getValue();
					AddDeviceResultHandler.sendMessage(msg);
				}
				else
				{
					mUsdkManager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG,true);
					ProgressHandler.sendEmptyMessage(60);
					
					//配置设备
					uSDKDeviceConfigInfo configInfo = new uSDKDeviceConfigInfo();
					configInfo.setApSid(wifiSSId);
					configInfo.setApPassword(wifiPWD);
					// Smart config mode sends the SSID and password for devices to join; a failure
					// here is reported the same way as a failed start.
					code = deviceManager.setDeviceConfigInfo(uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG, false, configInfo);
					ProgressHandler.sendEmptyMessage(80);
					
					//搜索设备
					if (code != uSDKErrorConst.RET_USDK_OK)
					{
						Message msg = new Message();
						msg.what = 0;
						msg.obj  = code.getValue();
						AddDeviceResultHandler.sendMessage(msg);
					}
					else
					{
						// Devices arrive later as list-change messages on DeviceFindHandler,
						// limited to the oven type.
						notifyCenter.subscribeDeviceListChanged(DeviceFindHandler, uSDKDeviceTypeConst.OVEN);
						ProgressHandler.sendEmptyMessage(100);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * These Handlers are built during activity construction, so they deliver on the main thread
	 * even when the worker thread posts to them.
	 */
	Handler ProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mProgress.setProgress(msg.what);
		}
	};
	
	Handler DeviceFindHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 101: 设备列表变更
			if (msg.what == 101) 
			{
				deviceList = (ArrayList<uSDKDevice>) msg.obj;
				// An empty or null list is reported as failure at once.
				if (deviceList == null || deviceList.size() <= 0)
				{
					//没有找到设备
					Message fail = new Message();
					fail.what = 0;
					fail.obj  = "没有发现任何设备！";
					AddDeviceResultHandler.sendMessage(fail);
				}
				else
				{
					// Devices are checked in order and the first ready match stops the loop. E.g.
					// with reconfig off and list [A online, B ready], both unbound: A gets a
					// status subscription and B produces result code 1.
					for (int i = 0; i < deviceList.size(); i ++)
					{
						uSDKDevice device = deviceList.get(i);
						if (device != null)
						{
							String mac = deviceList.get(i).getDeviceMac();
							if (isReconfig && device.getStatus() == uSDKDeviceStatusConst.STATUS_READY)
							{
								Message result = new Message();
								result.what = 2;
								AddDeviceResultHandler.sendMessage(result);
								break;
							}
							else if (!mDeviceBLL.existsDeviceAddress(mac, AppConst.CurrUserInfo.UserId) && device.getStatus() == uSDKDeviceStatusConst.STATUS_ONLINE)
							{
								//如果设备是未绑定，且在线则订阅设备变更
								List<String> subList = new ArrayList<String>();
								// An unbound device that is only online is watched for status
								// changes instead of being reported.
								subList.add(mac);
								notifyCenter.subscribeDevice(DeviceStatusHandler, subList);
							 }
							else if (!mDeviceBLL.existsDeviceAddress(mac, AppConst.CurrUserInfo.UserId) && device.getStatus() == uSDKDeviceStatusConst.STATUS_READY)
							{
								Message msgResult = new Message();
								msgResult.what = 1;			//已发现当前设备
								msgResult.obj  = device;
								AddDeviceResultHandler.sendMessage(msgResult);
								break;
							}
						}
					}
				}
			}
		}
	};
	
	Handler DeviceStatusHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what != 102 && msg.what != 103)
			{
				
			}
		}
	};

	//添加设备结果
	Handler AddDeviceResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The progress dialog is closed for every result, even ignored ones.
			if (mProgress != null)
				mProgress.dismiss();
			
			if (isAdded)
			{
				//已添加过设备
				
			}
			else
			{
				// Code 0 means failure from the SDK, an empty list or the timeout; obj holds the
				// text to show, or a default is used when it is null.
				if (msg.what == 0)
				{
					//添加异常
					String message = msg.obj == null ? "添加设备失败！" : msg.obj.toString();
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					startActivity(new Intent(mContext,DeviceFailActivity.class));
					
					finish();
				}
				else if(msg.what == 1)
				{
					//添加成功
					uSDKDevice device = (uSDKDevice) msg.obj;
					if (device != null)
					{
						Intent intent = new Intent(mContext,DeviceAddSuccessActivity.class);
						// The success screen gets the device as JSON built from its MAC, type and
						// special id, with an empty first field.
						intent.putExtra("device_json_string", new DeviceModel("", device.getDeviceMac(), device.getType(), device.getSpecial_id()).toJson());
						startActivity(intent);
						// The Wi-Fi name and password are stored for the current user only after a
						// device was added.
						mDeviceBLL.saveWIFIModel(AppConst.CurrUserInfo.UserId, new WifiModel(wifiSSID, wifiPWD)); //保存wifi信息
					}
					else
					{
						Toast.makeText(mContext, "添加设备失败！", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(mContext,DeviceFailActivity.class));
					}
					finish();
				}
				else if (msg.what == 2)
				{
					//重新连接设备成功
					Toast.makeText(mContext, "重新配置设备成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
				
				// Set for every code, so the list subscription is dropped and later results only
				// close the dialog.
				isAdded = true;
				notifyCenter.unSubscribeDeviceListChanged();
			}
		}
	};
}
