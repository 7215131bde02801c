package com.velderen.helper;

import android.app.Activity;

import com.velderen.MeinungsClub.R;

// Screen transitions used when an activity is opened or left
public class ActivityHelper {

    // the next screen slides in from the right (as DealHolder/DealViewHolder do it)
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // the previous screen slides back in from the left
    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void enterTransition(Activity activity) {
        applyTransition(activity);
    }

    public static void exitTransition(Activity activity) {
        applyExitTransition(activity);
    }

    // shops and deals screens: opening slides in like applyTransition, leaving like applyExitTransition
    public static void animateOpen(Activity activity) {
        applyTransition(activity);
    }

    public static void animateTransition(Activity activity) {
        applyTransition(activity);
    }

    public static void afterActivityStart(Activity activity) {
        applyTransition(activity);
    }

    public static void transitionAfterLaunch(Activity activity) {
        applyTransition(activity);
    }

    public static void applySlideTransition(Activity activity) {
        applyTransition(activity);
    }

    public static void animateClose(Activity activity) {
        applyExitTransition(activity);
    }

    public static void finishTransition(Activity activity) {
        applyExitTransition(activity);
    }

    public static void applyBackTransition(Activity activity) {
        applyExitTransition(activity);
    }

    // news screens: opening a post or its comments slides in, leaving the comments slides back
    public static void prepareLaunch(Activity activity) {
        applyTransition(activity);
    }

    public static void beforeStart(Activity activity) {
        applyTransition(activity);
    }

    public static void afterFinish(Activity activity) {
        applyExitTransition(activity);
    }
}
