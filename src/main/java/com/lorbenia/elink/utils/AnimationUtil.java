/*
 * Runs property animations on a given view: a one-shot dip-and-fade bounce and an endlessly
 * pulsing fade. Both start at once and keep no reference to their animator.
 */
package com.lorbenia.elink.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimationUtil {

    public static void bounce(View view) {
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, 10f});
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(view, "translationY", new float[]{10f, 0});
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.7f, 0.5f, 0.2f});
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.2f, 0.5f, 0.7f, 1f});
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(100l);
        // Each before() is anchored to moveDown, so moveUp and fadeIn start together once the 100
        // ms down-and-fade phase ends, about 200 ms in total.
        set.play(moveDown).with(fadeOut).before(moveUp).before(fadeIn);
        set.start();
    }



    public static void alpha(View view) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.7f, 0.5f, 0.2f});
        // Repeats forever, reversing each cycle, so alpha goes from 1 to 0.2 over one second and
        // back again.
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setRepeatMode(ValueAnimator.REVERSE);
        fade.setDuration(1000);
        fade.start();
    }
}
