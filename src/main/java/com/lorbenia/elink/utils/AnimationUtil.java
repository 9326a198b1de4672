package com.lorbenia.elink.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimationUtil {

    public static void bounce(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, 10f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", new float[]{10f, 0});
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.7f, 0.5f, 0.2f});
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.2f, 0.5f, 0.7f, 1f});
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(100l);
        set.play(animator1).with(animator3).before(animator2).before(animator4);
        set.start();
    }



    public static void alpha(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.7f, 0.5f, 0.2f});
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        animator1.setDuration(1000);
        animator1.start();
    }
}
