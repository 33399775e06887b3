/*
 * Wraps a WebView's loading so a top progress bar and a three-call listener follow it. The
 * constructor installs private chrome and view clients through super, while the public setters
 * only store the caller's clients, which the private ones call after their own work. mLoadFailed
 * is shared between the callbacks: each page start clears it, the first main-page error sets it,
 * and onPageFinished reads it to choose between show() and nothing.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * WebView with a thin progress bar along its top edge while a page loads. The clients given to
 * setWebChromeClient and setWebViewClient still receive their calls; this view wraps them to follow
 * the loading. The finished listener hears hide() when a page starts, show() when it finishes
 * without error, and loadfail() when the main page fails.
 */
public class LoadingWebView extends WebView {
    private final ProgressBar mProgressBar;
    private WebChromeClient mChromeClient;
    private WebViewClient mViewClient;
    private onFinishedClickListener mFinishedListener;
    /**
     * True from the first main-page error until the next onPageStarted. It keeps onPageFinished
     * from calling show() after a failure, and it stops a second loadfail() for the same load.
     */
    private boolean mLoadFailed;

    public LoadingWebView(Context context) {
        this(context, null);
    }

    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style makes setProgress draw a filled bar rather than a spinner. A max of
        // 100 matches the 0..100 values that onProgressChanged delivers.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(GONE);
        // These are WebView's own layout params (width, height, x, y), so an x and y of 0 place
        // the bar at the top-left, across the full width and ScreenUtil.dip2px(3) high.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(3), 0, 0));
        getSettings().setJavaScriptEnabled(true);
        // Both clients go through super because the overridden setters below only store a client;
        // calling them here would leave the WebView without the wrappers.
        super.setWebChromeClient(new ProgressChromeClient());
        super.setWebViewClient(new LoadingViewClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only stored. The wrapper installed in the constructor stays on the WebView and forwards
        // to this client. Null stops the forwarding, and the progress bar keeps working.
        mChromeClient = client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mViewClient = client;
    }

    public void setFinishedClickListener(onFinishedClickListener listener) {
        mFinishedListener = listener;
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // The bar hides at 100 and shows below it, so a value of 40 leaves it visible and 40%
            // filled.
            mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            if (mChromeClient != null) {
                mChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mChromeClient != null) {
                mChromeClient.onReceivedTitle(view, title);
            }
        }
    }

    private class LoadingViewClient extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mViewClient != null) {
                // The caller's answer decides whether the WebView loads the URL itself; without a
                // caller client the default handling applies.
                return mViewClient.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mViewClient != null) {
                return mViewClient.shouldOverrideUrlLoading(view, request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset at every start so that a failure on an earlier page cannot hold back show()
            // for this one.
            mLoadFailed = false;
            mProgressBar.setVisibility(View.VISIBLE);
            if (mFinishedListener != null) {
                // The listener hears hide() before the caller's client hears onPageStarted.
                mFinishedListener.hide();
            }
            if (mViewClient != null) {
                mViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // A failed load gets no show() here; its only report is the loadfail() already sent by
            // onMainPageError.
            if (mFinishedListener != null && !mLoadFailed) {
                mFinishedListener.show();
            }
            if (mViewClient != null) {
                mViewClient.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every error arriving through this older callback counts as a main-page failure.
            onMainPageError();
            if (mViewClient != null) {
                mViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // From API 23 this is called for every resource; only a failing main page counts.
            if (request.isForMainFrame()) {
                onMainPageError();
            }
            if (mViewClient != null) {
                mViewClient.onReceivedError(view, request, error);
            }
        }
    }

    private void onMainPageError() {
        // Both error callbacks can report the same load, so this guard keeps loadfail() to once
        // per load until onPageStarted clears the flag.
        if (mLoadFailed) {
            return;
        }
        mLoadFailed = true;
        mProgressBar.setVisibility(View.GONE);
        if (mFinishedListener != null) {
            mFinishedListener.loadfail();
        }
    }

    public interface onFinishedClickListener {
        void show();

        void hide();

        void loadfail();
    }
}
