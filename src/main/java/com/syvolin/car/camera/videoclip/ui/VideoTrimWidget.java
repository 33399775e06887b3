/*
 * Provides a video trim bar with a left handle, a right handle, a middle bar and a playback line,
 * where each handle's position is simply a margin in its RelativeLayout params: the left handle's
 * leftMargin and the right handle's rightMargin. Touch listeners turn drag distance into new
 * margins and clamp the end handles so the selected span stays between minInterval and
 * maxInterval, while the middle bar shifts both margins together. The selected span comes from the
 * two margins, the screen width and the handle width. It reaches an OnViewSliderListener as
 * onPrepare after setDefaultMargin, as throttled onSlider calls during a drag and as onStop on
 * release. A shared enableSlide flag gates both listeners, and the playback line is placed
 * relative to the left margin.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VideoTrimWidget extends FrameLayout{
    public static final String TAG = VideoTrimWidget.class.getName();
    /**
     * Minimum gap in milliseconds between two onSlider callbacks during a drag; both touch
     * listeners compare System.currentTimeMillis() against the shared lastActionTime using it.
     */
    private static final int MAX_INTERVAL_TIME = 20;

    private LinearLayout llLeftSlider;
    private LinearLayout llRightSlider;
    private ImageView imgLeft;
    private ImageView imgLeft2;
    private ImageView imgRight;
    private ImageView imgRight2;
    private ImageView mImgMiddleSlider;

    /**
     * Bounds on the left handle's leftMargin: at leftSliderCriticalLength the selected span
     * shrinks to minInterval, and at leftSliderCriticalMaxLength it grows to maxInterval; both are
     * refreshed by calculateLeftAndRightCriticalValue on every DOWN and MOVE.
     */
    private float leftSliderCriticalLength;
    private float leftSliderCriticalMaxLength;
    /**
     * The same pair of bounds for the right handle, applied to its rightMargin.
     */
    private float rightSliderCriticalLength;
    private float rightSliderCriticalMaxLength;
    private int imgLeftMargin;
    private int imgRightMargin;
    private Context mContext;
    private OnViewSliderListener mViewSliderListener;
    /**
     * Smallest and largest selected span, in the same pixel units as getSliderSelectedWidth; they
     * only take effect the next time the critical values are recomputed.
     */
    private float minInterval;
    private float maxInterval;
    /**
     * Last left margin and span handed to the listener, so onSlider can skip events that did not
     * change the selection.
     */
    private int tempSlideStartX;
    private int tempSlideSelectedWidth;


    private View progressLine;
    private RelativeLayout.LayoutParams pLineParams;

    public VideoTrimWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoTrimWidget(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        mContext = context;
        // Inflating with a null root drops the layout_* attributes of the XML root; the root is
        // then added below with WRAP_CONTENT params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.video_clip_video_trim,null);
        mImgMiddleSlider = view.findViewById(R.id.img_middleSlider);
        llLeftSlider = view.findViewById(R.id.llLeftSlider);
        llRightSlider = view.findViewById(R.id.llRightSlider);
        imgLeft = view.findViewById(R.id.img_leftSlider);
        imgRight = view.findViewById(R.id.img_rightSlider);
        imgLeft2 = view.findViewById(R.id.img_leftSlider2);
        imgRight2 = view.findViewById(R.id.img_rightSlider2);
        progressLine = view.findViewById(R.id.progressLine);
        // The progress line and both handles must sit inside a RelativeLayout in the inflated
        // layout, since their params are cast to RelativeLayout.LayoutParams here and in the
        // methods below.
        pLineParams = (RelativeLayout.LayoutParams) progressLine.getLayoutParams();

        // 100: left slider, 101: right slider, 102: middle slider
        llLeftSlider.setOnTouchListener(new MyTouchListener(100));
        llRightSlider.setOnTouchListener(new MyTouchListener(101));
        mImgMiddleSlider.setOnTouchListener(new MiddleTouchListener());
        addView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    }

    public VideoTrimWidget(Context context) {
        this(context,null);
    }

    public void setOnViewSliderListener(@NonNull OnViewSliderListener l){
        this.mViewSliderListener = l;
    }

    public void setMinInterval(@NonNull float minInterval){
        this.minInterval = minInterval;
    }

    public void setMaxInterval(@NonNull float maxInterval){
        this.maxInterval = maxInterval;
    }

    /**
     * Positions the handles by margin and reports the initial selection; the listener must already
     * be set, because onPrepare is called on it without a check. The margins are read straight
     * back from the params, so the critical values use them before the layout pass runs, though
     * getSliderWidth may still fall back to 14dp if the handles are not measured yet.
     */
    public void setDefaultMargin(@NonNull int leftMargin,@NonNull int rightMargin){
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) llLeftSlider.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) llRightSlider.getLayoutParams();
        leftParams.leftMargin = leftMargin;
        rightParams.rightMargin = rightMargin;
        llLeftSlider.requestLayout();
        llRightSlider.requestLayout();
        calculateLeftAndRightCriticalValue();
        mViewSliderListener.onPrepare(getLeftSliderStartX(),getSliderSelectedWidth());
    }

    /**
     * While only one handle moves, the sum of its margin and the span stays fixed, so each bound
     * is that sum minus minInterval or maxInterval. Example: screen 1080, handle 42 and margins 0
     * and 0 give span 996; with minInterval 100 and maxInterval 600 the left bounds are 0+996-100
     * = 896 and 0-(600-996) = 396, and a leftMargin of 396 leaves 1080-396-84 = 600.
     */
    private void calculateLeftAndRightCriticalValue(){
        int startLeft = getLeftSliderStartX();
        int startRight = getRightSliderStartX();
        int sliderWidth = getSliderSelectedWidth();
        leftSliderCriticalLength = startLeft + (sliderWidth-minInterval);
        rightSliderCriticalLength = startRight+(sliderWidth-minInterval);

        leftSliderCriticalMaxLength = startLeft-(maxInterval-sliderWidth);
        rightSliderCriticalMaxLength = startRight- (maxInterval-sliderWidth);
        Logger.print(TAG,"minInterval = "+minInterval+ " startLeft = "+startLeft+"  startRight = "+startRight);
        Logger.print(TAG,"MiddleSlider Width = "+sliderWidth+" leftSliderCriticalLength = "+leftSliderCriticalLength+" rightSliderCriticalLength = "+rightSliderCriticalLength);
    }

    /**
     * 获取滑块宽度
     */
    public int getSliderWidth(){
        // Before layout the handle image reports width 0, so 14dp converted to pixels is used in
        // its place.
        return imgLeft.getWidth()==0? ScreenUtil.dip2px(14):imgLeft.getWidth();
    }

    /**
     * 获取左滑块距离屏幕最左端的长度
     */
    private int getLeftSliderStartX(){
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) llLeftSlider.getLayoutParams();
        Logger.print(TAG,"getLeftSliderStartX Left width = "+imgLeft.getWidth() );
        // The position is the margin stored in the params, so it reflects an edit at once, without
        // waiting for layout.
        return leftParams.leftMargin;
    }

    /**
     * 获取右滑块距离屏幕最右端的长度
     */
    private int getRightSliderStartX(){
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) llRightSlider.getLayoutParams();
        Logger.print(TAG,"getRightSliderStartX Right width = "+imgRight.getWidth() );
        return rightParams.rightMargin;
    }

    /**
     * 获取滑块选中宽度
     */
    private int getSliderSelectedWidth(){
        int startLeft = getLeftSliderStartX();
        int startRight = getRightSliderStartX();
        // Screen width minus both margins minus two handle widths, e.g. 1080-(100+50)-2*42 = 846;
        // the result goes negative if the margins and handles together exceed the screen width.
        return  (ScreenUtil.screenWidth-(startLeft+startRight))-(getSliderWidth()*2);
    }

    /**
     * 开始播放线动作
     */
    public void startPlayLineAction(@NonNull int currentX) {
        // currentX is an offset from the left handle's margin, so 30 with a left margin of 100
        // puts the line at 130.
        pLineParams.leftMargin = getLeftSliderStartX()+ currentX;
        progressLine.setLayoutParams(pLineParams);
    }

    /**
     * 通知播放线动作开始
     */
    public void notifyPlayLineActionStart() {
         progressLine.setVisibility(View.VISIBLE);
    }

    /**
     * 通知播放线动作结束
     */
    public void notifyPlayLineActionOver() {
        progressLine.setVisibility(View.GONE);
    }

    /**
     * Drags one end handle: type 100 edits the leftMargin and 101 the rightMargin of the view it
     * is attached to. Distance is measured in raw screen X from ACTION_DOWN, so the margin keeps
     * following the finger even though the view itself moves.
     */
    public class MyTouchListener implements OnTouchListener {
        private int leftMargin;
        private int rightMargin;
        private RelativeLayout.LayoutParams sliderParams;
        private float startX;
        private int type;

        public MyTouchListener(int type) {
            this.type = type;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // When disabled, events are still consumed, because true is returned below either way.
            if (enableSlide) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Snapshot of the margins and finger position at touch-down; each MOVE
                        // adds its total displacement to these values, not to the current margins.
                        sliderParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        leftMargin = sliderParams.leftMargin;
                        rightMargin = sliderParams.rightMargin;
                        startX = motionEvent.getRawX();
                        Logger.print(TAG, "ACTION_DOWN:    type=" + type + "   startX=" + startX + "  leftMargin=" + leftMargin + "  rightMargin=" + rightMargin + " slider_lr_width = " + imgLeft.getWidth());
                        calculateLeftAndRightCriticalValue();
                        break;
                    case MotionEvent.ACTION_UP:
                        onStop(getLeftSliderStartX(), getSliderSelectedWidth(), type);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        calculateLeftAndRightCriticalValue();
                        // Throttled report of the margins set by the previous MOVE, since this
                        // event's margins are only applied further down; onSlider also drops it if
                        // nothing changed.
                        if (System.currentTimeMillis() - lastActionTime > MAX_INTERVAL_TIME) {
                            onSlider(getLeftSliderStartX(), getSliderSelectedWidth(), type);
                            lastActionTime = System.currentTimeMillis();
                        }
                        float moveX = motionEvent.getRawX() - startX;
                        Logger.print(TAG, "ACTION_MOVE  type=" + type +" moveX = "+moveX);
                        switch (type) {
                            case 100:
                                Logger.print(TAG,"ACTION_MOVE leftMargin:"+leftMargin+"   moveX:"+moveX + "   leftSliderCriticalMaxLength:"+leftSliderCriticalMaxLength);
                                // Clamps in order: below 0 gives 0, below the max-span bound gives
                                // that bound rounded up, above the min-span bound gives that bound
                                // rounded up, and otherwise the dragged value is truncated. With
                                // the bounds 396 and 896 from above, a leftMargin of 0 dragged
                                // 50px right snaps to 396, because only the 0 check comes before
                                // the max-span bound.
                                if (leftMargin + moveX < 0) {
                                    sliderParams.leftMargin = 0;
                                } else if ((leftMargin + moveX) < leftSliderCriticalMaxLength) {
                                    sliderParams.leftMargin = new BigDecimal(leftSliderCriticalMaxLength).setScale(0, RoundingMode.UP).intValue();
                                }else if((leftMargin + moveX) > leftSliderCriticalLength){
                                    sliderParams.leftMargin = new BigDecimal(leftSliderCriticalLength).setScale(0, RoundingMode.UP).intValue();
                                } else {
                                    sliderParams.leftMargin = (int) (leftMargin + moveX);
                                }
                                break;
                            case 101:
                                // Dragging right shrinks the rightMargin, hence the subtraction;
                                // the clamp order matches the left handle.
                                if ((rightMargin - moveX) < 0) {
                                    sliderParams.rightMargin = 0;
                                } else if ((rightMargin - moveX) < rightSliderCriticalMaxLength) {
                                    sliderParams.rightMargin = new BigDecimal(rightSliderCriticalMaxLength).setScale(0,RoundingMode.UP).intValue();
                                }else if ((rightMargin - moveX) > rightSliderCriticalLength){
                                    sliderParams.rightMargin = new BigDecimal(rightSliderCriticalLength).setScale(0,RoundingMode.UP).intValue();
                                } else {
                                    sliderParams.rightMargin = (int) (rightMargin - moveX);
                                }
                                break;
                            case 102:
                                if((rightMargin - moveX) < 0){//移动到最右处
                                    sliderParams.rightMargin = 0;
                                    sliderParams.leftMargin = new BigDecimal((sliderParams.leftMargin+ rightMargin)).setScale(0,RoundingMode.UP).intValue();
                                }else if((leftMargin + moveX) < 0){//移动到最左处
                                    sliderParams.leftMargin = 0;
                                    sliderParams.rightMargin = new BigDecimal((sliderParams.rightMargin + leftMargin)).setScale(0,RoundingMode.UP).intValue();
                                }else {
                                    sliderParams.leftMargin = (int) (leftMargin + moveX);
                                    sliderParams.rightMargin = new BigDecimal((rightMargin - moveX)).setScale(0,RoundingMode.UP).intValue();
                                }
                                break;
                        }
                        // Setting the params back triggers the layout pass that moves the handle.
                        view.setLayoutParams(sliderParams);

                        break;
                }
            }
            return true;
        }
    }


    /**
     * Shared by both listener types, so the 20ms throttle applies across the end handles and the
     * middle bar alike.
     */
    private long lastActionTime;

    /**
     * Moves both end handles by the same drag distance from the margins captured at touch-down,
     * which keeps the selected span unchanged.
     */
    public class MiddleTouchListener implements OnTouchListener {
        private int leftMargin;
        private int rightMargin;
        private float startX;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (enableSlide) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Margins come from the handle params rather than from this view, since it
                        // is the handles' margins that are written back below.
                        leftMargin = getLeftSliderStartX();
                        rightMargin = getRightSliderStartX();
                        startX = motionEvent.getRawX();
                        Logger.print(TAG, "MiddleTouch ACTION_DOWN: startX=" + startX + "  leftMargin=" + leftMargin + "  rightMargin=" + rightMargin + " slider_lr_width = " + imgLeft.getWidth());
                        calculateLeftAndRightCriticalValue();
                        break;
                    case MotionEvent.ACTION_UP:
                        onStop(getLeftSliderStartX(), getSliderSelectedWidth(), 102);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        calculateLeftAndRightCriticalValue();
                        if (System.currentTimeMillis() - lastActionTime > MAX_INTERVAL_TIME) {
                            onSlider(getLeftSliderStartX(), getSliderSelectedWidth(),102);
                            lastActionTime = System.currentTimeMillis();
                        }
                        float moveX = motionEvent.getRawX() - startX;
                        int tempMarginLeft,tempMarginRight;
                        // The right edge is checked first: if the bar would pass it, the right
                        // margin becomes 0 and the left takes the old sum, which keeps the span.
                        // In the normal case the left is truncated and the right rounded up, which
                        // also keeps their sum: left 100 and right 50 with moveX 10.4 give 110 and
                        // 40, and with -10.4 give 89 and 61.
                        if((rightMargin - moveX) < 0){//移动到最右处
                            tempMarginRight = 0;
                            tempMarginLeft = new BigDecimal((leftMargin + rightMargin)).setScale(0,RoundingMode.UP).intValue();
                        }else if((leftMargin + moveX) < 0){//移动到最左处
                            tempMarginLeft = 0;
                            tempMarginRight = new BigDecimal((rightMargin + leftMargin)).setScale(0,RoundingMode.UP).intValue();
                        }else {
                            tempMarginLeft = (int) (leftMargin + moveX);
                            tempMarginRight = new BigDecimal((rightMargin - moveX)).setScale(0,RoundingMode.UP).intValue();
                        }

                        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) llLeftSlider.getLayoutParams();
                        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) llRightSlider.getLayoutParams();
                        leftParams.leftMargin = tempMarginLeft;
                        rightParams.rightMargin = tempMarginRight;
                        // The params objects are edited in place instead of being set again, so
                        // requestLayout is what makes the new margins take effect.
                        llLeftSlider.requestLayout();
                        llRightSlider.requestLayout();
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Storing the final values makes a later onSlider with the same selection a no-op.
     */
    private void onStop(int leftSliderStartX, int sliderSelectedWidth,int type) {
        this.tempSlideStartX = leftSliderStartX;
        this.tempSlideSelectedWidth = sliderSelectedWidth;
        mViewSliderListener.onStop(leftSliderStartX, sliderSelectedWidth,type);
    }

    private void onSlider(int leftSliderStartX, int sliderSelectedWidth,int type) {
        // Fires only when the left margin or span differs from the last reported pair, so repeated
        // MOVEs on a clamped handle stay silent.
        if (tempSlideStartX != leftSliderStartX || tempSlideSelectedWidth != sliderSelectedWidth) {
            tempSlideStartX = leftSliderStartX;
            tempSlideSelectedWidth = sliderSelectedWidth;
            mViewSliderListener.onSlider(leftSliderStartX, sliderSelectedWidth,type);
        }
    }
    /**
     * Checked at the top of both touch listeners.
     */
    private boolean enableSlide = true;
    public void setSlideEnableStatus(boolean status) {
        // INVISIBLE keeps the images' space, so toggling them does not shift the layout.
        imgLeft2.setVisibility( status ? View.VISIBLE : View.INVISIBLE);
        imgRight2.setVisibility( status ? View.VISIBLE : View.INVISIBLE);
        enableSlide = status;
    }


    /**
     * Receives the left margin and span in pixels: onPrepare from setDefaultMargin, onSlider
     * during drags and onStop on release; type is 100 or 101 from the end handles and 102 from the
     * middle bar.
     */
    public interface OnViewSliderListener {
        /**
         * 准备时回调左和右距离
         *
         * @param selectLeftMarin           左
         * @param selectedSliderBarWidth    选择后滑动条宽度
         */
        void onPrepare(int selectLeftMarin, int selectedSliderBarWidth);

        /**
         * 滑动时回调左和右距离
         *
         * @param selectLeftMarin        左
         * @param selectedSliderBarWidth 选择后滑动条宽度
         */
        void onSlider(int selectLeftMarin, int selectedSliderBarWidth,int type);

        /**
         * 停止后滑动时回调左和右距离
         *
         * @param selectLeftMarin        左
         * @param selectedSliderBarWidth 选择后滑动条宽度
         */
        void onStop(int selectLeftMarin, int selectedSliderBarWidth,int type);
    }
}
