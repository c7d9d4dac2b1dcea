/*
 * Turns device events, chosen by the integer type codes, into Chinese message text and stores each
 * message through DeviceBLL under the current user's id. Completion, preheat and alarm events also
 * raise a system notification through showNotification, whose tap opens
 * DeviceNotificationHandleActivity. sendAlarmNotification does the same store-then-show for
 * ready-made text. Every stored message is built with the current time and false as its last
 * argument.
 */
package com.galdarix.oven.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galdarix.oven.AppConst;
import com.galdarix.oven.business.DeviceBLL;
import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.oven.ui.device.DeviceNotificationHandleActivity;
import com.galdarix.uhome.oven.R;

/**
 * 设备提醒帮助类
 */
public class DeviceNotificationHelper {
    /**
     * 开机
     */
    public static final int BOOT = 0;
    /**
     * 关机
     */
    public static final int SHUTDOWN = 1;
    /**
     * 开始焙烘
     */
    public static final int START = 2;

    /**
     * 烹饪完成
     */
    public static final int COOK_COMPLETED = 3;

    /**
     * 预热完成
     */
    public static final int PREHEAT_COMPLETED = 4;

    /**
     * 闹钟
     */
    public static final int ALARM = 5;

    /**
     * 同步时间
     */
    public static final int SYNCTIME = 6;

    /***
     * 发送设备提醒
     * @param context
     * @param deviceName 设备昵称
     * @param type 类型(见 BOOT、SHUTDOWN、START、COOK_COMPLETED、PREHEAT_COMPLETED、ALARM、SYNCTIME)
     * @param cookingParams 烹饪参数[烹饪工艺、烹饪温度、烹饪时间]
     * @return 是否成功发送提醒
     */
    public static boolean sendNotification(Context context, String deviceName, int type, String[] cookingParams) {
        // success starts true and only BOOT and SHUTDOWN overwrite it with addNotification's
        // result. Other types return true unless an exception is thrown. An unknown type stores
        // nothing and returns true.
        boolean success = true;

        // A null or empty name returns false before any DeviceBLL is created or anything is
        // stored.
        if (deviceName == null || deviceName.isEmpty()) {
            return false;
        }
        try {

            DeviceBLL mDeviceBLL = new DeviceBLL(context);
            String content = "";

            switch (type) {
                case BOOT://开机状态下发送开机消息
                    content = String.format("设备'%s'开机了", deviceName);
                    // AppConst.CurrUserInfo is read when the message is stored; if it is null, the
                    // exception is caught and false is returned.
                    success = mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    break;
                case SHUTDOWN:
                    content = String.format("设备'%s'关机了", deviceName);
                    success = mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    break;
                case START:
                    // cookingParams must hold at least three entries: mode, temperature and time,
                    // in that order. A null or shorter array throws before anything is stored, and
                    // false is returned.
                    content = String.format("设备'%s'开始焙烘，焙烘模式：%s，焙烘温度：%s，焙烘时间：%s", deviceName, cookingParams[0], cookingParams[1], cookingParams[2]);
                    mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    break;
                case COOK_COMPLETED:
                    content = String.format("设备'%s'焙烘完成", deviceName);
                    mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    // The message is stored first, so it is kept even if showing the notification
                    // fails, though success then becomes false.
                    showNotification(context, content);
                    break;
                case PREHEAT_COMPLETED:
                    content = String.format("设备'%s'预热完成", deviceName);
                    mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    showNotification(context, content);
                    break;
                case ALARM:
                    content = String.format("设备'%s'的闹钟时间到", deviceName);
                    mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    showNotification(context, content);
                    break;
                case SYNCTIME:
                    // SYNCTIME reads only cookingParams[0], the time text, so a one-element array
                    // is enough.
                    content = String.format("设备'%s'同步了时钟，当前时间为：%s", deviceName,cookingParams[0]);
                    mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /***
     * 发送闹钟提醒
     * @param context
     * @param content 消息提醒内容(字符串格式)
     * @return 始终返回 false
     */
    public static boolean sendAlarmNotification(Context context, String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }

        // Created outside the try, so an exception from this constructor reaches the caller
        // instead of being caught.
        DeviceBLL mDeviceBLL = new DeviceBLL(context);
        try {
            //保存设备提醒消息
            mDeviceBLL.addNotification(new DeviceNotification(content, System.currentTimeMillis(), false), AppConst.CurrUserInfo.UserId);
            // Runs only if addNotification did not throw.
            showNotification(context, content);
        } catch (Exception e) {
            e.printStackTrace();

        }


        return false;

    }

    /**
     * 显示通知
     *
     * @param context
     * @param content
     */
    public static void showNotification(Context context, String content) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //使用Notification.Builder构建通知
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("味之道美食提醒您：");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher);


        builder.setSound(soundUri);

        Notification mNotification = builder.build();

        // Assigned rather than OR-ed, so auto-cancel is the only flag left: tapping the
        // notification dismisses it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;


        //定义一个PendingIntent，当用户点击通知时，跳转到DeviceNotificationHandleActivity
        Intent intent = new Intent(context, DeviceNotificationHandleActivity.class);
        // NEW_TASK lets the activity start when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 12 and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent;
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 12, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // The notify call uses the fixed id 0, so each new notification replaces the one shown
        // before it.
        mNotification.contentIntent = activityPendingIntent;

        // 显示通知
        notificationManager.notify(0, mNotification);
    }
}
