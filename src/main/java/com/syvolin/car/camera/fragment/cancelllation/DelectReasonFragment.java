/*
 * Keeps Next in step with the radio group: it is enabled at once if a button is already checked,
 * and then on each checked change. On click it builds a map with the checked button's label under
 * reason, plus the trimmed note under note when one was typed. It sends that map under the event
 * name below and advances the host CancellationActivity to step 2.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.CancellationActivity;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

/**
 * Third screen: the user picks why the account is deleted (the reasons are the radio buttons of
 * the layout) and may add a note. The choice is reported to statistics, then the password screen
 * follows (step 2). Next stays disabled until a reason is picked.
 */
public class DelectReasonFragment extends Fragment {
    /**
     * Event name under which the reason map is reported.
     */
    public static final String EVENT_CANCEL_ACCOUNT_REASON = "CancelAccountReason";

    private RadioGroup rgReason;
    private EditText etReason;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delect_reason, container, false);
        rgReason = (RadioGroup) view.findViewById(R.id.rgReason);
        etReason = (EditText) view.findViewById(R.id.etReason);
        final Button btnNext = (Button) view.findViewById(R.id.btnNext);

        // Covers a button checked in the layout or in restored state before any change event
        // fires.
        btnNext.setEnabled(rgReason.getCheckedRadioButtonId() != View.NO_ID);
        rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnNext.setEnabled(checkedId != View.NO_ID);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportReason();
                ((CancellationActivity) getActivity()).next(2);
            }
        });
        return view;
    }

    private void reportReason() {
        // The group finds the checked button by its id; with no id checked the lookup yields null
        // and the reason is sent empty.
        RadioButton checked = (RadioButton) rgReason.findViewById(rgReason.getCheckedRadioButtonId());
        HashMap<String, String> map = new HashMap<>();
        map.put("reason", checked == null ? "" : checked.getText().toString());
        // A note made only of spaces trims to empty and is left out of the map.
        String note = etReason.getText().toString().trim();
        if (!TextUtils.isEmpty(note)) {
            map.put("note", note);
        }
        UmengStatistic.onUMengEvent(getActivity(), EVENT_CANCEL_ACCOUNT_REASON, map);
    }
}
