/*
 * Int codes for oven run events: start, stop, reservation, preheat, running-time updates, end and
 * quick preheat. The base class carries no payload, so subclasses such as OvenUINotification add
 * the data for each event.
 */
package com.galdarix.oven.business.device.notification;

public class BaseUINotification {

    /**
     *有关运行的状态
     */
    public static final int Notify_Type_Start =  0;
    public static final int Notify_Type_Stop = 1;
    public static final int Notify_Type_ReserveStart = 2;
    public static final int Notify_Type_ReserveEnd = 3;
    public static final int Notify_Type_PreheatStart = 4;
    public static final int Notify_Type_PreheatEnd = 5;
    /**
     * Sent repeatedly while the oven runs, not just once per state change.
     */
    public static final int Notify_Type_RuningTime = 6;//运行时间更新
    public static final int Notify_Type_RuningEnd = 7;
    public static final int Notify_Type_QickPreheatStart = 8;
    public static final int Notify_Type_QickPreheatEnd = 9;
    /**
     * 正在预热
     */
    public static final int Notify_Type_PreheatRunning = 10;
}
