/*
 * Turns oven settings into uSDK attribute lists and sends them through
 * mDevice.execDeviceOperation, while caching each value in public fields that later calls read
 * back. Setters store the value first and reach the device only when isExecuted is true and test
 * mode is off. start() and startPreheat() replay the cached mode, temperature and time in a fixed
 * order, then issue the start command. Any uSDK result other than RET_USDK_OK goes to
 * mFailListener and makes the method return false. The initialize overloads reset this cache or
 * rebuild it from a DeviceStatusChecker.
 */
package com.galdarix.oven.business.device;

import android.content.Context;
import android.widget.Toast;

import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.oven.domain.view.DeviceModeItem.ModeTypeEnum;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设备业务相关类，例如各种参数的设置命令
 *
 */
public class OvenDeviceCommand extends BaseDeviceCommand {
	/**
	 * 探针实时探测状态监听，实时温度变化的回调。
	 */
	protected OnProbeDetectListener mProbeListener;

	/**
	 * Callback for probe temperature changes; both initialize overloads set mProbeListener back to
	 * null, so register it after initializing.
	 */
	public interface OnProbeDetectListener {
		public void OnDetect(int newTemperature);
	}

	// 注册用于探针探测状态的回调。
	public void setOnProbeDetectListener(OnProbeDetectListener listener) {
		mProbeListener = listener;
	}

	/**
	 * Cached settings: start() sends BakingTemp and BakingTime, startPreheat() sends BakingTemp
	 * and PreheatTime. ProbeTemp starts at 0 here but both initialize overloads set it to 75.
	 */
	public int BakingTemp = 0;
	public int BakingTime = 0;
	public boolean IsUseDefaultDialogSelectTime = true;
	public DeviceModeItem deviceMode;
	public int PreheatTime = 5;
	public int ReserveTime = 0;
	public int ProbeTemp = 0;
	/**
	 * Mode used by start() when no DeviceModeItem object is set; changed by every call of either
	 * setDeviceMode overload, including the one inside startPreheat().
	 */
	public DeviceModeItem.ModeTypeEnum deviceModeType = DeviceModeItem.ModeTypeEnum.快速预热功能;
	/**
	 * Holds the last mode value code from setDeviceMode, the DeviceModeItem ID, or the checker's
	 * bakingMode, depending on which call wrote it last.
	 */
	public String DeviceModeStr = "";

	public OvenDeviceCommand(Context appContext, uSDKDevice currDevice,
			OnCommandFailListener listener) {
		super(appContext, currDevice, listener);
	}

