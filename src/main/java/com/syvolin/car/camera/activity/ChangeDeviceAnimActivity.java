package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ChangeDeviceInAnimFinishEvent;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;

/**
 * Device switch animation. animView starts over the band of the picked row (the "aniInfo" extra,
 * in screen pixels) and grows to cover the screen. When it covers the screen
 * ChangeDeviceInAnimFinishEvent is posted, so the main screen switches device behind it; then the
 * cover fades out and the activity closes without a window transition.
 */
public class ChangeDeviceAnimActivity extends BaseActivity {
    private static final long IN_DURATION = 300;
    private static final long OUT_DURATION = 300;

    @BindView(R.id.anim_view)
    View animView;

    private boolean inFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_device_anim);
        ButterKnife.bind(this);

        final InitAniInfo info = (InitAniInfo) getIntent().getSerializableExtra(Constants.KEY_ANIM_INFO);
        // The view has its size only after layout, so the start band is computed then.
        animView.post(new Runnable() {
            @Override
            public void run() {
                startInAnim(info);
            }
        });
    }

    private void startInAnim(InitAniInfo info) {
        int height = animView.getHeight();
        if (info == null || height <= 0 || info.bottom <= info.top) {
            onInAnimFinished();
            return;
        }
        int[] location = new int[2];
        animView.getLocationOnScreen(location);
        animView.setPivotY(0);
        animView.setScaleY((info.bottom - info.top) / (float) height);
        animView.setTranslationY(info.top - location[1]);
        animView.animate()
                .scaleY(1f)
                .translationY(0)
                .setDuration(IN_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onInAnimFinished();
                    }
                })
                .start();
    }

    private void onInAnimFinished() {
        // Posted once, even if the animation end is reported twice.
        if (inFinished) {
            return;
        }
        inFinished = true;
        BusUtil.postEvent(new ChangeDeviceInAnimFinishEvent());
        animView.animate()
                .alpha(0f)
                .setDuration(OUT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    /**
     * Back is ignored while the animation runs, so the switch always completes.
     */
    @Override
    public void onBackPressed() {
    }
}
