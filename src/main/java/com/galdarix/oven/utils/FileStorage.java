package com.galdarix.oven.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件存储：一个目录，key 即文件名。目录在应用的外部存储中，相机应用也能写入
 */
public class FileStorage implements IFileStorage {

	private File mFolder;

	public FileStorage(Context context, String folderName) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		mFolder = new File(root, folderName);
		mFolder.mkdirs();
	}

	public String getStorageFolder() {
		return mFolder.getAbsolutePath();
	}

	@Override
	public void put(String key, File file) {
		try {
			put(key, new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存输入流的内容
	 */
	public void put(String key, InputStream in) {
		try {
			OutputStream out = new FileOutputStream(new File(mFolder, key));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public File get(String key) {
		File file = new File(mFolder, key);
		return file.exists() ? file : null;
	}

	public Bitmap getBitmap(String key) {
		File file = get(key);
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	public void clear() {
		File[] files = mFolder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public void delete(String key) {
		new File(mFolder, key).delete();
	}

	@Override
	public String findFilePath(String key) {
		return new File(mFolder, key).getAbsolutePath();
	}
}
