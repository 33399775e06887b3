package com.syvolin.car.camera.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvolin.car.camera.R;

/**
 * Older-version screen with a toolbar on top: setContentView puts the given layout below a
 * toolbar that acts as the action bar, so setTitle shows there and the navigation icon goes back.
 */
public class BaseToolbarActivity extends BaseActivity {
    protected Toolbar toolbar;
    private View rootView;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_base_toolbar, null, false);
        FrameLayout flContent = (FrameLayout) rootView.findViewById(R.id.flContent);
        flContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(rootView);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Background of the whole screen, toolbar included, from a color or drawable resource.
     */
    public void setBackground(int resId) {
        if (rootView != null) {
            rootView.setBackgroundResource(resId);
        }
    }

    /**
     * Hides (true) or shows again (false) the toolbar.
     */
    public void hideTitleBar(boolean hide) {
        if (toolbar != null) {
            toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
}