	@Override
	public void initialize() {
		// Restores defaults after the base reset. deviceMode, deviceModeType and DeviceModeStr are
		// left alone, so a later start() reuses the last mode.
		super.initialize();
		isDeviceModeEnabled = false;
		BakingTemp = 0;
		BakingTime = 0;
		IsUseDefaultDialogSelectTime = true;
		ReserveTime = 0;
		ProbeTemp = 75;
		mProbeListener = null;
		PreheatTime=5;
	}
	@Override
	public void initialize(DeviceStatusChecker devStatusChecker){
	    // Rebuilds the cache from a device status snapshot without calling super.initialize(); a
	    // null checker gives all flags false and zero temperature and time.
	    isBooted=devStatusChecker==null?false:devStatusChecker.isBooted;
		isStarted=devStatusChecker==null?false:devStatusChecker.isStarted;
		isDeviceModeEnabled = devStatusChecker==null?false:devStatusChecker.isStarted;
		BakingTemp = devStatusChecker==null?0:devStatusChecker.BakingTemp;
		BakingTime = devStatusChecker==null?0:devStatusChecker.BakingLeftTime;
		// PreheatTime follows the remaining baking time when there is one, e.g. BakingLeftTime 30
		// gives 30, while 0 or a null checker gives the default 5.
		if(devStatusChecker!=null && devStatusChecker.BakingLeftTime>0){
			PreheatTime=devStatusChecker.BakingLeftTime;
		}else{
			PreheatTime=5;
		}
		
		// isBooted can only be true when the checker is non-null, so the checker is safe to read
		// here. A paused run is reported as not started.
		if(isBooted && isStarted){
			DeviceModeStr=devStatusChecker.bakingMode;
			if(devStatusChecker.isPaused){
				isStarted=false;
			}
		}
		
		IsUseDefaultDialogSelectTime = true;
		ReserveTime = 0;
		ProbeTemp = 75;
		mProbeListener = null;
	}
	/**
	 * Maps a mode display name to its enum and caches it without sending (isExecuted false). Names
	 * not listed, including null, fall back to 传统烘焙; the literal-first equals keeps null from
	 * throwing.
	 */
	public void initializeWithParam(String modeName,int temp,int time){
		super.initialize();
		if("上烧烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.上烧烤,false);
		}else if("全烧烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.全烧烤,false);
		}else if("热风烧烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.热风烧烤,false);
		}else if("热风全烧烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.热风全烧烤,false);
		}else if("3D烧烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.烧烤_3D,false);
		}else if("传统烘焙".equals(modeName)){
			setDeviceMode(ModeTypeEnum.传统烘焙,false);
		}else if("对流烘焙".equals(modeName)){
			setDeviceMode(ModeTypeEnum.对流烘焙,false);
		}else if("热风焙烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.热风焙烤,false);
		}else if("3D热风".equals(modeName)){
			setDeviceMode(ModeTypeEnum.热风_3D,false);
		}else if("披萨模式".equals(modeName)){
			setDeviceMode(ModeTypeEnum.披萨模式,false);
		}else if("解冻".equals(modeName)){
			setDeviceMode(ModeTypeEnum.解冻功能,false);
		}else if("发酵".equals(modeName)){
			setDeviceMode(ModeTypeEnum.发酵功能,false);
		}else if("加湿烧烤".equals(modeName)){
			setDeviceMode(ModeTypeEnum.加湿烧烤,false);
		}else if("高温蒸".equals(modeName)){
			setDeviceMode(ModeTypeEnum.高温蒸,false);
		}else if("纯蒸".equals(modeName)){
			setDeviceMode(ModeTypeEnum.纯蒸,false);
		}else{
			setDeviceMode(ModeTypeEnum.传统烘焙,false);
		}
		isDeviceModeEnabled=true;
		BakingTemp=temp;
		BakingTime=time;
		// PreheatTime follows time, the same pairing that setBakingTime keeps.
		PreheatTime=time;
		IsUseDefaultDialogSelectTime=true;
	}
	public boolean isInTestMode() {
		return isTestModeEnable;
	}
	

	/**
	 * 设置设备命令，例如开关、开始、停止、继续、待机等命令
	 * 
	 * @param devCmdID
	 *            命令ID，取值在DeviceIDConst类
	 * @return true-设置成功,false-没有成功
	 */
	public boolean execute(DeviceIDConst devCmdID) {
		boolean is_ok = true;
		// In test mode nothing is sent and true is returned.
		if (!isTestModeEnable) {
			if (mDevice == null) {
				Toast.makeText(mContext, "设备状态不正确！", Toast.LENGTH_SHORT).show();
				is_ok = false;
			} else {
				// Each command adds one attribute whose name and value are the same string. An ID
				// not in this chain leaves the list empty, and the empty list is still sent.
				List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
				if (devCmdID == DeviceIDConst.开机) {
					devAttrs.add(new uSDKDeviceAttribute("20v001", "20v001"));
				}else if(devCmdID == DeviceIDConst.关机){
					devAttrs.add(new uSDKDeviceAttribute("20v002", "20v002"));
				}else if(devCmdID == DeviceIDConst.启动){
					devAttrs.add(new uSDKDeviceAttribute("20v003", "20v003"));
				}else if(devCmdID == DeviceIDConst.停止){
					devAttrs.add(new uSDKDeviceAttribute("20v004", "20v004"));
				}else if(devCmdID == DeviceIDConst.继续){
					devAttrs.add(new uSDKDeviceAttribute("20v005", "20v005"));
				}else if(devCmdID == DeviceIDConst.待机){
					devAttrs.add(new uSDKDeviceAttribute("20v006", "20v006"));
				}else if(devCmdID == DeviceIDConst.童锁){
					devAttrs.add(new uSDKDeviceAttribute("20v007", "20v007"));
				}else if(devCmdID == DeviceIDConst.解锁){
					devAttrs.add(new uSDKDeviceAttribute("20v008", "20v008"));
				}else if(devCmdID == DeviceIDConst.照明开启){
					devAttrs.add(new uSDKDeviceAttribute("20v009", "20v009"));
				}else if(devCmdID == DeviceIDConst.照明关闭){
					devAttrs.add(new uSDKDeviceAttribute("20v00a", "20v00a"));
				}else if(devCmdID == DeviceIDConst.风扇开启){
					devAttrs.add(new uSDKDeviceAttribute("20v01S", "20v01S"));
				}else if(devCmdID == DeviceIDConst.风扇关闭){
					devAttrs.add(new uSDKDeviceAttribute("20v01T", "20v01T"));
				}else if(devCmdID == DeviceIDConst.旋转开启){
					devAttrs.add(new uSDKDeviceAttribute("20v01U", "20v01U"));
				}else if(devCmdID == DeviceIDConst.旋转关闭){
					devAttrs.add(new uSDKDeviceAttribute("20v01V", "20v01V"));
				}
				
				uSDKErrorConst usdkec = mDevice.execDeviceOperation(devAttrs, 0,
						null);
				if (usdkec != uSDKErrorConst.RET_USDK_OK) {
					if (mFailListener != null)
						mFailListener.OnFail(usdkec);
				}
				is_ok = usdkec == uSDKErrorConst.RET_USDK_OK;
			}
		}
		return is_ok;
	}

