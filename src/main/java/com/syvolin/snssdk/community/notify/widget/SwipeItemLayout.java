package com.syvolin.snssdk.community.notify.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.syvolin.snssdk.R;

/**
 * List row made of a content view and a menu view lying to its right. Opening the menu scrolls the
 * row left by the menu's width. A tap on the menu (or on its child with id "delete", if any)
 * reports the row position set through setMenuViewTag to the OnButtonDeleteListener and closes
 * the menu again. SwipeListView drags rows open and shut.
 */
public class SwipeItemLayout extends ViewGroup {
    private static final int ANIMATION_DURATION = 300;

    private final View contentView;
    private final View menuView;
    private final Scroller scroller;
    private OnButtonDeleteListener onButtonDeleteListener;
    private int menuPosition = -1;
    private boolean open;

    public SwipeItemLayout(Context context, View contentView, View menuView) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        scroller = new Scroller(context, new DecelerateInterpolator());
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        View deleteButton = menuView.findViewById(R.id.delete);
        View clickTarget = deleteButton != null ? deleteButton : menuView;
        clickTarget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonDeleteListener != null) {
                    onButtonDeleteListener.onButtonDelete(menuPosition);
                }
                smoothCloseMenu();
            }
        });
    }

    public void setOnButtonDeleteListener(OnButtonDeleteListener listener) {
        this.onButtonDeleteListener = listener;
    }

    /**
     * Binds the row to a list position. A recycled row that was open for another position is shut
     * at once.
     */
    public void setMenuViewTag(int position) {
        if (position != menuPosition) {
            closeMenuImmediately();
        }
        menuPosition = position;
        menuView.setTag(position);
    }

    public boolean isOpen() {
        return open;
    }

    public void smoothOpenMenu() {
        open = true;
        smoothScrollTo(getMenuWidth());
    }

    public void smoothCloseMenu() {
        open = false;
        smoothScrollTo(0);
    }

    void closeMenuImmediately() {
        open = false;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    /**
     * Follows a finger drag: the row scroll is kept between closed (0) and fully open.
     */
    void dragTo(int scrollX) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
    }

    /**
     * Ends a drag: more than half open snaps open, otherwise shut.
     */
    void settle() {
        if (getScrollX() > getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    private void smoothScrollTo(int x) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int startX = getScrollX();
        scroller.startScroll(startX, 0, x - startX, 0, ANIMATION_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = contentView.getMeasuredWidth();
        }
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        if (open && !scroller.isFinished()) {
            return;
        }
        // Keeps the scroll matching the state after the menu has been measured anew.
        scrollTo(open ? getMenuWidth() : Math.min(getScrollX(), getMenuWidth()), 0);
    }

    public interface OnButtonDeleteListener {
        void onButtonDelete(int position);
    }
}
