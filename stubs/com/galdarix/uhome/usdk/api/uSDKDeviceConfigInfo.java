// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

/** The Wi-Fi network an oven is told to join. */
public class uSDKDeviceConfigInfo {
    String apSid;
    String apPassword;

    public void setApSid(String apSid) {
        this.apSid = apSid;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }
}