	/***
	 * 设置设备烧烤分钟数和预热时间
	 * 
	 * @param bakingTime
	 *            分钟数
	 * @param isExecuted
	 *            是否马上执行（中途不变可以只缓存数据）
	 * @return true-设置成功,false-没有成功
	 */
	public boolean setBakingTime(int bakingTime, boolean isExecuted) {
		// Both fields take the new minutes, so a later startPreheat() uses this value as its time.
		// If isExecuted is false, usdkec stays RET_USDK_OK and the call returns true.
		boolean is_ok = true;
		BakingTime = bakingTime;
		PreheatTime=bakingTime;
		if (!isTestModeEnable) {
			uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
			List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
			devAttrs.add(new uSDKDeviceAttribute("20v00f",
					getTimeFormat(bakingTime)));
			if (isExecuted)
				usdkec = mDevice.execDeviceOperation(devAttrs, 0, null);
			if (usdkec != uSDKErrorConst.RET_USDK_OK) {
				if (mFailListener != null)
					mFailListener.OnFail(usdkec);
			}
			is_ok = usdkec == uSDKErrorConst.RET_USDK_OK;
		}
		return is_ok;
	}
	
	/***
	 * 设置设备烧烤温度
	 * 
	 * @param temperature
	 *            温度
	 * @param isExecuted
	 *            是否马上执行（中途不变可以只缓存数据）
	 * @return true-设置成功,false-没有成功
	 */
	public boolean setBakingTemperature(int temperature,boolean isExecuted){
		boolean is_ok = true;
		BakingTemp =temperature;
		if(!isTestModeEnable){
			uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
	        List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
	        // The temperature is sent as a plain decimal string, e.g. 180 becomes "180".
	        devAttrs.add(new uSDKDeviceAttribute("20v00g",String.valueOf(temperature)));
	        if(isExecuted)
	        	usdkec=mDevice.execDeviceOperation(devAttrs, 0, null);
			if(usdkec!=uSDKErrorConst.RET_USDK_OK){
		        if(mFailListener!=null)
		        	mFailListener.OnFail(usdkec);
			}
			is_ok=usdkec==uSDKErrorConst.RET_USDK_OK;
		}
		return is_ok;
	}
	/***
	 * 设置探针温度
	 * @param temperature
	 * @param isExecuted
	 * @return
	 */
	public boolean setProbeTemp(int temperature,boolean isExecuted){
		boolean is_ok = true;
		// Caches the value even when it is not sent; as in the other setters, only an executed
		// call can fail.
		ProbeTemp =temperature;
		if(!isTestModeEnable){
			uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
	        List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
	        devAttrs.clear();
	        devAttrs.add(new uSDKDeviceAttribute("20v01S",String.valueOf(temperature)));
	        if(isExecuted)
	        	usdkec=mDevice.execDeviceOperation(devAttrs, 0, null);
			if(usdkec!=uSDKErrorConst.RET_USDK_OK){
		        if(mFailListener!=null)
		        	mFailListener.OnFail(usdkec);
			}
			is_ok=usdkec==uSDKErrorConst.RET_USDK_OK;
		}
		return is_ok;
	}
	
