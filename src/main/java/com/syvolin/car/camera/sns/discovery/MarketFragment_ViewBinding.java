/*
 * Wires MarketFragment's four click handlers to the views with matching ids and keeps those views
 * so unbind can detach them. The constructor must run once per inflated view, and unbind may be
 * called only once.
 */
package com.syvolin.car.camera.sns.discovery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MarketFragment_ViewBinding<T extends MarketFragment> implements Unbinder {
	/**
	 * The fragment that receives the clicks; null after unbind, which is how a second unbind is
	 * detected.
	 */
	protected T target;

	private View washCarView;
	private View maintainCarView;
	private View tireView;
	private View drivingLicenseView;

	public MarketFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is missing, and the text describes the method that
		// needed it in that error.
		view = Utils.findRequiredView(source, R.id.tvWashCar, "method 'onWashCarClick'");
		washCarView = view;
		// DebouncingOnClickListener drops a rapid repeat click, so a double tap opens only one
		// page.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onWashCarClick();
			}
		});

		view = Utils.findRequiredView(source, R.id.tvMaintainCar, "method 'onMaintainCarClick'");
		maintainCarView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMaintainCarClick();
			}
		});

		view = Utils.findRequiredView(source, R.id.tvTire, "method 'onTireClick'");
		tireView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTireClick();
			}
		});

		view = Utils.findRequiredView(source, R.id.tvDrivingLicense, "method 'onDrivingLicenseClick'");
		drivingLicenseView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDrivingLicenseClick();
			}
		});
	}

	@Override
	public void unbind() {
		// A second call finds target already null and throws instead of failing on the cleared
		// view fields.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		// Listeners are removed and views dropped so the views no longer hold the fragment and the
		// fragment no longer holds the views.
		washCarView.setOnClickListener(null);
		washCarView = null;

		maintainCarView.setOnClickListener(null);
		maintainCarView = null;

		tireView.setOnClickListener(null);
		tireView = null;

		drivingLicenseView.setOnClickListener(null);
		drivingLicenseView = null;

		target = null;
	}
}
