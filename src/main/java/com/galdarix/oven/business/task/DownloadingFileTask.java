/*
 * Downloads a file into a "cache" FileStorage unless it is already there, and yields the cache
 * key. Callers can then look the file up by that key.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.utils.FileStorage;
import com.galdarix.oven.utils.HttpFileDownload;

import java.io.File;
import java.io.InputStream;

/**
 * 下载文件到缓存目录，结果为缓存的 key（url 的最后一段），失败时为 null
 */
public class DownloadingFileTask extends BaseAsyncTask<String, Void, String> {

	public DownloadingFileTask(Context context, PostExecuting<String> exec) {
		super(context, exec);
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first URL passed to execute is used.
		return downloadToCache(mContext, params[0]);
	}

	/**
	 * 缓存中没有时下载 url 并存入缓存目录，返回 key，下载失败时返回 null
	 */
	public static String downloadToCache(Context context, String url) {
		FileStorage storage = new FileStorage(context, "cache");
		// The key is the last path segment; for example, ".../img/a.png" gives "a.png". Two URLs
		// that end in the same segment share one cache entry. Because split drops trailing empty
		// strings, ".../img/" gives "img".
		String key = url.split("/")[url.split("/").length - 1];
		File file = storage.get(key);
		// A cached file that still exists is reused without any network access.
		if (file == null || !file.exists()) {
			InputStream inputStream = new HttpFileDownload(url).Download();
			if (inputStream == null) {
				// A null key tells the caller that the download failed; nothing is stored in that
				// case.
				return null;
			}
			storage.put(key, inputStream);
		}
		return key;
	}
}
