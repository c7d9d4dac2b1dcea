/*
 * Manages per-user oven records, saved Wi-Fi settings, device notifications and the catalogue of
 * cooking modes. Devices, Wi-Fi and notifications each go through a SharedStorage helper keyed by
 * the uid as a string. Each write reads the whole list, edits it and saves it back. When
 * BaseDeviceCommand.isTestModeEnable is set, getDeviceList returns four fixed ready ovens instead
 * of stored data, while writes still go to storage. Mode lists are built fresh from a full
 * template list and then filtered by a per-model table matched on the device's special id.
 */
package com.galdarix.oven.business;

import android.content.Context;

import com.galdarix.oven.business.device.BaseDeviceCommand;
import com.galdarix.oven.dataaccess.DeviceNotificationSharedStorage;
import com.galdarix.oven.dataaccess.DeviceSharedStorage;
import com.galdarix.oven.dataaccess.WifiSharedStorage;
import com.galdarix.oven.domain.DeviceModel;
import com.galdarix.oven.domain.WifiModel;
import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.oven.domain.view.DeviceModeItem.ModeTypeEnum;
import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.uhome.oven.R;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备model相关
 */
public class DeviceBLL extends BaseBusiness {

	/**
	 * addNotification drops the last (oldest) entry once this many are stored.
	 */
	public static final int Max_Notification_Count = 30;// 历史记录最大保留条数

	public DeviceBLL(Context context) {
		super(context);
	}

	public int getDeviceCount(Integer uid) {
		// getDeviceList is called twice, so storage is read two times; a null list counts as zero.
		return getDeviceList(uid) == null ? 0 : getDeviceList(uid).size();
	}

	/**
	 * 获取之前存在的设备列表 Presist
	 * 
	 * @param uid 兼容 游客模式 0
	 */
	public List<DeviceModel> getDeviceList(Integer uid) {
		List<DeviceModel> list;

		// Test mode skips storage and ignores uid.
		if (BaseDeviceCommand.isTestModeEnable) {
			list = new ArrayList<>();
			DeviceModel dev1 = new DeviceModel("type17", "C89346401A00", uSDKDeviceTypeConst.OVEN, "0291800017");
			dev1.Status = uSDKDeviceStatusConst.STATUS_READY;
			DeviceModel dev2 = new DeviceModel("type18", "C89346401A01", uSDKDeviceTypeConst.OVEN, "0291800018");
			dev2.Status = uSDKDeviceStatusConst.STATUS_READY;
			DeviceModel dev3 = new DeviceModel("type20", "C89346401A03", uSDKDeviceTypeConst.OVEN, "0291800020");
			dev3.Status = uSDKDeviceStatusConst.STATUS_READY;
			DeviceModel dev4 = new DeviceModel("type21", "C89346401A04", uSDKDeviceTypeConst.OVEN, "0291800021");
			dev4.Status = uSDKDeviceStatusConst.STATUS_READY;

			list.add(dev1);
			list.add(dev2);
			list.add(dev3);
			list.add(dev4);
		} else {
			// A null uid reads the "0" store. The write methods below call uid.toString()
			// directly, so they need a non-null uid.
			DeviceSharedStorage store = new DeviceSharedStorage(this.mContext, uid == null ? "0" : uid.toString());
			list = store.get();
		}

		return list;
	}

	/**
	 * 保存 DeviceList
	 * 
	 * @param uid
	 * @param deviceList
	 */
	public void saveDeviceList(String uid, List<DeviceModel> deviceList) {
		// Replaces the whole stored list under this uid string.
		DeviceSharedStorage store = new DeviceSharedStorage(this.mContext, uid);
		store.put(deviceList);
	}

