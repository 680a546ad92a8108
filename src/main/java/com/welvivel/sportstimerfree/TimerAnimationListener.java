/*
 * Tells a TimerView's disappear listener, once its animation ends, which timer finished
 * disappearing, giving its id and list index.
 */
package com.welvivel.sportstimerfree;

import android.view.animation.Animation;

public final class TimerAnimationListener implements Animation.AnimationListener {
    public final TimerView timerView;

    public TimerAnimationListener(TimerView timerView) {
        this.timerView = timerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Start and repeat do nothing; only the end triggers removal.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // timerIndex is passed as a list index.
        timerView.disappearListener.onDisappearFinished(timerView.timerId, timerView.timerIndex);

    }
}
