/*
 * Shows a web page in a LoadingWebView, taking the url, title and flags from the launching Intent,
 * and lets the user share the url. Links load inside the view only when they start with http. For
 * privacy pages outside the China build, a recall button asks for confirmation. It then shows a
 * notice whose button clears the task and reopens AreaSelectionActivity with the agreement flag
 * reset. Dialog steps and load failure are all routed through one Handler keyed by message codes 0
 * to 3.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.fragment.ShareDialogFragment;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.NativeUtil;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.LoadingWebView;
import com.syvolin.car.camera.widget.InputUserPasswordDialog;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.L;

public class WebViewActivity extends BaseToolbarActivity {

    @BindView(R.id.webviewFaq)
    LoadingWebView mLoadingWebViewFAQ;

    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.recall)
    Button btRecall;
    @BindView(R.id.loadfail)
    TextView textLoadFail;

    private SnsUser snsUser;
    /**
     * Read from the Intent; it is also the text shared by the right icon, which does nothing when
     * it is empty.
     */
    private String strUrl;
    /**
     * Defaults to false when the extra is absent, which keeps the recall button hidden.
     */
    private boolean isPrivacy;

    public static void launch(Activity activity, String name, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, String name, String url, boolean privacy) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        intent.putExtra("isPrivacy", privacy);
        activity.startActivity(intent);
    }

    /**
     * Passes no title, so the page's own title is shown. True hides the share icon and exposes
     * NativeUtil to the page's JavaScript.
     */
    public static void launch(Activity activity, boolean isWebViewInteraction, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("intent_key_webview_interaction", isWebViewInteraction);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // Cleared first so that nothing stale shows before init sets the Intent title or the page
        // reports its own.
        setTitle("");
        init();
    }

    @Override
    protected void onPause() {
        // The web view is paused before super, and resumed before super in onResume.
        mLoadingWebViewFAQ.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mLoadingWebViewFAQ.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the screen only when there is no
        // earlier page.
        if (mLoadingWebViewFAQ != null) {
            if (mLoadingWebViewFAQ.canGoBack()) {
                mLoadingWebViewFAQ.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    private void init() {
        snsUser = UserManager.getInstance().getSnsUser();
        ivRight.setVisibility(View.VISIBLE);
        strUrl = getIntent().getStringExtra("url");
        isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        String title = getIntent().getStringExtra("title");
        //撤回同意的操作
        btRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 makes the confirm button go straight to the final notice.
                privacyRecallDialog(2, R.string.recall_message_a,R.string.cancel,R.string.ok);
            }
        });
        //交互模式，是否分享
        boolean isInteraction = getIntent().getBooleanExtra("intent_key_webview_interaction", false);
        // Without a url extra nothing is configured or loaded, leaving the view empty.
        if (strUrl != null) {
            L.d("Webview Url : " + strUrl);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            mLoadingWebViewFAQ.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title1) {
                    super.onReceivedTitle(view, title1);
                    // title here is the Intent value captured by the anonymous class, so page
                    // titles are used only when none was passed.
                    if (TextUtils.isEmpty(title)) {
                        setTitle(title1);
                    }
                }
            });
            mLoadingWebViewFAQ.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    L.d("======>" + url);
                    // Non-http schemes such as tel: return true, so the view does not load them;
                    // http and https take the default, which lets the view load them.
                    if (url.startsWith("http")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                }
            });
            // show reveals the recall button only under showButton's rule, and hide always removes
            // it.
            mLoadingWebViewFAQ.setFinishedClickListener(new LoadingWebView.onFinishedClickListener() {
                @Override
                public void show() {
                    showButton();
                }

                @Override
                public void hide() {
                    btRecall.setVisibility(View.GONE);
                }

                @Override
                public void loadfail() {
                    // Posts code 3 to the Handler, so the failure layout is applied on the thread
                    // that created the Handler, here the main thread.
                    Message message = new Message();
                    message.what = step[3];
                    handler.sendMessage(message);
                }
            });

            if (isInteraction) {
                ivRight.setVisibility(View.GONE);
                mLoadingWebViewFAQ.addJavascriptInterface(new NativeUtil(), "NativeUtil");
            }
            mLoadingWebViewFAQ.loadUrl(strUrl);
        }
    }

    @OnClick(R.id.ivRight)
    void onRightClick() {
        if (!TextUtils.isEmpty(strUrl)) {
            ShareDialogFragment.newInstance("text/plain", strUrl).show(WebViewActivity.this);
        }
    }

    private InputUserPasswordDialog dialog;

    /**
     * step[i] equals i, so messages built from it carry the Handler codes 0 to 3.
     */
    private int[] step = new int[]{0, 1, 2, 3};

    /**
     * Codes: 0 opens the password dialog, 1 the second confirmation, 2 the final notice, and 3
     * switches to the load-failure layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    showInputUserPasswordDialog();
                    break;
                case 1:
                    privacyRecallDialog(2, R.string.recall_message_b,R.string.cancel,R.string.ok);
                    break;
                case 2:
                    showSingleButtonDialog();
                    break;
                case 3:
                    // Hides both the web view and the recall button and shows the failure text
                    // instead.
                    textLoadFail.setVisibility(View.VISIBLE);
                    btRecall.setVisibility(View.GONE);
                    mLoadingWebViewFAQ.setVisibility(View.GONE);
                    mLoadingWebViewFAQ.setEnabled(false);
                    break;
            }
        }
    };

    /**
     * Only the positive button acts here, posting postion as the next Handler code; the negative
     * callback does nothing.
     */
    private void privacyRecallDialog(final int postion, int msg,int cancel,int ensure) {
        getHelper().showDialog(msg, cancel, ensure, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog materialDialog) {
            }

            @Override
            public void onDialogPositiveClick(MaterialDialog materialDialog) {
                Message message = new Message();
                message.what = postion;
                handler.sendMessage(message);
            }
        });
    }

    private void showInputUserPasswordDialog() {
        dialog = new InputUserPasswordDialog(this);
        dialog.setOpPasswordInputListener(new InputUserPasswordDialog.PasswordInputListener() {
            @Override
            public void onConfirmClicked(String psd) {
                Message message = new Message();
                // Confirming moves on to code 1, which is the second confirmation dialog.
                message.what = step[1];
                handler.sendMessage(message);
            }

            @Override
            public void onCancelClicked() {

            }
        });
        dialog.show();
    }

    private void showSingleButtonDialogWithTitle() {
        getHelper().showSingleButtonDialogWithTitle(R.string.recall_result_title, R.string.recall_message_c, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog materialDialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog materialDialog) {
                Intent intent = new Intent(WebViewActivity.this, AreaSelectionActivity.class);
                intent.putExtra("isAgreement", true);
                EaraSelectModel.setAgreement(false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * The final notice. Its button resets the stored agreement flag and starts
     * AreaSelectionActivity with isAgreement true. NEW_TASK with CLEAR_TASK removes every activity
     * already in the task, this one included.
     */
    private void showSingleButtonDialog() {
        getHelper().showSingleButtonDialog(R.string.recall_message_c, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog materialDialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog materialDialog) {
                Intent intent = new Intent(WebViewActivity.this, AreaSelectionActivity.class);
                intent.putExtra("isAgreement", true);
                EaraSelectModel.setAgreement(false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 非中国用户且为隐私链接进入才显示撤回按钮
     */
    public void showButton() {
        // Called from the web view's show callback; in every other case the button is hidden.
        if (isPrivacy && !AppUtil.isChinaApp()) {
            btRecall.setVisibility(View.VISIBLE);
        } else {
            btRecall.setVisibility(View.GONE);
        }
    }
}
