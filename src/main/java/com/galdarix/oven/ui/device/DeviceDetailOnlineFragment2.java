/*
 * Drives the oven control screen for one connected device. The screen has three visual states:
 * shut down, booted but idle, and working. setShutdownControlType, setBootedControlType and
 * setStartedControlType switch between them. Taps arrive at onClick, which sends commands through
 * the host activity's shared mDeviceCommand and mDeviceService. A DeviceUISubscriber registered in
 * onCreateView receives device notifications and moves the screen between states. The isBooted and
 * isStarted flags on mDeviceCommand are read by click handlers, dialog callbacks and mode
 * selection alike, so code that changes the device state also updates these flags.
 */
package com.galdarix.oven.ui.device;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.oven.adapter.DeviceModePagerAdapter;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.device.DeviceIDConst;
import com.galdarix.oven.business.device.OvenDeviceCommand;
import com.galdarix.oven.business.device.notification.BaseUINotification;
import com.galdarix.oven.business.device.notification.DeviceUISubscriber;
import com.galdarix.oven.business.device.notification.OvenUINotification;
import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.oven.ui.BaseDialogFragment;
import com.galdarix.oven.utils.DeviceNotificationHelper;
import com.galdarix.oven.utils.DialogHelper;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.AlarmProgressView;
import com.galdarix.oven.widget.LinePageIndicator;
import com.galdarix.oven.widget.device.DeviceControlButton;
import com.galdarix.oven.widget.device.DeviceControlLayout;
import com.galdarix.oven.widget.device.DeviceControlTextView;
import com.galdarix.oven.widget.device.DeviceWorkingView;
import com.galdarix.oven.widget.device.IDeviceController;
import com.galdarix.uhome.oven.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 烤箱控制页面内容
 */
public class DeviceDetailOnlineFragment2 extends Fragment implements View.OnClickListener{
	/**
	 * Host activity, cast in onCreateView. It owns the shared mDeviceCommand, mDeviceService,
	 * mDeviceModel, mDeviceChecker and mDeviceParam that every handler here reads and writes.
	 */
	private DeviceDetailActivity mActivity;
	
	/**
	 * Root view inflated once per onCreateView; every view field below is looked up inside it.
	 */
	private View mLayout;
	// 标题
	private TextView mStatusText;
	// 未开始-控制
	private DeviceControlTextView mBootCtr;
	/**
	 * Auxiliary toggles whose control type (DISABLE, ENABLE or SELECTED) both sets their look and
	 * decides in onClick whether a tap sends the on or the off command.
	 */
	private DeviceControlTextView mFanCtr;
	private DeviceControlTextView mRotateCtr;
	private DeviceControlTextView mLightCtr;
	private DeviceControlTextView mLockCtr;
	// 工作中-显示
	private RelativeLayout mWorkLayout;
	/**
	 * Progress view for a running program. Notifications give it its total and remaining time, and
	 * it is cancelled on shutdown and in onDestroy.
	 */
	private DeviceWorkingView mWorkView;
	private TextView mWorkInfoMode;
	private TextView mWorkInfoTime;
	private TextView mWorkInfoTemp;	
	// 工作模式滑动列表
	private ViewPager mModeViewPager;
	/**
	 * Replaced by a new adapter on each updateModeList call rather than being notified of changes.
	 */
	private DeviceModePagerAdapter mModeAdapter;
	private LinePageIndicator mModePageIndicator;
	/**
	 * Mode list shared by the pager adapter and DeviceBLL lookups. The state setters clear and
	 * refill it in place, so the same object is kept for the fragment's whole life.
	 */
	private List<DeviceModeItem> mModeDataList = new ArrayList<DeviceModeItem>();
	// 工作参数
	private DeviceControlLayout mTempLayout;
	private DeviceControlLayout mTimeLayout;
	private TextView mTimeText;
	private TextView mTempText;
	// 预热&开始&停止
	private LinearLayout mStartLayout;
	/**
	 * Preheat and Start sit in mStartLayout, which is swapped with mStopLayout when the oven
	 * starts working.
	 */
	private DeviceControlButton mPreheatCtr;
	private DeviceControlButton mStartCtr;
	private LinearLayout mStopLayout;
	private TextView mStopCtr;
	// 辅助功能
	private DeviceControlTextView mReserveCtr;
	private DeviceControlTextView mAlarmCtr;
	/**
	 * Countdown view shown in place of mAlarmCtr while an alarm runs; every path that hides one of
	 * the two shows the other.
	 */
	private AlarmProgressView mAlarmProgress;
	private DeviceControlTextView mProbeCtr;
	private DeviceControlTextView mTimeSyncCtr;
	
	/**
	 * Collects the per-notification handlers registered in initViews; it is subscribed in
	 * onCreateView and removed in onDestroy.
	 */
	private DeviceUISubscriber mDeviceUISubscriber;
	
	/**
	 * Set only by the one-argument constructor; when true, initViews powers the oven on right
	 * away.
	 */
	private boolean isBooted;	// 直接开机
	
	
	/**
	 * No-argument constructor used when the framework recreates the fragment; isBooted then stays
	 * false, so no automatic power-on happens.
	 */
	public DeviceDetailOnlineFragment2() {
		super();
	}
	
	/**
	 * @param isBooted 是否直接开机后显示
	 */
	@SuppressLint("ValidFragment")
	public DeviceDetailOnlineFragment2(boolean isBooted) {
		super();
		// Stored for onCreateView, which passes it to initViews after the views exist.
		this.isBooted = isBooted;
	}

