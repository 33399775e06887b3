/*
 * Shows one community item's detail by placing a CommunityDetailFragment in the content container,
 * with the id from the "CommunityModel" intent extra passed on as a fragment argument. The title
 * bar's back button finishes the activity and its right button is forwarded to the fragment. The
 * right icon changes when an UpdateRightIconEvent arrives over EventBus, for which the activity is
 * registered from onCreate until onDestroy.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.event.UpdateRightIconEvent;
import com.syvolin.snssdk.widget.CustomTitleBarNoText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityDetailActivity extends BaseActivity {
    private CommunityDetailFragment communityDetailFragment;
    private CustomTitleBarNoText customTitleBarNoText;
    private String mediaId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_community_detail);

        // Registered before the title bar is looked up; the null check in onEvent covers any event
        // delivered before that field is set.
        EventBus.getDefault().register(this);

        mediaId = getIntent().getStringExtra("CommunityModel");
        Bundle b = new Bundle();
        // The fragment reads the id under the same key the activity received it with.
        b.putString("CommunityModel",mediaId);

        communityDetailFragment = new CommunityDetailFragment();
        communityDetailFragment.setArguments(b);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of possibly losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,communityDetailFragment).commitAllowingStateLoss();
        customTitleBarNoText = (CustomTitleBarNoText) findViewById(R.id.title);
        customTitleBarNoText.setTitleClickListener(new CustomTitleBarNoText.TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                // Forwards the right-icon tap so the fragment decides what the icon does.
                if (communityDetailFragment != null){
                    communityDetailFragment.onIconClicked();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateRightIconEvent event){
       if (customTitleBarNoText != null){
           customTitleBarNoText.setRightImage(event.resourceId);
       }
    }
}
