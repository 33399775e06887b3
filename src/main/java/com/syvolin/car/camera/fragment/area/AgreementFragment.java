/*
 * Shows the agreement text and four controls: accept, decline, and two links that open the terms
 * of use and the privacy policy in WebViewActivity. setMesage and setVersion must be called before
 * the view is created. initView reads isnewversion once to choose between two agreement texts, and
 * the accept handler uses both values. Accepting records the agreement in EaraSelectModel, and
 * also the version when the new text was shown, then starts MainMaterialActivity with an
 * "isAgreement" extra and closes the host activity. Declining only closes the host.
 */
package com.syvolin.car.camera.fragment.area;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.utils.statistic.LanguageUtil;

public class AgreementFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LayoutInflater inflater;

    private TextView tvAgreen;
    /**
     * Holds the agreement text chosen in initView from one of two string resources.
     */
    private String mess = null;
    private TextView btUse;
    private TextView btPolicy;
    private boolean isUse;
    private boolean isPolicy;
    private Button btNext;

    private String countryCode;
    private Button btNoaccept;
    /**
     * Used only on the accept path, and written to EaraSelectModel only when isnewversion is true.
     */
    private int version;
    private boolean isnewversion = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_agreement, null);
        initView();
        return rootView;
    }

    private void initView() {
        countryCode = getResources().getConfiguration().locale.getCountry();
        if (isnewversion) {
            mess = getResources().getString(R.string.agreenment_new_message);
        } else {
            mess = getResources().getString(R.string.agreenment_message);
        }
        tvAgreen = (TextView) rootView.findViewById(R.id.agreement_message);
        // The string resource contains a backslash followed by n; this replace turns each such
        // pair into a real line break.
        tvAgreen.setText(mess.replace("\\n", "\n"));
        btUse = (TextView) rootView.findViewById(R.id.agreement_use);
        btPolicy = (TextView) rootView.findViewById(R.id.agreement_policy);
        btNext = (Button) rootView.findViewById(R.id.agreement_next);
        btNoaccept = (Button) rootView.findViewById(R.id.noaccept);
        btUse.setOnClickListener(this);
        btPolicy.setOnClickListener(this);
        btNext.setOnClickListener(this);
        btNoaccept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_next:
                EaraSelectModel.setAgreement(true);
                // The version is saved only when the user accepted the new agreement text.
                if (isnewversion){
                    EaraSelectModel.setVersion(version);
                }
                Intent intent = new Intent(getActivity(), MainMaterialActivity.class);
                intent.putExtra("isAgreement", true);
                startActivity(intent);
                // Finishing the host removes this screen, so pressing Back from the main screen
                // does not return to the agreement.
                getActivity().finish();
                break;
            case R.id.noaccept:
                getActivity().finish();
                break;
            case R.id.agreement_use:
                // These flags record that a link was opened. refreshNext has an empty body, so
                // they do not change the state of the accept button.
                isUse = true;
                refreshNext();
                onAdmissionClick();
                break;
            case R.id.agreement_policy:
                isPolicy = true;
                refreshNext();
                onPrivacyClick();
                break;
            default:
                break;
        }
    }

    private void refreshNext() {
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setMesage(boolean isnewversion) {
        this.isnewversion = isnewversion;
    }

    //用户协议点击事件处理
    public void onAdmissionClick() {
        String url = "";
        // There are three cases. A locale of "US" gets a page with a fixed "us" language query,
        // Chinese gets its own page, and every other language appends the app's R.string.lang
        // value to the query.
        if (LanguageUtil.getLocale(getActivity()).equals("US")) {
            url = "http://api.vendor.example/car/terms_of_use?lang=us";
        } else if (LanguageUtil.isZh(getActivity())) {
            url = "https://api.vendor.example/dashcam/LicenseAgreement/";
        } else {
            url = "http://api.vendor.example/car/terms_of_use?lang=" + getResources().getString(R.string.lang);
        }
        WebViewActivity.launch(getActivity(), getActivity().getString(R.string.admission_pact), Constants.local(url));
    }

    //隐私协议点击事件处理
    public void onPrivacyClick() {
        String url = "";
        // The privacy page follows the same three-way choice as the terms page above.
        if (LanguageUtil.getLocale(getActivity()).equals("US")) {
            url = "http://api.vendor.example/car/privacy_agreement?lang=us";
        } else if (LanguageUtil.isZh(getActivity())) {
            url = "https://api.vendor.example/dashcam/PrivacyAgreement/";
        } else {
            url = "http://api.vendor.example/car/privacy_agreement?lang=" + getResources().getString(R.string.lang);
        }
        WebViewActivity.launch(getActivity(), getActivity().getString(R.string.privacy_pact), Constants.local(url));
    }

}
