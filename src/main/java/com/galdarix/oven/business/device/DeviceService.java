/*
 * Keeps one process-wide oven controller that turns a device command into timed baking, preheat,
 * quick-preheat and reservation runs, and reports their progress to UI subscribers. The start
 * methods check readiness, send the command through OvenDeviceCommand, then arm an AlarmManager
 * broadcast. For preheat and running, that broadcast repeats every second, and a receiver forwards
 * each tick to a Handler that counts down the shared counters. The counters and flags are shared
 * by all these paths, and cancelRunning is the single teardown for alarms, receivers and any
 * pending reservation. A command must already be set through setDeviceCommand before stop,
 * startQuickPreheat or start(false), because they dereference it without a null check.
 */
package com.galdarix.oven.business.device;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.business.device.notification.BaseUINotification;
import com.galdarix.oven.business.device.notification.DeviceUISubscriber;
import com.galdarix.oven.business.device.notification.OvenUINotification;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.utils.DeviceNotificationHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备命令服务
 */
public class DeviceService {
	/**
	 * Used by startUnderPreheat, where 10 minutes becomes a 600-second preheat countdown.
	 */
	public static final int PreheatDefaultTime = 10;//默认预热时间（分钟）
	
	/**
	 * Created once; its Handler fields are bound to the looper of the thread that first calls
	 * getInstance.
	 */
	private static DeviceService _instance;    
	private Context mContext;
	private AlarmManager mAlarmManager;
	
	private OvenDeviceCommand mDeviceCommand;
	private uSDKDevice mSDKDevice;
	
	/**
	 * Derived from BakingTime in minutes: 30 minutes gives 1,800,000 ms.
	 */
	private long totalRuningTime = 0;  //总时间(毫秒)
	/**
	 * Reduced by 1000 on each running tick, so 1,800,000 ms lasts 1800 ticks.
	 */
	private long leftRunningTime = 0;  //剩余时间(毫秒)
	private int leftPreheatTimeSeconds = 0; //剩余秒数
	private boolean isInPreheat = false;  //是否处于预热阶段中
	/**
	 * True while a repeating timer is armed; setDeviceCommand uses it to decide whether a command
	 * for the same device can keep the current countdown.
	 */
	private boolean isBackgroundRunning = false;//是否后台处于运行中

	private static String INTENT_TIMER_PREHEAT_ACTION = "com.galdarix.owen.boradcast.preheat";
	private PendingIntent mPreheatPIntent;

	private static String INTENT_TIMER_RUN_ACTION = "com.galdarix.owen.boradcast.running";
	private PendingIntent mRunningPIntent;
	
	private static String INTENT_TIMER_RESERVE_ACTION = "com.galdarix.owen.boradcast.reserve";
	private PendingIntent mReservePIntent;
	
	/**
	 * Receives every notification in subscription order.
	 */
	private List<DeviceUISubscriber> mUINotifeeList = new ArrayList<DeviceUISubscriber>();

