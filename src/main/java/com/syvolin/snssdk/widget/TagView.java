/*
 * Plain text view type used as the chip for each tag in TagListView.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TagView extends AppCompatTextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * defStyle is not passed on; the superclass always gets 0.
     */
    public TagView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, 0);

    }

}
