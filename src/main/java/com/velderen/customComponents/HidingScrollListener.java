/*
 * Tracks how far a header has been pushed out of view. onScrolled adds each vertical delta to
 * offset, keeps it within 0..headerHeight and reports it. When scrolling stops,
 * onScrollStateChanged snaps the header fully shown or fully hidden, depending on which state it
 * was last in and how far it moved. The visible flag records the last snap.
 */
package com.velderen.customComponents;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves a header out of the way while a list scrolls down and back when it scrolls up:
 * reports the header's offset (0..headerHeight) and whether it ended up hidden or shown.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    /**
     * From the shown state, stopping more than 10px in snaps the header hidden. From the hidden
     * state, more than 70px revealed snaps it shown.
     */
    private static final float HIDE_THRESHOLD = 10;
    private static final float SHOW_THRESHOLD = 70;

    private final int headerHeight;
    private int offset = 0;
    private boolean visible = true;

    public HidingScrollListener(Context context, int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (visible) {
                if (offset > HIDE_THRESHOLD) setHidden(); else setShown();
            } else {
                // Example with headerHeight 200: the header was hidden, and stopping at offset 120
                // leaves 80px revealed, which is over 70, so it is shown. Stopping at offset 140
                // leaves 60px revealed, so it is hidden again.
                if (headerHeight - offset > SHOW_THRESHOLD) setShown(); else setHidden();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The delta is added only while there is room to move in its direction. The clamp below
        // trims any overshoot, for example 190 + 30 = 220, which becomes 200.
        if ((offset < headerHeight && dy > 0) || (offset > 0 && dy < 0)) {
            offset += dy;
        }
        offset = Math.max(0, Math.min(offset, headerHeight));
        onOffsetChanged(offset);
    }

    private void setShown() {
        // onShow fires only if the header was not already at 0, so repeated idle states do not
        // fire it again.
        if (offset > 0) {
            onShow();
            offset = 0;
        }
        visible = true;
    }

    private void setHidden() {
        // Likewise, onHidden fires only when the header actually has to move.
        if (offset < headerHeight) {
            onHidden();
            offset = headerHeight;
        }
        visible = false;
    }

    public abstract void onOffsetChanged(int offset);

    public abstract void onShow();

    public abstract void onHidden();
}
