/*
 * Stand-in for GravitySnapHelper 1.x (not served by any registry here): a LinearSnapHelper that
 * snaps the first (Gravity.START) or last (Gravity.END) visible item of a horizontal list to the
 * list's edge instead of its centre; the last item snaps too when enableLastItemSnap(true).
 */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {

    private final int gravity;
    private boolean snapLastItem;
    private OrientationHelper horizontalHelper;
    private RecyclerView.LayoutManager helperLayoutManager;

    public GravitySnapHelper(int gravity) {
        if (gravity != Gravity.START && gravity != Gravity.END) {
            throw new IllegalArgumentException("Invalid gravity value. Use START or END");
        }
        this.gravity = gravity;
    }

    public void enableLastItemSnap(boolean snap) {
        snapLastItem = snap;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            out[0] = gravity == Gravity.START
                    ? helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
                    : helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        boolean start = gravity == Gravity.START;
        int position = start ? linearLayoutManager.findFirstVisibleItemPosition()
                : linearLayoutManager.findLastVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        View child = layoutManager.findViewByPosition(position);
        // Share of the edge item that is on screen.
        float visible = start
                ? (float) helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child)
                : (float) (helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child);
        boolean endOfList = start
                ? linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                : linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        if (visible > 0.5f && !endOfList) {
            return child;
        } else if (endOfList) {
            return snapLastItem ? child : null;
        }
        return layoutManager.findViewByPosition(start ? position + 1 : position - 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || helperLayoutManager != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            helperLayoutManager = layoutManager;
        }
        return horizontalHelper;
    }
}
