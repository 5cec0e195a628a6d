/*
 * Stand-in for WrappingViewPager (santeri; not served by any registry here): a ViewPager whose
 * height follows the height of the page given to onPageChanged.
 */
package xyz.santeri.wvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrappingViewPager extends ViewPager {

    private View currentView;

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager takes the height of this page from the next layout on.
     */
    public void onPageChanged(View currentView) {
        // The height changes at once on the next layout, while the library's pager animates the
        // change.
        this.currentView = currentView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager's own pass adds the pages first, and may name the current one (a layout asked
        // for during a measure pass would be lost, so the height is taken here at once).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(currentView.getMeasuredHeight(), getMinimumHeight());
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