	/***
	 * 预约开始
	 * @param minute
	 * @param isExecuted
	 * @return
	 */
	public boolean setReserveTime(int minute,boolean isExecuted){
		boolean is_ok = true;
		ReserveTime =minute;
		if(!isTestModeEnable){
			uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
	        List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
	        // Two steps: send the reservation time, then the start attribute with 1 as the second
	        // argument, the same as in start(). If the first step fails, ReserveTime is cleared
	        // and the start step is skipped.
	        if(isExecuted){
	        	devAttrs.add(new uSDKDeviceAttribute("20v00h",getTimeFormat(minute)));
	        	usdkec=mDevice.execDeviceOperation(devAttrs, 0, null);
	        	if(usdkec!=uSDKErrorConst.RET_USDK_OK){
	        		if(mFailListener!=null)
	        			mFailListener.OnFail(usdkec);
	        		ReserveTime = 0;
	        		return false;//设置预约时间失败就返回。
	        	}
	        	devAttrs.clear();
	        	devAttrs.add(new uSDKDeviceAttribute("20v003","20v003"));
	        	usdkec=mDevice.execDeviceOperation(devAttrs, 1, null);
	        }
			// Reached with RET_USDK_OK when isExecuted is false, or with the result of the start
			// step, whose failure also clears ReserveTime.
			if(usdkec!=uSDKErrorConst.RET_USDK_OK){
		        if(mFailListener!=null)
		        	mFailListener.OnFail(usdkec);
		        ReserveTime = 0;
			}
			is_ok=usdkec==uSDKErrorConst.RET_USDK_OK;
		}
		return is_ok;
	}
	
	public boolean setAlarmTime(int minute){
        return true;
	}
	/***
	 * 设置系统时间
	 * @param isExecuted
	 * @return
	 */
	public boolean setSyncTime(boolean isExecuted){
		boolean is_ok = true;
		if(!isTestModeEnable){
			uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
	        List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
	        Calendar calendar=Calendar.getInstance();
	        int hour=calendar.get(Calendar.HOUR_OF_DAY);
	        // Converts the current local time into minutes since midnight, e.g. 14:35 gives
	        // 14*60+35 = 875, which getTimeFormat then formats.
	        int minute=hour*60+calendar.get(Calendar.MINUTE);
	        devAttrs.add(new uSDKDeviceAttribute("20v00i",getTimeFormat(minute)));
	        if(isExecuted)
	        	usdkec=mDevice.execDeviceOperation(devAttrs, 0, null);
			if(usdkec!=uSDKErrorConst.RET_USDK_OK){
		        if(mFailListener!=null)
		        	mFailListener.OnFail(usdkec);
			}
			is_ok=usdkec==uSDKErrorConst.RET_USDK_OK;
		}
		return is_ok;
	}
	
	/***
	 * 设置经典设备模式
	 * 
	 * @param modeType
	 *            模式类型
	 * @param isExecuted
	 *            是否马上执行（中途不变可以只缓存数据）
	 * @return true-设置成功,false-没有成功
	 */
	public boolean setDeviceMode(DeviceModeItem.ModeTypeEnum modeType,
			boolean isExecuted) {
		boolean is_ok = true;
		// The cached mode and isDeviceModeEnabled change before any sending, so they change in
		// test mode and when isExecuted is false too.
		deviceModeType = modeType;
		isDeviceModeEnabled = true;
		uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
		List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
		String modeValue = "";
		// Each enum value puts one mode value under attribute "20v00e" and copies it into
		// DeviceModeStr. A value outside this chain sends an empty list and keeps the old
		// DeviceModeStr.
		if(modeType==DeviceModeItem.ModeTypeEnum.上烧烤){
			modeValue="30v0Me";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.全烧烤){
			modeValue="30v6Mm";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.热风烧烤){
			modeValue="30v0M5";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.热风全烧烤){
			modeValue="30v7Mn";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.烧烤_3D){
			modeValue="30v0M9";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.传统烘焙){
			modeValue="30v0Mf";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.对流烘焙){
			modeValue="30v0M6";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.热风焙烤){
			modeValue="30v0M8";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.焙烤){
			modeValue="30v0Mg";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.热风_3D){
			modeValue="30v0Mc";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.披萨模式){
			modeValue="30v0Md";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.解冻功能){
			modeValue="30v0Ma";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.发酵功能){
			modeValue="30v0Mb";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.加湿烧烤){
			modeValue="30v0Mh";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.高温蒸){
			modeValue="30v0Mi";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.纯蒸){
			modeValue="30v0Mj";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}else if(modeType==DeviceModeItem.ModeTypeEnum.快速预热功能){
			modeValue="30v0M1";
			devAttrs.add(new uSDKDeviceAttribute("20v00e", modeValue));
			DeviceModeStr=modeValue;
		}

		// Unlike execute(), test mode here still updates the cached state and only skips sending.
		if (!isTestModeEnable) {
			if (isExecuted)
				usdkec = mDevice.execDeviceOperation(devAttrs, 0, null);
			if(usdkec!=uSDKErrorConst.RET_USDK_OK){
		        if(mFailListener!=null)
		        	mFailListener.OnFail(usdkec);
		        is_ok =false;
			}
		}
		return is_ok;
	}