	/**
	 * 保存设备信息 Persist
	 * 
	 * @param model
	 */
	public void saveDevice(Integer uid, DeviceModel model) {
		try {
			// A record without a MAC cannot be matched, so it is skipped without any error.
			if (model == null || model.MacAddress == null) {
				return;
			}

			List<DeviceModel> list = getDeviceList(uid);
			if (list == null) {
				list = new ArrayList<DeviceModel>();
			}

			DeviceModel result = null;
			for (DeviceModel value : list) {
				// This match ignores case. getDeviceModel, deleteDevice and existsDeviceAddress
				// compare MACs case-sensitively.
				if (model.MacAddress.equalsIgnoreCase(value.MacAddress)) {
					result = value;
					break;
				}
			}

			if (result == null) {
				list.add(model);
			} else {
				// An existing entry keeps its other fields; only Name and Status are copied from
				// the incoming model.
				result.Name = model.Name;
				result.Status = model.Status;
			}

			saveDeviceList(uid.toString(), list);
		} catch (Exception e) {
			// Any failure here, including a null uid at toString(), is only printed, so the caller
			// cannot tell the save failed.
			e.printStackTrace();
		}
	}

	/**
	 * 删除设备
	 * 
	 * @param mac
	 */
	public void deleteDevice(Integer uid, String mac) {
		if (mac == null || mac == "") {
			return;
		}

		List<DeviceModel> list = getDeviceList(uid);
		if (list == null || list.size() == 0) {
			return;
		}

		int i = 0;
		// i does not advance after a removal, because the next element shifts into slot i. Every
		// entry with this MAC is removed, not just the first.
		while (i < list.size()) {
			if (mac.equals(list.get(i).MacAddress)) {
				list.remove(i);
				continue;
			}
			i++;
		}

		// The list is saved even when nothing matched, which writes back the same content.
		saveDeviceList(uid.toString(), list);
	}

	/**
	 * 获取之前存在的 WIFI password
	 */
	public WifiModel getWIFIModel(Integer uid) {
		// uid must be non-null, because it becomes the storage key through toString().
		WifiSharedStorage store = new WifiSharedStorage(this.mContext, uid.toString());
		return store.get();
	}

	public void saveWIFIModel(Integer uid, WifiModel model) {
		WifiSharedStorage store = new WifiSharedStorage(this.mContext, uid.toString());
		store.put(model);
	}

	/**
	 * 检查某用户设备列表中是否存在相同名字的
	 * 
	 * @param deviceName
	 * @param uid
	 */
	public boolean existsDeviceName(String deviceName, Integer uid) {
		boolean exists = false;

		List<DeviceModel> list = getDeviceList(uid);
		// The loop keeps going after a hit; the result only says whether any stored name equals
		// deviceName exactly.
		if ((list != null) && list.size() != 0) {
			for (DeviceModel device : list) {
				if (device.Name != null && device.Name.equals(deviceName)) {
					exists = true; // 返回true，说明有相同名字的
				}
			}
		}

		return exists;
	}

	/**
	 * PersistModel.device
	 * 
	 * @param uid
	 * @param macAddress
	 * @return 该用户下对应 mac 的设备, 不存在时为 null
	 */
	public DeviceModel getDeviceModel(Integer uid, String macAddress) {
		DeviceModel deviceModel = null;
		// A null or empty MAC, an empty list or no exact match all give null; the first exact
		// match wins.
		if (macAddress != null && !macAddress.isEmpty()) {
			List<DeviceModel> list = getDeviceList(uid);
			if (list != null && list.size() > 0) {
				int nN = list.size();
				for (int i = 0; i < nN; i++) {
					if (macAddress.equals(list.get(i).MacAddress)) {
						deviceModel = list.get(i);
						break;
					}
				}
			}
		}
		return deviceModel;
	}

	/**
	 * 设备重命名功能
	 * 
	 * @param uid
	 * @param macAddress
	 * @param newDeviceNickName
	 */
	public boolean renameDevice(Integer uid, String macAddress, String newDeviceNickName) {
		DeviceModel macModel = getDeviceModel(uid, macAddress);
		if (macModel == null) {
			return false;
		} else {
			macModel.Name = newDeviceNickName;
			// saveDevice reads the list again, finds the entry by MAC ignoring case and copies
			// Name and Status onto it, and that is how the new name is stored.
			saveDevice(uid, macModel);
			return true;
		}

	}

