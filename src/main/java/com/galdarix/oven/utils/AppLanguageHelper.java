package com.galdarix.oven.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 应用程序，语言帮助类
 *
 */
public class AppLanguageHelper {

    /**
     * getLanguage and getSystemLanguage return only ZH_CN or EN. Any non-Chinese language falls
     * back to EN.
     */
    public static final String ZH_CN = "zh-cn";
    public static final String EN = "en";

    /**
     * 获取应用程序当前语言
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Only Chinese maps to ZH_CN. Every other language reports EN, whatever its region.
        if (language.equals(ZH_CN) || language.equals("zh") || language.equals("cn")) {
            return ZH_CN;
        } else {
            return EN;
        }
    }

    /**
     * 更新应用程序语言
     *
     * @param context
     * @param targetLang
     */
    public static void updateLanguage(Context context, String targetLang) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Only a language is set, so any region or variant of the previous locale is dropped.
        conf.locale = new Locale(targetLang);
        res.updateConfiguration(conf, dm);
    }

    /**
     * 获取系统语言
     *
     * @return
     */
    public static String getSystemLanguage() {
        // Reads the process default locale, not the Resources configuration, so updateLanguage
        // does not change this result.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (language.equals(ZH_CN) || language.equals("zh") || language.equals("cn")) {
            return ZH_CN;
        } else {
            return EN;
        }
    }


}
