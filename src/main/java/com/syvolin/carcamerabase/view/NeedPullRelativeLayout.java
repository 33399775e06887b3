/*
 * A plain RelativeLayout with the three usual constructors; PullToCloseLayout lets a drag capture
 * a child only if it is of this type.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NeedPullRelativeLayout extends RelativeLayout {
    public NeedPullRelativeLayout(Context context) {
        super(context);
    }

    public NeedPullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeedPullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
