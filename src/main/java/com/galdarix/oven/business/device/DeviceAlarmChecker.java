/*
 * Turns alarm codes reported by the oven into user notifications. checkStatus walks the alarm
 * list, looks up each alarm message in a fixed code-to-text table, and posts the text through
 * DeviceNotificationHelper. The preheat-complete code also tells the DeviceService singleton to
 * end preheating and start. Any exception is printed and stops the walk.
 */
package com.galdarix.oven.business.device;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.galdarix.oven.utils.DeviceNotificationHelper;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;

import java.util.List;
import java.util.Map;

public class DeviceAlarmChecker {
    String deviceName;
    Context context;
    public DeviceAlarmChecker(Context context){
        this.context = context;
    }

    /**
     * Builds a new table on each call, and checkStatus calls it once per alarm. Several codes
     * share identical text.
     */
    private Map<String, String> getAlarmMap() {
        Map<String, String> maps =new ArrayMap<String, String>();

        maps.put("50v001","温馨提示：通过检测，您的烤箱存在异常，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        maps.put("50v002","温馨提示：通过检测，您的烤箱存在异常，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        maps.put("50v003","温馨提示：通过检测，您的烤箱预热已经超时，请检查烤箱门体是否关闭，烤箱工作后15min未达到设定温度");
        maps.put("50v004","温馨提示：通过检测，您的烤箱存在异常，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        maps.put("50v005","温馨提示：通过检测，您家的烤箱已多次使用，建议您方便的时候进行保养、清洁，以便于保证他的使用效果");
        maps.put("50v006","温馨提示：通过检测，烤箱运行已经超过1个小时，已经超过一般烹饪所需时间，请查看烤箱及食物状态");
        maps.put("50v007","温馨提示：通过检测，烤箱运行已经超过2个小时，已经超过一般烹饪所需时间，请查看烤箱及食物状态");
        maps.put("50v008","温馨提示：此次烘培未设定烹饪时间，请随时关注烘培时间以及食物状态");
        maps.put("50v009","温馨提示：烤箱预热完成，请将食物放入烤箱");
        maps.put("50v00a","温馨提示：烤箱持续运行时间超过2个小时，仍未自动关机");
        maps.put("50v00b","闹铃时间到，请进行下一步操作");
        maps.put("50v00c","温馨提示：PCB板线路故障，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        maps.put("50v00d","温馨提示：WIFI(通讯协议）故障，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        maps.put("50v00e","温馨提示：电路板温度超标，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        maps.put("50v00f","温馨提示：显示屏幕温度超标，请将烤箱立即断电并联系悦家客服进行4001234567检修");
        return maps;
    }
    public void checkStatus(List<uSDKDeviceAlarm> deviceAlarmList){
        try {
            if ((deviceAlarmList != null) && (deviceAlarmList.size() != 0)) {
                for (int i = 0; i < deviceAlarmList.size(); i++) {
                    uSDKDeviceAlarm deviceAlarm = deviceAlarmList.get(i);
                    String msg = deviceAlarm.getAlarmMessage();
                    // This runs before the null and empty checks and before the lookup, so the
                    // service switches from preheating to running whenever this code appears.
                    if ("50v009".equals(msg)){
                        DeviceService.getInstance(context).endPreheatThenStart();
                    }
                    // A null or empty message returns from the whole method, so alarms later in
                    // the list are neither looked up nor notified.
                    if ((msg == null) || (msg.isEmpty())) {
                        return;
                    }
                    Map<String ,String> maps = getAlarmMap();
                    // A code missing from the table yields null here.
                    String value = maps.get(msg);
                    if ((msg == null) || (msg.isEmpty())) {
                        return;
                    }
                    DeviceNotificationHelper.sendAlarmNotification(context,value);
                }
            }
        } catch (Exception e) {
            // An exception from the service call or the notification ends processing of the rest
            // of the list.
            e.printStackTrace();
        }
    }
}
