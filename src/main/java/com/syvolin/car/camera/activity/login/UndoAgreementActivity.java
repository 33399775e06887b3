/*
 * Three tappable rows: two open WebViewActivity on a document URL chosen by locale, the third runs
 * a two-dialog withdrawal. getAdmissionUrl and getPrivacyUrl each pick one of three URLs and pass
 * it through Constants.local. Withdrawal asks for confirmation, clears the agreement flag in
 * EaraSelectModel, and on the result dialog's OK starts AreaSelectionActivity in a fresh task.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.utils.statistic.LanguageUtil;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;

/**
 * Agreements page: opens the terms of use and the privacy policy, and lets the user withdraw the
 * consent given on first start. Withdrawing clears the stored agreement and restarts the app at
 * the area/agreement screen, which must then be accepted again.
 */
public class UndoAgreementActivity extends BaseToolbarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undo_agreement);
        setTitle(R.string.privacy_pact);

        // The activity itself handles all three clicks, told apart by view id.
        findViewById(R.id.agreement_use).setOnClickListener(this);
        findViewById(R.id.agreement_policy).setOnClickListener(this);
        findViewById(R.id.recall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case are ignored.
        switch (v.getId()) {
            case R.id.agreement_use:
                WebViewActivity.launch(this, getString(R.string.admission_pact), getAdmissionUrl());
                break;
            case R.id.agreement_policy:
                WebViewActivity.launch(this, getString(R.string.privacy_pact), getPrivacyUrl());
                break;
            case R.id.recall:
                confirmRecall();
                break;
            default:
                break;
        }
    }

    /**
     * The US check comes before isZh, so a locale of "US" always gets the US page; other
     * non-Chinese languages get the lang string appended, so a lang of "de" ends the URL with
     * lang=de.
     */
    private String getAdmissionUrl() {
        if ("US".equals(LanguageUtil.getLocale(this))) {
            return Constants.local("http://api.vendor.example/car/terms_of_use?lang=us");
        } else if (LanguageUtil.isZh(this)) {
            return Constants.local("https://api.vendor.example/dashcam/LicenseAgreement/");
        }
        return Constants.local("http://api.vendor.example/car/terms_of_use?lang=" + getString(R.string.lang));
    }

    /**
     * Same order of checks as getAdmissionUrl.
     */
    private String getPrivacyUrl() {
        if ("US".equals(LanguageUtil.getLocale(this))) {
            return Constants.local("http://api.vendor.example/car/privacy_agreement?lang=us");
        } else if (LanguageUtil.isZh(this)) {
            return Constants.local("https://api.vendor.example/dashcam/PrivacyAgreement/");
        }
        return Constants.local("http://api.vendor.example/car/privacy_agreement?lang=" + getString(R.string.lang));
    }

    private void confirmRecall() {
        // Cancel does nothing; only OK goes on to withdraw.
        getHelper().showDialog(R.string.recall_message_a, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog materialDialog) {
            }

            @Override
            public void onDialogPositiveClick(MaterialDialog materialDialog) {
                recall();
            }
        });
    }

    /**
     * The consent is cleared first, so the app asks again even if the result dialog is never
     * confirmed.
     */
    private void recall() {
        EaraSelectModel.setAgreement(false);
        // The result dialog has one button, and only its positive click restarts the app.
        getHelper().showSingleButtonDialogWithTitle(R.string.recall_result_title, R.string.recall_message_c, R.string.ok,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog materialDialog) {
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog materialDialog) {
                        Intent intent = new Intent(UndoAgreementActivity.this, AreaSelectionActivity.class);
                        intent.putExtra("isAgreement", true);
                        // NEW_TASK with CLEAR_TASK empties the whole task, so no earlier screen
                        // stays behind the area selection; finish ends this page as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
