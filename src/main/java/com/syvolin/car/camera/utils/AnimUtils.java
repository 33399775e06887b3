package com.syvolin.car.camera.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.syvolin.carcamerabase.utils.L;

public class AnimUtils {

    /**
     * Fade duration in milliseconds.
     */
    private static final int DEFAULT_DURATION = 200;
    /**
     * 列表是否在滚动
     */
    public static boolean isScrolling = true;

    /**
     * 渐变消失
     * 列表滚动时直接隐藏
     * @param view
     */
    public static void hideWithAlpha(final View view){
        // While the list is scrolling, the view is hidden at once, with no alpha change.
        if (isScrolling){
            view.setVisibility(View.GONE);
        } else {
            hideWithAlpha(view, DEFAULT_DURATION);
        }
    }

    /**
     * 渐变消失
     * 不需要判断列表是否在滚动
     * @param view
     */
    public static void hideWithAlpha(final View view, int duration){
        // Views already GONE are skipped, so repeated hide calls do not start another fade.
        if (view.getVisibility() != View.GONE){
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    L.d("hide onAnimationStart ");
                }

                private boolean canceled;

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The view stays in the layout while it fades and is removed only when the
                    // animation ends without being canceled.
                    if (!canceled) {
                        view.setVisibility(View.GONE);
                    }
                    L.d("hide onAnimationEnd ");
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    canceled = true;
                    L.d("hide onAnimationCancel ");
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    L.d("hide onAnimationRepeat ");
                }
            });
            animator.setAutoCancel(true);
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * 拉取列表不会有渐变
     * @param view
     */
    public static void showWithAlpha(final View view){
        // While the list is scrolling, the view is shown at once at full alpha, with no fade.
        if (isScrolling){
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
        } else {
            showWithAlpha(view, DEFAULT_DURATION);
        }
    }

    /**
     * 渐变显示
     * 不需要判断列表是否在滚动
     * @param view
     */
    public static void showWithAlpha(final View view, int duration){
        // Only views that are GONE, INVISIBLE or not fully opaque fade in. Views already VISIBLE
        // at full alpha are left untouched.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() < 1f) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Made visible at the start so the fade from 0 to 1 can be seen.
                    view.setVisibility(View.VISIBLE);
                    L.d("show onAnimationStart ");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    L.d("show onAnimationEnd ");
                    view.setAlpha(1); // 动画结束后肯定为1的
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    L.d("show onAnimationCancel ");
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    L.d("show onAnimationRepeat ");
                }
            });
            animator.setAutoCancel(true);
            animator.setDuration(duration);
            animator.start();
        }
    }

}
