/*
 * Plain holder for two string fields, one for the iOS app and one for the Android app.
 */
package com.galdarix.oven.domain.http;

public class AppStoreData {

    public String iosAPP;
    public String androidAPP;

}
