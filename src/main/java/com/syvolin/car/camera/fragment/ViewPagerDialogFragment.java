/*
 * Non-cancelable dialog that pages through views from a caller-supplied PagerAdapter, with a title
 * and a circle page indicator. Callers configure it through chained setters and setPagerAdapter
 * before showing it. onCreateView reads the title and adapter, so both must be set before the view
 * is built. The show overloads swallow exceptions from the transaction and execute pending
 * transactions at once, so the dialog is added before show returns. The instance is retained
 * across configuration changes.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;

import me.relex.circleindicator.CircleIndicator;

public class ViewPagerDialogFragment extends DialogFragment {

    /**
     * Stored only so callers can tag and later identify the dialog; nothing in this class reads
     * it.
     */
    private int dialogID = 0;
    public static final String TAG = "ViewPagerDialogFragment";
    private PagerAdapter pagerAdapter;
    private String title;
    private View contentView;
    private TextView tvViewPagerDialogTitle;

    public static ViewPagerDialogFragment newInstance() {
        ViewPagerDialogFragment dialog = new ViewPagerDialogFragment();
        // Non-cancelable by default, so the back key and outside touches do not close it.
        dialog.cancelable(false);
        return dialog;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = 0;
        // Style 0 is STYLE_NORMAL, and theme 0 keeps the default theme for that style.
        setStyle(style, 0);
        // Retaining the instance keeps the adapter and title fields across configuration changes,
        // since neither is saved in arguments.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets only the inflated layout show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View mview = inflater.inflate(R.layout.fragment_viewpager_dialog, container);
        View xBtn = mview.findViewById(R.id.xBtn);
        // A tap anywhere on the root view closes the dialog.
        mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        tvViewPagerDialogTitle = (TextView) mview.findViewById(R.id.tvViewPagerDialogTitle);
        tvViewPagerDialogTitle.setText(title);
        ViewPager viewPager = (ViewPager) mview.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        CircleIndicator indicator = (CircleIndicator) mview.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        return mview;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * 该方法中不抛出异常
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from beginning or committing the transaction, such as
            // IllegalStateException after state was saved, is printed and swallowed.
            show(manager.beginTransaction(), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int i = super.show(transaction, tag);
        // Runs the just-committed transaction at once, so the dialog is added by the time this
        // returns the commit id from super.show.
        getFragmentManager().executePendingTransactions();
        return i;
    }

    public ViewPagerDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public ViewPagerDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public int getDialogID() {
        return dialogID;
    }

    public ViewPagerDialogFragment setDialogID(int dialogID) {
        this.dialogID = dialogID;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public ViewPagerDialogFragment setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }
}
