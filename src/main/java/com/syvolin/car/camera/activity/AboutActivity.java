/*
 * Shows the About screen. It fills in the installed app version and a combined licence-and-privacy
 * label, then routes taps on each row through one onClick switch. Depending on the row, a tap
 * opens an app-store page, a social or home web page, the agreement screen or the feedback screen.
 * Rows get this activity as their listener in onCreate, so onClick can only fire after that setup.
 * A feedback entry is revealed by tapping the version row repeatedly, and the tap count is kept in
 * appVersionClickTimes for the life of this activity instance.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.UndoAgreementActivity;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.widget.LabelLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

public class AboutActivity extends BaseToolbarActivity implements View.OnClickListener {

    @BindView(R.id.svContainer)
    ScrollView svContainer;
    @BindView(R.id.llAppVersionName)
    LabelLayout llAppVersionName;
    @BindView(R.id.llFeedback)
    LabelLayout llFeedback;
    /**
     * Starting text for the agreement label; the label is built by appending to it.
     */
    private String title = "";
    @BindView(R.id.llPrivacy)
    LabelLayout llPrivacy;
    /**
     * Counts taps on the version row since the last reveal, and is reset to zero each time the
     * feedback row is shown.
     */
    int appVersionClickTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);

        ButterKnife.bind(this);

        setTitle(R.string.about);

        //应用版本
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // Stays null if the package lookup fails, and is then passed to setText unchanged.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        llAppVersionName.getSubtitleView().setText(versionName);

        //隐私协议 用户许可协议
        StringBuilder sb = new StringBuilder(title);

        // Because title is empty, the label becomes "<licence text>&<privacy text>"; for example,
        // strings "A" and "B" give "A&B".
        sb.append(getResources().getString(R.string.admission_pact))
            .append("&")
            .append(getResources().getString(R.string.privacy_pact));

        llPrivacy.getTitleView().setText(sb.toString());

        findViewById(R.id.llAppShop).setOnClickListener(this);

        findViewById(R.id.llFacebook).setOnClickListener(this);
        findViewById(R.id.llInstagram).setOnClickListener(this);
        findViewById(R.id.llWeibo).setOnClickListener(this);
        findViewById(R.id.llWebsite).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llAppVersionName).setOnClickListener(this);
        // Registered through the bound field rather than findViewById, but it still dispatches to
        // the same onClick.
        llFeedback.setOnClickListener(this);
    }

    /**
     * 用户许可协议
     */
    public void onAdmissionClick() {
    }

    /**
     * 隐私协议
     */
    public void onPrivacyClick() {
        // The llPrivacy row, whose label was built in onCreate, opens UndoAgreementActivity.
        Intent intent=new Intent(this, UndoAgreementActivity.class);
        startActivity(intent);

    }


    public void onAppShopClick() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName() );
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens url with whichever app handles the VIEW action; unlike onAppShopClick, no exception is
     * caught here.
     */
    private void gotoWeb(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    public void onInstagramClick() {
        gotoWeb("https://www.instagram.com/vendor_official/");
    }

    public void onWeiboClick() {
        gotoWeb("http://weibo.com/vendor_official");
    }


    public void onFacebookClick() {
        gotoWeb("https://www.facebook.com/VendorOfficial");
    }

    public void onHomePageClick() {
        // The regional build decides which home page URL is opened.
        if (AppUtil.isChinaApp()) {
            gotoWeb("http://vendor-cn.example");
        } else {
            gotoWeb("https://vendor.example/");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAppShop:
                onAppShopClick();
                break;
            case R.id.llAppVersionName:
                // The fifth tap reveals the row: taps one to four leave the count at 1 to 4, and
                // the fifth makes it 5 > 4, shows the feedback row and resets the count to 0, so
                // five more taps are needed next time.
                appVersionClickTimes++;
                if (appVersionClickTimes > 4) {
                    llFeedback.setVisibility(View.VISIBLE);
                    appVersionClickTimes = 0;
                }
                break;
            case R.id.llFacebook:
                onFacebookClick();
                break;
            case R.id.llFeedback:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.llInstagram:
                onInstagramClick();
                break;
            case R.id.llPrivacy:
                onPrivacyClick();
                break;
            case R.id.llWebsite:
                onHomePageClick();
                break;
            case R.id.llWeibo:
                onWeiboClick();
                break;

            default:
        }

    }
}
