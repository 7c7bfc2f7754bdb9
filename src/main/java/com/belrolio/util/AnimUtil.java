/*
 * Builds the layout animation that a list applies to its rows as they first appear.
 */
package com.belrolio.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimUtil {

    /** Rows of a list fade and slide in one after another. */
    public static LayoutAnimationController createRecyclerAnimationController() {
        // true makes the fade and the slide share one interpolator, so they move in step.
        AnimationSet set = new AnimationSet(true);
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(250);
        set.addAnimation(fade);
        // The Y start of 0.5 is relative to the row itself: a row 100 px tall starts 50 px below
        // its place and rises to 0.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(250);
        set.addAnimation(slide);
        // The delay is a fraction of the 250 ms duration: each row starts 0.2 × 250 = 50 ms after
        // the one before it.
        return new LayoutAnimationController(set, 0.2f);
    }
}
