/*
 * Shrinks its text after each layout so that one line fits the inner width, which is the view
 * width minus the compound paddings. fitText measures the text on a copy of the paint and lowers
 * the size 1px at a time until the text fits or the size reaches 8sp converted to pixels. The size
 * only ever goes down.
 */
package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that shrinks its text size (down to 8sp) until the text fits the view's width. */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
    }

    private void fitText(int width) {
        if (width <= 0 || getText() == null) {
            return;
        }
        String text = getText().toString();
        // The copy lets measuring try sizes without changing the paint the view draws with.
        Paint paint = new Paint(getPaint());
        float minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        float size = getTextSize();
        paint.setTextSize(size);
        // Example: 300px of text in a 250px width is cut one pixel of size per step until it
        // measures at most 250. The loop also stops at the minimum even if the text is still too
        // wide.
        while (size > minPx && paint.measureText(text) > width) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // setTextSize triggers a new layout, and the next fitText then finds nothing to change, so
        // the layout does not repeat forever.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
