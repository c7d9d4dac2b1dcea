// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A simulated oven. Its state is a map of attribute name to value: 20v001 is "20v001" when on and
 * "20v002" when off, 60v002 is "30v002" while baking and "30v001" when idle. While baking it counts
 * its time (20v00f, "HH:MM") down one minute at a time on the main Looper and goes idle at zero.
 */
public class uSDKDevice {
    private static final long MINUTE_MS = 60 * 1000L;
    private static final String RUNNING = "30v002";
    private static final String IDLE = "30v001";

    private final String mac;
    private final uSDKDeviceTypeConst type;
    private final String specialId;
    private final HashMap<String, String> state = new HashMap<String, String>();
    /** Reachable over the network (guarded by this). */
    boolean present;
    /** Has joined Wi-Fi through a configuration (guarded by this). */
    boolean configured;
    private Handler timer;
    private Runnable tick;

    uSDKDevice(String mac, uSDKDeviceTypeConst type, String specialId) {
        this.mac = mac;
        this.type = type;
        this.specialId = specialId;
        reset();
    }

    public String getDeviceMac() {
        return mac;
    }

    public uSDKDeviceTypeConst getType() {
        return type;
    }

    public String getSpecial_id() {
        return specialId;
    }

    public uSDKDeviceStatusConst getStatus() {
        return uSDKDeviceStatusConst.STATUS_READY;
    }

    /** A fresh snapshot of the oven's attributes. */
    public synchronized HashMap<String, uSDKDeviceAttribute> getAttributeMap() {
        HashMap<String, uSDKDeviceAttribute> attributes = new HashMap<String, uSDKDeviceAttribute>();
        for (Map.Entry<String, String> entry : state.entrySet())
            attributes.put(entry.getKey(), new uSDKDeviceAttribute(entry.getKey(), entry.getValue()));
        return attributes;
    }

    /** Applies the writes in order; fails without a change when the oven is not reachable. */
    public synchronized uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attributes, int flag, Object tag) {
        if (!present) return uSDKErrorConst.RET_USDK_DEVICE_UNREACHABLE;
        for (uSDKDeviceAttribute attribute : attributes) {
            if (uSDKManager.debugLog) Log.d(uSDKManager.TAG, mac + " " + attribute.name + "=" + attribute.value);
            apply(attribute.name, attribute.value);
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    private void apply(String name, String value) {
        switch (name) {
            case "20v001": // power on
                state.put("20v001", "20v001");
                break;
            case "20v002": // power off
                state.put("20v001", "20v002");
                goIdle();
                break;
            case "20v003": // start
                state.put("60v002", RUNNING);
                startCountdown();
                break;
            case "20v004": // stop
            case "20v006": // standby
                goIdle();
                break;
            case "20v007": // child lock on / off
            case "20v008":
                state.put("20v007", value);
                break;
            case "20v009": // light on / off
            case "20v00a":
                state.put("20v009", value);
                break;
            case "20v00e": // mode, time, temperature, reserve time, clock
            case "20v00f":
            case "20v00g":
            case "20v00h":
            case "20v00i":
            case "20v01S": // fan, rotate (20v01S also carries the probe temperature)
            case "20v01T":
            case "20v01U":
            case "20v01V":
                state.put(name, value);
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        cancelCountdown();
        timer = new Handler(Looper.getMainLooper());
        tick = new Runnable() {
            @Override
            public void run() {
                countDown(this);
            }
        };
        timer.postDelayed(tick, MINUTE_MS);
    }

    private synchronized void countDown(Runnable step) {
        if (step != tick) return;
        int left = minutes(state.get("20v00f")) - 1;
        if (left <= 0) {
            state.put("20v00f", String.format(Locale.US, "%02d:%02d", 0, 0));
            goIdle();
        } else {
            state.put("20v00f", String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
            timer.postDelayed(step, MINUTE_MS);
        }
    }

    private static int minutes(String hoursMinutes) {
        try {
            String[] parts = hoursMinutes.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void goIdle() {
        state.put("60v002", IDLE);
        cancelCountdown();
    }

    private void cancelCountdown() {
        if (timer != null) timer.removeCallbacks(tick);
        timer = null;
        tick = null;
    }

    synchronized void reset() {
        cancelCountdown();
        state.clear();
        state.put("20v001", "20v002");
        state.put("60v002", IDLE);
        present = true;
        configured = false;
    }
}
