/*
 * LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller at a slower fixed
 * pace that stops with the target item aligned to the top, and which turns off predictive item
 * animations. The context from the constructor is kept so that a new scroller can be built for
 * each call.
 */
package com.eltezo.playlist;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

class SmoothLinearLayoutManager extends LinearLayoutManager {
    private Context context;

    SmoothLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations, RecyclerView skips the pre-layout pass used for change
        // animations.
        return false;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SmoothLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel equal 50 divided by the screen density, so at 320 dpi
                // each pixel takes about 0.156 ms, twice the library's default of 25 per inch.
                return 50f / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Stops with the top of the target item at the top of the list.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
