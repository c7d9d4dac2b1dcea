/*
 * Base class for typed storage backed by a named SharedPreferences file. Subclasses set
 * mPreferenceKey and implement get and put using the shared preferences and editor.
 */
package com.galdarix.oven.dataaccess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储基类，子类设置 mPreferenceKey
 *
 * @param <T> 存储的数据类型
 */
public abstract class BaseSharedStorage<T> {

	protected SharedPreferences mSharedPreference;
	protected SharedPreferences.Editor mEditor;
	protected String mPreferenceKey;

	public BaseSharedStorage(Context context, String name) {
		// MODE_PRIVATE makes the file readable only by this app.
		mSharedPreference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor is created and shared by all writes; its changes persist only after commit()
		// or apply().
		mEditor = mSharedPreference.edit();
	}

	public abstract T get();

	public abstract void put(T value);
}
