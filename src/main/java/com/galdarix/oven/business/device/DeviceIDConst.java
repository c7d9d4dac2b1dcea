package com.galdarix.oven.business.device;

/**
 * Fixed set of oven control actions covering power, running state, fan, rotation, light and child
 * lock.
 */
public enum DeviceIDConst {
    开机,
    关机,
    启动,
    停止,
    继续,
    暂停,
    待机,
    风扇开启,
    风扇关闭,
    旋转开启,
    旋转关闭,
    照明开启,
    照明关闭,
    童锁,
    解锁;

}
