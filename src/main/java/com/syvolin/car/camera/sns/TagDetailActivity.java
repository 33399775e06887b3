package com.syvolin.car.camera.sns;

import android.os.Bundle;

import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.carcamerabase.utils.BusUtil;

/**
 * The app's page for action.PAGE_TAG_DETAIL: the SDK's tag page, closed when the user logs out in
 * the app.
 */
public class TagDetailActivity extends com.syvolin.snssdk.community.tag.detail.TagDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
