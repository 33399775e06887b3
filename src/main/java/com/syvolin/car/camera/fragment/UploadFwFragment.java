/*
 * Dialog panel that shows upload progress as a round bar and a percentage label, with a button
 * that closes the panel and finishes the host activity. Callers push values through setMax and
 * setProgress. Both values are kept in fields, so the label built in onCreateView starts from the
 * latest progress. The widgets are updated only once roundProgressBar exists.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.RoundProgressBar;

public class UploadFwFragment extends DimPanelFragment {

    private TextView btnBackHome;
    private TextView tvUploadSize;
    private TextView tvUploading;
    private ImageView ivInProgress;
    private RoundProgressBar roundProgressBar;
    private int max = 100;
    private int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style defaults to ProgressDialog and can be overridden by a "style" int
        // argument.
        int style = R.style.ProgressDialog;
        if(getArguments()!=null) {
            style = getArguments().getInt("style", R.style.ProgressDialog);
        }
            setStyle(0, style);

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_upload_fw;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btnBackHome = (TextView) view.findViewById(R.id.btnBackHome);
        tvUploadSize = (TextView) view.findViewById(R.id.tvUploadSize);
        tvUploading = (TextView) view.findViewById(R.id.tvUploading);
        ivInProgress = (ImageView) view.findViewById(R.id.ivInProgress);

        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);

        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        // Integer math: a progress of 37 with a max of 200 gives 37*100/200 = 18, shown as "18%".
        tvUploadSize.setText(String.format(getString(R.string.upload_size),(progress * 100 / max) + "%"));
        btnBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Finishing the host activity after dismissing means the button leaves the whole
                // screen, not just the panel.
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Stores max for the percentage math; the bar receives it only if the view has already been
     * created.
     */
    public void setMax(int max) {
        this.max = max;
        if (roundProgressBar != null) {
            roundProgressBar.setMax(max);
        }
    }

    /**
     * Before the view exists, only the field changes; the stored value is used when onCreateView
     * builds the label.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (roundProgressBar != null) {
            roundProgressBar.setProgress(progress);
            // Multiplying before dividing keeps integer precision, and a progress above max gives
            // a label over 100%.
            tvUploadSize.setText(String.format(getString(R.string.upload_size),(progress * 100 / max) + "%"));
        }
    }

}
