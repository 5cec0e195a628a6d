/*
 * Stand-in for SimpleRatingBar (iarcuschin; not served by any registry here): draws five stars,
 * filled up to the rating (steps of 0.1), and a touch or drag sets the rating from where the
 * finger is.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's SimpleRatingBar, which reads the number of stars, star size, step size and
 * colours from its srb_ XML attributes, this stub ignores the given attributes and always draws
 * five 30dp stars in one fixed colour, rated in steps of 0.1.
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    private static final int STEPS_PER_STAR = 10;
    private static final int STAR_COLOR = 0xFFFFB300;

    private final float defaultStarSize;
    private final float starsSeparation;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float rating;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        defaultStarSize = 30 * density;
        starsSeparation = 4 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(STAR_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(STAR_COLOR);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUMBER_OF_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (NUMBER_OF_STARS * defaultStarSize + (NUMBER_OF_STARS - 1) * starsSeparation)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float starSize() {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - (NUMBER_OF_STARS - 1) * starsSeparation) / NUMBER_OF_STARS;
        return Math.max(0, Math.min(width, getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float top = getPaddingTop();
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (size + starsSeparation);
            setStarPath(left, top, size);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    private void setStarPath(float left, float top, float size) {
        float outer = size / 2;
        float inner = outer * 0.382f;
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI * point / 5 - Math.PI / 2;
            float radius = point % 2 == 0 ? outer : inner;
            float x = left + outer + (float) (radius * Math.cos(angle));
            float y = top + outer + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setRating(ratingAt(event.getX()));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The star under x counts by the share of it left of x; the result is rounded up to the step.
     */
    private float ratingAt(float x) {
        float size = starSize();
        if (size <= 0) {
            return rating;
        }
        float offset = x - getPaddingLeft();
        int star = (int) Math.floor(offset / (size + starsSeparation));
        float raw = star + Math.max(0, Math.min(1, (offset - star * (size + starsSeparation)) / size));
        return (float) Math.ceil(raw * STEPS_PER_STAR - 1e-3) / STEPS_PER_STAR;
    }
}