	private DeviceService(Context context){
		mContext = context;
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Only the first context is kept; contexts passed on later calls are ignored.
	 */
	public static DeviceService getInstance(Context context) {        
        if (_instance == null )            
        	_instance = new DeviceService(context);
        return _instance;
	}
    
	
	/**
	 * 初始化
	 */
	public void initilize(){
		//关闭所有后台任务
		cancelRunning();
		//系统属性
		isBackgroundRunning = false;
		totalRuningTime = 0;
		leftRunningTime = 0;
		leftPreheatTimeSeconds = 0;
		isInPreheat = false;
	}

	
	/**
	 * 设置设备指令
	 * @param deviceCommand
	 */
	public void setDeviceCommand(OvenDeviceCommand deviceCommand){
		//判断是否处于调试模式
		if(BaseDeviceCommand.isTestModeEnable){
			// In test mode any command, even null, is stored as is, with no timer changes.
			mDeviceCommand = deviceCommand;
		}else{
			// A null command or one without a device is ignored, and the current command stays.
			if(deviceCommand == null ||deviceCommand.mDevice == null){
				return;
			}
			
			//判断是否已处于烤盘状态
			if(deviceCommand.isBooted && deviceCommand.isStarted && deviceCommand.BakingTime > 0){
				//判断之前的设备指令是否与"设备相关"
				//如果是同一设备，则复制命令并刷新UI
				if(mDeviceCommand != null && mDeviceCommand.mDevice != null && mDeviceCommand.mDevice.getDeviceMac().equals(deviceCommand.mDevice.getDeviceMac())){
					//判断是否处于后台运行
					if(this.isBackgroundRunning){
						// Same MAC with a timer still armed: the countdown continues and the new
						// object is adopted, but BakingTime is restored from totalRuningTime
						// (1,800,000 ms back to 30 minutes), so the UI shows the running duration.
						mDeviceCommand = deviceCommand;
						mDeviceCommand.BakingTime = (int)(this.totalRuningTime/(1000 * 60));
						//发送通知到UI
						if(isInPreheat){
							// Re-announces the current phase so a newly attached UI shows preheat
							// or baking.
							this.sendUINotification(BaseUINotification.Notify_Type_PreheatStart, getOvenNotification());
						}else{
							this.sendUINotification(BaseUINotification.Notify_Type_Start, getOvenNotification());
						}
						return;
					}
				}
	
				//之前的设备指令已失效
				initilize();
				// Any other baking command starts a fresh countdown from the minutes the device
				// reports.
				mDeviceCommand = deviceCommand;
				this.totalRuningTime = mDeviceCommand.BakingTime * 60 * 1000;
				this.leftRunningTime = this.totalRuningTime;
				//启动后台任务
				scheduleRunning(false);
			}else{
				//初始化或复位
				initilize();
				// A command that is not baking only clears timers and counters and is held for
				// later starts.
				mDeviceCommand = deviceCommand;
			}
		}
	}

	/**
	 * 即时启动
	 */
	public void start(boolean isAutoInitParameter){
		//检查设备状态
		if(isAutoInitParameter)
			if(!checkReadyForStart()) return;
		
		// With isAutoInitParameter false the readiness check is skipped, so leftRunningTime must
		// already be set; checkReadyForStart and endPreheatThenStart both do this.
		isInPreheat = false;
		//开启烘焙
		if(mDeviceCommand.start()){
			//发送通知到UI
			this.sendUINotification(BaseUINotification.Notify_Type_Start, getOvenNotification());
			//启动后台任务
			scheduleRunning(false);
			//发送状态通知到手机
			String mode = mDeviceCommand.deviceMode == null?"":mDeviceCommand.deviceMode.Name;
			// The device name is looked up by current user id and MAC, and an empty name is sent
			// when none is found; the notification arguments are mode, temperature and minutes.
			DeviceModel device = new DeviceBLL(mContext).getDeviceModel(AppConst.CurrUserInfo.UserId, mDeviceCommand.mDevice.getDeviceMac());
			DeviceNotificationHelper.sendNotification(mContext, device == null ? "" : device.Name, DeviceNotificationHelper.START, new String[]{mode,String.valueOf(mDeviceCommand.BakingTemp),String.valueOf(mDeviceCommand.BakingTime)});
		}else{
			//启动失败（如预约时间到时设备拒绝），UI回到待机状态
			this.sendUINotification(BaseUINotification.Notify_Type_Stop, getOvenNotification());
		}
	}

	
	/**
	 * 开始一键预热
	 */
	public void startQuickPreheat(){
		//开启一键预热
		if(mDeviceCommand.startPreheat()){
			// The quick-preheat countdown uses PreheatTime minutes: 15 gives 900,000 ms.
			this.totalRuningTime = mDeviceCommand.PreheatTime * 60 * 1000;
			this.leftRunningTime = this.totalRuningTime;
			//临时更新运行值,以适应UI更新,主要是模式的更新
			mDeviceCommand.BakingTime = mDeviceCommand.PreheatTime;  //分钟
			//发送通知到UI
			this.sendUINotification(BaseUINotification.Notify_Type_QickPreheatStart, getOvenNotification());
			//启动后台任务
			scheduleRunning(true);
		}
	}

	
	/**
	 * 启动后台任务，每秒触发一次
	 */
	private void scheduleRunning(boolean isQuickPreheat){
		//启动后台任务
		Intent intent = new Intent(INTENT_TIMER_RUN_ACTION);
		// mRunningReceiver reads this flag to set msg.what to 1 or 0, which picks the
		// quick-preheat or baking end notification.
		intent.putExtra("isQuickPreheat", isQuickPreheat);
		// The three timers use different actions, so a shared request code 0 does not make their
		// PendingIntents match.
		// FLAG_UPDATE_CURRENT: a PendingIntent left from an earlier run would keep its old extra.
		mRunningPIntent =  PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first tick fires immediately, then one every 1000 ms; RTC_WAKEUP wakes the device
		// for each.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, mRunningPIntent);
		// Passing mRunningHandler makes onReceive run on that handler's thread, so ticks and
		// counters stay on one thread.
		mContext.registerReceiver(mRunningReceiver, new IntentFilter(INTENT_TIMER_RUN_ACTION),null,mRunningHandler);
		isBackgroundRunning = true;
	}
	
	/**
	 * 停止烘焙
	 */
	public void stop(){
		//判断是否处于开启状态
		if(!mDeviceCommand.isStarted)
			return;

		//发送"待机"命令
		if(mDeviceCommand.execute(DeviceIDConst.待机)){
			//发送通知到UI
			this.sendUINotification(BaseUINotification.Notify_Type_Stop, getOvenNotification());
			//关闭所有后台任务
			this.cancelRunning();
			// State is cleared only when the device accepts the standby command; if execute fails,
			// timers keep running and isStarted stays true.
			mDeviceCommand.isStarted = false;
			this.isInPreheat = false;
			this.totalRuningTime = 0;
			this.leftRunningTime = 0;
		}
	}

	
	/**
	 * 关机（取消）
	 */
	public void shutdown(){
		//关闭所有后台任务
		cancelRunning();
		// Sends no device command and no UI notification, and leaves isStarted untouched; only
		// local timers and counters are cleared.
		this.isInPreheat = false;
		this.totalRuningTime = 0;
		this.leftRunningTime = 0;
	}
	

	
	/**
	 * Carries the delayed reservation runnable; cancelRunning removes it.
	 */
	private Handler mReserveHandler = new Handler();
	Runnable mReserveRunable = new Runnable() {   
		   @Override   
		   public void run() {   
			 //发送通知到UI
			   sendUINotification(BaseUINotification.Notify_Type_ReserveEnd, getOvenNotification());
			   // Skips the readiness check; the counters were already set by checkReadyForStart
			   // inside startUnderReserve.
			   start(false);
		   }   
		};  
	private BroadcastReceiver mReserveReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果是当前设定的广播
			String intentAction = intent.getAction();
			if(intentAction.equals(INTENT_TIMER_RESERVE_ACTION) || intentAction == INTENT_TIMER_RESERVE_ACTION ){
				mReserveHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * 预约
	 */
	public void startUnderReserve(long millis){
		//检查设备状态
		if(!checkReadyForStart()) return;
		
		//发送通知到UI
		  sendUINotification(BaseUINotification.Notify_Type_ReserveStart, getOvenNotification());
		  
		  //Handler 
		  mReserveHandler.postDelayed(mReserveRunable, millis);
		  
		//启动闹铃
		Intent intent = new Intent(INTENT_TIMER_RESERVE_ACTION);
		// The one-shot alarm shares the runnable's delay, and cancelRunning cancels both.
		mReservePIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		 //注册广播接收器
		mContext.registerReceiver(mReserveReceiver, new IntentFilter(INTENT_TIMER_RESERVE_ACTION),null, mReserveHandler);
		// Fires once at now plus millis; a delay of 3,600,000 ms fires one hour later.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millis,  mReservePIntent);
	}
	
	
	/**
	 * 预热
	 */
	public void startUnderPreheat(){
		//检查设备状态
		if(!checkReadyForStart()) return;
			
		// Set before the start command, so endPreheatThenStart and setDeviceCommand see the
		// preheat phase.
		isInPreheat = true;
		//预热10分钟
		if(mDeviceCommand.start(PreheatDefaultTime)){
			//发送通知到UI
			this.sendUINotification(BaseUINotification.Notify_Type_PreheatStart, getOvenNotification());
			//启动后台任务
			schedulePreheatRunning(PreheatDefaultTime * 60);  //传递秒数
		}
	}

	/**
	 * 启动预热阶段的后台任务
	 */
	private void schedulePreheatRunning(int seconds){
		// Counted in seconds: 600 counts down to 0 over 601 ticks, and the last tick starts
		// baking.
		this.leftPreheatTimeSeconds = seconds;
		
		//启动后台任务
		Intent intent = new Intent(INTENT_TIMER_PREHEAT_ACTION);
		mPreheatPIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		 //注册广播接收器
		mContext.registerReceiver(mPreheatReceiver, new IntentFilter(INTENT_TIMER_PREHEAT_ACTION),null,mPreheatHandler);
		
		//每秒执行一次
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000,mPreheatPIntent);
		isBackgroundRunning = true;
	}
	
	
	/**
	 * 结束预热阶段，并正式启动
	 */
	public void endPreheatThenStart(){
		//判断是否处于预热阶段和启动状态
		if(!this.isInPreheat) return ;

		// Ends preheat early only when time and temperature are set; otherwise only isInPreheat is
		// cleared and the preheat countdown keeps running.
		if(mDeviceCommand != null && mDeviceCommand.BakingTime > 0 && mDeviceCommand.BakingTemp > 0){
			// Cancels the preheat alarm first so it does not keep ticking beside the running timer
			// that start arms.
			cancelRunning();
			this.totalRuningTime = mDeviceCommand.BakingTime * 60 * 1000;
			this.leftRunningTime = this.totalRuningTime;
			start(false);
		}
		
		isInPreheat = false;
	}

	
	private Handler mPreheatHandler = new Handler(){
		public void handleMessage(Message msg) {
			// At zero: notifies the UI and the phone, shows a toast, tears down the preheat timer,
			// then starts baking with the counters checkReadyForStart set before preheat.
			if(leftPreheatTimeSeconds <= 0){
				//发送通知到UI
				sendUINotification(BaseUINotification.Notify_Type_PreheatEnd, getOvenNotification());
				//发送状态通知到手机
				DeviceNotificationHelper.sendAlarmNotification(mContext, "温馨提示：烤箱预热完成，请将食物放入烤箱");
				//发送系统提示消息
				Message message = new Message();message.obj = "烤箱预热完成，开始烘焙！";
				mErrorHandler.sendMessage(message);

				//启动烘焙
				cancelRunning();
				start(false);
			}else{
				//发送通知到UI
				OvenUINotification notify = new OvenUINotification();
				// Unlike getOvenNotification, which passes milliseconds, this passes seconds.
				notify.leftRunningTime = leftPreheatTimeSeconds;
				sendUINotification(BaseUINotification.Notify_Type_PreheatRunning, notify);
				leftPreheatTimeSeconds-- ;
			}
		}
	};
	
	private BroadcastReceiver mPreheatReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果是当前设定的广播
			String intentAction = intent.getAction();
			if(intentAction.equals(INTENT_TIMER_PREHEAT_ACTION) || intentAction == INTENT_TIMER_PREHEAT_ACTION ){
				mPreheatHandler.sendEmptyMessage(0);
			}
		}
	};

	
	/**
	 * 运行阶段的句柄默认处理器
	 * <p>msg.what: 0 为普通运行，1 为一键预热</p>
	 */
	private Handler mRunningHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			//循环完成
			if(leftRunningTime <= 0){
				if (msg.what == 0) {
					//发送通知到UI
					sendUINotification(BaseUINotification.Notify_Type_RuningEnd, getOvenNotification());
				}else if(msg.what == 1){
					//发送通知到UI
					sendUINotification(BaseUINotification.Notify_Type_QickPreheatEnd, getOvenNotification());
				}
				//关闭所有后台任务
				cancelRunning();

			}else{
				//检测烘焙状态是否已停止，如果是，则取消后台任务
				if(mDeviceCommand != null && mDeviceCommand.mDevice != null && mDeviceCommand.isBooted && mDeviceCommand.isStarted){
					// A new checker is built on every tick; its checkStatus runs only once per
					// instance, so each tick reads fresh device attributes.
					DeviceStatusChecker statusCheck = new DeviceStatusChecker(mDeviceCommand.mDevice);
					if(!statusCheck.checkIsBaking()){
						//发送通知到UI
						if (msg.what == 0) {
							sendUINotification(BaseUINotification.Notify_Type_RuningEnd, getOvenNotification());
						}else if(msg.what == 1){
							//发送通知到UI
							sendUINotification(BaseUINotification.Notify_Type_QickPreheatEnd, getOvenNotification());
						}
						//关闭所有后台任务
						cancelRunning();
						leftRunningTime = 0;
					}
				}

				//发送通知到UI
				sendUINotification(BaseUINotification.Notify_Type_RuningTime, getOvenNotification());
				// Each tick removes one second: 1,800,000 ms reaches zero after 1800 ticks.
				leftRunningTime-= (1*1000);  //减去每秒
			}
		};
	};
	
	private BroadcastReceiver mRunningReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果是当前设定的广播
			String intentAction = intent.getAction();
			if(intentAction.equals(INTENT_TIMER_RUN_ACTION) || intentAction == INTENT_TIMER_RUN_ACTION ){
				boolean isQuickPreheat = false;
				if(intent != null){
					isQuickPreheat =  intent.getBooleanExtra("isQuickPreheat", false);
				}
				Message msgMessage = new Message();
				// 1 means quick preheat and 0 means normal baking, as the handler's end
				// notification expects.
				msgMessage.what =  isQuickPreheat? 1:0;
				mRunningHandler.sendMessage(msgMessage);
			}
		}
	};

	/**
	 * 检测设备是否就绪启动烘焙
	 */
	private boolean checkReadyForStart(){
		// Checks run in a fixed order and only the first failing one is shown as a toast. Passing
		// all of them also loads the countdown from BakingTime: 45 minutes gives 2,700,000 ms.
		boolean result = false;
		
		if(mDeviceCommand == null){
			Message message = new Message();message.obj = "未绑定设备!";
			mErrorHandler.sendMessage(message);
		}else if(!mDeviceCommand.isBooted){
			Message message = new Message();message.obj = "未开机!";
			mErrorHandler.sendMessage(message);
		}else if(mDeviceCommand.isStarted){
			Message message = new Message();message.obj = "已经处于运行状态！";
			mErrorHandler.sendMessage(message);
		}else if(!mDeviceCommand.isDeviceModeEnabled){
			Message message = new Message();message.obj = "烘焙模式未设置！";
			mErrorHandler.sendMessage(message);
		}else if(mDeviceCommand.BakingTime <= 0){
			Message message = new Message();message.obj = "烘焙时间未设置！";
			mErrorHandler.sendMessage(message);
		}else if(mDeviceCommand.BakingTemp <= 0 ){
			Message message = new Message();message.obj = "烘焙温度未设置！";
			mErrorHandler.sendMessage(message);
		}else{
			this.totalRuningTime = mDeviceCommand.BakingTime * 60 * 1000;
			this.leftRunningTime = this.totalRuningTime;
			result = true;
		}
		
		return result;
	}
	

	/**
	 * 获取UI显示
	 * @return
	 */
	private OvenUINotification getOvenNotification(){
		// Total time comes from BakingTime, not totalRuningTime; with no command it returns null,
		// and sendUINotification then sends nothing.
		return mDeviceCommand!=null? new OvenUINotification(mDeviceCommand.BakingTime * 60 * 1000, leftRunningTime, mDeviceCommand.BakingTemp, mDeviceCommand.deviceModeType.toString()):null;  //传递剩余毫秒数
	}
	
	/**
	 * 向UI发送消息
	 * @param action
	 * @param notification
	 */
	private void sendUINotification(int action,BaseUINotification notification){
		// A null notification or an empty subscriber list sends nothing.
		if(notification != null && mUINotifeeList != null && mUINotifeeList.size() > 0){
			for (DeviceUISubscriber item : mUINotifeeList) {
				item.send(action, notification);
			}
		}
	}

	private Handler mErrorHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg == null) return ;
			
			// msg.obj must be a String; every sender sets it to a message text.
			Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 取消后台任务
	 */
	private void cancelRunning(){
		// Each non-null PendingIntent marks a registered receiver. Nulling it prevents a second
		// cancel or unregister. Unregister failures are printed and ignored, so teardown
		// continues.
		mReserveHandler.removeCallbacks(mReserveRunable);
		//停止预热后台任务
		if(mPreheatPIntent!=null){
			mAlarmManager.cancel(mPreheatPIntent);
			mPreheatPIntent = null;
			try {
				mContext.unregisterReceiver(mPreheatReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//停止烘焙后台任务
		if(mRunningPIntent!=null){
			mAlarmManager.cancel(mRunningPIntent);
			mRunningPIntent = null;
			try {
				mContext.unregisterReceiver(mRunningReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//停止预约后台任务
		if(mReservePIntent != null){
			mAlarmManager.cancel(mReservePIntent);
			mReservePIntent = null;
			try {
				mContext.unregisterReceiver(mReserveReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Counters are left as they are; the callers reset them when needed.
		isBackgroundRunning = false;
	}
	

	
	/**
	 * 订阅
	 * @param uiSubscriber
	 */
	public void subscribe(DeviceUISubscriber uiSubscriber){
		// Duplicates are allowed, and a subscriber added twice is notified twice per event.
		this.mUINotifeeList.add(uiSubscriber);
	}

	/**
	 * 取消订阅
	 */
	public void  remove(DeviceUISubscriber uiSubscriber){
		if(uiSubscriber != null){
			// ArrayList.remove drops only the first matching entry.
			this.mUINotifeeList.remove(uiSubscriber);
		}
	}
}
