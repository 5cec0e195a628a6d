package com.te.scaprim.business.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular arc slider going from 0 to max in whole steps. The arc opens at the bottom; the start
 * text is drawn at its left end and the end text at its right end. Dragging moves the start thumb
 * along the arc.
 */
public class CircularSimpleSlider extends View {

    /**
     * The arc starts at the bottom left (135 degrees, clockwise from 3 o'clock) and covers 270
     * degrees.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float density;

    /**
     * The drawing divides by Math.max(max, 1), so a max of 0 does not divide by zero.
     */
    private int max = 1;
    /**
     * setMax leaves this value unchanged.
     */
    private int startValue = 0;
    private String startText;
    private String endText;
    private int[] arcGradientColors = new int[]{Color.GRAY, Color.GRAY};
    private OnSliderRangeMovedListener onSliderRangeMovedListener;

    public CircularSimpleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Sizes are in dp converted to pixels, e.g. 8 dp is 24 px at density 3.
        arcPaint.setStrokeWidth(8 * density);
        thumbPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setStartText(String startText) {
        this.startText = startText;
        invalidate();
    }

    public void setEndText(String endText) {
        this.endText = endText;
        invalidate();
    }

    /**
     * Colours of the arc gradient, from its start to its end; at least 2 colours are needed.
     */
    public void setArcGradientColors(int[] arcGradientColors) {
        this.arcGradientColors = arcGradientColors;
        // Clearing the shader makes onDraw rebuild the gradient with the new colours on the next
        // draw.
        arcPaint.setShader(null);
        invalidate();
    }

    /**
     * Position of the start thumb, from 0 to max.
     */
    public int getStartValue() {
        return startValue;
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener onSliderRangeMovedListener) {
        this.onSliderRangeMovedListener = onSliderRangeMovedListener;
    }

    /**
     * Square view: the height follows the width unless the layout fixes both.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 300 and height at most 200, the view measures 200 × 200.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width
                : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Room is kept around the arc for the thumb and below it for the texts.
        float inset = 16 * density;
        arcRect.set(inset, inset, w - inset, h - inset);
        // The gradient is centred on the arc, so a new size needs a new gradient.
        arcPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcPaint.getShader() == null) {
            // The sweep gradient starts at 3 o'clock; it is turned so its first colour sits at
            // the start of the arc.
            SweepGradient gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), arcGradientColors, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(START_ANGLE, arcRect.centerX(), arcRect.centerY());
            gradient.setLocalMatrix(matrix);
            arcPaint.setShader(gradient);
        }
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        float radius = arcRect.width() / 2;
        // The arithmetic is float, so there is no integer rounding. With max 10 and value 5 the
        // angle is 135 + 135 = 270 degrees, straight up, since the y axis points down.
        double thumbAngle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * startValue / Math.max(max, 1));
        canvas.drawCircle(arcRect.centerX() + (float) (radius * Math.cos(thumbAngle)),
                arcRect.centerY() + (float) (radius * Math.sin(thumbAngle)), 12 * density, thumbPaint);

        double startAngle = Math.toRadians(START_ANGLE);
        double endAngle = Math.toRadians(START_ANGLE + SWEEP_ANGLE);
        // Both ends share one height, because sin 135° equals sin 405° (about 0.707). The texts
        // sit 24 dp below that height.
        float textY = arcRect.centerY() + (float) (radius * Math.sin(startAngle)) + 24 * density;
        if (startText != null) {
            canvas.drawText(startText, arcRect.centerX() + (float) (radius * Math.cos(startAngle)), textY, textPaint);
        }
        if (endText != null) {
            canvas.drawText(endText, arcRect.centerX() + (float) (radius * Math.cos(endAngle)), textY, textPaint);
        }
    }

    /**
     * The touch angle is turned into the nearest step; a touch in the gap at the bottom goes to
     * the nearer end of the arc. The listener hears only actual changes of value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the touched point already sets the value
            case MotionEvent.ACTION_MOVE:
                // atan2 on screen coordinates gives -180 to 180 degrees, clockwise from 3 o'clock,
                // the same convention as drawArc.
                double angle = Math.toDegrees(Math.atan2(event.getY() - arcRect.centerY(), event.getX() - arcRect.centerX()));
                // The double modulo maps any angle into [0, 360) measured from the arc start. For
                // example, a touch at the top (-90) gives 135, the middle of the arc.
                double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
                if (fromStart > SWEEP_ANGLE) {
                    // The gap spans 270 to 360 and its half is 45. At 300 the arc end is 30 away
                    // and wins; at 330 the touch goes to 0.
                    fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
                }
                // With max 10 and 100 degrees from the start, 3.70 rounds to 4.
                int value = (int) Math.round(fromStart / SWEEP_ANGLE * max);
                if (value != startValue) {
                    startValue = value;
                    invalidate();
                    if (onSliderRangeMovedListener != null) {
                        onSliderRangeMovedListener.onStartSliderMoved(value);
                    }
                }
                // Returning true consumes the gesture, so the later MOVE and UP events come to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The parent may intercept again once the finger is lifted.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSliderRangeMovedListener {
        void onStartSliderMoved(int value);
    }
}
