/*
 * Draws a circular download button in three looks: a normal circle with a start icon, a progress
 * circle with a stop icon and an arc, and a completed circle with a done icon. startDownload,
 * stopDownload and downloadComplete change state and start ValueAnimators. These animators write a
 * millisecond-like counter into animateNormalToProgressValue or animateProgressToCompleteValue and
 * invalidate the view. onDraw reads state together with that counter to pick which layers to
 * paint, and at what scale and alpha. onSizeChanged must run before any drawing, since it computes
 * centre, radius and oval. setState jumps straight to a state without animating.
 */
package com.syvolin.car.camera.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * 带动画的圆形下载控件。
 */

public class AnimateDownloadProgressBar extends View
{
    /**
     * Timeline of the normal/progress transition in ms: the normal circle shrinks over 0–200,
     * nothing is drawn over 200–300, and the progress circle grows over 300–500.
     */
    public static final int DURATION_SCALE_IN = 200;
    public static final int DURATION_SCALE_SLEEP = 100;
    public static final int DURATION_SCALE_OUT = 200;
    public static final int DURATION_COMPLETE_DELAY = 50;               //完成状态，延迟出现点时间
    public static final int DURATION_COMPLETE_APPEAR_LOGO = 200;        //完成状态，logo出现时间
    public static final int DURATION_COMPLETE_SHOW_LOGO = 1000;          //完成状态，logo展示时间
    public static final int DURATION_COMPLETE_FADE_OUT = 200;           //完成状态，淡出时间
    public static final int DURATION_COMPLETE_DISAPPEAR = 200;          //完成状态，移除时间

    /**
     * States 0–4 are drawn statically; states 5–7 are drawn from the current animation counter.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_NORMAL_WAIT_PROGRESS = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_DISMISSED = 4;
    public static final int STATUS_ANIMTE_NORMAL_TO_PROGRESS = 5;
    public static final int STATUS_ANIMTE_PROGRESS_TO_COMPLETED = 6;
    public static final int STATUS_ANIMTE_PROGRESS_TO_NORMAL = 7;


    private Paint normalPaint;             //最外层的画笔,未下载时
    private Bitmap normalBitmap;

    private Paint progressRoundPaint;             //内层圆的画笔
    private Paint progressRingPaint;
    private Bitmap progressBitmap;

    private Paint completePaint;             //内层圆的画笔
    private Bitmap completeBitmap;

    /**
     * progress and max give the arc sweep as progress * 360 / max in integer degrees, e.g. 25 of
     * 100 gives 90.
     */
    private int max;                //最大进度
    private int progress;                   //当前进度
    /**
     * Read by every onDraw branch; changed by startDownload, stopDownload, downloadComplete, the
     * animator end listeners and setState.
     */
    private int state = STATUS_NORMAL;
    /**
     * Never reassigned, so the scale-out fraction is measured from timeline origin 0.
     */
    private int scaleOutStartTime = 0;
    private int scaleInStartTime;
    private int scaleTotalTime;      //动画持续时间
    private int completeAnimationTotalTime;  //完成动画持续时间。
    /**
     * Position on the 0..scaleTotalTime timeline; it rises while starting and falls back toward 0
     * while stopping.
     */
    private int animateNormalToProgressValue;
    /**
     * Position on the 0..completeAnimationTotalTime timeline of the completion animation.
     */
    private int animateProgressToCompleteValue;


    private int width;
    private int height;
    /**
     * Used as both the x and the y of the circle centre, so the circle sits at (width/2, width/2);
     * height only affects oval.
     */
    private int centre;  //获取圆心的x坐标
    private int radius; //圆环的半径
    /**
     * Bounds for the progress arc, inset by half the stroke width so the ring's stroke stays
     * inside the view.
     */
    private RectF oval;

    private int normalRoundColor;       //正常时背景
    private int progressRoundColor;   //进度条的背景圆色
    private int completeRoundColor;          //完成时的背景圆色
    private int progressRingColor;        //进度条圆环颜色

    private float roundWidth;               //进度条圆环宽度,背景圆边框宽度

    /**
     * Kept in a field so stopDownload can cancel the start animation partway through.
     */
    private ValueAnimator animatorNormalToProgress;

    public AnimateDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute below falls back to the default given in its call when the layout does
        // not set it.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AnimateDownloadProgressBar);

        //获取自定义属性和默认值
        normalRoundColor = mTypedArray.getColor(R.styleable.AnimateDownloadProgressBar_normalRoundColor, Color.parseColor("#2079cf"));
        progressRoundColor = mTypedArray.getColor(R.styleable.AnimateDownloadProgressBar_progressRoundColor, Color.parseColor("#ec407a"));

        completeRoundColor = mTypedArray.getColor(R.styleable.AnimateDownloadProgressBar_completeRoundColor, Color.parseColor("#2079cf"));

