// Stands in for com.github.florent37:viewanimator (not served): the calls the app makes, on
// Android's own property animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    public static final int INFINITE = ValueAnimator.INFINITE;
    public static final int REVERSE = ValueAnimator.REVERSE;

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }

    private final View view;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private long duration = 300;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;
    private Start start;
    private Stop stop;

    private ViewAnimator(View view) {
        this.view = view;
    }

    /**
     * Here animate returns the animator itself and every property call joins one AnimatorSet on
     * this single view; the library's builder also chains animations of further views, which this
     * stub does not offer.
     */
    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    private ViewAnimator property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public ViewAnimator translationX(float... x) {
        return property("translationX", x);
    }

    public ViewAnimator translationY(float... y) {
        return property("translationY", y);
    }

    public ViewAnimator alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public ViewAnimator scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public ViewAnimator repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public ViewAnimator onStart(Start start) {
        this.start = start;
        return this;
    }

    /** May also be set after start(): it is read when the animation ends. */
    public ViewAnimator onStop(Stop stop) {
        this.stop = stop;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        for (ObjectAnimator animator : animators) {
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(repeatMode);
        }
        set.playTogether(new ArrayList<Animator>(animators));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (start != null) start.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stop != null) stop.onStop();
            }
        });
        set.start();
        return this;
    }
}
