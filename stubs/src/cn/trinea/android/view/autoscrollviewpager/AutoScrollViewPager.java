/*
 * Stand-in for AutoScrollViewPager (trinea; not served by any registry here): a ViewPager that,
 * once started, moves to the next page every interval (back to the first after the last), with
 * the page animation lasting scrollDurationFactor times longer than a normal swipe.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Unlike trinea's pager, touching it does not stop auto scroll here; only stopAutoScroll() and
 * detaching do.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private double scrollDurationFactor = 1.0;
    private final DurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollOnce = new Runnable() {
        @Override
        public void run() {
            // The next step is posted first, so that a stopAutoScroll() during this page change removes it.
            handler.postDelayed(this, interval);
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                scroller.factor = scrollDurationFactor;
                setCurrentItem(next, true);
                scroller.factor = 1.0;
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager animates page changes with its private Scroller; it is replaced by one whose
        // duration can be stretched.
        scroller = new DurationScroller(context);
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scrollDurationFactor = scrollFactor;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scrollOnce);
        handler.postDelayed(scrollOnce, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollOnce);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {

        double factor = 1.0;

        DurationScroller(Context context) {
            // Same quintic ease-out as ViewPager's own scroller.
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
