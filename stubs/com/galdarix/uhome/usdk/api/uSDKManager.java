// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.util.Log;

/** Starts and stops the SDK. The simulated ovens exist whether or not the SDK is started. */
public class uSDKManager {
    static final String TAG = "uSDK";
    private static final uSDKManager INSTANCE = new uSDKManager();
    static volatile boolean debugLog;
    private boolean started;

    public static uSDKManager getSingleInstance() {
        return INSTANCE;
    }

    public synchronized uSDKErrorConst startSDK(Context context) {
        if (!started && debugLog) Log.d(TAG, "SDK started");
        started = true;
        return uSDKErrorConst.RET_USDK_OK;
    }

    /** With USDK_LOG_DEBUG the simulator logs the operations it executes. */
    public synchronized uSDKErrorConst initLog(uSDKLogLevelConst level, boolean enable) {
        debugLog = enable && level == uSDKLogLevelConst.USDK_LOG_DEBUG;
        return uSDKErrorConst.RET_USDK_OK;
    }

    public synchronized uSDKErrorConst stopSDK() {
        if (started && debugLog) Log.d(TAG, "SDK stopped");
        started = false;
        return uSDKErrorConst.RET_USDK_OK;
    }
}
