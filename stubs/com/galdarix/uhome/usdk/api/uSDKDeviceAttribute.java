// Stand-in for the vendor oven SDK (a device simulator), written from the app's calls.
package com.galdarix.uhome.usdk.api;

/** One oven attribute: a name such as "20v001" and its value. */
public class uSDKDeviceAttribute {
    final String name;
    final String value;

    public uSDKDeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getAttrvalue() {
        return value;
    }
}
