/*
 * Declares an enum type with no constants, so it has no values.
 */
package com.galdarix.oven.business.device;

/**
 * 设备状态码枚举
 */
public enum DeviceStatusEnum {
	;
}
