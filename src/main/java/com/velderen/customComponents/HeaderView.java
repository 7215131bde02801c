package com.velderen.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bar with the member's name that the profile screens show when their header is collapsed. */
public class HeaderView extends LinearLayout {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
