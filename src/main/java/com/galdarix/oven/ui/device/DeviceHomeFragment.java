/*
 * Shows the current user's saved ovens as a two-column grid of tiles followed by an add tile, and
 * refreshes their connection status from the local network. onResume reloads the saved devices and
 * WiFi settings and rebuilds the grid. When devices exist, a background thread starts the SDK,
 * applies the saved WiFi credentials for smart config, and subscribes to oven discovery and to the
 * saved MACs. Discovery results arrive on DeviceFindHandler, which copies each found device's
 * status into the matching saved model and redraws the tiles in place, while SDK error codes
 * surface as toasts through ErrorHandler. onDestroy drops the subscriptions.
 */
package com.galdarix.oven.ui.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.WifiModel;
import com.galdarix.oven.ui.BaseHomeFragment;
import com.galdarix.oven.utils.NetworkChecker;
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
 * 设备列表
 */
public class DeviceHomeFragment extends BaseHomeFragment {

	/** 设备列表显示布局 */
	LinearLayout mDeviceListLayout;//设备列表显示布局
	/** 如何添加设备 */
	RelativeLayout mHow2AddLayout;
	/** 如何使用设备 */
	RelativeLayout mHow2UseLayout;
	/** 保存本地设备列表 */
	List<DeviceModel> mDeviceList = new ArrayList<DeviceModel>();
	/** USDKManager */
	uSDKManager mUsdkManager;
	/** DeviceBLL */
	DeviceBLL deviceBLL;
	/** wifi配置 */
	WifiModel wifiInfo = null;
	/** 保存局域网设备列表 */
	ArrayList<uSDKDevice> deviceList;
	/** 局域网发现设备操作 */
	uSDKDeviceManager deviceManager;
	/** 推送消息 */
	uSDKNotificationCenter notifyCenter;
	/** 保存设备列表布局 */
	List<LinearLayout> mExistDeviceViewList = new ArrayList<LinearLayout>();//保存当前设备列表
	/** 添加设备按钮 */
	ImageButton mNewDeviceBtn;//添加设备
	
	public DeviceHomeFragment() {
		super(R.layout.activity_device_list);
	}
	
