/*
 * Starts a set of property animations on an EtbViewFlipper, one ObjectAnimator per AnimInfo, all
 * played together through an AnimatorSet. Entries with no values are skipped, and nothing starts
 * when none remain. The view gets one shared pivot. Each entry with a non-negative pivot
 * overwrites it, so the last such entry wins. Pivots are fractions of w and h, remapped when
 * PlayerConfig.rotation is ±90.
 */
package com.ds.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.ds.batch.AnimInfo;
import com.ds.ui.EtbViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class FlipperAnimations {

    public static void startAnimations(EtbViewFlipper mViewFlipper, int w, int h, List<AnimInfo> animInfoList) {
        if (animInfoList == null || animInfoList.isEmpty()) {
            return;
        }
        mViewFlipper.clearAnimation();
        try {
            List<Animator> animations = new ArrayList<Animator>();
            boolean is90 = Math.abs(PlayerConfig.rotation) == 90;
            float pivotX = 0.5f, pivotY = 0.5f;
            for (int i = 0; i < animInfoList.size(); i++) {
                AnimInfo animInfo = animInfoList.get(i);
                if (animInfo.animValues == null) {
                    continue;
                }
                // animInfo.anim names the view property to animate. A bad name or bad values
                // throws into the catch below, and nothing starts.
                ObjectAnimator xObjectAnimator = ObjectAnimator.ofFloat(mViewFlipper, animInfo.anim, animInfo.animValues);
                xObjectAnimator.setDuration(animInfo.duration);// 动画运行时长，单位是ms
                xObjectAnimator.setStartDelay(animInfo.startDelay);
                // -1 repeats forever and positive counts repeat that many times. 0 or other
                // negatives keep the default of a single run.
                if (animInfo.repeatCount > 0 || animInfo.repeatCount == -1) {
                    xObjectAnimator.setRepeatCount(animInfo.repeatCount);
                    xObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
                }
                // Codes 1–6 choose an interpolator; any other code keeps the animator's default.
                switch (animInfo.interpolator) {
                    case 1:
                        xObjectAnimator.setInterpolator(new BounceInterpolator());
                        break;
                    case 2:
                        xObjectAnimator.setInterpolator(new CycleInterpolator(animInfo.interpolatorCycles));
                        break;
                    case 3:
                        xObjectAnimator.setInterpolator(new OvershootInterpolator());
                        break;
                    case 4:
                        xObjectAnimator.setInterpolator(new AccelerateInterpolator());
                        break;
                    case 5:
                        xObjectAnimator.setInterpolator(new DecelerateInterpolator());
                        break;
                    case 6:
                        xObjectAnimator.setInterpolator(new AnticipateInterpolator());
                        break;
                }
                // 屏幕旋转 ±90 度时交换并翻转支点坐标
                if (is90 ? animInfo.pivotY >= 0 : animInfo.pivotX >= 0) {
                    // A negative source pivot keeps the earlier value, 0.5 by default. At rotation
                    // 90, pivotY 0.2 becomes pivotX 0.8. At -90 it becomes pivotX 0.2.
                    pivotX = is90 ? (PlayerConfig.rotation == 90 ? 1 - animInfo.pivotY : animInfo.pivotY) : animInfo.pivotX;
                }
                if (is90 ? animInfo.pivotX >= 0 : animInfo.pivotY >= 0) {
                    pivotY = is90 ? (PlayerConfig.rotation == -90 ? 1 - animInfo.pivotX : animInfo.pivotX) : animInfo.pivotY;
                }
                animations.add(xObjectAnimator);
            }
            if (animations.isEmpty()) {
                return;
            }
            // Fractions become pixels, so pivotX 0.8 with w 1920 gives 1536.
            mViewFlipper.setPivotY(pivotY * h);
            mViewFlipper.setPivotX(pivotX * w);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations);    //几个动画一起执行
            animatorSet.start();
            mViewFlipper.setAnimation(animatorSet);
        } catch (Exception e) {
            Logger.error("start anim error:" + e);
        }
    }
}
