/*
 * Shows a progress panel with a title, a message, a bar, a "progress/max" counter, a percentage
 * label and one button. Title, message, max and the theme come from the arguments bundle, and the
 * saved-state bundle restores progress and max after recreation. setMax and setProgress may be
 * called before or after the view exists: they always store the value, and they update the widgets
 * only once onCreateView has found them. setButton must be called before onCreateView, because the
 * button text and listener are applied only there.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.car.camera.R;

public class XYProgressDialogFragment extends DimPanelFragment {

    private Button button1;
    private TextView tvProgress;
    private TextView tvDeletePercentage;
    private ProgressBar pb;
    private TextView tvTitle;
    private TextView tvMessage;
    private String buttonTitle;
    private View.OnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default theme is replaced by the "style" argument when arguments are present.
        int style = R.style.ProgressDialog;

        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.ProgressDialog);
        }

        // 0 is the normal dialog style
        setStyle(0, style);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.my_progress_dialog_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvDeletePercentage = (TextView) view.findViewById(R.id.tvDeletePercetage);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        button1 = (Button) view.findViewById(R.id.button1);
        pb = (ProgressBar) view.findViewById(R.id.pbDelete);

        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
            tvMessage.setText(getArguments().getString("message"));
            max = getArguments().getInt("max", 100);
        }

        // Restored values override the arguments, so after recreation the bar resumes at the last
        // progress instead of starting again at 0.
        if (savedInstanceState != null) {
            progress = savedInstanceState.getInt("progress", progress);
            max = savedInstanceState.getInt("max", max);
        }

        pb.setMax(max);
        pb.setProgress(progress);

        tvProgress.setText(progress + "/" + max);

        // With no title set, the button keeps the text from the layout.
        if (buttonTitle != null) {
            button1.setText(buttonTitle);
        }
        if (listener != null) {
            button1.setOnClickListener(listener);
        }

        return view;
    }

    /**
     * This empty override replaces the base class behaviour, so a tap in the empty area runs no
     * code.
     */
    @Override
    protected void onEmptyAreaClicked() {
        // disable
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", progress);
        outState.putInt("max", max);
    }

    /**
     * A max of 100 is used when neither the arguments nor the saved state supply one.
     */
    private int max = 100;
    private int progress;

    public synchronized void setMax(int max) {
        this.max = max;
        if (pb != null) {
            pb.setMax(max);
        }
    }

    /**
     * The percentage uses integer division, so it rounds down. For example, progress 37 with max
     * 200 gives 3700 / 200 = 18, shown as "18%" beside "37/200". The percentage label is written
     * only here, not in onCreateView.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        if (pb != null) {
            pb.setProgress(progress);
            tvDeletePercentage.setText(progress * 100 / max + "%");
            tvProgress.setText(progress + "/" + max);
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setButton(String buttonTitle, View.OnClickListener listener) {
        this.buttonTitle = buttonTitle;
        this.listener = listener;
    }
}