	/**
	 * 根据设备id查询设备是否已经存在
	 * 
	 * @param addrMac
	 * @param uid
	 */
	public boolean existsDeviceAddress(String addrMac, Integer uid) {
		boolean exists = false;
		List<DeviceModel> deviceList = this.getDeviceList(uid);
		// Exact, case-sensitive MAC comparison; a null addrMac never matches.
		if ((deviceList != null) && deviceList.size() != 0) {
			for (DeviceModel deviceModel : deviceList) {
				if (deviceModel.MacAddress != null && deviceModel.MacAddress.equals(addrMac)) {
					exists = true; // 返回true，说明当前地址已存在
				}
			}
		}

		return exists;
	}

	/**
	 * 获取设备对应支持的功能Mode列表
	 * 
	 * @param specialId 这里做个特殊定制,传入的参数必须是 device.SpecialDeviceId
	 */
	public List<DeviceModeItem> getDeviceModeList(String specialId, int controlType) {
		// This table is rebuilt on every call. It maps each known special id to the mode types
		// that model supports.
		HashMap<String, ModeTypeEnum[]> hashMap = new HashMap<String, DeviceModeItem.ModeTypeEnum[]>();
		hashMap.put("0291800017000",
				new ModeTypeEnum[] { ModeTypeEnum.上烧烤, ModeTypeEnum.传统烘焙, ModeTypeEnum.焙烤, ModeTypeEnum.发酵功能 });
		hashMap.put("0291800018000",
				new ModeTypeEnum[] { ModeTypeEnum.上烧烤, ModeTypeEnum.传统烘焙, ModeTypeEnum.焙烤, ModeTypeEnum.解冻功能, ModeTypeEnum.发酵功能 });
		hashMap.put(
				"0291800020000",
				new ModeTypeEnum[] { ModeTypeEnum.上烧烤, ModeTypeEnum.传统烘焙, ModeTypeEnum.焙烤, ModeTypeEnum.解冻功能,
						ModeTypeEnum.发酵功能, ModeTypeEnum.加湿烧烤, ModeTypeEnum.高温蒸, ModeTypeEnum.纯蒸 });
		hashMap.put(
				"0291800021000",
				new ModeTypeEnum[] { ModeTypeEnum.上烧烤, ModeTypeEnum.热风烧烤, ModeTypeEnum.烧烤_3D, ModeTypeEnum.传统烘焙,
						ModeTypeEnum.对流烘焙, ModeTypeEnum.热风焙烤, ModeTypeEnum.热风_3D, ModeTypeEnum.披萨模式, ModeTypeEnum.解冻功能,
						ModeTypeEnum.发酵功能 });

		List<DeviceModeItem> deviceModelList = null;
		if (specialId != null && !specialId.isEmpty()) {
			// Matching is loose. A key counts if it equals specialId ignoring case, or contains
			// specialId in lower case. Example: "0291800018" is contained in "0291800018000", so
			// that entry's five modes are used. If several keys contain it, the first in HashMap
			// iteration order wins.
			if (containsKey(hashMap, specialId)) {
				// 注意这比较特殊,可以模糊匹配
				ModeTypeEnum[] modelTypeEnums = hashMap.get(getKeyBySpecialId(hashMap, specialId));
				deviceModelList = new ArrayList<DeviceModeItem>();

				// The result keeps the order of the template list, not the order of the table's
				// array.
				List<DeviceModeItem> deviceModelListTotal = getDeviceModeList(controlType);
				for (int index = 0; index < deviceModelListTotal.size(); index++) {
					DeviceModeItem deviceModeItem = deviceModelListTotal.get(index);
					if (containsModeType(modelTypeEnums, deviceModeItem.ModeType)) {
						deviceModelList.add(deviceModeItem);
					}
				}
			} else {
				// An unknown, null or empty special id gets the full sixteen-mode list unfiltered.
				deviceModelList = getDeviceModeList(controlType);
			}
		} else {
			deviceModelList = getDeviceModeList(controlType);
		}
		return deviceModelList;
	}

