/*
 * Screen for choosing a local file to share: it hosts a LocalAlbumFragment created with
 * newInstance(true) in flContainer. It closes when an UploadTaskEvent is posted on greenrobot's
 * EventBus, with registration in onCreate paired with unregistration in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.event.UploadTaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishMediaListActivity extends BaseToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_media_list);
        setTitle(getString(R.string.choose_share_file));
        EventBus.getDefault().register(this);
        LocalAlbumFragment localAlbumFragment = LocalAlbumFragment.newInstance(true);
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // price is that the transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, localAlbumFragment).commitAllowingStateLoss();
    }

    @Subscribe
    public void onEvent(UploadTaskEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
