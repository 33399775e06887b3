/*
 * Stores string cache entries in a private SharedPreferences file named "cache" through one shared
 * instance. init must be called with a context before setCache or getCache.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CachePreferenceUtil {

	private static CachePreferenceUtil mInstance;
	private Context mContext;


	public static synchronized CachePreferenceUtil getInstance() {

		if (mInstance == null) {
			mInstance = new CachePreferenceUtil();
		}
		return mInstance;

	}


	public void init(Context mContext) {

		// Only the first context is kept; later init calls are ignored.
		if (this.mContext == null)
			this.mContext = mContext;

	}

	/**
	 * 获得缓存的SharedPreferences
	 *
	 * @return SharedPreferences
	 */
	private SharedPreferences getSharedPreferences() {

		return mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}


	public void setCache(String key, String cache) {

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, cache);
		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();

	}


	public String getCache(String key) {
		// A missing key and a stored empty string both come back as "".
		return getSharedPreferences().getString(key, "");
	}

}
