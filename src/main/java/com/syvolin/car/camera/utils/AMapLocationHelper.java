/*
 * Wraps one AMap location client behind a lazily created shared instance. init must be called
 * before startLocation, stopLocation or getLocation, since those use the client that init creates.
 * The options set battery-saving mode and a 2000 ms update interval.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class AMapLocationHelper {

	static AMapLocationHelper instance;
	/**
	 * Kept from init; each later init call replaces the client and options with new ones.
	 */
	private Context context;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption = null;


	private AMapLocationHelper() {

	}

	public void init(Context context) {

		this.context = context;
		mlocationClient = new AMapLocationClient(context);
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// Interval in milliseconds between location updates while the client is started.
		mLocationOption.setInterval(2000);
		mlocationClient.setLocationOption(mLocationOption);

	}

	public void startLocation() {

		mlocationClient.startLocation();

	}

	public void stopLocation() {
		mlocationClient.stopLocation();
	}

	public static AMapLocationHelper getInstance() {

		// Created on first use without locking, so calls on several threads at once can create
		// more than one instance.
		if (instance == null)
			instance = new AMapLocationHelper();

		return instance;

	}

	public AMapLocation getLocation() {

		// Returns the client's cached last fix rather than waiting for a new one.
		return mlocationClient.getLastKnownLocation();
	}

}
