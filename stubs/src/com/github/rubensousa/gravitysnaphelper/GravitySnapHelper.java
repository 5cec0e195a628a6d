/*
 * Stand-in for GravitySnapHelper 1.x (not served by any registry here): a LinearSnapHelper that
 * snaps the first visible item of a horizontal list to the list's start edge (Gravity.START, the
 * only gravity rebuilt) instead of its centre; the last item snaps too when enableLastItemSnap(true).
 */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {

    private boolean snapLastItem;

    public GravitySnapHelper(int gravity) {
        // Only Gravity.START is accepted here; the public GravitySnapHelper also takes END, TOP
        // and BOTTOM, so any other gravity throws in this stub.
        if (gravity != Gravity.START) {
            throw new IllegalArgumentException("Only Gravity.START is supported");
        }
    }

    public void enableLastItemSnap(boolean snap) {
        snapLastItem = snap;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        return new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        View child = layoutManager.findViewByPosition(position);
        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return snapLastItem ? child : null;
        }
        // Share of the first item that is on screen.
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        float visible = (float) helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child);
        return visible > 0.5f ? child : layoutManager.findViewByPosition(position + 1);
    }
}