	/**
	 * 判断给定的标识是否存在
	 * 
	 * @param hashMap
	 * @param halfKey
	 */
	private boolean containsKey(HashMap<String, ModeTypeEnum[]> hashMap, String halfKey) {
		for (String key : hashMap.keySet()) {
			// halfKey must be non-null; getDeviceModeList checks this before it calls.
			if (key != null && (key.equalsIgnoreCase(halfKey) || key.contains(halfKey.toLowerCase()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据给定的标识符获取key
	 * 
	 * @param hashMap
	 * @param halfKey
	 */
	private String getKeyBySpecialId(HashMap<String, ModeTypeEnum[]> hashMap, String halfKey) {
		for (String key : hashMap.keySet()) {
			// Uses the same test as containsKey so both agree. It returns an empty string when
			// nothing matches, which the caller avoids by checking containsKey first.
			if (key != null && (key.equalsIgnoreCase(halfKey) || key.contains(halfKey.toLowerCase()))) {
				return key;
			}
		}
		return "";
	}

	/**
	 * 判断数组里面是否存在指定对象
	 * 
	 * @param modeTypeEnums
	 * @param objEnum
	 */
	private boolean containsModeType(ModeTypeEnum[] modeTypeEnums, ModeTypeEnum objEnum) {
		if (modeTypeEnums != null && modeTypeEnums.length > 0) {
			int nLen = modeTypeEnums.length;
			for (int index = 0; index < nLen; index++) {
				// Enum constants are singletons, so a reference comparison is enough.
				if (objEnum == modeTypeEnums[index]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取设备对应支持的功能Mode列表
	 * 
	 * @param controlType
	 */
	public List<DeviceModeItem> getDeviceModeList(int controlType) {
		// New items are constructed on every call, so a caller may change an item's ControlType
		// without touching another caller's list.
		List<DeviceModeItem> list = new ArrayList<>();

		DeviceModeItem item;

		item = new DeviceModeItem("上烧烤", "30v0Me", R.drawable.oven_mode_shaokao, ModeTypeEnum.上烧烤, controlType, 230, 50,
				250, 10, 120, true);
		list.add(item);

		item = new DeviceModeItem("全烧烤", "30v6Mm", R.drawable.oven_mode_quan_shaokao, ModeTypeEnum.全烧烤, controlType, 230, 50,
				250, 10, 120, true);
		list.add(item);

		item = new DeviceModeItem("热风烧烤", "30v0M5", R.drawable.oven_mode_refeng_shaokao, ModeTypeEnum.热风烧烤, controlType, 230, 50,
				250, 10, 120, true);
		list.add(item);

		item = new DeviceModeItem("热风全烧烤", "30v7Mn", R.drawable.oven_mode_refeng_quan_shaokao, ModeTypeEnum.热风全烧烤, controlType, 230, 50,
				250, 10, 120, true);
		list.add(item);

		item = new DeviceModeItem("3D烧烤", "30v0M9", R.drawable.oven_mode_3d_shaokao, ModeTypeEnum.烧烤_3D, controlType, 230, 50, 250, 10,
				120, true);
		list.add(item);

		item = new DeviceModeItem("传统烘焙", "30v0Mf", R.drawable.oven_mode_chuantong_hongbei, ModeTypeEnum.传统烘焙, controlType, 180, 50, 250, 30,
				120, true);
		list.add(item);

		item = new DeviceModeItem("对流烘焙", "30v0M6", R.drawable.oven_mode_duiliu_hongbei, ModeTypeEnum.对流烘焙, controlType, 180, 50, 250, 30,
				120, true);
		list.add(item);

		item = new DeviceModeItem("热风焙烤", "30v0M8", R.drawable.oven_mode_refeng_beikao, ModeTypeEnum.热风焙烤, controlType, 180, 50, 250, 30,
				120, true);
		list.add(item);

		item = new DeviceModeItem("焙烤", "30v0Mg", R.drawable.oven_mode_beikao, ModeTypeEnum.焙烤, controlType, 180, 50, 250, 30, 120, true);
		list.add(item);

		item = new DeviceModeItem("3D热风", "30v0Mc", R.drawable.oven_mode_3d_hongbei, ModeTypeEnum.热风_3D, controlType, 180, 50, 250, 30, 120,
				true);
		list.add(item);

		item = new DeviceModeItem("披萨模式", "30v0Md", R.drawable.oven_mode_pissa, ModeTypeEnum.披萨模式, controlType, 180, 50, 250, 30, 120,
				true);
		list.add(item);

		item = new DeviceModeItem("解冻", "30v0Ma", R.drawable.oven_mode_jiedong, ModeTypeEnum.解冻功能, controlType, 60, 0, 0, 120, 120, false);
		list.add(item);

		item = new DeviceModeItem("发酵", "30v0Mb", R.drawable.oven_mode_fajiao, ModeTypeEnum.发酵功能, controlType, 40, 0, 0, 60, 60, false);
		list.add(item);

		item = new DeviceModeItem("加湿烧烤", "30v0Mh", R.drawable.oven_mode_shishaokao, ModeTypeEnum.加湿烧烤, controlType, 230, 50, 250, 30, 120,
				true);
		list.add(item);

		item = new DeviceModeItem("高温蒸", "30v0Mi", R.drawable.oven_mode_gaowenzheng, ModeTypeEnum.高温蒸, controlType, 180, 50, 250, 30, 120,
				true);
		list.add(item);

		item = new DeviceModeItem("纯蒸", "30v0Mj", R.drawable.oven_mode_chunzheng, ModeTypeEnum.纯蒸, controlType, 100, 40, 110, 30, 120, true);
		list.add(item);
		return list;

	}

	/**
	 * 根据特征类型等获取当前的Model
	 * 
	 * @param modeId
	 * @param modeList
	 */
	public DeviceModeItem getDeviceModeByID(String modeId, List<DeviceModeItem> modeList) {
		// Returns null for a null or empty id, a null or empty list, or no exact ID match.
		if (modeId != null && !modeId.isEmpty() && (modeList != null && !modeList.isEmpty())) {
			for (int index = 0; index < modeList.size(); index++) {
				if (modeId.equals(modeList.get(index).ID)) {
					return modeList.get(index);
				}
			}
		}
		return null;
	}

	/**
	 * 设置当前模式的 ControlType
	 * 
	 * @param modeId
	 * @param modeList
	 * @param newControlType
	 */
	public void setDeviceMode(String modeId, List<DeviceModeItem> modeList, int newControlType) {
		DeviceModeItem deviceModeItem = getDeviceModeByID(modeId, modeList);
		// Only the item in the given modeList changes; nothing is persisted here.
		if (deviceModeItem != null && deviceModeItem.ControlType != newControlType) {
			deviceModeItem.ControlType = newControlType;// 赋予新的值就代表已经进行了控件类型的转换
		}
	}

	/**
	 * 获取 通知提醒列表
	 * 
	 * @param uId
	 */
	public List<DeviceNotification> getNotificationList(Integer uId) {
		// uId must be non-null, because it becomes the storage key.
		DeviceNotificationSharedStorage store = new DeviceNotificationSharedStorage(
				this.mContext, uId.toString());
		return store.get();
	}

	/**
	 * 添加 通知提醒
	 * 
	 * @param data
	 */
	public boolean addNotification(DeviceNotification data, Integer uId) {
		// A null uId is rejected here, before getNotificationList would call toString() on it.
		if (data == null || uId == null) {
			return false;
		}

		try {
			List<DeviceNotification> list = getNotificationList(uId);
			if (list == null) {
				list = new ArrayList<DeviceNotification>();
			}

			// 最多保留 Max_Notification_Count 条
			if (list.size() >= Max_Notification_Count) {
				list.remove(list.size() - 1);
			}
			list.add(0, data);

			DeviceNotificationSharedStorage store = new DeviceNotificationSharedStorage(
					this.mContext, uId.toString());
			store.put(list);

			return true;
		} catch (Exception e) {
			// Storage errors are printed and reported to the caller as false.
			e.printStackTrace();
		}
		return false;
	}
}
