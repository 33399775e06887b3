/*
 * Screen where a logged-in user writes a report about a community post, a club or a piece of
 * equipment and sends it through a ReportContract.Presenter. The target id arrives as an intent
 * extra; onCreate reads all three extras and binds the views before setupView attaches the click
 * handlers. Submitting trims and checks the text locally, hides the keyboard, and then either asks
 * the user to log in or shows a progress dialog and calls doReport with the matching type and id.
 * The presenter answers through onReportSuccess or onReportFailure, which both close the dialog;
 * only success finishes the activity.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentActivity;

public class ReportActivity extends BasePresentActivity<ReportContract.Presenter> implements ReportContract.View {
    public static final String EQUIPMENTID = "equipmentId";
    private String communityId;
    private String clubId;
    private String equipmentId;
    private EditText mReportEdit;
    private TextView submit;
    private ImageView back;
    private String mReportContent;
    /**
     * Shows a warning on every edit that leaves 200 or more characters; it does not change or
     * block the text itself.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= 200) {
                showMessage(R.string.input_comment_long);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_report);
        // Only one of the three ids is expected; submit uses the first non-empty one in the order
        // community, club, equipment.
        communityId = getIntent().getStringExtra("CommunityModel");
        clubId = getIntent().getStringExtra("clubId");
        equipmentId = getIntent().getStringExtra(EQUIPMENTID);
        mReportEdit = (EditText) findViewById(R.id.etReportContent);
        mReportEdit.addTextChangedListener(textWatcher);
        submit = (TextView) findViewById(R.id.submit);
        back = (ImageView) findViewById(R.id.back);
        setupView();
    }

    private void setupView() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text of only spaces count as empty; for example "  abc  " becomes
                // "abc", 3 characters, which is under the 10-character minimum and only shows the
                // too-short message.
                mReportContent = mReportEdit.getText().toString().trim();
                if (mReportContent == null || mReportContent.length() <= 0) {
                    showMessage(R.string.please_input_comment_content);
                } else if (mReportContent.length() < 10) {
                    showMessage(R.string.input_comment_short);
                } else {
                    hideSystemKeyBoard();
                    // Login is checked before any dialog is shown, so a logged-out user is sent to
                    // login without a spinner left open.
                    if (YiSnsSdk.getUserManager().isLogin()) {
                        // If all three ids are empty, nothing is sent and no message is shown.
                        if (!TextUtils.isEmpty(communityId)) {//举报信息
                            addReport(mReportContent);
                        } else if (!TextUtils.isEmpty(clubId)) {
                            reportClub(mReportContent);
                        } else if (!TextUtils.isEmpty(equipmentId)) {
                            reportEquipment(mReportContent);
                        }
                    } else {
                        YiSnsSdk.getUserManager().requestLogin(ReportActivity.this);
                    }

                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSystemKeyBoard();
                finish();
            }
        });
    }


    @Override
    protected ReportContract.Presenter createPresenter() {
        return new ReportPresenter(this);
    }

    /**
     * 隐藏输入法
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so it must run after onCreate has bound mReportEdit.
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }


    /**
     * 添加举报
     */
    private void addReport(String content) {
        // The dialog stays open until the presenter calls back with success or failure.
        showDialog();
        getPresenter().doReport(this, ReportContract.TYPE_MEDIA, communityId, content);
    }

    private void reportEquipment(String content) {
        showDialog();
        getPresenter().doReport(this, ReportContract.TYPE_EQUIPMENT, equipmentId, content);
    }

    private void reportClub(String content) {
        showDialog();
        getPresenter().doReport(this, ReportContract.TYPE_CLUB, clubId, content);
    }


    @Override
    public void onReportSuccess(int type) {
        showMessage(R.string.report_community_success);
        disDialog();
        finish();
    }

    @Override
    public void onReportFailure(int type) {
        showMessage(R.string.report_community_fail);
        // The activity stays open on failure, so the user can edit and resend the same text.
        disDialog();
    }

}
