/*
 * Shows a panel of four service entries; each tap opens WebViewActivity with a localized title and
 * the market page URL whose menu parameter is filled with a fixed key. Click wiring comes from
 * ButterKnife through MarketFragment_ViewBinding.
 */
package com.syvolin.car.camera.sns.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.snssdk.base.BaseFragment;

public class MarketFragment extends BaseFragment {

	/**
	 * Template with one %s placeholder that String.format fills with one of the menu keys below.
	 */
	private static final String MARKET_BASE_URL = "http://market.example/car_hub.html?menu=%s";

	private static final String CAR_WASH = "XiChe";
	private static final String CAR_MAINTAIN = "BaoYang";
	private static final String CAR_TIRE = "LunTai";
	private static final String DRIVING_LICENSE = "JiaZhao";


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not applied from
		// the container.
		View view = inflater.inflate(R.layout.fragment_market, null);
		// Connects the @OnClick methods below to their views, failing if any of the four views is
		// missing from the layout.
		ButterKnife.bind(this, view);
		return view;
	}

	@OnClick(R.id.tvWashCar)
	public void onWashCarClick() {
		WebViewActivity.launch(getActivity(), getString(R.string.car_wash), String.format(MARKET_BASE_URL, CAR_WASH));
	}

	@OnClick(R.id.tvMaintainCar)
	public void onMaintainCarClick() {
		WebViewActivity.launch(getActivity(), getString(R.string.car_maintain), String.format(MARKET_BASE_URL, CAR_MAINTAIN));
	}

	@OnClick(R.id.tvTire)
	public void onTireClick() {
		WebViewActivity.launch(getActivity(), getString(R.string.car_tire), String.format(MARKET_BASE_URL, CAR_TIRE));
	}

	@OnClick(R.id.tvDrivingLicense)
	public void onDrivingLicenseClick() {
		WebViewActivity.launch(getActivity(), getString(R.string.driving_license), String.format(MARKET_BASE_URL, DRIVING_LICENSE));
	}
}