	@Override
	protected void initiViews(View layout) {
		layout.findViewById(R.id.actionbar).setVisibility(View.GONE);
		mHow2AddLayout = (RelativeLayout) layout.findViewById(R.id.device_list_how2add_layout);
		mHow2UseLayout = (RelativeLayout) layout.findViewById(R.id.device_list_how2use_layout);
		mDeviceListLayout = (LinearLayout) layout.findViewById(R.id.device_list_layout);
		mUsdkManager = uSDKManager.getSingleInstance();
		notifyCenter = uSDKNotificationCenter.defaultCenter();
		deviceManager = uSDKDeviceManager.getSingleInstance();
		deviceBLL = new DeviceBLL(mActivity);
		// 如何添加设备
		mHow2AddLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, HowToAddActivity.class));
			}
		});
		// 如何使用设备
		mHow2UseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, HowToUseActivity.class));
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume. The tile list is replaced at the same time so that its indexes
		// line up with the freshly loaded mDeviceList, which updateDeviceListViews relies on.
		wifiInfo = deviceBLL.getWIFIModel(AppConst.CurrUserInfo.UserId);
		mDeviceList = deviceBLL.getDeviceList(AppConst.CurrUserInfo.UserId);
		mExistDeviceViewList = new ArrayList<LinearLayout>();
		// 加载显示列表
		initDeviceViews();
	}
	
	public void onDestroy() {
		super.onDestroy();
		//停止监听设备列表
		notifyCenter.unSubscribeDeviceListChanged();
		// 取消监听dk命令
		notifyCenter.unSubscribeSDKMessage();
		// Only MACs reported by discovery are unsubscribed here. If DeviceFindHandler never
		// received a list, deviceList stays null and this step is skipped.
		if (deviceList != null && deviceList.size() > 0) {
			List<String> macList = new ArrayList<String>();
			for (int index = 0; index < deviceList.size(); index++) {
				macList.add(deviceList.get(index).getDeviceMac());
			}
			//停止监听设备变化
			notifyCenter.unSubscribeDeviceMessage(macList);
		}
	}
	
	/**
	 * 加载显示列表
	 */
	private void initDeviceViews() {
		// Clears the tiles from the previous build so that a later resume does not stack a second
		// grid under the first.
		mDeviceListLayout.removeAllViewsInLayout();
		mDeviceListLayout.setVisibility(View.VISIBLE);
		mHow2AddLayout.setVisibility(View.GONE);
		mHow2UseLayout.setVisibility(View.GONE);
		mActionbar.updateTitle("我的设备");//设置标题
		// 根据屏幕的宽高设置
		int itemWidth = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth() / 2;
		// Each tile is half the screen width minus 20, and the margin of 10 on both sides brings
		// it back to exactly half. For example, a 720-pixel display gives 360 per column: a 340
		// tile plus 20 of margin.
		int marginWidth = 10;
		LinearLayout oneLineLayout = new LinearLayout(mActivity);//创建一个布局，容纳项目析项目
		LinearLayout.LayoutParams oneLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);//一行的容器布局属性
		mDeviceListLayout.addView(oneLineLayout, oneLineParam);//加载显示项
		
		// Tiles fill rows two at a time, and a new row starts after each odd index. With 3
		// devices, indexes 0 and 1 fill row one, and index 2 shares row two with the add tile.
		// With 2 devices, the add tile sits alone in a fresh row.
		if (mDeviceList != null && mDeviceList.size() > 0) {
			for (int index = 0; index < mDeviceList.size(); index++) {
				DeviceModel deviceModel = mDeviceList.get(index);
				LinearLayout mExistDeviceLayout = (LinearLayout) mActivity.getLayoutInflater()
						.inflate(R.layout.device_list_item_exist_layout, null);
				LinearLayout.LayoutParams deviceExistParam = new LinearLayout.LayoutParams(
						itemWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
				deviceExistParam.setMargins(marginWidth, marginWidth, marginWidth, marginWidth);
				RelativeLayout deviceInfoLayout = (RelativeLayout) mExistDeviceLayout
						.findViewById(R.id.device_list_exist_layout);
				// The inner info area is given the same height as the tile width, which makes each
				// tile square.
				deviceInfoLayout.getLayoutParams().height = itemWidth - 20;
				oneLineLayout.addView(mExistDeviceLayout, deviceExistParam);//加载显示项
				//界面内容
				loadExistDeviceData(mExistDeviceLayout, deviceModel);
				if (index % 2 == 1) {
					oneLineLayout = new LinearLayout(mActivity);//创建一个布局
					mDeviceListLayout.addView(oneLineLayout, oneLineParam);//加载显示项
				}
				// Tiles are stored in the same order as mDeviceList so that updateDeviceListViews
				// can pair each tile with its model by index.
				mExistDeviceViewList.add(mExistDeviceLayout);
			}
		}
		//添加新项目
		RelativeLayout mNewDeviceLayout = (RelativeLayout) mActivity.getLayoutInflater()
				.inflate(R.layout.device_list_item_add_layout, null);
		mNewDeviceLayout.setOnClickListener(new AddDeviceClick());
		// The add tile is the same square size as a device tile, but it has no bottom margin.
		LinearLayout.LayoutParams deviceAddParam = new LinearLayout.LayoutParams(itemWidth - 20, itemWidth - 20);
		deviceAddParam.setMargins(marginWidth, marginWidth, marginWidth, 0);
		mNewDeviceBtn = (ImageButton) mNewDeviceLayout.findViewById(R.id.device_list_add_btn);
		mNewDeviceBtn.setOnClickListener(new AddDeviceClick());
		mNewDeviceLayout.setOnClickListener(new AddDeviceClick());
		oneLineLayout.addView(mNewDeviceLayout, deviceAddParam);//加载显示项
		// 启动获取状态
		if (mDeviceList != null && mDeviceList.size() > 0) {
			attemptDiscoveryDevices(wifiInfo);
		}
	}
	
	/**
	 * 更新设备显示列表
	 */
	private void updateDeviceListViews() {
		// The loop is sized by the tile list but reads mDeviceList at the same index. This holds
		// only while both lists were filled together in initDeviceViews. Null models keep their
		// old tile content.
		for (int index = 0; index < mExistDeviceViewList.size(); index++) {
			DeviceModel deviceModel = mDeviceList.get(index);
			if (deviceModel != null) {
				LinearLayout existLayout = mExistDeviceViewList.get(index);
				loadExistDeviceData(existLayout, deviceModel);
			}
		}
	}
	
	/**
	 * 显示内容
	 * @param existLayout
	 * @param deviceModel
	 */
	private void loadExistDeviceData(LinearLayout existLayout, final DeviceModel deviceModel) {
		//Name
		TextView nameText = (TextView) existLayout.findViewById(R.id.device_list_exist_layout_name);
		//Status
		TextView statusText = (TextView) existLayout.findViewById(R.id.device_list_exist_layout_status);
		ImageButton statusImg = (ImageButton) existLayout.findViewById(R.id.device_list_exist_layout_status_img);
		//显示内容
		nameText.setText(deviceModel.Name == null? "" :deviceModel.Name);
		boolean isConnected = false;
		// Only STATUS_READY counts as connected. A null status or any other value shows the
		// offline text and icon.
		if (deviceModel.Status != null && deviceModel.Status == uSDKDeviceStatusConst.STATUS_READY) {
			isConnected = true;
		}
		statusText.setText(isConnected ? getString(R.string.device_list_connected) : getString(R.string.device_list_disconnected));
		if (isConnected) {
			statusImg.setImageResource(R.drawable.device_online);
		} else {
			statusImg.setImageResource(R.drawable.device_offline);
		}
		//点击进入设备详情
		existLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check reads mDeviceList at click time, while the device sent on is the model
				// captured when the tile was filled. That model goes to DeviceDetailActivity as
				// JSON under "device_json_string", and only when NetworkChecker reports a
				// connection.
				if (mDeviceList != null && mDeviceList.size() != 0) {
					if (NetworkChecker.isConnected(mActivity)) {
						Intent intent = new Intent(mActivity, DeviceDetailActivity.class);
						intent.putExtra("device_json_string", deviceModel.toJson());
						startActivity(intent);
					} else {
						Toast.makeText(mActivity, R.string.network_not_available, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "没有发现烤箱设备！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Attached to both the add tile and its inner button, so a tap on either one opens
	 * DeviceAddActivity.
	 */
	class AddDeviceClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mActivity, DeviceAddActivity.class));
		}
	}
	
	/**
	 * 根据mac查找本地保存的设备
	 * @param deviceMac
	 * @param deviceList
	 * @return
	 */
	private DeviceModel getDeviceModelByMac(String deviceMac, List<DeviceModel> deviceList) {
		// Returns null for a missing list or MAC. Otherwise the first exact MacAddress match wins,
		// so duplicate MACs resolve to the earliest saved entry.
		if (deviceList == null || 
				deviceList.size() == 0 ||
				deviceMac == null || deviceMac.isEmpty()){
			return null;
		}
		for (int i = 0; i < deviceList.size(); i++) {
			if (deviceMac.equals(deviceList.get(i).MacAddress)) {
				return deviceList.get(i);
			}
		}
		return null;
	}

	/**
	 * 连接网关之后保存的WIFI设置
	 * @param wifiInfo
	 */
	public void attemptDiscoveryDevices(final WifiModel wifiInfo) {
		// Without saved WiFi settings, no SDK work starts and the saved tiles keep whatever status
		// they were loaded with.
		if (wifiInfo == null) {
			Toast.makeText(mActivity, "获得烤箱绑定设置失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// SDK calls run on a new thread, one per call, so every resume with saved devices starts
		// another. The steps must go in this order: start the SDK, set up logging, set the config
		// info, subscribe to discovery, then subscribe to the devices. A failure in any checked
		// step posts its error value to ErrorHandler and stops, so later steps run only after the
		// earlier ones return RET_USDK_OK.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Start sdk
				uSDKErrorConst code = mUsdkManager.startSDK(mActivity);
				if (code != uSDKErrorConst.RET_USDK_OK) {
					Message msg = new Message();
					msg.obj = code.getValue();
					ErrorHandler.sendMessage(msg);
					return;
				}
				// Init log
				mUsdkManager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, true);
				// Set smart config info
				uSDKDeviceConfigInfo info = new uSDKDeviceConfigInfo();
				//	AP SSID
				info.setApSid(wifiInfo.WIFIName);
				//	AP password
				info.setApPassword(wifiInfo.WIFIPassword);
				//	Set SmartConfig Config info
				code = deviceManager.setDeviceConfigInfo(
						uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG,
						false, info);
				if (code != uSDKErrorConst.RET_USDK_OK){
					Message msg = new Message();
					msg.obj = code.getValue();
					ErrorHandler.sendMessage(msg);
					return;
				}
				//  Discovery devices in local
				notifyCenter.subscribeDeviceListChanged(DeviceFindHandler, uSDKDeviceTypeConst.OVEN);
				// Subscribe device
				List<String> subList = new ArrayList<String>();
				// The subscription covers every saved MAC, including devices that discovery may
				// never report.
				for (DeviceModel device : mDeviceList) {
					subList.add(device.MacAddress);
				}
				code = notifyCenter.subscribeDevice(DeviceStatusHandler,
						subList);
				if (code != uSDKErrorConst.RET_USDK_OK) {
					Message msg = new Message();
					msg.obj = code.getValue();
					ErrorHandler.sendMessage(msg);
					return;
				}
			}
		});
		thread.start();
	}

	/**
	 * This Handler is bound to the looper of the thread that builds the fragment, so toasts for
	 * errors posted by the worker thread are shown on that thread. The message's what value is
	 * ignored.
	 */
	Handler ErrorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
					.show();
		}
	};

	Handler DeviceFindHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only messages with what equal to 101 are treated as discovery results, and their obj
			// is expected to be a list of uSDKDevice.
			if (msg.what == 101) {
				// Kept so that onDestroy can unsubscribe these MACs.
				deviceList = (ArrayList<uSDKDevice>) msg.obj;
				if (deviceList == null || deviceList.size() == 0) {
					Toast.makeText(mActivity, "没有发现任何设备", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (mDeviceList == null || mDeviceList.size() == 0) {
					return;
				}
				String mac = null;
				for(final uSDKDevice device:deviceList){
					mac = device.getDeviceMac();
					DeviceModel existDevice = getDeviceModelByMac(mac, mDeviceList);//根据mac查询本地设备
					// Found devices with no saved match are ignored. Only the Status of matched
					// models changes, and that change lives on the in-memory model, which the next
					// onResume replaces with a fresh list from deviceBLL.
					if (existDevice != null) {
						//更新对象
						existDevice.Status = device.getStatus();
					}
				}
				// 更新显示
				updateDeviceListViews();
			}
		}
	};

	/**
	 * Passed to subscribeDevice as the receiver for messages about the saved MACs.
	 */
	Handler DeviceStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 设备状态消息暂不处理
		}
	};

}
