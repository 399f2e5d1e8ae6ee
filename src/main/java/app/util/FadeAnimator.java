package app.util;

import android.animation.Animator;
import android.view.View;

public class FadeAnimator {

    /** After delayMs, fades the view's alpha to 1 over durationMs. listener may be null. */
    public static void fadeIn(View view, long durationMs, long delayMs, Animator.AnimatorListener listener) {
        view.animate().alpha(1f).setDuration(durationMs).setStartDelay(delayMs).setListener(listener);
    }
}
