package com.syvolin.car.camera.fragment.cancelllation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.CancellationActivity;

/**
 * Second screen: tells what deleting the account removes (the layout holds the text). Next goes
 * on to the reason screen (step 1).
 */
public class DelectAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delect_account, container, false);
        view.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CancellationActivity) getActivity()).next(1);
            }
        });
        return view;
    }
}
