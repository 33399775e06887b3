package com.syvolin.snssdk.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Default add/remove/move animations, but a changed item is rebound in place without the
 * cross-fade, so refreshing a row (for example its like count) does not flash it.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
