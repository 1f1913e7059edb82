/*
 * Grid layout manager that, once attached to a RecyclerView, can replace the requested span count
 * with one whose column width comes closest to the width a column would have if the screen were
 * split into the requested count. setSpanCount records the requested count, and onAttachedToWindow
 * keeps a weak reference to the view and applies the computed count. If the view has no width yet,
 * a one-shot global layout listener recomputes after layout. Detaching clears the reference, so
 * later computations return the requested count unchanged.
 */
package com.mivorio.dev623845.app802736;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Starts empty, so computeSpanCount returns the default until the manager is attached; the
     * weak reference avoids holding the view after it leaves the window.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    /**
     * The count callers asked for, kept apart from the span count in effect, which may be the
     * computed one.
     */
    protected int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns defaultSpanCount when no view is attached or ScreenUtils.useDynamicColumns is false.
     * Example: screen 1080, default 2, target 540, view width 1600; 2 columns give delta 260, 3
     * give 7, 4 give 140, which is larger than 7, so 3 is returned.
     */
    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        }

        // An unmeasured view would make every candidate column width zero, so the count is
        // deferred to a listener that runs after layout.
        if (recyclerView.getWidth() == 0)
        {
            final ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            ColumnLayoutListener layoutListener = new ColumnLayoutListener(recyclerView);
            vto.addOnGlobalLayoutListener(layoutListener);
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.useDynamicColumns(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            int averageColumnWidth = ScreenUtils.getScreenWidth(context) / defaultSpanCount;

            // Try up to 8 extra columns and keep the count whose column width is closest to the target width.
            int bestDelta = Integer.MAX_VALUE;
            int bestSpanCount = defaultSpanCount;
            int previousDelta = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i += 1) {
                int spanCount = defaultSpanCount + i;
                int delta = Math.abs(recyclerViewWidth / spanCount - averageColumnWidth);
                if (delta < bestDelta) {
                    bestDelta = delta;
                    bestSpanCount = spanCount;
                } else if (delta > previousDelta) {
                    return bestSpanCount;
                }
                previousDelta = delta;
            }
            return bestSpanCount;
        }

        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A fresh reference is made on each attach, so computation always sees the current view.
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.requestedSpanCount = spanCount;
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView view) {
            recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // The computed count is applied without becoming the requested one, so a later
            // attach starts again from the count the grid was asked for.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
