/*
 * Checks for a newer app version through XiaomiUpdateAgent and reacts to the result. Every
 * overload ends in the four-argument update. That method needs DownloadBiz to initialise first. It
 * then sets the agent to Wi-Fi-only checks with no popup of its own, stores the custom view and
 * listener in fields, and registers a callback before starting the check. The callback posts the
 * listener call 100 ms later and, if the Context is still alive, shows an update dialog or, for a
 * forced check, a status toast.
 */
package com.syvolin.update;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.lang.ref.WeakReference;

/**
 * 通过小米市场进行更新
 */
public class YiUpdateUtil {

    /**
     * The status codes 0 to 5 listed below also choose the branch taken in update's callback; the
     * response passed here is a copy of four fields of the SDK's response.
     */
    public interface OnLoadedListener {
        //status:0:有更新 1：无更新 2：非wifi环境 3：无网络  4：访问服务器出错  5：获取本地安装应用信息失败
        void onLoaded(int status, YiUpdateResponse response);
    }

    /**
     * Inflates the layout resource with no parent and uses it as the dialog's content view, with
     * no listener.
     */
    public void update(Context context, boolean force, int contentId) {
        View contentView = View.inflate(context, contentId, null);
        update(context, force, contentView);
    }

    public void update(Context context, boolean force, View contentview) {
        update(context, force, contentview, null);
    }

    public void update(Context context, boolean force, int contentId, OnLoadedListener listener) {
        View contentView = View.inflate(context, contentId, null);
        update(context, force, contentView, listener);
    }

    /**
     * A null view means the dialog's content view is never set, so it keeps its own default.
     */
    public void update(Context context, boolean force, OnLoadedListener listener) {
        update(context, force, null, listener);
    }

    /**
     * 检测应用更新
     *
     * @param context        所有者，须为 FragmentActivity
     * @param force          是否强制检测，强制检测会提示检测结果，不强制不提示
     * @param listener       回调监听，收到检测结果后延迟回调
     * @param contentview    自定义contentview
     */
    public void update(Context context, final boolean force, View contentview, OnLoadedListener listener) {
        // If DownloadBiz fails to initialise with the application context, nothing else happens,
        // not even a listener call.
        final boolean init = DownloadBiz.getInstance().init(context.getApplicationContext());
        if (init) {
            XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
            XiaomiUpdateAgent.setUpdateAutoPopup(false);
            // These fields are shared by every call on this instance, so a later update call
            // replaces the view and listener that a pending result will use.
            this.content = contentview;
            this.onLoadedlistener = listener;
            // The callback holds the Context only weakly, so an Activity closed before the result
            // can be collected; the listener is then still called, but no dialog or toast appears.
            final WeakReference<Context> weakReferenceContext = new WeakReference<>(context);
            XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
                @Override
                public void onUpdateReturned(final int updateStatus, final UpdateResponse updateResponse) {
                    // The listener is read when the Runnable runs, 100 ms after the result, so
                    // release() in between suppresses it; it is called for every status, including
                    // codes outside 0 to 5.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onLoadedlistener != null) {
                                onLoadedlistener.onLoaded(updateStatus, new YiUpdateResponse(updateResponse));
                            }
                        }
                    }, 100);
                    Context context = weakReferenceContext.get();
                    if (context != null) {
                        // Precondition: the dialog needs a FragmentActivity's fragment manager, so
                        // any other live Context ends here with a RuntimeException.
                        if (!(context instanceof FragmentActivity)) {
                            throw new RuntimeException("context must instanceof FragmentActivity");
                        }
                        FragmentActivity activty = (FragmentActivity) context;
                        // Only status 0 shows UI whatever force is; the other listed codes toast
                        // only when force is true, and unknown codes do nothing here.
                        switch (updateStatus) {
                            case 0:
                                UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance();
                                if (content != null) {
                                    updateDialogFragment.setContentView(content);
                                }
                                // Confirming with the right button hands the response's path,
                                // versionCode and apkHash, plus the force flag, to DownloadBiz.
                                updateDialogFragment.setVersionCode(updateResponse.versionCode)
                                        .setVersion(updateResponse.versionName)
                                        .setUpdatelog(updateResponse.updateLog)
                                        .registeObserver().setDialogClickListener(new UpdateDialogFragment.SimpleDialogClickListener() {
                                    @Override
                                    public void onDialogLeftBtnClick(UpdateDialogFragment dialog) {

                                    }

                                    @Override
                                    public void onDialogRightBtnClick(UpdateDialogFragment dialog) {
                                        DownloadBiz.getInstance().startDownloadApk(updateResponse.path, updateResponse.versionCode, force, updateResponse.apkHash);
                                    }
                                })
                                        .show(activty.getSupportFragmentManager());
                                break;
                            case 1:
                                if (force) {
                                    Toast.makeText(context, "无更新", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                if (force) {
                                    Toast.makeText(context, "请在wifi下更新", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 3:
                                if (force) {
                                    Toast.makeText(context, "请在有网络条件下更新", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 5:
                                if (force) {
                                    Toast.makeText(context, "获取本地安装应用信息失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 4:
                                if (force) {
                                    Toast.makeText(context, "访问服务器出错", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }
            });
            // The caller still holds context strongly here, so the weak reference yields the same
            // object, and the check's result arrives in the listener registered above.
            XiaomiUpdateAgent.update(weakReferenceContext.get());
        }
    }

    /**
     * After this, a late result skips the listener and shows the dialog without the custom view,
     * because both are read from these fields when the result arrives.
     */
    public void release() {
        content = null;
        onLoadedlistener = null;
    }

    private View content;
    private OnLoadedListener onLoadedlistener;


    /**
     * A copy of four fields, taken at construction or by setUpdateResponse; later changes to the
     * SDK object are not seen here.
     */
    public static class YiUpdateResponse {
        public String updateLog;

        public String versionName;
        public int versionCode;
        public String path;

        public YiUpdateResponse(UpdateResponse updateResponse) {
            setUpdateResponse(updateResponse);
        }

        /**
         * Overwrites all four fields at once; a null response throws NullPointerException.
         */
        public void setUpdateResponse(UpdateResponse updateResponse) {
            updateLog = updateResponse.updateLog;
            versionName = updateResponse.versionName;
            versionCode = updateResponse.versionCode;
            path = updateResponse.path;
        }
    }


}
