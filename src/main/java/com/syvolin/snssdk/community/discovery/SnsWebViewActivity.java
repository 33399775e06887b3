/*
 * Shows a web page inside the SDK. onCreate builds the title bar and sets up the WebView before
 * loading the "url" extra, so the clients that drive the progress bar, the page title and the
 * close button are in place for the first load. The title bar's back arrow and the system back key
 * both go through onBackPressed. The lifecycle methods pass pause, resume and destroy on to the
 * WebView.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.widget.WebViewTitleBar;

/**
 * Web page screen of the SDK, opened through the "action.PAGE_PAGE_WEBVIEW" route with the
 * extras "url" (page to load) and "title". An empty title is replaced by the page's own title.
 * Back walks the page history first; the close button leaves at once.
 */
public class SnsWebViewActivity extends BaseActivity {
    private static final String TAG = SnsWebViewActivity.class.getSimpleName();

    private WebViewTitleBar titleBar;
    private ProgressBar progressBar;
    private WebView webView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_web_view);
        titleBar = (WebViewTitleBar) findViewById(R.id.titleBar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webviewFaq);
        initTitleBar();
        initWebView();

        String url = getIntent().getStringExtra("url");
        L.d(TAG, "Webview Url : " + url);
        if (TextUtils.isEmpty(url)) {
            // Nothing to show.
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void initTitleBar() {
        // Kept in a field so onReceivedTitle can tell whether a caller-supplied title should win
        // over the page's own.
        title = getIntent().getStringExtra("title");
        titleBar.setLeftBackground(R.drawable.btn_back);
        titleBar.setRightVisible(false);
        titleBar.setCloseVisible(false);
        // The bar's middle text is transparent unless a colour is set.
        titleBar.setMiddleTextColor(ContextCompat.getColor(this, R.color.black_75_percent));
        titleBar.setMiddleTitle(TextUtils.isEmpty(title) ? "" : title);
        titleBar.setListener(new WebViewTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Goes through onBackPressed so the arrow walks page history just like the system
                // back key.
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCloseClick() {
                finish();
            }
        });
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this page; other schemes go to the app that handles them.
                if (url.startsWith("http")) {
                    // Returning false lets the WebView load the link itself; this prefix test
                    // matches both http and https.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // With no app for the scheme, the link is only logged and the page stays where
                    // it was.
                    L.d(TAG, "no app for " + url);
                }
                // True in both cases, so the WebView never tries to load a non-http link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Close only matters once there is a history to walk back through.
                titleBar.setCloseVisible(view.canGoBack());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides at 100 and shows again when the next page reports lower
                    // progress, e.g. after a link tap.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A non-empty title extra always wins; otherwise each page's title replaces the
                // last one, so the bar follows navigation.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    titleBar.setMiddleTitle(pageTitle);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the page's animations and other processing while the screen is hidden; onResume
        // restarts them.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached from its parent before destroy so the view tree holds no destroyed WebView;
            // nulling the field lets the null check in onBackPressed skip it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
