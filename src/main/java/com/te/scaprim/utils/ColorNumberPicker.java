package com.te.scaprim.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * A NumberPicker whose selection dividers take a given colour.
 */
public class ColorNumberPicker extends NumberPicker {

    public ColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The platform offers no setter, so the divider drawable field is replaced; where the field
     * cannot be reached the default divider stays.
     */
    public void setDividerColor(int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, new ColorDrawable(color));
            invalidate();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