        progressRingColor = mTypedArray.getColor(R.styleable.AnimateDownloadProgressBar_progressRingColor, Color.WHITE);

        roundWidth = mTypedArray.getDimension(R.styleable.AnimateDownloadProgressBar_roundWidth, ScreenUtil.dip2px(2));

        //最大进度
        max = mTypedArray.getInteger(R.styleable.AnimateDownloadProgressBar_max, 100);

        // The three icons are decoded once here and reused on every draw.
        normalBitmap = BitmapFactory.decodeResource(context.getResources(),
                mTypedArray.getResourceId(R.styleable.AnimateDownloadProgressBar_normalBitmap, R.mipmap.ic_start_download));

        progressBitmap = BitmapFactory.decodeResource(context.getResources(),
                mTypedArray.getResourceId(R.styleable.AnimateDownloadProgressBar_progressBitmap, R.mipmap.ic_stop_download));

        completeBitmap = BitmapFactory.decodeResource(context.getResources(),
                mTypedArray.getResourceId(R.styleable.AnimateDownloadProgressBar_completeBitmap, R.mipmap.ic_has_downloaded));

        // Recycled only after the last attribute read; the TypedArray must not be used afterwards.
        mTypedArray.recycle();
        normalPaint = new Paint();
        progressRoundPaint = new Paint();
        progressRingPaint = new Paint();
        completePaint = new Paint();

        normalPaint.setColor(normalRoundColor);
        normalPaint.setStyle(Paint.Style.FILL); //设置画笔为实心
        normalPaint.setAntiAlias(true); //消除锯齿

        progressRoundPaint.setColor(progressRoundColor);
        progressRoundPaint.setStyle(Paint.Style.FILL); //设置画笔为实心
        progressRoundPaint.setAntiAlias(true); //消除锯齿

        progressRingPaint.setColor(progressRingColor);
        progressRingPaint.setStyle(Paint.Style.STROKE); //设置画笔为空心
        progressRingPaint.setStrokeWidth(roundWidth); //设置空心边框宽度
        progressRingPaint.setStrokeCap(Paint.Cap.ROUND);
        progressRingPaint.setAntiAlias(true); //消除锯齿

        completePaint.setColor(completeRoundColor);
        completePaint.setStyle(Paint.Style.FILL); //设置画笔为实心
        completePaint.setAntiAlias(true); //消除锯齿

