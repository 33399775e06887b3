package com.syvolin.car.camera.sns;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailActivity;

/**
 * The app's page for action.PAGE_COMMUNITY_DETAIL: the SDK's media detail page, closed when the
 * user logs out in the app.
 */
public class CarCommunityDetailActivity extends CommunityDetailActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        finish();
    }
}
