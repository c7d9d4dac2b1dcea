package com.galdarix.oven.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 下载文件（同步，在后台线程调用）
 */
public class HttpFileDownload {

	private String mUrl;

	public HttpFileDownload(String url) {
		mUrl = url;
	}

	/**
	 * 返回文件内容，失败时返回 null
	 */
	public InputStream Download() {
		try {
			byte[] body = HttpRestfulClient.readBytes(HttpRestfulClient.open(mUrl, "GET", null));
			return body == null ? null : new ByteArrayInputStream(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
