/*
 * Base activity that lazily creates an ActivityHelper, tracks resumed and destroyed state, and
 * keeps Rx subscriptions to unsubscribe on destroy. Each instance registers its own anonymous bus
 * listener in onCreate and unregisters it in onDestroy. A YiClipStatusEvent shows or hides a
 * waiting cover on the resumed activity. If the event arrives while an instance is not resumed,
 * the static mShowDialog flag remembers it, and the next instance to reach onPostResume shows the
 * cover.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.base.ActivityHelper;
import com.syvolin.car.camera.event.YiClipStatusEvent;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.UmengStatistic;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {

    private ActivityHelper mHelper;
    private boolean isDestroyed = false;
    private Object busEventListener;
    /**
     * Static, so one pending flag is shared by every instance. It is set by a clip-started event
     * reaching a non-resumed activity and cleared by a clip-stopped event, by a resumed activity
     * handling an event, or when consumed.
     */
    private static boolean mShowDialog = false;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mShowDialog) {
            // Cleared before showing, so only the first activity to post-resume shows the pending
            // cover.
            mShowDialog = false;
            getHelper().showYiClipWaitingCover(BaseActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate object keeps this registration apart from subclasses that register the
        // activity itself.
        busEventListener = new Object() {
            @Subscribe
            public void onYiClipStatusEvent(YiClipStatusEvent event) {
                L.d("isYiCliping>>>>>>>>>>" + event.isYiCliping);
                L.d("isActivityResumed>>>>>>>>>>" + isActivityResumed());
                // isResumed belongs to this activity, so only the resumed one shows the cover.
                if (isResumed) {
                    mShowDialog = false;
                    if (event.isYiCliping) {
                        getHelper().showYiClipWaitingCover(BaseActivity.this);
                    } else {
                        getHelper().dismissYiClipWaitingCover();
                    }
                } else {
                    // Every non-resumed instance receives the event and writes the same flag, so
                    // the last event's state wins.
                    if (event.isYiCliping) {
                        mShowDialog = true;
                    } else {
                        mShowDialog = false;
                    }
                }
            }
        };
        BusUtil.register(busEventListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengStatistic.UmengOnResume(this);
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStatistic.UmengOnPause(this);
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        BusUtil.unregister(busEventListener);
        // Still null if addSubscription was never called.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Per instance: set when this activity resumes or pauses.
     */
    private boolean isResumed = false;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Created on first use and reused afterwards.
     */
    public ActivityHelper getHelper() {
        if (mHelper == null) {
            mHelper = new ActivityHelper(this);
        }
        return mHelper;
    }

    public boolean isActivityResumed() {
        return isResumed;
    }

    public boolean isActivityDestroyed() {
        return isDestroyed;
    }

    /**
     * Every subscription added here is unsubscribed together in onDestroy.
     */
    public void addSubscription(Subscription s) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    /**
     * Unchecked cast: a wrong V only fails with ClassCastException where the result is assigned.
     */
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }
}
