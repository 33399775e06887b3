/*
 * Binds WebViewActivity's fields to views in the source view and connects the share icon to
 * onRightClick. Every lookup is required and throws if the id is missing or the view has the wrong
 * type. unbind nulls the fields, detaches the icon's listener and clears target, so a second call
 * throws.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.LoadingWebView;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View ivRightView;

    public WebViewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mLoadingWebViewFAQ = Utils.findRequiredViewAsType(source, R.id.webviewFaq, "field 'mLoadingWebViewFAQ'", LoadingWebView.class);
        // Fetched as a plain View first because it both fills ivRight and receives the listener;
        // castView then checks that it is an ImageView.
        View view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onRightClick'");
        target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
        ivRightView = view;
        // Uses a debouncing listener, so a tap arriving right after another is ignored rather than
        // opening two share dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightClick();
            }
        });
        target.btRecall = Utils.findRequiredViewAsType(source, R.id.recall, "field 'btRecall'", Button.class);
        target.textLoadFail = Utils.findRequiredViewAsType(source, R.id.loadfail, "field 'textLoadFail'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mLoadingWebViewFAQ = null;
        target.ivRight = null;
        target.btRecall = null;
        target.textLoadFail = null;

        // Removing the listener drops the anonymous class's hold on target.
        ivRightView.setOnClickListener(null);
        ivRightView = null;

        this.target = null;
    }
}
