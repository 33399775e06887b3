/*
 * Base fragment that sends a Google Analytics screen view each time it becomes visible. It shows
 * one toast at a time through its host activity and can check or start login.
 */
package com.syvolin.snssdk.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.utils.SnsRouter;

public class BaseFragment extends Fragment {
    private Toast mToast;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen name is the runtime subclass's simple name, and nothing is sent while the SDK
        // has no tracker.
        if (isVisibleToUser) {
            Tracker tracker = YiSnsSdk.getGoogleTracker();
            if(tracker != null) {
                tracker.setScreenName(getClass().getSimpleName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    public void showMessage(int text) {
        // Without an attached activity there is no context for the toast, so the message is
        // dropped.
        if (getActivity() != null) {
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void showMessage(String text){
        if(text == null) return;
        if (getActivity() != null) {
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public boolean isLogin() {
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void Login() {
        if(getActivity() != null) {
            // Hands an intent with this action to SnsRouter; nothing happens while the fragment is
            // detached.
            Intent intent = new Intent("action.PAGE_LOGIN");
            SnsRouter.with(getActivity()).startActivity(intent);
        }
    }
}
