/*
 * Loads the page from the "url" extra in a WebView with scripting, DOM storage and autoplay
 * enabled, and swaps the WebView for the full-screen container while the page shows a custom view.
 * mCustomView and mCustomViewCallback hold that full-screen state: onShowCustomView sets them,
 * hideCustomView clears them, and onBackPressed checks them first. The WebView is paused and
 * resumed with the activity and destroyed in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.L;

/**
 * Shows a page that plays a video ("url" extra) under the title given as a string resource id
 * ("title" int extra). A video the page sends to full screen is shown in flFullScreen over the page
 * until the page leaves full screen or back is pressed.
 */
public class PlayVideoWebViewActivity extends BaseToolbarActivity {

    private WebView mWebView;
    private FrameLayout flFullScreen;
    /**
     * Non-null only while a full-screen view is shown; each check for full screen in this class
     * tests this field.
     */
    private View mCustomView;
    /**
     * Paired with mCustomView; hideCustomView calls it after removing the view and then drops it.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_webview);

        // A missing extra reads as 0, which here means no title, so an empty string is set
        // instead.
        int title = getIntent().getIntExtra("title", 0);
        if (title != 0) {
            setTitle(title);
        } else {
            setTitle("");
        }

        mWebView = (WebView) findViewById(R.id.webView);
        flFullScreen = (FrameLayout) findViewById(R.id.flFullScreen);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the video start without a tap on the page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Together with overview mode, fits a page wider than the screen to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this view; other schemes are not opened.
                return !url.startsWith("http");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second full-screen request while one is shown is refused at once by telling
                // its own callback the view is hidden, so only one custom view is held.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                // The container is filled and shown before the page is hidden, so only the video
                // stays visible.
                flFullScreen.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                flFullScreen.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });

        // A missing or empty url leaves the WebView blank; only the log line runs.
        String url = getIntent().getStringExtra("url");
        L.d("PlayVideoWebView url : " + url);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void hideCustomView() {
        // Returns early when nothing is shown, so onHideCustomView and a back press can both reach
        // this without harm.
        if (mCustomView == null) {
            return;
        }
        flFullScreen.removeView(mCustomView);
        flFullScreen.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mCustomView = null;
        // The callback is told only after the view is removed and the page is visible again.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first, then steps back through page history, and only then
        // closes the activity.
        if (mCustomView != null) {
            hideCustomView();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // WebView.onPause and onResume keep the page in step with the activity's life cycle.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the page before the activity goes.
        mWebView.loadUrl("about:blank");
        // After destroy the WebView must not be used again, so this comes last before the activity
        // is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
