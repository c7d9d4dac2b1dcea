/*
 * Drives the online control page for one oven through the command object held by the host
 * activity, mActivity.mDeviceCommand. onCreateView binds every control and sends all clicks to one
 * onClick, and onClick turns each click into a device command. After a command succeeds, the
 * fragment updates the shared flags on that object (isBooted, isStarted, ReserveTime) and switches
 * the page between three control sets: shutdown, booted and started. Three timers run alongside:
 * DeviceWorkingView counts down a bake or preheat, ReserveHandler defers a reserved start, and
 * AlarmProgressView runs a kitchen alarm. onCreateView must run before anything else, because
 * every other method reads the views it assigns.
 */
package com.galdarix.oven.ui.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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
 * One OnClickListener serves every control, so onClick tells clicks apart only by comparing view
 * ids.
 */
public class DeviceDetailOnlineFragment extends Fragment implements
		View.OnClickListener {
	
	/**
	 * Cast from getActivity() in onCreateView and read by every method for the command, model,
	 * checker and parameters, so it is null until the view is created.
	 */
	private DeviceDetailActivity mActivity;
	
	private View mLayout;
	
	private TextView mStatusText;
	
	/**
	 * Top-row toggles: the boot control switches power, and the other four flip between ENABLE and
	 * SELECTED through paired commands.
	 */
	private DeviceControlTextView mBootCtr;
	private DeviceControlTextView mFanCtr;
	private DeviceControlTextView mRotateCtr;
	private DeviceControlTextView mLightCtr;
	private DeviceControlTextView mLockCtr;
	
	/**
	 * Visible only while a bake, preheat or reserved start is in progress, together with
	 * mStopLayout, while mStartLayout is hidden.
	 */
	private RelativeLayout mWorkLayout;
	private DeviceWorkingView mWorkView;
	
	private TextView mWorkInfoMode;
	private TextView mWorkInfoTime;
	private TextView mWorkInfoTemp;
	
	private ViewPager mModeViewPager;
	private DeviceModePagerAdapter mModeAdapter;
	/**
	 * One list object is reused for the whole life of the fragment; setShutdownControlType and
	 * setBootedControlType clear and refill it, and DeviceBLL.setDeviceMode marks the selected
	 * entry in place before updateModeList wraps it in a new adapter.
	 */
	private List<DeviceModeItem> mModeDataList = new ArrayList<DeviceModeItem>();
	private LinePageIndicator mModePageIndicator;
	
	private DeviceControlButton mPreheatCtr;
	
	private DeviceControlLayout mTempLayout;
	private DeviceControlLayout mTimeLayout;
	private TextView mTimeText;
	private TextView mTempText;
	
	private DeviceControlTextView mReserveCtr;
	private DeviceControlTextView mAlarmCtr;
	private DeviceControlTextView mProbeCtr;
	private DeviceControlTextView mTimeSyncCtr;
	
	private AlarmProgressView mAlarmProgress;
	
	private LinearLayout mStartLayout;
	private LinearLayout mStopLayout;
	private DeviceControlButton mStartCtr;
	private TextView mStopCtr;
	
	/**
	 * Leaves isBooted false, so initViews does not send a power command.
	 */
	public DeviceDetailOnlineFragment() {
	}
	
	/**
	 * Read only once, when onCreateView passes it to initViews; it is separate from
	 * mDeviceCommand.isBooted. A fragment the framework recreates goes through the no-arg
	 * constructor, so the flag is false then.
	 */
	private boolean isBooted;
	
	public DeviceDetailOnlineFragment(boolean isBooted) {
		this.isBooted = isBooted;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a DeviceDetailActivity, or this cast throws ClassCastException.
		mActivity = (DeviceDetailActivity) getActivity();
		
		// Inflated without a parent; the inflated root is both the lookup source for every view
		// below and the view this method returns.
		mLayout = inflater.inflate(R.layout.device_detail_online_fragment, null);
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
		
		// All controls, including the DeviceControlLayout and DeviceControlButton ones, report to
		// the same onClick.
		mBootCtr.setOnClickListener(this);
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
		
		// Runs last because initViews and the methods it calls write into every view bound above.
		initViews(isBooted);
		
		return mLayout;
	}
	
	/**
	 * Stops the bake countdown, the alarm countdown and any pending reserved start, so none of
	 * them fires against views of a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mWorkView != null)
		mWorkView.cancel();
		mAlarmProgress.cancel();
		ReserveHandler.removeCallbacks(ReserveRunable);

	}
	
	/**
	 * Starts from the idle layout (start buttons shown, stop and work areas hidden);
	 * UpdateWithChecker may then switch it to the running layout.
	 */
	private void initViews(boolean isBooted) {
		mStartLayout.setVisibility(View.VISIBLE);
		mStopLayout.setVisibility(View.GONE);
		mWorkLayout.setVisibility(View.GONE);
		
		UpdateWithChecker();
		
		mModePageIndicator.setSelectedColor(getResources().getColor(R.color.app_them_yellow));
		mModePageIndicator.setUnselectedColor(getResources().getColor(R.color.white));
		// Indicator sizes are given in dp and scaled to pixels; at density 2.0 the stroke is 6 px
		// and each line is 60 px.
		float density = getResources().getDisplayMetrics().density;
		mModePageIndicator.setStrokeWidth(3 * density);
		mModePageIndicator.setLineWidth(30 * density);
		
		// boot() toggles power, so if the command already reports booted, this sends the shutdown
		// command instead.
		if(isBooted) {
			boot();
		}
	}
	
	/**
	 * Syncs the page with device state; with no command object, it only shows the shutdown control
	 * set.
	 */
	public void UpdateWithChecker() {
		if(mActivity.mDeviceCommand == null) {
			setShutdownControlType();
			return;
		}
		
		// Initialises the command from the checker when one exists, otherwise from the command's
		// own defaults, before any of its fields are read below.
		if(mActivity.mDeviceChecker == null) {
			mActivity.mDeviceCommand.initialize();
		} else {
			mActivity.mDeviceCommand.initialize(mActivity.mDeviceChecker);
		}
		
		updateTempAndTime();
		// Always applies the full shutdown reset first, which disables every control and refills
		// the mode list; the booted and started sets below only switch on what they need on top of
		// it.
		setShutdownControlType();
		
		// Booted but idle: enable the controls and fill the mode list with selectable modes.
		if(mActivity.mDeviceCommand.isBooted && !mActivity.mDeviceCommand.isStarted) {
			setBootedControlType(true);
		}
		
		// A running device is restored only when the page was not opened directly; if openDirectly
		// is set, a running device keeps the shutdown control set applied above.
		if(!mActivity.openDirectly && mActivity.mDeviceCommand.isBooted && mActivity.mDeviceCommand.isStarted) {
			mStartLayout.setVisibility(View.GONE);
			mStopLayout.setVisibility(View.VISIBLE);
			mWorkLayout.setVisibility(View.VISIBLE);
			
			setBootedControlType(true);
			setStartedControlType();
			DeviceBLL bll = new DeviceBLL(mActivity);
			
			// The lookup searches the list that setBootedControlType(true) has just refilled with
			// enabled modes, so that call must come first or the lookup would see the disabled
			// list.
			DeviceModeItem mode = bll.getDeviceModeByID(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList);
			mActivity.mDeviceCommand.setDeviceMode(mode, false);
			//运行状态下选中本功能产生的模式
			new DeviceBLL(mActivity).setDeviceMode(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList, IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
			
			// A fresh adapter is needed for the SELECTED mark applied above to appear in the
			// pager.
			updateModeList();
			
			// deviceModeType is dereferenced without a check, so the command must have it set
			// whenever it reports started.
			mWorkInfoMode.setText("工作模式： " + mActivity.mDeviceCommand.deviceModeType.toString());
			mWorkInfoTime.setText("时间： " + mActivity.mDeviceCommand.BakingTime + "分钟");
			mWorkInfoTemp.setText("目标温度：" + mActivity.mDeviceCommand.BakingTemp + mActivity.getString(R.string.celsius));
			
			// The countdown restarts from the stored BakingTime in minutes, converted to ms: 25
			// minutes gives 25 * 60 * 1000 = 1,500,000. With no time, the work view is hidden and
			// no timeout will fire.
			if(mActivity.mDeviceCommand.BakingTime > 0) {
				mWorkView.setVisibility(View.VISIBLE);
				mWorkView.setOnTimeOutListener(CookingDoneListener);
				mWorkView.start(mActivity.mDeviceCommand.BakingTime * 60 * 1000);
			} else {
				mWorkView.setVisibility(View.GONE);
			}
			
		}
	}
	/**
	 * Dispatches by view id. Most actions need a booted device, and running-state restrictions are
	 * checked either here or when a dialog value is chosen.
	 */
	@Override
	public void onClick(View v) {
		// A boot click is handled first and then falls through to the checks below. No later
		// branch matches mBootCtr, so the most that follows is the not-booted toast, if the device
		// is still off.
		if(v.getId() == mBootCtr.getId()) {
			boot();
		}
		
		// Only DeviceControlTextView controls are screened for DISABLE here. The temperature and
		// time layouts and the preheat and start buttons are other types, so they pass this gate
		// and depend on the isBooted test and their own branch conditions.
		if(v instanceof DeviceControlTextView
				&& ((DeviceControlTextView)v).getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_DISABLE) {
			return;
		}
		if (!mActivity.mDeviceCommand.isBooted) {
			Toast.makeText(mActivity, R.string.device_detail_info_not_boot, Toast.LENGTH_SHORT).show();
		} else {
			// The temperature dialog opens only while idle, and only when no mode is set or the
			// mode allows changes; otherwise the click does nothing.
			if(v.getId() == mTempLayout.getId()) {
				if(!mActivity.mDeviceCommand.isStarted) {

					if(mActivity.mDeviceCommand.deviceMode==null||mActivity.mDeviceCommand.deviceMode.IsChangeable){
						DeviceSettingDialogFragment dialog = new DeviceSettingDialogFragment(
								mActivity, DeviceSettingDialogFragment.TYPE_TEMPERATURE, mActivity.mDeviceCommand.BakingTemp);
						dialog.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
							@Override
							public void onValueSelect(int value) {
								// The label is updated from the picked value itself, before the
								// command receives it.
								mTempText.setText(String.valueOf(value) + mActivity.getString(R.string.celsius));
								mActivity.mDeviceCommand.setBakingTemperature(value, false);
							}
						});
						dialog.setDeviceMode(mActivity.mDeviceCommand.deviceMode);
						dialog.show(mActivity.getSupportFragmentManager(), "Temp");
					}
				}
			} else if(v.getId() == mTimeLayout.getId()) {
				// Unlike temperature, time can be changed whatever the mode's IsChangeable flag
				// says, as long as the device is idle.
				if(!mActivity.mDeviceCommand.isStarted) {
					DeviceSettingDialogFragment dialog = new DeviceSettingDialogFragment(
							mActivity, DeviceSettingDialogFragment.TYPE_TIME, mActivity.mDeviceCommand.BakingTime);
					dialog.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
						@Override
						public void onValueSelect(int value) {
							mTimeText.setText(String.valueOf(value) + "分钟");
							mActivity.mDeviceCommand.setBakingTime(value, false);
						}
					});
					dialog.setDeviceMode(mActivity.mDeviceCommand.deviceMode);
					dialog.show(mActivity.getSupportFragmentManager(), "Time");
				}
			} else if(v.getId() == mPreheatCtr.getId()) {
				preheat();
			} else if(v.getId() == mStartCtr.getId()) {
				// The reserve path is taken only when a reserve time is set and the time from now
				// to it (wrapped past midnight) is longer than the bake. With a shorter gap the
				// oven starts at once.
				if(mActivity.mDeviceCommand.ReserveTime > 0 &&
						((mActivity.mDeviceCommand.ReserveTime - TimeFormatUtil.getNowMinutes()) % 1440 + 1440) % 1440 > mActivity.mDeviceCommand.BakingTime) {
					// Worked wrap example: ReserveTime 30 and now 1410 give (30 - 1410) % 1440 =
					// -1380; adding 1440 gives 60, and 60 % 1440 = 60. With BakingTime 45, 60 >
					// 45, so the reserved path is taken.
					startUnderTimeReserve();
				} else {
					start();
				}
			} else if(v.getId() == mStopCtr.getId()) {
				stop();
			} else if(v.getId() == mFanCtr.getId()) {
				// Toggle pattern shared by the four top-row switches: ENABLE sends the on-side
				// command, SELECTED sends the paired one, and the control changes state only if
				// execute returns true. Fan and rotate stay DISABLE until setStartedControlType
				// runs, so the gate above blocks them while idle.
				if(mFanCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.风扇开启)) {
						mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
					}
				} else if(mFanCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.风扇关闭)) {
						mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
					}
				}
			} else if(v.getId() == mLightCtr.getId()) {
				// Same toggle pattern as the fan, but light is enabled as soon as the oven is
				// booted.
				if(mLightCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.照明开启)) {
						mLightCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
					}
				} else if(mLightCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.照明关闭)) {
						mLightCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
					}
				}
			} else if(v.getId() == mRotateCtr.getId()) {
				// Same toggle pattern; enabled only by setStartedControlType.
				if(mRotateCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.旋转开启)) {
						mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
					}
				} else if(mRotateCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.旋转关闭)) {
						mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
					}
				}
			} else if(v.getId() == mLockCtr.getId()) {
				// Same toggle pattern; the two DeviceIDConst commands used here are a lock and
				// unlock pair.
				if(mLockCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_ENABLE) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.童锁)) {
						mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
					}
				} else if(mLockCtr.getControlType() == IDeviceController.DEVICE_CONTROL_TYPE_SELECTED) {
					if(mActivity.mDeviceCommand.execute(DeviceIDConst.解锁)) {
						mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
					}
				}
			} else if(v.getId() == mReserveCtr.getId()) {
				// The reserve dialog needs a positive baking time to work with, so a zero or
				// negative time only shows a toast.
				if(mActivity.mDeviceCommand.BakingTime <= 0) {
					Toast.makeText(mActivity, "请先设定烘焙时间！", Toast.LENGTH_SHORT).show();
				} else {
					DeviceReserveSettingDialog dialog = new DeviceReserveSettingDialog(mActivity, mActivity.mDeviceCommand.BakingTime);
					dialog.setOnValueSelectListener(new DeviceReserveSettingDialog.IOnValueSelectListener() {
						@Override
						public void onValueSelect(int value) {
							// The running check happens when a value is picked, not when the
							// dialog opens, so a bake started meanwhile still blocks the change.
							if(mActivity.mDeviceCommand.isBooted && mActivity.mDeviceCommand.isStarted) {
								Toast.makeText(mActivity, "运行状态下辅助功能不可操作！", Toast.LENGTH_SHORT).show();
							} else {
								// Negative picks are clamped to 0, and the control turns SELECTED
								// only if the command accepts the value.
								if(value <= 0) value = 0;
								if(mActivity.mDeviceCommand.setReserveTime(value, false)) {
									mReserveCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
								}
							}
						}
					});
					dialog.show(mActivity.getSupportFragmentManager(), "reserve");
				}
			} else if(v.getId() == mAlarmCtr.getId()) {
				setAlarmClock();	
			} else if(v.getId() == mProbeCtr.getId()) {
				setProbe();
			} else if(v.getId() == mTimeSyncCtr.getId()) {
				// Time sync is refused while running; on success the control stays SELECTED and a
				// sync notification is sent.
				if(mActivity.mDeviceCommand.isBooted && mActivity.mDeviceCommand.isStarted) {
					Toast.makeText(mActivity, "工作状态下无法同步时间！", Toast.LENGTH_SHORT).show();
				} else {
					if(mActivity.mDeviceCommand.setSyncTime(true)) {
						mTimeSyncCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
						DeviceNotificationHelper.sendNotification(
								mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.SYNCTIME, null);
					}
				}
			}
		}
	}
	
	/**
	 * Toggles power from the command's isBooted flag; UI changes and flag updates happen only
	 * after execute returns true, so a failed command leaves the page unchanged.
	 */
	private void boot() {
		if(!mActivity.mDeviceCommand.isBooted) {
			if(mActivity.mDeviceCommand.execute(DeviceIDConst.开机)) {
				setBootedControlType(true);
				mAlarmProgress.cancel();
				mAlarmProgress.setVisibility(View.GONE);
				mAlarmCtr.setVisibility(View.VISIBLE);
				// The flags are written after setBootedControlType, which reads only the device
				// model, so this order does not affect what it draws.
				mActivity.mDeviceCommand.isBooted = true;
				mActivity.mDeviceCommand.isStarted = false;
				DeviceNotificationHelper.sendNotification(
						mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.BOOT, null);
			}
			
		} else {
			// Shutdown resets everything a bake sets up: the countdown, the layouts, both flags,
			// the reserve time and the alarm display.
			if(mActivity.mDeviceCommand.execute(DeviceIDConst.关机)) {
				mWorkView.cancel();
				mWorkLayout.setVisibility(View.GONE);
				mStartLayout.setVisibility(View.VISIBLE);
				mStopLayout.setVisibility(View.GONE);
				setShutdownControlType();
				mActivity.mDeviceCommand.isBooted = false;
				mActivity.mDeviceCommand.isStarted = false;
				mActivity.mDeviceCommand.ReserveTime = 0;
				mAlarmProgress.cancel();
				mAlarmProgress.setVisibility(View.GONE);
				mAlarmCtr.setVisibility(View.VISIBLE);
				
				DeviceNotificationHelper.sendNotification(
						mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.SHUTDOWN, null);
			}
		}
	}

	/**
	 * Starts a bake from mDeviceParam. It returns without doing anything if style or temperature
	 * is null or roastTime is not positive, and otherwise boots if needed, selects the mode and
	 * calls start().
	 */
	public void startDirectly() {
		if(mActivity.mDeviceParam != null) {
			if(mActivity.mDeviceParam.roastStyle == null ||
					mActivity.mDeviceParam.roastTemperature == null ||
					mActivity.mDeviceParam.roastTime <= 0) return;
			
			// Stays 0 if the string is empty or is not an integer; the parse error is printed and
			// the method carries on.
			int roastTemp = 0;
			
			if(mActivity.mDeviceParam.roastTemperature != null && 
					mActivity.mDeviceParam.roastTemperature.length() > 0) {
				try {
					roastTemp = Integer.valueOf(mActivity.mDeviceParam.roastTemperature);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			// Loads the parameters into the command first, so updateTempAndTime and the mode
			// lookup below read the new values.
			mActivity.mDeviceCommand.initializeWithParam(mActivity.mDeviceParam.roastStyle,
					roastTemp, mActivity.mDeviceParam.roastTime);
			updateTempAndTime();
			
			// Both branches select the mode and set the flags the same way; the only difference is
			// the power-on command first. start() refuses unless isBooted is true and isStarted is
			// false, so the flags are set before it is called.
			if(!mActivity.mDeviceCommand.isBooted) {
				if(mActivity.mDeviceCommand.execute(DeviceIDConst.开机)) {
					setBootedControlType(true);
					
					DeviceBLL bll = new DeviceBLL(mActivity);
					
					// setBootedControlType(true) has just refilled mModeDataList with enabled
					// modes, which is the list this lookup searches.
					DeviceModeItem mode = bll.getDeviceModeByID(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList);
					mActivity.mDeviceCommand.setDeviceMode(mode, false);
					new DeviceBLL(mActivity).setDeviceMode(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList, IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
					
					updateModeList();
					
					mAlarmProgress.cancel();
					mAlarmProgress.setVisibility(View.GONE);
					mAlarmCtr.setVisibility(View.VISIBLE);
					mActivity.mDeviceCommand.isBooted = true;
					mActivity.mDeviceCommand.isStarted = false;
					
					start();
				}
				
			} else {
				setBootedControlType(true);

				DeviceBLL bll = new DeviceBLL(mActivity);
				
				DeviceModeItem mode = bll.getDeviceModeByID(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList);
				mActivity.mDeviceCommand.setDeviceMode(mode, false);
				new DeviceBLL(mActivity).setDeviceMode(mActivity.mDeviceCommand.DeviceModeStr, mModeDataList, IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				
				updateModeList();
				
				mAlarmProgress.cancel();
				mAlarmProgress.setVisibility(View.GONE);
				mAlarmCtr.setVisibility(View.VISIBLE);
				mActivity.mDeviceCommand.isBooted = true;
				mActivity.mDeviceCommand.isStarted = false;
				
				start();
			}
		}
	}
	
	/**
	 * Checks run in order: booted, not already started, mode enabled, time > 0, temperature > 0.
	 * The first failure shows its toast, and no command is sent.
	 */
	private void start() {
		if(!mActivity.mDeviceCommand.isBooted) {
			Toast.makeText(mActivity, "未开机!", Toast.LENGTH_SHORT).show();
		} else {
			if(mActivity.mDeviceCommand.isStarted) {
				Toast.makeText(mActivity, "已经处于运行状态！", Toast.LENGTH_SHORT).show();
			} else {
				if(!mActivity.mDeviceCommand.isDeviceModeEnabled) {
					Toast.makeText(mActivity, "烘焙模式未设置！", Toast.LENGTH_SHORT).show();
				} else if(mActivity.mDeviceCommand.BakingTime <= 0) {
					Toast.makeText(mActivity, "烘焙时间未设置！", Toast.LENGTH_SHORT).show();
				} else if(mActivity.mDeviceCommand.BakingTemp <= 0) {
					Toast.makeText(mActivity, "烘焙温度未设置！", Toast.LENGTH_SHORT).show();
				} else {
					// The page switches to running only if the device accepts the start command.
					if(mActivity.mDeviceCommand.start()) {
						mStartLayout.setVisibility(View.GONE);
						mStopLayout.setVisibility(View.VISIBLE);
						mWorkLayout.setVisibility(View.VISIBLE);
						setStartedControlType();
						
						mWorkInfoMode.setText("工作模式： " + mActivity.mDeviceCommand.deviceModeType.toString());
						mWorkInfoTime.setText("时间： " + mActivity.mDeviceCommand.BakingTime + "分钟");
						mWorkInfoTemp.setText("目标温度：" + mActivity.mDeviceCommand.BakingTemp + mActivity.getString(R.string.celsius));
						
						mStatusText.setText(mActivity.mDeviceModel == null ? "设备" : 
							mActivity.mDeviceModel.Name + getString(R.string.device_detail_status_started));
						
						// Set after the UI switch; CookingDoneListener later reads nothing from
						// this flag.
						mActivity.mDeviceCommand.isStarted = true;
						
						mWorkView.setVisibility(View.VISIBLE);
						mWorkView.setOnTimeOutListener(CookingDoneListener);
						// BakingTime minutes to ms: 40 minutes gives 2,400,000 ms for the
						// countdown.
						mWorkView.start(mActivity.mDeviceCommand.BakingTime * 60 * 1000);
						// Notification parameters, in order: mode name (empty when no mode is
						// set), temperature, time.
						String[] cookingParams = new String[3];
						cookingParams[0] = mActivity.mDeviceCommand.deviceMode == null ? "" 
								: (mActivity.mDeviceCommand.deviceMode.Name); 
						cookingParams[1] = String.valueOf(mActivity.mDeviceCommand.BakingTemp);
						cookingParams[2] = String.valueOf(mActivity.mDeviceCommand.BakingTime);
						DeviceNotificationHelper.sendNotification(
								mActivity, mActivity.mDeviceModel.Name, 
								DeviceNotificationHelper.START, cookingParams);

					}
				}
			}
		}
	}

	/**
	 * Created while the fragment is constructed, so it posts to that thread's Looper, and
	 * ReserveRunable runs there.
	 */
	Handler ReserveHandler = new Handler();
	/**
	 * The end of a bake, whether started at once, by reservation or restored: cooking end opens the
	 * ready screen with 0 and sends notification 3. The preheat end uses 1 and 4.
	 */
	DeviceWorkingView.OnTimeoutListener CookingDoneListener = new DeviceWorkingView.OnTimeoutListener() {
		@Override
		public void OnTimeout() {
			// Asks the activity to show the cooking-ready fragment in the device_detail_fragment
			// container, then sends the standby command; the result of that command is not
			// checked.
			DeviceDetailReadyFragment readyFragment = new DeviceDetailReadyFragment(DeviceDetailReadyFragment.TYPE_READY_COOKING);
			mActivity.showFragment(R.id.device_detail_fragment, readyFragment);
			DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.COOK_COMPLETED, null);
			Toast.makeText(mActivity, "烹饪完成！", Toast.LENGTH_SHORT).show();
			mActivity.mDeviceCommand.execute(DeviceIDConst.待机);
		}
	};
	/**
	 * The deferred half of a reserved start. The device start is sent here, and the countdown only
	 * begins if that command succeeds; otherwise the page returns to the idle state.
	 */
	Runnable ReserveRunable = new Runnable() {
		@Override
		public void run() {
			// isStarted is already true from startUnderTimeReserve, so the success path leaves the
			// flag alone and only starts the countdown.
			if(mActivity.mDeviceCommand.start()) {
				mWorkView.setVisibility(View.VISIBLE);
				mStatusText.setText(mActivity.mDeviceModel == null ? "设备" : 
					mActivity.mDeviceModel.Name + getString(R.string.device_detail_status_started));
				mWorkView.setOnTimeOutListener(CookingDoneListener);
				mWorkView.start(mActivity.mDeviceCommand.BakingTime * 60 * 1000);
				
				DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.START ,
						new String[] {mActivity.mDeviceCommand.deviceMode.Name, 
								String.valueOf(mActivity.mDeviceCommand.BakingTemp),
								String.valueOf(mActivity.mDeviceCommand.BakingTime)});
			} else {
				// The device refused the start: back to the idle state, as stop() leaves it.
				mStartLayout.setVisibility(View.VISIBLE);
				mStopLayout.setVisibility(View.GONE);
				mWorkLayout.setVisibility(View.GONE);
				mActivity.mDeviceCommand.isStarted = false;
				mActivity.mDeviceCommand.ReserveTime = 0;
				setBootedControlType(false);
			}
		}
	};
	
	/**
	 * Same checks as start(), but the page switches to running and isStarted becomes true right
	 * away, before any command is sent. The device start and the countdown both happen later in
	 * ReserveRunable.
	 */
	private void startUnderTimeReserve() {
		if(!mActivity.mDeviceCommand.isBooted) {
			Toast.makeText(mActivity, "未开机!", Toast.LENGTH_SHORT).show();
		} else {
			if(mActivity.mDeviceCommand.isStarted) {
				Toast.makeText(mActivity, "已经处于运行状态！", Toast.LENGTH_SHORT).show();
			} else {
				if(!mActivity.mDeviceCommand.isDeviceModeEnabled) {
					Toast.makeText(mActivity, "烘焙模式未设置！", Toast.LENGTH_SHORT).show();
				} else if(mActivity.mDeviceCommand.BakingTime <= 0) {
					Toast.makeText(mActivity, "烘焙时间未设置！", Toast.LENGTH_SHORT).show();
				} else if(mActivity.mDeviceCommand.BakingTemp <= 0) {
					Toast.makeText(mActivity, "烘焙温度未设置！", Toast.LENGTH_SHORT).show();
				} else {
					mStartLayout.setVisibility(View.GONE);
					mStopLayout.setVisibility(View.VISIBLE);
					mWorkLayout.setVisibility(View.VISIBLE);
					setStartedControlType();
					
					mWorkInfoMode.setText("工作模式： " + mActivity.mDeviceCommand.deviceModeType.toString());
					mWorkInfoTime.setText("时间： " + mActivity.mDeviceCommand.BakingTime + "分钟");
					mWorkInfoTemp.setText("目标温度：" + mActivity.mDeviceCommand.BakingTemp + mActivity.getString(R.string.celsius));
					
					mStatusText.setText(mActivity.mDeviceModel == null ? "设备" : 
						mActivity.mDeviceModel.Name + "预约中...");
					mActivity.mDeviceCommand.isStarted = true;
					
					mWorkView.setVisibility(View.VISIBLE);
					// Shows the full bake time on the work view without running it; the countdown
					// begins only in ReserveRunable.
					mWorkView.setTotalTime(mActivity.mDeviceCommand.BakingTime * 60 * 1000);
					// stop(), shutdown and onDestroy cancel only through this handler, so the
					// pending start stays registered until it runs or removeCallbacks is called.
					ReserveHandler.postDelayed(ReserveRunable, getReserveMilliSeconds());
				}
			}
		}
	}
	
	private long getReserveMilliSeconds() {
		// Delay in ms before the deferred start, chosen so the run ends at the reserve minute: the
		// time from now to it (wrapped past midnight), minus the baking time. For example,
		// ReserveTime 600, now 540 and BakingTime 30 give (60 - 30) * 60 * 1000 = 1,800,000 ms.
		// onClick only routes here when the gap exceeds BakingTime, so the result is positive.
		return (((mActivity.mDeviceCommand.ReserveTime - TimeFormatUtil.getNowMinutes()) % 1440 + 1440) % 1440
				- mActivity.mDeviceCommand.BakingTime) * 60 * 1000;
	}
	
	/**
	 * Acts only while isStarted is true, which covers a bake, a preheat, or a reserved start still
	 * waiting.
	 */
	private void stop() {
		if(mActivity.mDeviceCommand.isStarted) {
			if(mActivity.mDeviceCommand.execute(DeviceIDConst.待机)) {
				mStartLayout.setVisibility(View.VISIBLE);
				mStopLayout.setVisibility(View.GONE);
				// The remaining time is read after the countdown is cancelled and is kept as the
				// new baking time in whole minutes, rounded down: 754,000 ms gives 754000 / 60 /
				// 1000 = 12. Under a minute left gives 0, which start() rejects until a new time
				// is set.
				mWorkView.cancel();
				mActivity.mDeviceCommand.setBakingTime((int)(mWorkView.getLeftTime() / 60 / 1000), false);
				mWorkLayout.setVisibility(View.GONE);
				mActivity.mDeviceCommand.isStarted = false;
				mActivity.mDeviceCommand.ReserveTime = 0;
				// false keeps the current mode list and its SELECTED mark, so the chosen mode
				// survives a stop.
				setBootedControlType(false);
				updateTempAndTime();
				// Cancels a reserved start that has not fired yet; removing a runnable that is not
				// queued has no effect.
				ReserveHandler.removeCallbacks(ReserveRunable);
			}
		}
	}
	
	/**
	 * Preheats to BakingTemp. If no temperature is set yet, it opens the preheat-temperature
	 * dialog, and the picked value re-enters this method. If that value does not make BakingTemp
	 * positive, the dialog opens again.
	 */
	private void preheat() {
		if(mActivity.mDeviceCommand.BakingTemp > 0) {
			if(mActivity.mDeviceCommand.startPreheat()) {
				mStartLayout.setVisibility(View.GONE);
				mStopLayout.setVisibility(View.VISIBLE);
				mWorkLayout.setVisibility(View.VISIBLE);
				// The boot check is done by onClick, the only caller; this method itself only
				// tests the temperature.
				setStartedControlType();
				updateTempAndTime();
				
				mWorkInfoMode.setText("工作模式： " + mActivity.mDeviceCommand.deviceModeType.toString());
				// The time label shows PreheatTime here, not BakingTime, and the countdown below
				// uses PreheatTime too.
				mWorkInfoTime.setText("时间：" + mActivity.mDeviceCommand.PreheatTime + "分钟");
				mWorkInfoTemp.setText("目标温度：" + mActivity.mDeviceCommand.BakingTemp + mActivity.getString(R.string.celsius));
				mActivity.mDeviceCommand.isStarted = true;
				
				mWorkView.setVisibility(View.VISIBLE);
				// This listener replaces CookingDoneListener on the work view, so a preheat ends
				// on the preheat-ready screen with its own notification.
				mWorkView.setOnTimeOutListener(new DeviceWorkingView.OnTimeoutListener() {
					@Override
					public void OnTimeout() {
						DeviceDetailReadyFragment readyFragment = new DeviceDetailReadyFragment(DeviceDetailReadyFragment.TYPE_READY_PREHEAT);
						mActivity.showFragment(R.id.device_detail_fragment, readyFragment);
						DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.PREHEAT_COMPLETED, null);
						Toast.makeText(mActivity, "预热完成！", Toast.LENGTH_SHORT).show();
						mActivity.mDeviceCommand.execute(DeviceIDConst.待机);
					}
				});
				mWorkView.start(mActivity.mDeviceCommand.PreheatTime * 60 * 1000);
			}
		} else {
			DeviceSettingDialogFragment dialog = new DeviceSettingDialogFragment(
					mActivity, DeviceSettingDialogFragment.TYPE_PREHEAT_TEMPERATURE);
			dialog.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
				@Override
				public void onValueSelect(int value) {
					mActivity.mDeviceCommand.setBakingTemperature(value, false);
					preheat();
				}
			});
			dialog.show(mActivity.getSupportFragmentManager(), "preheat");
		}
	}

	/**
	 * The dialog is seeded with the current ProbeTemp. A picked value is refused while running;
	 * otherwise it is sent, and a detect listener shows a message box with the reported
	 * temperature.
	 */
	private void setProbe() {
		DeviceSettingDialogFragment dialog = new DeviceSettingDialogFragment(
				mActivity, DeviceSettingDialogFragment.TYPE_PROBE_TEMPERATURE, mActivity.mDeviceCommand.ProbeTemp);
		dialog.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
			@Override
			public void onValueSelect(int value) {
				if(mActivity.mDeviceCommand.isBooted && mActivity.mDeviceCommand.isStarted) {
					Toast.makeText(mActivity, "运行状态下辅助功能不可操作！", Toast.LENGTH_SHORT).show();
				} else {
					mActivity.mDeviceCommand.setProbeTemp(value, true);
					// A new listener is set on every accepted pick, so only the latest
					// registration's message box applies; dismissing it does nothing else.
					mActivity.mDeviceCommand.setOnProbeDetectListener(new OvenDeviceCommand.OnProbeDetectListener() {
						@Override
						public void OnDetect(final int temperature) {
							DialogHelper.MessageBox(mActivity, "探针文档","探针温度已到达" + String.valueOf(temperature) + "，可以进行下一步操作了", "知道了",
									new DialogHelper.Clicking() {
										@Override
										public void Click() {
										}
									});
						}
					});
					mProbeCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_SELECTED);
				}
			}
		});
		dialog.show(mActivity.getSupportFragmentManager(), "probe");
	}
	/**
	 * True while the alarm detail dialog is showing; it stops a second message box when the
	 * countdown ends, and is cleared when that dialog is dismissed.
	 */
	boolean isAlarmDialogOpen = false;
	/**
	 * Runs a local alarm countdown. The picked value in minutes is passed to the progress view as
	 * seconds, for both left and total: 5 minutes gives start(300, 300).
	 */
	private void setAlarmClock() {
		DeviceSettingDialogFragment dialog = new DeviceSettingDialogFragment(
				mActivity, DeviceSettingDialogFragment.TYPE_ALARM_TIME);
		dialog.setOnValueSelectListener(new DeviceSettingDialogFragment.IOnValueSelectListener() {
			@Override
			public void onValueSelect(int value) {
				if(mActivity.mDeviceCommand.isBooted && mActivity.mDeviceCommand.isStarted) {
					Toast.makeText(mActivity, "运行状态下辅助功能不可操作！", Toast.LENGTH_SHORT).show();
				} else {
					mAlarmProgress.setVisibility(View.VISIBLE);
					mAlarmCtr.setVisibility(View.GONE);
					
					mAlarmProgress.setOnTimeLeftListener(new AlarmProgressView.OnTimeleftListener() {
						@Override
						public void onTimeLeft(int leftTime) {
							// At zero, the progress view is swapped back to the alarm control,
							// through a message box unless the detail dialog is already open, and
							// the alarm notification is sent either way.
							if(leftTime <= 0) {
								
								if(!isAlarmDialogOpen){
									DialogHelper.MessageBox(mActivity, "闹钟时间到", "闹钟时间到！", "好的",  
											new DialogHelper.Clicking() {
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
								
								DeviceNotificationHelper.sendNotification(mActivity, mActivity.mDeviceModel.Name, DeviceNotificationHelper.ALARM, null);
							}
						}
					});
					mAlarmProgress.start(value * 60, value * 60);
					
					// Tapping the running progress opens a detail dialog seeded with the current
					// left and total times. Stopping from it cancels the countdown and restores
					// the alarm control; dismissing it stops the dialog's own progress.
					mAlarmProgress.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final AlarmProgressDialogFragment alarmDialog = 
									new AlarmProgressDialogFragment(mActivity, mAlarmProgress.getLeftTime(), mAlarmProgress.getTotalTime());
							alarmDialog.setOnAlarmStopListener(new AlarmProgressDialogFragment.OnAlarmStopListener() {
								@Override
								public void onAlarmStop(int leftTime) {
									mAlarmProgress.cancel();
									mAlarmProgress.setVisibility(View.GONE);
									mAlarmCtr.setVisibility(View.VISIBLE);
								}
							});
							alarmDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									 
									alarmDialog.cancelAlarmProgress();
									isAlarmDialogOpen =false;
								}
								
							});
							isAlarmDialogOpen = true;
							alarmDialog.show(mActivity.getSupportFragmentManager(), "alarm_dialog");
						}
					});
				}
			}
		});
		dialog.show(mActivity.getSupportFragmentManager(), "alarm");
	}

	/**
	 * 设置各控件状态（待机，关机）
	 */
	private void setShutdownControlType() {
		// Shutdown and standby set: every control is disabled, and the mode list is rebuilt with
		// disabled-state modes so the pager shows them greyed. It is also the base that
		// UpdateWithChecker applies first.
		mBootCtr.setText(R.string.device_detail_boot);
		mStatusText.setText(mActivity.mDeviceModel == null ? "设备" : 
			mActivity.mDeviceModel.Name + getString(R.string.device_detail_online));
		mBootCtr.setCompoundDrawablesWithIntrinsicBounds(
				mActivity.getResources().getDrawable(
						R.drawable.device_control_boot_disable), null, null, null);
		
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
		// Refilled in place, so any earlier SELECTED mark is dropped.
		mModeDataList.clear();
		mModeDataList.addAll(new DeviceBLL(mActivity).getDeviceModeList(
				mActivity.mDeviceModel.SpecialID, IDeviceController.DEVICE_CONTROL_TYPE_DISABLE));
		updateModeList();
	}
	
	/**
	 * 设置各控件状态（开机，待机）
	 */
	private void setBootedControlType(boolean updateModeList) {
		// Booted set: fan and rotate stay disabled until a run starts, and the rest are enabled.
		mBootCtr.setText(R.string.device_detail_shutdown);
		mBootCtr.setCompoundDrawablesWithIntrinsicBounds(
				mActivity.getResources().getDrawable(
						R.drawable.device_control_boot_enable), null, null, null);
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
		
		// Callers pass false after a stop or a refused reserved start, so the existing list, with
		// its SELECTED mode, is kept.
		if(updateModeList) {
				mModeDataList.clear();
			mModeDataList.addAll(new DeviceBLL(mActivity).getDeviceModeList(
					mActivity.mDeviceModel.SpecialID, IDeviceController.DEVICE_CONTROL_TYPE_ENABLE));
			updateModeList();
		}
	}
	
	/**
	 * 设置各控件状态（运行）
	 */
	private void setStartedControlType() {
		// Started set: only fan, rotate and lock are switched to ENABLE; every other control keeps
		// the state a previous call gave it, so a booted set is expected to be in place already. A
		// fan or rotate left SELECTED is reset to ENABLE.
		mBootCtr.setText(R.string.device_detail_shutdown);
		mStatusText.setText(mActivity.mDeviceModel == null ? "设备" : 
			mActivity.mDeviceModel.Name + getString(R.string.device_detail_status_started));
		mBootCtr.setCompoundDrawablesWithIntrinsicBounds(
				mActivity.getResources().getDrawable(
						R.drawable.device_control_boot_enable), null, null, null);
		
		mFanCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
		mRotateCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
		mLockCtr.setControlType(IDeviceController.DEVICE_CONTROL_TYPE_ENABLE);
	}
	
	/**
	 * 初始化或更新模式列表
	 */
	private void updateModeList() {
		// Rebuilds the adapter on every call over the shared mModeDataList and drops the previous
		// adapter, so each list change needs a call here to show.
		mModeAdapter = new DeviceModePagerAdapter(mActivity, mModeDataList);
		mModeAdapter.setOnModeSelectListener(new DeviceModePagerAdapter.OnModeSelectListener() {
			@Override
			public boolean onModeSelect(DeviceModeItem mode) {
				// A mode can be picked only while booted and idle. Returning false rejects the
				// pick; returning true accepts it after the mode's default temperature and time
				// are applied.
				if(mActivity.mDeviceCommand.isBooted && !mActivity.mDeviceCommand.isStarted) {
					
					// The flag is set before setDeviceMode and stays set whether that call returns
					// true or false.
					mActivity.mDeviceCommand.isDeviceModeEnabled=true;
					if(mActivity.mDeviceCommand.setDeviceMode(mode, false)) {
						mActivity.mDeviceCommand.setBakingTemperature(mode.DefaultTemp, false);
						mActivity.mDeviceCommand.setBakingTime(mode.DefaultTime, false);
						updateTempAndTime();
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		});
		mModeViewPager.setAdapter(mModeAdapter);
		mModePageIndicator.setViewPager(mModeViewPager);
	}
	
	/**
	 * 更新时间和温度
	 */
	private void updateTempAndTime() {
		// Zero or negative values show as "--"; otherwise the value is shown with its unit, so
		// BakingTemp 180 becomes "180" followed by the celsius string.
		mTempText.setText(mActivity.mDeviceCommand.BakingTemp <= 0 ? "--" : 
			String.valueOf(mActivity.mDeviceCommand.BakingTemp) + mActivity.getString(R.string.celsius));
		mTimeText.setText(mActivity.mDeviceCommand.BakingTime <= 0 ? "--" : 
			String.valueOf(mActivity.mDeviceCommand.BakingTime) + "分钟");
	}
}
