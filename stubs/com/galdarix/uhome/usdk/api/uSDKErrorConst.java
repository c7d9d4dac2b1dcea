// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

/** Result of an SDK call; getValue() is the text the app shows in its toasts. */
public enum uSDKErrorConst {
    RET_USDK_OK("成功"),
    RET_USDK_DEVICE_UNREACHABLE("设备无法连接");

    private final String value;

    uSDKErrorConst(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