        // scaleTotalTime = 200 + 100 + 200 = 500 and scaleInStartTime = 300, so the progress layer
        // grows over the last 200 ms. The completion timeline is 50 + 200 + 1000 + 200 = 1450;
        // DURATION_COMPLETE_DISAPPEAR is not part of it.
        scaleTotalTime = DURATION_SCALE_OUT + DURATION_SCALE_SLEEP + DURATION_SCALE_IN;
        scaleInStartTime = DURATION_SCALE_OUT + DURATION_SCALE_SLEEP;
        completeAnimationTotalTime = DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO + DURATION_COMPLETE_SHOW_LOGO + DURATION_COMPLETE_FADE_OUT;
        setEnabled(true);
        setClickable(true);
    }

    public AnimateDownloadProgressBar(Context context) {
        this(context, null);
    }

    public AnimateDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Geometry example: w = 100 and roundWidth = 4 give centre 50, radius 46 and oval (2, 2,
        // 98, 98).
        width = w;
        height = h;
        centre = width / 2; //获取圆心的x坐标
        radius = (int) (centre - roundWidth);
        oval = new RectF(roundWidth / 2, roundWidth / 2, width - roundWidth / 2, height - roundWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == STATUS_NORMAL) {
            // Alpha is reset to full because the transition branches leave normalPaint at a
            // partial alpha.
            normalPaint.setAlpha(0xff);
            canvas.drawCircle(centre, centre, radius, normalPaint);
            canvas.drawBitmap(normalBitmap, centre - (normalBitmap.getWidth() / 2),
                    centre - (normalBitmap.getHeight() / 2), normalPaint);
        }

        // Both directions share this drawing; only whether the counter rises or falls tells them
        // apart.
        if (state == STATUS_ANIMTE_NORMAL_TO_PROGRESS || state == STATUS_ANIMTE_PROGRESS_TO_NORMAL) {
            // Progress layer grows and fades in over 300..500: fraction = (value − 300) / 200, so
            // value 400 gives scale 0.5 and alpha 127.
            if (animateNormalToProgressValue >= scaleInStartTime && animateNormalToProgressValue <= scaleTotalTime) {
                float fraction = ((float) (animateNormalToProgressValue - scaleInStartTime)) / (float) (scaleTotalTime - scaleInStartTime);
                canvas.save();
                canvas.scale(fraction, fraction, centre, centre);
                progressRoundPaint.setAlpha((int) (fraction * 255));
                canvas.drawCircle(centre, centre, centre - roundWidth, progressRoundPaint);
                canvas.drawBitmap(progressBitmap, centre - (progressBitmap.getWidth() / 2),
                        centre - (progressBitmap.getHeight() / 2), progressRoundPaint);

                if (progress > 0) {
                    progressRingPaint.setAlpha((int) (fraction * 255));
                    // The sweep starts at −90°, i.e. twelve o'clock. Integer math truncates, e.g.
                    // 33 of 100 gives 11880 / 100 = 118°.
                    canvas.drawArc(oval, -90, progress * 360 / max, false, progressRingPaint); //根据进度画圆弧
                }
                canvas.restore();
            }

            //设置border的比例动画
            if (animateNormalToProgressValue >= 0 && animateNormalToProgressValue <= DURATION_SCALE_OUT) {
                float fraction = 1.0f - ((float) (animateNormalToProgressValue - scaleOutStartTime)) / (float) (DURATION_SCALE_OUT - scaleOutStartTime);
                canvas.save();
                canvas.scale(fraction, fraction, centre, centre);
                normalPaint.setAlpha((int) (fraction * 255));
                canvas.drawCircle(centre, centre, centre - roundWidth, normalPaint);
                canvas.drawBitmap(normalBitmap, centre - (normalBitmap.getWidth() / 2),
                        centre - (normalBitmap.getHeight() / 2), normalPaint);
                canvas.restore();
            }
        }

        if (state == STATUS_PROGRESS) {

            // Both alphas are reset because the transition branches may have left them partial.
            progressRoundPaint.setAlpha(0xff);
            progressRingPaint.setAlpha(0xff);
            canvas.drawCircle(centre, centre, centre - roundWidth, progressRoundPaint);
            canvas.drawBitmap(progressBitmap, centre - (progressBitmap.getWidth() / 2),
                    centre - (progressBitmap.getHeight() / 2), progressRoundPaint);

            if (progress > 0) {
                canvas.drawArc(oval, -90, progress * 360 / max, false, progressRingPaint); //根据进度画圆弧
            }
        }

        if (state == STATUS_ANIMTE_PROGRESS_TO_COMPLETED) {
            //完成圆淡入
            if (animateProgressToCompleteValue >= 0 && animateProgressToCompleteValue <= (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO)) {
                float fraction = ((float) (animateProgressToCompleteValue - 0)) / (float) (DURATION_SCALE_OUT);
                fraction = Math.min(fraction, 1.0f);
                canvas.save();
                completePaint.setAlpha((int) (fraction * 255));
                canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
                canvas.restore();
            }
            //完成 logo 出现
            if (animateProgressToCompleteValue < DURATION_COMPLETE_DELAY || animateProgressToCompleteValue > (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO)) {

            } else {
                float fraction = ((float) (animateProgressToCompleteValue - DURATION_COMPLETE_DELAY)) / (float) (DURATION_COMPLETE_APPEAR_LOGO);
                canvas.save();
                canvas.scale(fraction, fraction, centre, centre);
                completePaint.setAlpha((int) (fraction * 255));
                canvas.drawBitmap(completeBitmap, centre - (completeBitmap.getWidth() / 2),
                        centre - (completeBitmap.getHeight() / 2), completePaint);
                canvas.restore();
            }

            //消除出现的圈，按钮
            if (animateProgressToCompleteValue >= 0 && animateProgressToCompleteValue <= DURATION_SCALE_OUT) {
                float fraction = 1.0f - ((float) (animateProgressToCompleteValue - 0)) / (float) (DURATION_SCALE_OUT);
                canvas.save();

                progressRoundPaint.setAlpha((int) (fraction * 255));
                canvas.drawCircle(centre, centre, centre - roundWidth, progressRoundPaint);
                canvas.drawBitmap(progressBitmap, centre - (progressBitmap.getWidth() / 2),
                        centre - (progressBitmap.getHeight() / 2), progressRoundPaint);

                if (progress > 0) {
                    progressRingPaint.setAlpha((int) (fraction * 255));
                    canvas.drawArc(oval, -90, progress * 360 / max, false, progressRingPaint); //根据进度画圆弧
                }
                canvas.restore();
            }

        }

        if (state == STATUS_COMPLETED) {

            completePaint.setAlpha(0xff);
            canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
            canvas.drawBitmap(completeBitmap, centre - (completeBitmap.getWidth() / 2),
                    centre - (completeBitmap.getHeight() / 2), completePaint);
        }

        // The dismissed state paints nothing, leaving the view blank after the completion
        // animation.
        if (state == STATUS_DISMISSED) {
        }

        if (state == STATUS_ANIMTE_PROGRESS_TO_COMPLETED) {
            //继续显示完成圆
            if (animateProgressToCompleteValue > (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO) && animateProgressToCompleteValue <= (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO + DURATION_COMPLETE_SHOW_LOGO)) {
                completePaint.setAlpha(0xff);
                canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
                canvas.drawBitmap(completeBitmap, centre - (completeBitmap.getWidth() / 2),
                        centre - (completeBitmap.getHeight() / 2), completePaint);
            }

            if (animateProgressToCompleteValue > (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO + DURATION_COMPLETE_SHOW_LOGO) && animateProgressToCompleteValue <= completeAnimationTotalTime) {
                // From 1250 to 1450 the completed layer shrinks and fades: fraction = 1 − (value −
                // 1250) / 200, so value 1350 gives 0.5.
                float fraction = 1.0f - ((float) (animateProgressToCompleteValue - (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO + DURATION_COMPLETE_SHOW_LOGO))) / (float) (completeAnimationTotalTime - (DURATION_COMPLETE_DELAY + DURATION_COMPLETE_APPEAR_LOGO + DURATION_COMPLETE_SHOW_LOGO));
                canvas.save();
                canvas.scale(fraction, fraction, centre, centre);
                completePaint.setAlpha((int) (fraction * 255));
                canvas.drawCircle(centre, centre, centre - roundWidth, completePaint);
                canvas.drawBitmap(completeBitmap, centre - (completeBitmap.getWidth() / 2),
                        centre - (completeBitmap.getHeight() / 2), completePaint);
                canvas.restore();
            }
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * Zero is accepted. The current progress is clamped to the new max.
     */
    public void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // No redraw is requested here; the new max shows on the next invalidate.
        this.max = max;
        if (progress > max) {
            progress = max;
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Negative values throw and values above max are clamped. A redraw is posted only when the
     * stored value actually changes. postInvalidate lets download code call this from a worker
     * thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress && progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Acts only from STATUS_NORMAL; calls in any other state are ignored.
     */
    public void startDownload() {
        if (state == STATUS_NORMAL) {
            state = STATUS_ANIMTE_NORMAL_TO_PROGRESS;
            // The animated range equals the duration set below (0..500 over 500 ms), so each value
            // reads as elapsed milliseconds.
            animatorNormalToProgress = ValueAnimator.ofInt(0, scaleTotalTime);
            animatorNormalToProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animateNormalToProgressValue = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animatorNormalToProgress.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The counter is pinned to the end value in case the last update frame was
                    // skipped, then the view settles into the steady progress state.
                    animateNormalToProgressValue = scaleTotalTime;
                    state = STATUS_PROGRESS;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorNormalToProgress.setDuration(scaleTotalTime);
            animatorNormalToProgress.start();

        }

    }

    public void stopDownload() {
        boolean needAnim = false;
        int startValue = 0;
        // From the steady progress state, the whole timeline is played backward from 500.
        if (state == STATUS_PROGRESS) {
            state = STATUS_ANIMTE_PROGRESS_TO_NORMAL;
            startValue = scaleTotalTime;
            needAnim = true;
        } else if (state == STATUS_ANIMTE_NORMAL_TO_PROGRESS) {
            state = STATUS_ANIMTE_PROGRESS_TO_NORMAL;
            if (animatorNormalToProgress != null) {
                animatorNormalToProgress.removeAllListeners();
                animatorNormalToProgress.cancel();
            }
            startValue = animateNormalToProgressValue;
            needAnim = true;
        }

        if (needAnim) {
            // Counts down from startValue to 0 in startValue ms, so reversing runs at the same
            // speed. For example, stopping at 350 runs 350 ms: the progress layer shrinks from
            // 0.25, there is a gap from 300 to 200, then the normal circle grows back.
            final ValueAnimator animator = ValueAnimator.ofInt(startValue, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animateNormalToProgressValue = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ends back at STATUS_NORMAL, so startDownload works again.
                    state = STATUS_NORMAL;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(startValue);
            animator.start();
        }
    }

    /**
     * Acts only from the steady progress state; calls during a transition or in any other state
     * are ignored.
     */
    public void downloadComplete() {
        if (state == STATUS_PROGRESS) {
            state = STATUS_ANIMTE_PROGRESS_TO_COMPLETED;
            // The counter runs 0..1450 over 1450 ms, so it reads as elapsed milliseconds for the
            // onDraw windows.
            final ValueAnimator animator = ValueAnimator.ofInt(0, completeAnimationTotalTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animateProgressToCompleteValue = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Finishes in STATUS_DISMISSED, which onDraw leaves blank.
                    state = STATUS_DISMISSED;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(completeAnimationTotalTime);
            animator.start();
        }
    }

    /**
     * Sets any int without animation or checks. An animator that is still running will set its own
     * end state when it finishes.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public boolean isNormalState() {
        return state == STATUS_NORMAL;
    }

    public int getState() {
        return this.state;
    }

}
