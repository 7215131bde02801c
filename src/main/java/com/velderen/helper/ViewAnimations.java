package com.velderen.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;

/** Small view animations used by the bingo screen. */
public class ViewAnimations {

    /** Scrolls the strip smoothly to the given position. */
    public static void smoothScrollTo(int x, int y, HorizontalScrollView scrollView) {
        scrollView.smoothScrollTo(x, y);
    }

    /** Fades the view out and removes it from the layout. */
    public static void hide(View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
    }
}
