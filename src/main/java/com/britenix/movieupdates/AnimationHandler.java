/*
 * Builds a layout animation that makes each child of a view group fade in over 500 ms while it
 * slides up over 400 ms from half the display's height to its place.
 */
package com.britenix.movieupdates;

import android.content.res.Resources;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationHandler {

    public LayoutAnimationController getSlideUpController() {
        AnimationSet set = new AnimationSet(true);

        Animation alphaAnimation = new AlphaAnimation(0.0f, +1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        set.addAnimation(alphaAnimation);

        Animation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, Resources.getSystem().getDisplayMetrics().heightPixels / 2,
                Animation.ABSOLUTE, 0.0f
        );
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(400);
        set.addAnimation(animation);

        // The 0.1 delay is a fraction of the set's duration, which is its longest child at 500 ms,
        // so each child starts 50 ms after the one before. On a display 1920 pixels high, children
        // start 960 pixels below their place.
        return new LayoutAnimationController(set, 0.1f);
    }
}
