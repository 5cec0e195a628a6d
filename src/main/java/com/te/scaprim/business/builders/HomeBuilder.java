package com.te.scaprim.business.builders;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.Home;
import com.te.scaprim.business.enumerators.ComponentType;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Builds the home for the current moment of the day: morning, lunch, afternoon or evening. The
 * moment picks the colours, the greeting and the order of the sections; every moment lists every
 * section.
 */
public class HomeBuilder {

    /**
     * Bounds in minutes of the day. The morning, 05:00 to 12:00 both included, matches the hours in
     * which a Transport runs from home to work; the other moments show the way back.
     */
    private static final int MORNING_START = 5 * 60;
    private static final int MORNING_END = 12 * 60;
    private static final int LUNCH_END = 14 * 60;
    private static final int AFTERNOON_END = 18 * 60;

    /**
     * A new Home is built on each call from the clock at that moment, so two calls on either side
     * of a bound can differ.
     */
    public Home buildHome() {
        Calendar now = Calendar.getInstance();
        // This counts minutes since midnight. For example, 13:45 gives 825, which is lunch (720 <
        // 825 < 840).
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        Home home = new Home();
        // Both ends of the morning are included: 12:00 (720) is still morning and 12:01 is lunch.
        if (minutes >= MORNING_START && minutes <= MORNING_END) {
            fillHome(home, "#E67E22", "#AF601A", R.string.home_title_morning, R.string.home_ws_post_fix_morning,
                    ComponentType.TRANSPORT, ComponentType.CALENDAR, ComponentType.RESTAURANT_MAIN,
                    ComponentType.ACTUALITY, ComponentType.SERVICE);
        } else if (minutes > MORNING_END && minutes < LUNCH_END) {
            fillHome(home, "#C0392B", "#922B21", R.string.home_title_lunch, R.string.home_ws_post_fix_lunch,
                    ComponentType.RESTAURANT_MAIN, ComponentType.CALENDAR, ComponentType.ACTUALITY,
                    ComponentType.SERVICE, ComponentType.TRANSPORT_RETURN);
        } else if (minutes >= LUNCH_END && minutes < AFTERNOON_END) {
            fillHome(home, "#2874A6", "#1B4F72", R.string.home_title_afternoon, R.string.home_ws_post_fix_afternoon,
                    ComponentType.CALENDAR, ComponentType.TRANSPORT_RETURN, ComponentType.ACTUALITY,
                    ComponentType.SERVICE, ComponentType.RESTAURANT_MAIN);
        } else {
            fillHome(home, "#6C3483", "#283747", R.string.home_title_evening, R.string.home_ws_post_fix_evening,
                    ComponentType.TRANSPORT_RETURN, ComponentType.ACTUALITY, ComponentType.SERVICE,
                    ComponentType.CALENDAR, ComponentType.RESTAURANT_MAIN);
        }
        return home;
    }

    /**
     * The background is a top-to-bottom gradient of the two colours; the top colour is also the
     * accent the screens use for their texts and icons.
     */
    private void fillHome(Home home, String topColor, String bottomColor, int titleId, int wsPostFixId,
                          ComponentType... componentTypes) {
        // Color.parseColor throws on a malformed string. Every colour here is "#RRGGBB".
        int top = Color.parseColor(topColor);
        int bottom = Color.parseColor(bottomColor);
        home.setTopColor(top);
        home.setBottomColor(bottom);
        home.setBackgroundColor(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom}));
        home.setHomeTitle(ApplicationController.getAppContext().getString(titleId));
        home.setWsPostFix(ApplicationController.getAppContext().getString(wsPostFixId));
        // The order of the varargs is the display order. Arrays.asList returns a fixed-size list.
        home.setComponentTypes(Arrays.asList(componentTypes));
    }
}
