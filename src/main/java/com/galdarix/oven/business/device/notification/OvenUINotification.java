package com.galdarix.oven.business.device.notification;

/**
 * Plain data holder with public mutable fields. bakingModeStr starts empty, not null, so readers
 * need not null-check it.
 */
public class OvenUINotification extends BaseUINotification {

	public long totalRuningTime=0;
    public long leftRunningTime=0;
	public int bakingTemperature=0;
	public String bakingModeStr="";
    public OvenUINotification() {
    }

    /**
     * Argument order is total time, then time left; both are longs and are easy to swap.
     */
    public OvenUINotification(long totalRuningTime,long leftRunningTime, int bakingTemperature,String bakingModeStr) {
        this.totalRuningTime=totalRuningTime;
        this.leftRunningTime=leftRunningTime;
        this.bakingTemperature=bakingTemperature;
        this.bakingModeStr=bakingModeStr;
    }

}