	/***
	 * 设置新协议设备模式
	 * @param deviceMode
	 * @param isExecuted
	 * @return
	 */
	public boolean setDeviceMode(DeviceModeItem deviceMode,
			boolean isExecuted) {
		boolean is_ok = true;
		// A null item returns false and leaves every field unchanged.
		if (deviceMode == null)
			is_ok = false;
		else {
			this.deviceMode = deviceMode;
			deviceModeType=deviceMode.ModeType;
			// For any mode type handled in the enum overload, this ID is overwritten at once by
			// that overload's mode value code. The ID is kept only for a type outside that chain.
			this.DeviceModeStr =deviceMode.ID;
			isDeviceModeEnabled = true;
			is_ok = setDeviceMode(deviceModeType,isExecuted);
		}
		return is_ok;
	}
	

	public boolean start() {
		boolean is_ok = true;
		if (!isTestModeEnable) {
			if (mDevice == null) {
				Toast.makeText(mContext, "设备状态不正确！", Toast.LENGTH_SHORT).show();
				is_ok = false;
			} else {
				uSDKErrorConst usdkec = uSDKErrorConst.RET_USDK_OK;
				List<uSDKDeviceAttribute> devAttrs = new ArrayList<uSDKDeviceAttribute>();
				// The order is fixed: power on, mode, temperature, time, then the start command.
				// Each step returns false on its first failure, so later attributes are not sent.
				// The mode comes from the deviceMode object, or from deviceModeType when only the
				// enum was set (initializeWithParam with a mode missing from the oven's list).
				is_ok = execute(DeviceIDConst.开机);
				if(!is_ok)
					return false;
				is_ok=deviceMode == null ? setDeviceMode(deviceModeType, true) : setDeviceMode(deviceMode, true);
				if(!is_ok)
					return false;
				is_ok = setBakingTemperature(BakingTemp, true);
				if(!is_ok)
					return false;
				is_ok = setBakingTime(BakingTime, true);
				if(!is_ok)
					return false;
				// The final start command uses 1 as the second argument, while the earlier steps
				// pass 0.
				devAttrs.add(new uSDKDeviceAttribute("20v003", "20v003"));
				usdkec = mDevice.execDeviceOperation(devAttrs, 1, null);
				if (usdkec != uSDKErrorConst.RET_USDK_OK) {
					if (mFailListener != null)
						mFailListener.OnFail(usdkec);
					is_ok = false;
				}
			}
		}
		return is_ok;
	}
	/***
	 * 以指定分钟数开始，完成后恢复原烧烤时间
	 * @return
	 */
	public boolean start(int mins) {
		// Swaps in the given minutes for one start() and then restores BakingTime, whether start()
		// succeeded or not. PreheatTime is not restored: with BakingTime 40, start(10) sends 10
		// and leaves BakingTime 40 but PreheatTime 10.
		int currentBakingTime=BakingTime;
		BakingTime=mins;
		boolean is_ok=start();
		BakingTime=currentBakingTime;
		return is_ok;
	}
	
	/***
	 * 预热模式
	 * @return
	 */
	public boolean startPreheat() {
        // Like start(), but with the mode fixed to 快速预热功能. That also replaces deviceModeType, so a
        // later start() without a DeviceModeItem uses the preheat mode too.
        boolean is_ok = true;
        if(!isTestModeEnable){
        	if(mDevice == null){
        		Toast.makeText(mContext,"设备状态不正确！",Toast.LENGTH_SHORT).show();
        		is_ok = false;
        	}else{
    			is_ok=execute(DeviceIDConst.开机);
    			if(!is_ok)
    				return false;
    			is_ok=setDeviceMode(DeviceModeItem.ModeTypeEnum.快速预热功能, true);
    			if(!is_ok)
    				return false;
        		is_ok=setBakingTemperature(BakingTemp, true);
    			if(!is_ok)
    				return false;
        		// Sends PreheatTime, and setBakingTime copies it into BakingTime as well.
        		is_ok = setBakingTime(PreheatTime, true);
    			if(!is_ok)
    				return false;
    			// Starts through execute(), so the start attribute goes out with 0 as the second
    			// argument, not 1 as in start().
    			is_ok=execute(DeviceIDConst.启动);
        	}
        }
		return is_ok;
	}
}
