// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

/** READY: online and controllable; ONLINE: seen on the network, not ready yet. */
public enum uSDKDeviceStatusConst {
    STATUS_READY,
    STATUS_ONLINE
}
