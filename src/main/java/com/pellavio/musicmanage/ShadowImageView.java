/*
 * Spins the view one full turn every ten seconds, without end, through an ObjectAnimator on its
 * rotation property. Callers start, pause, resume and cancel the spin as playback changes, and
 * detaching from the window cancels it.
 */
package com.pellavio.musicmanage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Album cover that turns like a record while a song plays.
 */
public class ShadowImageView extends AppCompatImageView {

    /**
     * Milliseconds per 360-degree turn, which is 36 degrees per second.
     */
    private static final long ROTATE_DURATION = 10000;

    /**
     * Null before the first start and again after cancel. resumeRotateAnimation uses this to
     * choose between starting afresh and continuing.
     */
    private ObjectAnimator rotateAnimator;

    public ShadowImageView(Context context) {
        super(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotateAnimation() {
        // Cancelling first keeps a single animator running and resets the rotation to 0, so every
        // start begins upright.
        cancelRotateAnimation();
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(ROTATE_DURATION);
        // Linear timing keeps the speed even across the wrap from 360 back to 0 at each repeat.
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void pauseRotateAnimation() {
        if (rotateAnimator != null) {
            // Does nothing before the first start. The animator keeps its current angle for
            // resume.
            rotateAnimator.pause();
        }
    }

    /**
     * Goes on from where the pause left the cover, or starts turning if it never did.
     */
    public void resumeRotateAnimation() {
        if (rotateAnimator == null) {
            startRotateAnimation();
        } else {
            rotateAnimator.resume();
        }
    }

    public void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Dropping the reference makes the next resume build a new animator.
            rotateAnimator = null;
        }
        // The rotation is reset even when there is no animator, so a cancelled cover always ends
        // upright.
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window, so it does not keep running
        // for a detached view.
        cancelRotateAnimation();
        super.onDetachedFromWindow();
    }
}
