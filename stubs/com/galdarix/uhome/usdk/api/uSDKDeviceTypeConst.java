// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceTypeConst {
    OVEN
}
