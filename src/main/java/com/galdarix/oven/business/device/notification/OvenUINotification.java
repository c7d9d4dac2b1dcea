package com.galdarix.oven.business.device.notification;

/**
 * Plain data holder with public mutable fields. barkingModeStr starts empty, not null, so readers
 * need not null-check it.
 */
public class OvenUINotification extends BaseUINotification {

	public long totalRuningTime=0;
    public long leftRunningTime=0;
	public int barkingTemperature=0;
	public String barkingModeStr="";
    public OvenUINotification() {
    }

    /**
     * Argument order is total time, then time left; both are longs and are easy to swap.
     */
    public OvenUINotification(long totalRuningTime,long leftRoginTime, int barkingTemperature,String barkingModeStr) {
        this.totalRuningTime=totalRuningTime;
        this.leftRunningTime=leftRoginTime;
        this.barkingTemperature=barkingTemperature;
        this.barkingModeStr=barkingModeStr;
    }

}
