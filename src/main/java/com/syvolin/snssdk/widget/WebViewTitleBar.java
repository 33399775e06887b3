/*
 * Title bar that sends left, middle, right and close clicks to one TitleClickListener, choosing
 * the callback by the clicked view's id. The close view is looked up lazily the first time its
 * visibility is set.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syvolin.snssdk.R;

public class WebViewTitleBar extends CustomTitleBar {
    private TitleClickListener listener;

    private TextView tvClose;
    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public WebViewTitleBar(Context context) {
        super(context, null);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four are ignored, and so is every click while no listener is set.
        int id = v.getId();
        if (listener != null) {
            if (id == R.id.tvLeftTitle) {
                listener.onLeftClick();
            } else if (id == R.id.tvMiddleTitle) {
                listener.onMiddleClick();
            } else if (id == R.id.tvRightTitle) {
                listener.onRightClick();
            } else if (id == R.id.tvClose) {
                listener.onCloseClick();
            }
        }
    }

    public void setCloseVisible(boolean visible) {
        // The lookup is cached after the first call; the layout must contain tvClose, or
        // setVisibility throws.
        if (tvClose == null) {
            tvClose = (TextView) findViewById(R.id.tvClose);
        }
        tvClose.setVisibility(visible?VISIBLE:GONE);
    }

    public interface TitleClickListener {
        void onLeftClick();

        void onMiddleClick();

        void onRightClick();

        void onCloseClick();
    }
}
