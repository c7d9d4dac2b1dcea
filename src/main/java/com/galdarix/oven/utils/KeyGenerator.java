package com.galdarix.oven.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名生成
 */
public class KeyGenerator {

	private static long last;

	/**
	 * 按时间生成不重复的文件名（毫秒，同一毫秒内顺延）
	 */
	public static synchronized String getKeyFromDateTime() {
		long now = Math.max(System.currentTimeMillis(), last + 1);
		last = now;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
	}
}
