/*
 * Shows a progress dialog whose style, title, message and maximum come from its arguments.
 * Progress and max are saved with the instance state and restored when the view is rebuilt. The
 * setters store their value and update the progress bar only once the view exists, so calls made
 * earlier take effect in onCreateView.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.car.camera.R;

/**
 * 通用progress dialog
 */
public class CommonProgressDialogFragment extends DimPanelFragment {
    private ProgressBar pb;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvDeletePercentage;
    private String buttonTitle;

    private View.OnClickListener listener;
    private int progress;
    private int max = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default style, which an int "style" argument can override.
        int style = R.style.ProgressDialog;
        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.ProgressDialog);
        }
        setStyle(0, style);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.common_progress_dialog_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
        tvDeletePercentage = (TextView) contentView.findViewById(R.id.tvDeletePercetage);
        pb = (ProgressBar) contentView.findViewById(R.id.pbDelete);

        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
            tvMessage.setText(getArguments().getString("message"));
            max = getArguments().getInt("max", max);
        }
        // Saved state is read after arguments, so a restored max wins. For example, an argument
        // max of 50 and a saved max of 80 give a bar with max 80.
        if (savedInstanceState != null) {
            progress = savedInstanceState.getInt("progress", progress);
            max = savedInstanceState.getInt("max", max);
        }
        pb.setMax(max);
        pb.setProgress(progress);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", progress);
        outState.putInt("max", max);
    }

    /**
     * Called before the view exists, this only stores the value, which onCreateView then applies.
     */
    public synchronized void setMax(int max) {
        this.max = max;
        if (pb != null) {
            pb.setMax(max);
        }
    }

    /**
     * The percentage uses integer division: 37 of max 50 gives 3700/50 = 74%, and 1 of 3 gives
     * 33%. The text is set only here, not in onCreateView.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        if (pb != null) {
            pb.setProgress(progress);
            tvDeletePercentage.setText((progress * 100) / max + "%");
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getMax() {

        return max;
    }

    /**
     * Left empty, so this hook has no effect for this dialog.
     */
    @Override
    protected void onEmptyAreaClicked() {

    }

    /**
     * Only stores the title and listener in fields.
     */
    public void setButton(String buttonTitle, View.OnClickListener listener) {
        this.buttonTitle = buttonTitle;
        this.listener = listener;
    }
}
