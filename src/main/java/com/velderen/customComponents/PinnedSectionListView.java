/*
 * A ListView that draws the nearest section header above the first visible row on top of its
 * children. On every scroll, updatePinned searches backwards for a row whose view type the adapter
 * reports as pinned. It then builds and lays out a separate copy of that row, keeping it until the
 * section changes. It also computes how far the next section header pushes the copy upward.
 * dispatchDraw paints the copy after the children, and setAdapter drops it.
 */
package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header of the first visible row pinned at its top
 * (the adapter says which view types are sections).
 */
public class PinnedSectionListView extends ListView {

    /** Adapter side: which item view types are section headers to pin. */
    public interface PinnedSection {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * This view is not a child of the list; it is only drawn by dispatchDraw.
     */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSection
                && ((PinnedSection) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0 || !(adapter instanceof PinnedSection)) {
            pinnedView = null;
            return;
        }
        int section = -1;
        // Example: with sections at rows 0 and 5 and row 7 first visible, the search stops at 5.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        View first = getChildAt(0);
        // Nothing is pinned when no section lies above, or when the section row itself is first
        // and sits fully in place at the top.
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The copy is rebuilt only when the section changes or it was dropped, because each
        // getView call with a null convertView returns a view separate from the list's children.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, null, this);
            // The width is fixed to the list's inner width and the height is left free, so the
            // copy matches a real row.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // the next section header pushes the pinned one up
        pinnedOffset = 0;
        // Example: with a pinned height of 40, top padding of 0 and the next header's top at 25,
        // the offset is -15, so the copy is drawn 15px higher.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                View next = getChildAt(i);
                int bottom = pinnedView.getHeight() + getPaddingTop();
                if (next != null && next.getTop() < bottom) {
                    pinnedOffset = next.getTop() - bottom;
                }
                break;
            }
        }
        // A redraw is requested so dispatchDraw paints the copy at its new position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // The translation is applied inside save/restore, so it affects only the pinned copy
            // and not any later drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached copy was built by the previous adapter, so it is dropped along with its
        // position.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }
}
