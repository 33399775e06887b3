/*
 * Fragment version of the report screen, where the target's type and id are fixed at creation
 * instead of read from intent extras. newInstance stores them in the arguments and onCreate copies
 * them into fields, so the fragment must be created through newInstance. Validation is delegated
 * to the presenter's checkReportContent, and doReport is public so the host decides when to
 * submit. A LoadingHelper spinner covers the request and is closed by the presenter's callbacks;
 * success also finishes the host activity.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.snssdk.utils.LoadingHelper;

/**
 * 举报fragment
 */
public class ReportFragment extends BasePresentFragment<ReportContract.Presenter> implements ReportContract.View {

    /**
     * One of the ReportContract TYPE codes; the presenter uses it to pick the endpoint.
     */
    private int mType;
    private String mId;

    @BindView(R.id.etReportContent)
    EditText mReportEdit;

    private ProgressDialogFragment mProgressDialog;

    protected LoadingHelper mLoadingHelper;

    public static ReportFragment newInstance(int type, String id) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        ReportFragment reportFragment = new ReportFragment();
        reportFragment.setArguments(args);
        return reportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not null-checked, so creating the fragment without newInstance fails
        // here.
        mType = getArguments().getInt("type");
        mId = getArguments().getString("id");
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_fragment_report, null);
        ButterKnife.bind(this, view);
        mReportEdit.addTextChangedListener(textWatcher);

        mProgressDialog = new ProgressDialogFragment();
        mLoadingHelper = new LoadingHelper(getActivity());

        return view;
    }

    @Override
    protected ReportContract.Presenter createPresenter() {
        return new ReportPresenter(this);
    }

    /**
     * 提交
     */
    public void doReport() {
        // Loading is shown before validation, so each rejection branch below must dismiss it. On
        // the request path it is dismissed by onReportSuccess or onReportFailure; without a login
        // or an id the presenter sends nothing, so it is dismissed here.
        mLoadingHelper.showLoading();

        String mReportContent = mReportEdit.getText().toString().trim();
        // For example, trimmed text of 9 characters returns ERROR_CONTENT_TOO_SHORT, while 10 or
        // more returns 0 and falls through to the last branch.
        int checkoutResult = getPresenter().checkReportContent(mReportContent);
        if (checkoutResult == ReportContract.ERROR_CONTENT_TOO_SHORT) {
            showMessage(R.string.input_comment_short);
            mLoadingHelper.dismissLoading();
        } else if (checkoutResult == ReportContract.ERROR_CONTENT_EMPTY) {
            showMessage(R.string.please_input_comment_content);
            mLoadingHelper.dismissLoading();
        } else {
            hideSystemKeyBoard();
            if (!YiSnsSdk.getUserManager().isLogin() || TextUtils.isEmpty(mId))
                mLoadingHelper.dismissLoading();
            // This call still runs when logged out; the presenter then asks for login instead of
            // sending.
            getPresenter().doReport(getActivity(),mType, mId, mReportContent);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only shows a warning at 200 or more characters; the text is left as typed.
            if (s.length() >= 200) {
                showMessage(R.string.input_comment_long);
            }
        }
    };

    /**
     * 隐藏输入法
     */
    public void hideSystemKeyBoard() {
        // getActivity is used without a null check, so this must only run while the fragment is
        // attached.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }


    @Override
    public void onReportSuccess(int type) {
        showMessage(R.string.report_community_success);
        mLoadingHelper.dismissLoading();
        // Success closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onReportFailure(int type) {
        showMessage(R.string.report_community_fail);
        mLoadingHelper.dismissLoading();
    }

}