	/**
	 * Binds every view, routes all their clicks to onClick, and subscribes to device
	 * notifications. initViews runs last because it touches the bound views and adds handlers to
	 * the subscriber.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The cast throws ClassCastException if the fragment is hosted by any other activity type.
		mActivity = (DeviceDetailActivity) getActivity();
		mLayout = inflater.inflate(R.layout.device_detail_online_fragment
						, null);
		mStatusText = (TextView) mLayout.findViewById(R.id.device_detail_machine_status);
		mBootCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_control_boot);
		mFanCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_control_fan);
		mRotateCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_control_rotate);
		mLightCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_control_light);
		mLockCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_control_lock);
		
		mWorkLayout = (RelativeLayout) mLayout.findViewById(R.id.device_detail_working_layout);
		mWorkView = (DeviceWorkingView) mLayout.findViewById(R.id.device_detail_working_view);
		mWorkInfoMode = (TextView) mLayout.findViewById(R.id.device_detail_working_info_mode);
		mWorkInfoTime = (TextView) mLayout.findViewById(R.id.device_detail_working_info_time);
		mWorkInfoTemp = (TextView) mLayout.findViewById(R.id.device_detail_working_info_temp);
		mModeViewPager = (ViewPager) mLayout.findViewById(R.id.device_detail_mode_viewpager);
		mPreheatCtr = (DeviceControlButton) mLayout.findViewById(R.id.device_control_preheat_btn);
		mModePageIndicator = (LinePageIndicator) mLayout.findViewById(R.id.device_detail_mode_indicator);
		
		mTempLayout = (DeviceControlLayout) mLayout.findViewById(R.id.device_detail_temp_layout);
		mTimeLayout = (DeviceControlLayout) mLayout.findViewById(R.id.device_detail_time_layout);
		mTimeText = (TextView) mLayout.findViewById(R.id.device_detail_time_text);
		mTempText = (TextView) mLayout.findViewById(R.id.device_detail_temp_text);
		
		mReserveCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_aid_reserve);
		mAlarmCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_aid_alarm);
		mAlarmProgress = (AlarmProgressView) mLayout.findViewById(R.id.device_detail_aid_alarm_progress);
		mProbeCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_aid_probe);
		mTimeSyncCtr = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_aid_sync);
		
		mStartLayout = (LinearLayout) mLayout.findViewById(R.id.device_detail_start_layout);
		mStopLayout = (LinearLayout) mLayout.findViewById(R.id.device_detail_stop_layout);
		mStartCtr = (DeviceControlButton) mLayout.findViewById(R.id.device_control_start_btn);
		mStopCtr = (TextView) mLayout.findViewById(R.id.device_control_stop_btn);
		
		// click evt
		mBootCtr.setOnClickListener(this);
		// Every control shares this fragment's onClick, which tells them apart by view id.
		mFanCtr.setOnClickListener(this);
		mRotateCtr.setOnClickListener(this);
		mLightCtr.setOnClickListener(this);
		mLockCtr.setOnClickListener(this);
		mTempLayout.setOnClickListener(this);
		mTimeLayout.setOnClickListener(this);
		mPreheatCtr.setOnClickListener(this);
		mStartCtr.setOnClickListener(this);
		mStopCtr.setOnClickListener(this);
		mReserveCtr.setOnClickListener(this);
		mAlarmCtr.setOnClickListener(this);
		mProbeCtr.setOnClickListener(this);
		mTimeSyncCtr.setOnClickListener(this);
		
		// A fresh subscriber is created for each view creation. It must be subscribed before
		// initViews, which registers handlers on it and hands the command object to the service.
		mDeviceUISubscriber = new DeviceUISubscriber();
		mActivity.mDeviceService.subscribe(mDeviceUISubscriber);
		
		initViews(isBooted);
		return mLayout;
	}
	
	/**
	 * Stops both animations and detaches the subscriber registered in onCreateView. The
	 * notification handlers refer to this fragment's views, so they must not outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// work view animation
		if(mWorkView != null){
			// mWorkView is null-checked while mAlarmProgress is not, so onDestroy relies on
			// onCreateView having bound mAlarmProgress.
			mWorkView.cancel();
		}
		// alarm progress animation
		mAlarmProgress.cancel();
		mActivity.mDeviceService.remove(mDeviceUISubscriber);
	}
	
    /**
     * 初始化控制界面
     * @param isBooted
     */
    private void initViews(boolean isBooted) {
    	// Starts in the idle layout: start buttons shown, stop button and working panel hidden,
    	// until UpdateWithChecker or a notification says otherwise.
    	mStartLayout.setVisibility(View.VISIBLE);
    	mStopLayout.setVisibility(View.GONE);
    	mWorkLayout.setVisibility(View.GONE);
    	// 工作模式指示器
    	mModePageIndicator.setSelectedColor(getResources().getColor(R.color.app_them_yellow));
    	mModePageIndicator.setUnselectedColor(getResources().getColor(R.color.white));
    	float density = getResources().getDisplayMetrics().density;
    	mModePageIndicator.setStrokeWidth(3 * density);
		mModePageIndicator.setLineWidth(30 * density);
    	// 1.更新各控件内容
    	UpdateWithChecker();
    	
    	// subscripte
    	// 预热中
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_PreheatRunning,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				// Only the status text changes here; the layout keeps whatever state it was in.
				if(notify != null){
					mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
						mActivity.mDeviceModel.Name + "已链接，预热中...");
				}
			}
		});
    	// 显示并设置温度与时间
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_Stop,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				// The cast is unchecked: a null notification passes it and is caught by the null
				// test, while a different subtype would throw ClassCastException.
				OvenUINotification body = (OvenUINotification)notify;
				if(body != null){
					// False keeps the current mode list and its selection instead of reloading it
					// as plain ENABLE items.
					setBootedControlType(false);
					// leftRunningTime is in milliseconds; integer division truncates to whole
					// minutes, so 150000 ms becomes 2 minutes.
					mActivity.mDeviceCommand.setBakingTime((int)(body.leftRunningTime/60000L), false);
					// Clearing the started flag and the reservation returns the command to idle,
					// so the next Start tap begins immediately unless a new reservation is set.
					mActivity.mDeviceCommand.isStarted = false;
					mActivity.mDeviceCommand.ReserveTime = 0;
					updateTempAndTime(body.bakingTemperature, (int)(body.leftRunningTime/60000L));
				}
			}
		});
    	// 烹饪中
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_Start,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				OvenUINotification body = (OvenUINotification)notify;
				if(body != null){
					// Switches to the working layout first, then fills the working panel from the
					// notification's mode, total minutes and target temperature.
					setStartedControlType();
					updateWorkingInfo(body.bakingModeStr
							, (int)(body.totalRuningTime/60000L)
							, body.bakingTemperature);
					mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
						mActivity.mDeviceModel.Name + getString(R.string.device_detail_status_started));
					mActivity.mDeviceCommand.isStarted = true;
					// The total run time becomes the progress maximum; later RuningTime
					// notifications supply the remaining time against it.
					mWorkView.setTotalTime(body.totalRuningTime);	// 设置进度条最大时间
					mWorkView.setVisibility(View.VISIBLE);
				}
			}
		});
    	// 预约中
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_ReserveStart,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				OvenUINotification body = (OvenUINotification)notify;
				if(body != null){
					// A reservation is shown with the same working layout as a started program;
					// only the status text differs.
					setStartedControlType();
					updateWorkingInfo(body.bakingModeStr
							, (int)(body.totalRuningTime/60000L)
							, body.bakingTemperature);
					mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
								mActivity.mDeviceModel.Name + "已链接，预约中...");
					mActivity.mDeviceCommand.isStarted = true;
					mWorkView.setVisibility(View.VISIBLE);
					mWorkView.setTotalTime(body.totalRuningTime);	// 设置进度条最大时间
				}
			}
		});
    	// 剩余时间
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_RuningTime,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				OvenUINotification body = (OvenUINotification)notify;
				if(body != null){
					// Passes both total and remaining milliseconds, so the view can compute
					// progress on its own.
					mWorkView.setLeftTime(body.totalRuningTime, body.leftRunningTime);
				}
			}
		});
    	// 烹饪完成
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_RuningEnd,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				// Does not read the notification body. It replaces this fragment in the detail
				// container with the ready screen, posts a completion notification, then puts the
				// oven on standby.
				DeviceDetailReadyFragment fragment = new DeviceDetailReadyFragment(DeviceDetailReadyFragment.TYPE_READY_COOKING);
				mActivity.showFragment(R.id.device_detail_fragment, fragment);
				DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.COOK_COMPLETED, null);
				Toast.makeText(mActivity, "烹饪完成！", Toast.LENGTH_SHORT).show();
				// 待机
				mActivity.mDeviceCommand.execute(DeviceIDConst.待机);
				// Cleared after the standby command, so this fragment's own isStarted checks see
				// an idle oven.
				mActivity.mDeviceCommand.isStarted = false;
			}
		});
    	// 预热开始
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_PreheatStart,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				OvenUINotification body = (OvenUINotification)notify;
				if(body != null){
					setStartedControlType();
					// Unlike the Start handler, this also refreshes the temperature and time
					// fields from the notification's values.
					updateTempAndTime(body.bakingTemperature, (int)(body.totalRuningTime/60000L));
					updateWorkingInfo(body.bakingModeStr
							, (int)(body.totalRuningTime/60000L)
							, body.bakingTemperature);
					mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
						mActivity.mDeviceModel.Name + "已链接，预热中...");
					mActivity.mDeviceCommand.isStarted = true;
					mWorkView.setVisibility(View.VISIBLE);
					mWorkView.setTotalTime(body.totalRuningTime);	// 设置进度条最大时间
					// Cleared here and when the user picks a time in the time dialog; onModeSelect
					// sets it back to true.
					mActivity.mDeviceCommand.IsUseDefaultDialogSelectTime = false;
				}
			}
		});
    	// 快速预热中
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_QickPreheatStart,new DeviceUISubscriber.OnUINotificationSendListener() {
    		@Override
    		public void send(BaseUINotification notify) {
    			OvenUINotification body = (OvenUINotification)notify;
    			if(body != null){
    				setStartedControlType();
    				updateTempAndTime(body.bakingTemperature, (int)(body.totalRuningTime/60000L));
    				updateWorkingInfo(body.bakingModeStr
    						, (int)(body.totalRuningTime/60000L)
    						, body.bakingTemperature);
    				mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
    					mActivity.mDeviceModel.Name + "已链接，快速预热中...");
    				mActivity.mDeviceCommand.isStarted = true;
    				mWorkView.setVisibility(View.VISIBLE);
    				mWorkView.setTotalTime(body.totalRuningTime);	// 设置进度条最大时间
    				// Same bookkeeping as the normal preheat handler; only the status text
    				// differs.
    				mActivity.mDeviceCommand.IsUseDefaultDialogSelectTime = false;
    			}
    		}
    	});
    	// 快速预热完成
    	mDeviceUISubscriber.addNotify(BaseUINotification.Notify_Type_QickPreheatEnd,new DeviceUISubscriber.OnUINotificationSendListener() {
			@Override
			public void send(BaseUINotification notify) {
				if(notify != null){
					// Shows the ready screen in preheat mode and then sends standby. Unlike the
					// cooking-end handler, it leaves isStarted as it is.
					DeviceDetailReadyFragment fragment = new DeviceDetailReadyFragment(DeviceDetailReadyFragment.TYPE_READY_PREHEAT);
					mActivity.showFragment(R.id.device_detail_fragment, fragment);
					DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.PREHEAT_COMPLETED, null);
					Toast.makeText(mActivity, "预热完成！", Toast.LENGTH_SHORT).show();
					// 待机
					mActivity.mDeviceCommand.execute(DeviceIDConst.待机);
				}
			}
		});
    	
    	// 2.重新初始化service命令对象
    	mActivity.mDeviceService.setDeviceCommand(mActivity.mDeviceCommand);
    	
        // 直接开机时更新图形界面
        if(isBooted){
        	// boot() turns the oven off when isBooted is true, so the flag is cleared first to
        	// force the power-on branch.
        	mActivity.mDeviceCommand.isBooted = false;
        	boot();
        }
    }
    
    /**
     * 根据检查界面更新control
     */
	public void UpdateWithChecker(){
		// Without a command object, only the shut-down look is applied and nothing is initialised.
		if(mActivity.mDeviceCommand == null){
        	// 设置控制界面未开机前的状态
        	setShutdownControlType();
        }else{
        	// 1.更新各控件内容
        	if(mActivity.mDeviceChecker == null){
        		// The checker, when present, seeds the command with its values; otherwise the
        		// command resets to its defaults.
        		mActivity.mDeviceCommand.initialize();
        	}else{
        		mActivity.mDeviceCommand.initialize(mActivity.mDeviceChecker);
        	}
        	updateTempAndTime(mActivity.mDeviceCommand.BakingTemp, mActivity.mDeviceCommand.BakingTime);
        	
        	// 先显示为未开机状态
        	setShutdownControlType();
        	// There are three outcomes: booted and idle shows the booted controls; booted and
        	// working shows the working layout, but only when the screen was not opened directly;
        	// any other flag combination keeps the shut-down look applied just above.
        	if(mActivity.mDeviceCommand.isBooted && !mActivity.mDeviceCommand.isStarted){
        		// 显示为已开机未开始工作状态
        		setBootedControlType(true);
        	}else if(!mActivity.openDirectly && mActivity.mDeviceCommand.isBooted
        			&& mActivity.mDeviceCommand.isStarted){	// 非直接打开且设备已在工作状态
        		// 显示为已开机并在工作状态，同时更新工作状态显示信息
        		setBootedControlType(true);
        		// Runs after setBootedControlType, so the booted settings stay in place and only
        		// the working-related parts are overridden.
        		setStartedControlType();
        		// 根据当前显示模式查询模式item对象
        		mActivity.mDeviceCommand.setDeviceMode(
        				new DeviceBLL(mActivity).getDeviceModeByID(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList)
        				, false);
        		// 更新工作模式列表
        		new DeviceBLL(mActivity).setDeviceMode(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList, IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
        		// The adapter is rebuilt so the pager shows the list after DeviceBLL.setDeviceMode
        		// has been given the current mode and the SELECTED type.
        		updateModeList();
        		// 更新工作状态信息
        		updateWorkingInfo(mActivity.mDeviceCommand.deviceModeType.toString()
        				, mActivity.mDeviceCommand.BakingTime, mActivity.mDeviceCommand.BakingTemp);
        	}
        }
	}

	/**
	 * The order of checks matters. The boot tap is handled first, then disabled text controls are
	 * ignored, and then every other action requires a booted oven. The boot tap does not return,
	 * so it runs through the checks below, but none of the later id branches match it.
	 */
	@Override
	public void onClick(View v) {
		
		// 开机与关机
		if(v.getId() == mBootCtr.getId()){
			boot();
		}
		
		// Only DeviceControlTextView is filtered here. The temperature and time layouts and the
		// preheat and start buttons get past this test even when disabled, and rely on the
		// isBooted check below.
		if(v instanceof DeviceControlTextView
				&& ((DeviceControlTextView)v).getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_DISABLE){
			return;
		}
		
		if(!mActivity.mDeviceCommand.isBooted){
			Toast.makeText(mActivity, R.string.device_detail_info_not_boot, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 温度
		if(v.getId() == mTempLayout.getId()){
			// Temperature is locked while working, or when the current mode is marked not
			// changeable. A null mode leaves it editable.
			if(mActivity.mDeviceCommand.isStarted
					|| (mActivity.mDeviceCommand.deviceMode != null
							&& !mActivity.mDeviceCommand.deviceMode.IsChangeable)){
				return;
			}
			DeviceSettingDialogFragment fragment = new DeviceSettingDialogFragment(mActivity
					, DeviceSettingDialogFragment.TYPE_TEMPERATURE
					, mActivity.mDeviceCommand.BakingTemp);
			fragment.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
				@Override
				public void onValueSelect(int value) {
					// The label is updated straight from the chosen value before the command is
					// given the new temperature.
					mTempText.setText(value + mActivity.getString(R.string.celsius));
					// 下发设置温度命令
					mActivity.mDeviceCommand.setBakingTemperature(value, false);
				}
			});
			fragment.setDeviceMode(mActivity.mDeviceCommand.deviceMode);
			fragment.show(mActivity.getSupportFragmentManager(), "Temp");
		}
		
		// 时间
		else if(v.getId() == mTimeLayout.getId()){
			// Time is locked only while working; unlike temperature, it ignores the mode's
			// IsChangeable flag.
			if(mActivity.mDeviceCommand.isStarted){
				return;
			}
			DeviceSettingDialogFragment fragment = new DeviceSettingDialogFragment(mActivity
					, DeviceSettingDialogFragment.TYPE_TIME
					, mActivity.mDeviceCommand.BakingTime);
			fragment.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
				@Override
				public void onValueSelect(int value) {
					mTimeText.setText(value + "分钟");
					mActivity.mDeviceCommand.setBakingTime(value, false);
					mActivity.mDeviceCommand.IsUseDefaultDialogSelectTime = false;
				}
			});
			fragment.setDeviceMode(mActivity.mDeviceCommand.deviceMode);
			fragment.show(mActivity.getSupportFragmentManager(), "Time");
		}
		
		// 预热
		else if(v.getId() == mPreheatCtr.getId()){
			preheat();
		}
		
		// 开始&停止
		else if(v.getId() == mStartCtr.getId()){
			// A reservation is used only when the time from now to the reserved minute (its next
			// occurrence, past midnight if need be) is longer than the baking time. Otherwise
			// baking starts at once, which keeps the delay from getReserveMilliSeconds above zero.
			if(mActivity.mDeviceCommand.ReserveTime > 0
					&& ((mActivity.mDeviceCommand.ReserveTime - TimeFormatUtil.getNowMinutes()) % 1440 + 1440) % 1440 > mActivity.mDeviceCommand.BakingTime){
				// Java's % keeps the sign of the dividend, hence the double modulo. With reserve
				// 180 and now 1440 - 0 = 1380: (180 - 1380) % 1440 = -1200, plus 1440 gives 240,
				// and % 1440 leaves 240 minutes. With bake 30 that exceeds 30, so the reservation
				// path is taken.
				startUnderTimeReserve();
			}else{
				// Also reached when no reservation is set, since ReserveTime is 0.
				start();
			}
		}else if(v.getId() == mStopCtr.getId()){
			stop();
		}
		
		// 风扇
		else if(v.getId() == mFanCtr.getId()){
			// The current control type picks the command: ENABLE sends on, SELECTED sends off. The
			// widget changes only when execute returns true, so a failed command leaves the
			// display as it was.
			if(mFanCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE){	// 开启
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.风扇开启)){
					mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				}
			}else if(mFanCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED){	// 关闭
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.风扇关闭)){
					mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
				}
			}
		}
		
		// 照明
		else if(v.getId() == mLightCtr.getId()){
			// Same toggle pattern as the fan, for lighting.
			if(mLightCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE){	// 开启
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.照明开启)){
					mLightCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				}
			}else if(mLightCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED){	// 关闭
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.照明关闭)){
					mLightCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
				}
			}
		}
		
		// 旋转
		else if(v.getId() == mRotateCtr.getId()){
			// Same toggle pattern for rotation.
			if(mRotateCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE){	// 开启
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.旋转开启)){
					mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				}
			}else if(mRotateCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED){	// 关闭
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.旋转关闭)){
					mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
				}
			}
		}
		
		// 锁
		else if(v.getId() == mLockCtr.getId()){
			// Same toggle pattern: locking marks the control SELECTED and unlocking returns it to
			// ENABLE.
			if(mLockCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE){	// 上锁
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.童锁)){
					mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				}
			}else if(mLockCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED){	// 解锁
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.解锁)){
					mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
				}
			}			
		}
		
		// 预约
		else if(v.getId() == mReserveCtr.getId()){
			// The reservation dialog is built around the baking time, so a time of zero or less is
			// rejected before it opens.
			if(mActivity.mDeviceCommand.BakingTime <= 0){
				Toast.makeText(mActivity, "请先设定烘焙时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			DeviceReserveSettingDialog fragment = new DeviceReserveSettingDialog(mActivity
					, mActivity.mDeviceCommand.BakingTime);
			
			fragment.setOnValueSelectListener(new DeviceReserveSettingDialog.IOnValueSelectListener() {
				@Override
				public void onValueSelect(int value) {
					// State is checked when a value is picked rather than when the dialog opens,
					// because the oven may start while the dialog is showing.
					if(mActivity.mDeviceCommand.isBooted
							&& mActivity.mDeviceCommand.isStarted){
						Toast.makeText(mActivity, "运行状态下辅助功能不可操作！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Negative picks are clamped to 0. With 0 stored, the start branch in this
					// method runs an immediate start.
					if(value <= 0)
						value = 0;
					
					// The reserve control is highlighted only if the command accepts the time;
					// Start later reads the stored ReserveTime.
					if(mActivity.mDeviceCommand.setReserveTime(value, false)){
						mReserveCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
					}
				}
			});
			
			fragment.show(mActivity.getSupportFragmentManager(), "reserve");
		}
		
		// 闹钟
		else if(v.getId() == mAlarmCtr.getId()){
			setAlarmClock();
		}
		
		// 探针
		else if(v.getId() == mProbeCtr.getId()){
			setProbe();
		}
		
		// 时间同步
		else if(v.getId() == mTimeSyncCtr.getId()){
			if(mActivity.mDeviceCommand.isBooted
					&& mActivity.mDeviceCommand.isStarted){
				Toast.makeText(mActivity, "工作状态下无法同步时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the control is highlighted and a notification shows the phone's current
			// time in the command's format.
			if(mActivity.mDeviceCommand.setSyncTime(true)){
				mTimeSyncCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				DeviceNotificationHelper.sendNotification(mActivity
						, mActivity.mDeviceModel.Name, DeviceNotificationHelper.SYNCTIME, new String[]{mActivity.mDeviceCommand.getTimeFormat(TimeFormatUtil.getNowMinutes())});
			}
		}
		
	}
	
	/**
	 * 设备开机与关机
	 */
	private void boot() {
		// Acts as a toggle on isBooted. Each branch updates the UI and flags only after execute
		// reports the command succeeded.
		if(!mActivity.mDeviceCommand.isBooted){
			if(mActivity.mDeviceCommand.execute(DeviceIDConst.开机)){
				setBootedControlType(true);
				// Any running alarm countdown is dropped on power-on, and the alarm button
				// returns.
				mAlarmProgress.cancel();
				mAlarmProgress.setVisibility(View.GONE);
				mAlarmCtr.setVisibility(View.VISIBLE);
				mActivity.mDeviceCommand.isBooted = true;	// 开机
				mActivity.mDeviceCommand.isStarted = false; // 工作未开启（预热，烹饪过程）
				// 通知
				DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.BOOT, null);
			}
		}else{
			// Power-off stops the work animation, resets the command, refreshes the fields from
			// the reset values, clears the alarm, and then shuts down the service.
			if(mActivity.mDeviceCommand.execute(DeviceIDConst.关机)){
				mWorkView.cancel();
				setShutdownControlType();
				mActivity.mDeviceCommand.initialize();
				updateTempAndTime(mActivity.mDeviceCommand.BakingTemp, mActivity.mDeviceCommand.BakingTime);
				mAlarmProgress.cancel();
				mAlarmProgress.setVisibility(View.GONE);
				mAlarmCtr.setVisibility(View.VISIBLE);
				mActivity.mDeviceService.shutdown();
				// 通知
				DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.SHUTDOWN, null);
			}
		}
	}
	
	/**
	 * Starts baking from the activity's preset parameters. It returns without doing anything
	 * unless style and temperature are present and the time is positive.
	 */
	public void startDirectly(){
		if(mActivity.mDeviceParam == null
				|| mActivity.mDeviceParam.roastStyle == null
				|| mActivity.mDeviceParam.roastTemperature == null
				|| mActivity.mDeviceParam.roastTime <= 0){
			return;
		}
		// An empty or non-numeric temperature string leaves temp at 0; a parse failure is only
		// logged.
		int temp = 0;
		if(mActivity.mDeviceParam.roastTemperature != null 
				&& mActivity.mDeviceParam.roastTemperature.length() > 0){
			try{
				temp = Integer.valueOf(mActivity.mDeviceParam.roastTemperature);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// The command is reinitialised from the preset and given back to the service before any UI
		// refresh, so both see the same values.
		mActivity.mDeviceCommand.initializeWithParam(mActivity.mDeviceParam.roastStyle
				, temp
				, mActivity.mDeviceParam.roastTime);
		mActivity.mDeviceService.setDeviceCommand(mActivity.mDeviceCommand);
		updateTempAndTime(mActivity.mDeviceCommand.BakingTemp, mActivity.mDeviceCommand.BakingTime);
		
		// Both branches set up the booted UI and the selected mode, then start. Only the first
		// sends the power-on command, and if that fails nothing is started.
		if(!mActivity.mDeviceCommand.isBooted){
			if(mActivity.mDeviceCommand.execute(DeviceIDConst.开机)){
				setBootedControlType(true);
				// 根据当前显示模式查询模式item对象
        		mActivity.mDeviceCommand.setDeviceMode(
        				new DeviceBLL(mActivity).getDeviceModeByID(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList)
        				, false);
        		// 更新工作模式列表
        		new DeviceBLL(mActivity).setDeviceMode(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList, IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
        		updateModeList();
				// The flags are set before start(), so mode selection and click handlers treat the
				// oven as booted and idle until a Start or Preheat notification arrives.
				mActivity.mDeviceCommand.isBooted = true;	// 开机
				mActivity.mDeviceCommand.isStarted = false; // 工作未开启（预热，烹饪过程）
				// 启动
				start();
			}
		}else{
			setBootedControlType(true);
			// 根据当前显示模式查询模式item对象
    		mActivity.mDeviceCommand.setDeviceMode(
    				new DeviceBLL(mActivity).getDeviceModeByID(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList)
    				, false);
    		// 更新工作模式列表
    		new DeviceBLL(mActivity).setDeviceMode(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList, IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
    		updateModeList();
			mActivity.mDeviceCommand.isBooted = true;	// 开机
			mActivity.mDeviceCommand.isStarted = false; // 工作未开启（预热，烹饪过程）
			// 启动
			start();
		}
	}
	
	/**
	 * Changes no UI itself; the working layout appears only when a start or preheat notification
	 * handler runs.
	 */
	private void start(){
		mActivity.mDeviceService.startUnderPreheat();
	}
	
	/**
	 * The delay comes from getReserveMilliSeconds; onClick only takes this path when that delay is
	 * positive.
	 */
	private void startUnderTimeReserve(){
		mActivity.mDeviceService.startUnderReserve(getReserveMilliSeconds());
	}
	
	/**
	 * 返回预约时间到预热时间的毫秒
	 * @return
	 */
	private long getReserveMilliSeconds(){
		// Delay before the oven should begin, in milliseconds. It is the time from now to the
		// reserved minute (wrapped past midnight), minus the baking time, times 60000. For example,
		// reserve 600, now 480 and bake 30 give (120 - 30) * 60000 = 5,400,000; reserve 180 at
		// now 1380 gives (240 - 30) * 60000.
		return (((mActivity.mDeviceCommand.ReserveTime
				- TimeFormatUtil.getNowMinutes()) % 1440 + 1440) % 1440 - mActivity.mDeviceCommand.BakingTime) * 60000;
	}
	
	/**
	 * Like start(), the UI stays as it is until the Stop notification handler runs.
	 */
	private void stop(){
		mActivity.mDeviceService.stop();
	}
	
	/**
	 * 预热
	 */
	private void preheat() {
		// 如果当前无目标温度值，则设置预热温度
		if(mActivity.mDeviceCommand.BakingTemp > 0){
			// A target temperature already exists, so quick preheat starts without asking.
			mActivity.mDeviceService.startQuickPreheat();
		}else{
			// With no temperature set, the user is asked for a preheat temperature first.
			DeviceSettingDialogFragment fragment = new DeviceSettingDialogFragment(mActivity
					, DeviceSettingDialogFragment.TYPE_PREHEAT_TEMPERATURE);
			fragment.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
				@Override
				public void onValueSelect(int value) {
					mActivity.mDeviceCommand.setBakingTemperature(value, false);
					// Re-enters preheat, which takes the quick-preheat path if BakingTemp is now
					// positive; otherwise the dialog opens again.
					preheat();
				}
			});
			fragment.show(mActivity.getSupportFragmentManager(), "preheat");
		}
	}
	
	/**
	 * 探针温度设定
	 */
	private void setProbe(){
		// The dialog opens with the current probe target.
		DeviceSettingDialogFragment fragment = new DeviceSettingDialogFragment(mActivity
				, DeviceSettingDialogFragment.TYPE_PROBE_TEMPERATURE
				, mActivity.mDeviceCommand.ProbeTemp);
		fragment.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
			@Override
			public void onValueSelect(int value) {
				if(mActivity.mDeviceCommand.isBooted
						&& mActivity.mDeviceCommand.isStarted){
					Toast.makeText(mActivity, "运行状态下辅助功能不可操作！", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new detect listener replaces the previous one on each selection; it shows a
				// message box with the reached temperature.
				mActivity.mDeviceCommand.setProbeTemp(value, true);
				mActivity.mDeviceCommand.setOnProbeDetectListener(new OvenDeviceCommand.OnProbeDetectListener() {
					@Override
					public void OnDetect(int temperature) {
						// 提示功能
						DialogHelper.MessageBox(mActivity
								, "探针文档"
								, "探针温度已到达" + temperature + "，可以进行下一步操作了"
								,"知道了"
								, new DialogHelper.Clicking() {
									@Override
									public void Click() {
									}
								});
					}
				});
				// The probe control stays highlighted after a value is set; nothing here clears
				// it.
				mProbeCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
			}
		});
		fragment.show(mActivity.getSupportFragmentManager(), "probe");
	}
	
	/**
	 * True while the alarm progress dialog is showing. When the countdown ends in that case, no
	 * message box is shown and the alarm button is restored directly.
	 */
	boolean isAlarmDialogOpen = false;
	/**
	 * 闹钟设定
	 */
	private void setAlarmClock(){
		DeviceSettingDialogFragment fragment = new DeviceSettingDialogFragment(mActivity
				, DeviceSettingDialogFragment.TYPE_ALARM_TIME);
		fragment.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
			@Override
			public void onValueSelect(int value) {
				// Alarms can only be set while the oven is not working; the check runs when a
				// value is picked.
				if(mActivity.mDeviceCommand.isBooted
						&& mActivity.mDeviceCommand.isStarted){
					Toast.makeText(mActivity, "运行状态下辅助功能不可操作！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The countdown view takes the alarm button's place until the alarm ends, is
				// stopped, or the booted state resets it.
				mAlarmProgress.setVisibility(View.VISIBLE);
				mAlarmCtr.setVisibility(View.GONE);
				mAlarmProgress.setOnTimeLeftListener(new AlarmProgressView.OnTimeleftListener() {
					@Override
					public void onTimeLeft(int leftTime) {
						// A notification is posted when time runs out, whether or not the progress
						// dialog is open.
						if(leftTime <= 0){
							if(!isAlarmDialogOpen){
								// 提醒
								DialogHelper.MessageBox(mActivity
										, "闹钟时间到"
										, "闹钟时间到！"
										,"好的"
										, new DialogHelper.Clicking() {
											@Override
											public void Click() {
												mAlarmProgress.setVisibility(View.GONE);
												mAlarmCtr.setVisibility(View.VISIBLE);
											}
										});
							}else{
								mAlarmProgress.setVisibility(View.GONE);
								mAlarmCtr.setVisibility(View.VISIBLE);
							}
							// 通知
							DeviceNotificationHelper.sendNotification(mActivity
									, mActivity.mDeviceModel.Name, DeviceNotificationHelper.ALARM, null);
						}
					}
				});
				// 开始闹钟，需要秒
				mAlarmProgress.start(value*60, value*60);
				// bind对话框
				mAlarmProgress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is seeded with the countdown's current remaining and total
						// time.
						AlarmProgressDialogFragment fragment = new AlarmProgressDialogFragment(mActivity
								, mAlarmProgress.getLeftTime(), mAlarmProgress.getTotalTime());
						// 提前结束
						fragment.setOnAlarmStopListener(new AlarmProgressDialogFragment.OnAlarmStopListener() {
							@Override
							public void onAlarmStop(int leftTime) {
								// Stopping early cancels the countdown and brings the alarm button
								// back.
								mAlarmProgress.cancel();
								mAlarmProgress.setVisibility(View.GONE);
								mAlarmCtr.setVisibility(View.VISIBLE);
							}
						});
						fragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing cancels only the dialog's own progress display, not
								// mAlarmProgress, and clears the open flag.
								fragment.cancelAlarmProgress();
								isAlarmDialogOpen = false;
							}
						});
						isAlarmDialogOpen = true;
						fragment.show(mActivity.getSupportFragmentManager(), "alarm_dialog");
					}
				});
			}
		});
		fragment.show(mActivity.getSupportFragmentManager(), "alarm");
	}
	
    /**
     * Shut-down look: every control is disabled and the mode list is reloaded as disabled items
     * for the model's SpecialID. mBootCtr's control type is left alone, and onClick handles the
     * boot tap before the disabled check.
     */
    private void setShutdownControlType(){
    	mStartLayout.setVisibility(View.VISIBLE);
    	mStopLayout.setVisibility(View.GONE);
    	mWorkLayout.setVisibility(View.GONE);
    	mBootCtr.setText(R.string.device_detail_boot);
    	mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
			mActivity.mDeviceModel.Name + getString(R.string.device_detail_online));
    	mBootCtr.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.device_control_boot_disable)
    			, null, null, null);
    	mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mLightCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mTempLayout.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mTimeLayout.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mPreheatCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mStartCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mReserveCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mAlarmCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mProbeCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mTimeSyncCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	
    	// 模式列表
		mModeDataList.clear();
		// Refilled in place, so getDeviceModeByID lookups and the new adapter both read the same
		// list object.
		mModeDataList.addAll(new DeviceBLL(mActivity)
				.getDeviceModeList(mActivity.mDeviceModel.SpecialID, IDeviceController.DEVICE_CONTROL_TYPE_DISABLE));
    	updateModeList();
    }
    
    /**
     * Booted-idle look: fan and rotate stay disabled until the oven is working, while lock, light,
     * the settings and the auxiliary controls are enabled. False for isModeUpdated keeps the
     * current mode list and selection.
     */
    private void setBootedControlType(boolean isModeUpdated){
    	mStartLayout.setVisibility(View.VISIBLE);
    	mStopLayout.setVisibility(View.GONE);
    	mWorkLayout.setVisibility(View.GONE);
    	mBootCtr.setText(R.string.device_detail_shutdown);
    	mBootCtr.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.device_control_boot_enable)
    			, null, null, null);
    	mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
			mActivity.mDeviceModel.Name + getString(R.string.device_detail_online));
    	mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_DISABLE);
    	mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mLightCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mTempLayout.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mTimeLayout.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mPreheatCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mStartCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mReserveCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mAlarmCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mProbeCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mTimeSyncCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	if(isModeUpdated){
	    	// 模式列表
			mModeDataList.clear();
			mModeDataList.addAll(new DeviceBLL(mActivity)
					.getDeviceModeList(mActivity.mDeviceModel.SpecialID, IDeviceController.DEVICE_CONTROL_TYPE_ENABLE));
	    	updateModeList();
    	}
    	// Entering this state cancels any alarm countdown, so a Stop notification also ends a
    	// running alarm.
    	mAlarmProgress.cancel();
		mAlarmProgress.setVisibility(View.GONE);
		mAlarmCtr.setVisibility(View.VISIBLE);
    }
    
    /**
     * Changes only the layout, the boot control and three toggles; every other control keeps the
     * type set by the previous state, and the temperature and time handlers reject edits through
     * isStarted instead.
     */
    private void setStartedControlType(){
    	mStartLayout.setVisibility(View.GONE);
    	mStopLayout.setVisibility(View.VISIBLE);
    	mWorkLayout.setVisibility(View.VISIBLE);
    	mBootCtr.setText(R.string.device_detail_shutdown);
    	mStatusText.setText(mActivity.mDeviceModel == null ? "设备" :
			mActivity.mDeviceModel.Name + getString(R.string.device_detail_status_started));
    	mBootCtr.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.device_control_boot_enable)
    			, null, null, null);
    	mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    	mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
    }
    
    /**
     * Rebuilds the adapter around mModeDataList and rebinds the indicator; it must run after any
     * refill of the list.
     */
    private void updateModeList(){
		// reset & indicator
		mModeAdapter = new DeviceModePagerAdapter(mActivity, mModeDataList);
		mModeAdapter.setOnModeSelectListener(new DeviceModePagerAdapter.OnModeSelectListener() {
			@Override
			public boolean onModeSelect(DeviceModeItem mode) {
				boolean isSelected = false;
				// A mode can be picked only while the oven is booted and idle; otherwise the pick
				// returns false.
				if(mActivity.mDeviceCommand.isBooted
						&& !mActivity.mDeviceCommand.isStarted){
					mActivity.mDeviceCommand.isDeviceModeEnabled = true;
					mActivity.mDeviceCommand.IsUseDefaultDialogSelectTime = true;
					// The mode's default temperature and time are applied only if the command
					// accepts the mode.
					if(mActivity.mDeviceCommand.setDeviceMode(mode, false)){
						mActivity.mDeviceCommand.setBakingTemperature(mode.DefaultTemp, false);
						mActivity.mDeviceCommand.setBakingTime(mode.DefaultTime, false);
						isSelected = true;
						updateTempAndTime(mActivity.mDeviceCommand.BakingTemp, mActivity.mDeviceCommand.BakingTime);
					}
				}
				return isSelected;
			}
		});
		mModeViewPager.setAdapter(mModeAdapter);
		// The indicator has to be re-attached because the pager now holds a new adapter.
		mModePageIndicator.setViewPager(mModeViewPager);
    }
    
    /**
     * 设置温度与时间(未设置的为 --)
     * @param temp
     * @param time
     */
    private void updateTempAndTime(int temp, int time){
    	// The "--" test reads the command's stored BakingTemp and BakingTime, while the number
    	// shown comes from the argument; a temp argument of 200 with BakingTemp 0 still shows
    	// "--".
    	mTempText.setText(mActivity.mDeviceCommand.BakingTemp <= 0 ? "--"
    			: (temp + mActivity.getString(R.string.celsius)));
		mTimeText.setText(mActivity.mDeviceCommand.BakingTime <= 0 ? "--"
    		: (time + "分钟"));
    }
    
    /**
     * 更新工作状态信息
     * @param mode
     * @param time
     * @param temp
     */
    private void updateWorkingInfo(String mode, int time, int temp){
    	// Values are shown as given; time is in minutes and the temperature uses the Celsius
    	// suffix from resources.
    	mWorkInfoMode.setText("工作模式： " + mode);
    	mWorkInfoTime.setText("时间：" + time + "分钟");
    	mWorkInfoTemp.setText("目标温度：" + temp + mActivity.getString(R.string.celsius));
    }
	
}
