/*
 * Builds the first deletion screen from the current SnsUser. The account shown is the email, or
 * the mobile number when the email is empty. A tap on the delete row asks the host
 * CancellationActivity to advance with step 0.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.CancellationActivity;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.UserManager;

/**
 * First screen of the account deletion flow: shows the signed-in account and a row that starts
 * the deletion (CancellationActivity step 0).
 */
public class AccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancellation_account, container, false);
        TextView tvAccount = (TextView) view.findViewById(R.id.tvAccount);
        SnsUser user = UserManager.getInstance().getSnsUser();
        String account = user.getEmail();
        // TextUtils.isEmpty treats null and an empty string alike, so a user with no email shows
        // the mobile number.
        if (TextUtils.isEmpty(account)) {
            account = user.getMobile();
        }
        tvAccount.setText(account);

        view.findViewById(R.id.llDeleteAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CancellationActivity) getActivity()).next(0);
            }
        });
        return view;
    }
}
