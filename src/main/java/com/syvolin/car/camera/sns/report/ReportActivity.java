/*
 * Opens the community report screen: it sets the title and layout, reads the community id from the
 * intent extra, and places a CameraSnsReportFragment built from it into the content frame.
 */
package com.syvolin.car.camera.sns.report;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

public class ReportActivity extends BaseToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.report_community);
		setContentView(R.layout.activity_sns);

		// The extra is read as a String; if it is absent, null is passed on to the fragment.
		String communityId = getIntent().getStringExtra("CommunityModel");
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, CameraSnsReportFragment.newInstance(0,
							communityId))
			.commitAllowingStateLoss();
	}
}
