package com.syvolin.carcamerabase.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.syvolin.carcamerabase.inf.DownloadCallback;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.io.IOException;

import okhttp3.Call;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments. The helper is the host activity's, so the host must be a
 * {@link BaseActivity}.
 */
public class BaseFragment extends Fragment {
    /**
     * Message what values sent by {@link OkDownloadingCallback} to okhandleMessage.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 0;
    private static final int MSG_DOWNLOAD_FAILURE = 1;
    private static final int MSG_DOWNLOAD_SUCCESS = 2;

    private ActivityHelper helper;
    protected CompositeSubscription mCompositeSubscription;

    /**
     * Set by subclasses once their views exist, and read before touching them.
     */
    protected boolean isCreated;

    /**
     * Brings download callbacks from OkHttp's worker thread to okhandleMessage on the main thread.
     */
    private final Handler okHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            okhandleMessage(msg);
        }
    };

    /**
     * Taken from the host activity on first use; before attach there is none and this throws.
     */
    public ActivityHelper getHelper() {
        if (helper == null) {
            helper = ((BaseActivity) getActivity()).getHelper();
        }
        return helper;
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengStatistic.UmengOnPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengStatistic.UmengOnPageEnd(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        okHandler.removeCallbacksAndMessages(null);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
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
     * Download events on the main thread: what 0 is progress (float "value" in the data bundle,
     * in percent), 1 failure and 2 success. Nothing happens here; subclasses override it.
     */
    protected void okhandleMessage(Message msg) {
    }

    /**
     * Download callback that forwards its events to this fragment's okhandleMessage.
     */
    public class OkDownloadingCallback extends DownloadCallback {
        @Override
        public void onLoading(float pross) {
            Message msg = okHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS);
            Bundle data = new Bundle();
            data.putFloat("value", pross);
            msg.setData(data);
            msg.sendToTarget();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            okHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
        }

        @Override
        public void onSuccess() {
            okHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
        }
    }
}
