/*
 * Drives the restaurant screens of the demo account through the Ui and AppDriver helpers. A test
 * opens a restaurant from the drawer and its icon bar, then checks the info, news, menu, rating,
 * booking and top-up views. Menu cells are located by the text of their title inside the news
 * pager. The like helpers (tapLike, liked, likes) all go through menuCell. Failures are simulated
 * through static fields: SodexoApi.outage is reset in a finally block, and
 * SodexoManager.sodexoTokenPortail is overwritten directly.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.like.LikeButton;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.entities.MenuOrDish;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeAuthenticationFragment;
import com.te.scaprim.fragments.restaurantsFragments.MenuFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantBookingFragment;
import com.te.scaprim.server.SodexoApi;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class RestaurantsTest {

    /** Opens the restaurants from the drawer and taps the icon at that position. */
    static Activity restaurant(Activity nav, int position) throws Exception {
        // The same activity is reused, so calling this again reloads the restaurant from the
        // drawer; likeAndUnlikeADish and rateARestaurant rely on this.
        pick(nav, R.id.menu_restaurants);
        // Waiting for exactly three icons makes sure the bar was filled before a row is tapped.
        // Position 0 is Le Forum, 1 is La Terrasse and 2 is Le Café.
        AppDriver.waitFor(() -> ((RecyclerView) nav.findViewById(R.id.icon_bar_recycler)).getChildCount() == 3);
        tapRow(nav, R.id.icon_bar_recycler, position, R.id.icon);
        return nav;
    }

    /** The cell of the menu titled so (its like button, count and info icon). */
    static View menuCell(Activity nav, String title) {
        // Two getParent steps climb from the title's text view to the cell that also holds the
        // like button, the like count and the info icon.
        return (View) withText(nav.findViewById(R.id.news_pager), title).getParent().getParent();
    }

    @Test
    public void browseRestaurants() throws Exception {
        Activity nav = restaurant(AppDriver.demo(), 0);
        assertEquals("Le Forum", text(nav, R.id.restaurant_theme));
        assertEquals("11h30 - 14h30", text(nav, R.id.opening_hours));
        assertEquals("10 à 15 min", text(nav, R.id.waiting_time));
        View page = nav.findViewById(R.id.content_frame);
        // Le Forum has no Contentful dish: today's dish comes from the Sodexo menus
        assertTrue(withText(page, "Plat du jour") != null);
        // the icon bar's pictures come from the Contentful assets, loaded by Glide over https
        RecyclerView bar = nav.findViewById(R.id.icon_bar_recycler);
        // The screenshot is taken only once all three icons hold a GlideDrawable, so it shows the
        // loaded pictures.
        AppDriver.waitFor(() -> IntStream.range(0, 3).allMatch(
                i -> ((ImageView) bar.getChildAt(i).findViewById(R.id.icon)).getDrawable() instanceof GlideDrawable));
        Screenshots.save(nav.getWindow().getDecorView(), "restaurants.png");

        tapRow(nav, R.id.icon_bar_recycler, 2, R.id.icon);
        assertEquals("Le Café", text(nav, R.id.restaurant_theme));
        // Le Café shows no waiting time; its whole layout is GONE, not just empty.
        assertEquals(View.GONE, nav.findViewById(R.id.waiting_time_layout).getVisibility());
        assertTrue(withText(page, "Formule déjeuner") != null && withText(page, "Plat du jour") != null);
    }

    @Test
    public void sodexoFailureShowsItsMessageAndKeepsContentful() throws Exception {
        // A non-null outage makes the menu calls fail with this message. It is static, so the
        // finally block clears it for the other tests.
        SodexoApi.outage = "Service momentanément indisponible.";
        try {
            Activity nav = restaurant(AppDriver.demo(), 0);
            assertEquals("Service momentanément indisponible.", AppDriver.dialogMessage(nav));
            // The failure hides the waiting time and today's dish, but the page itself still opens
            // from the Contentful data.
            assertEquals(View.GONE, nav.findViewById(R.id.waiting_time_layout).getVisibility());
            assertNull(withText(nav.findViewById(R.id.content_frame), "Plat du jour"));
        } finally {
            SodexoApi.outage = null;
        }
    }

    @Test
    public void leavingBeforeTheLikesAreLoadedCrashesNothing() throws Exception {
        Activity nav = AppDriver.demo();
        // A one-element array lets the handler lambda record the exception.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // The current thread's handler is replaced so that an exception thrown by a late callback
        // is recorded instead of lost.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            pick(nav, R.id.menu_restaurants);
            // Switching screens at once means the restaurants' answers arrive after their fragment
            // is gone.
            pick(nav, R.id.menu_actualities);
            // the restaurants' calls answer meanwhile
            long end = System.currentTimeMillis() + 3000;
            // A time-only condition keeps waitFor pumping for three seconds.
            AppDriver.waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            // The previous handler is put back even if the wait fails.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void newsTab() throws Exception {
        Activity nav = restaurant(AppDriver.demo(), 1);
        RecyclerView news = nav.findViewById(R.id.news_recycler);
        // La Terrasse has two news items. The first has no date, so its date view is hidden; the
        // second shows its range.
        assertEquals(2, news.getChildCount());
        assertTrue(withText(news.getChildAt(0), "La terrasse rouvre") != null);
        assertEquals(View.GONE, news.getChildAt(0).findViewById(R.id.news_date).getVisibility());
        assertTrue(withText(news.getChildAt(1), "Brunch du vendredi") != null);
        assertEquals("Du 05/03 au 30/03", ((TextView) news.getChildAt(1).findViewById(R.id.news_date)).getText().toString());
    }

    @Test
    public void menuTabAndNutritionPopup() throws Exception {
        Activity nav = restaurant(AppDriver.demo(), 2);
        View cell = menuCell(nav, "Formule déjeuner");
        assertTrue(withText(cell, "Sandwich jambon-beurre") != null && withText(cell, "Salade de fruits") != null);
        cell.findViewById(R.id.restaurant_menu_info).performClick();
        settle();
        // The popup's text view is found by its "kcal" content.
        String popup = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "kcal").getText().toString();
        assertTrue(popup, popup.contains("Sandwich jambon-beurre\n450 kcal\nAllergènes : gluten, lait"));
        // The fruit salad has no allergens, so "120 kcal" must not be followed by an allergen
        // line.
        assertTrue(popup, popup.contains("Salade de fruits\n120 kcal") && !popup.contains("120 kcal\nAllerg"));
    }

    @Test
    public void likeAndUnlikeADish() throws Exception {
        Activity nav = restaurant(AppDriver.demo(), 2);
        tapLike(nav, "Quiche");
        // Polling is used because the count and the liked state change only after the backend
        // answers.
        until(() -> likes(nav, "Quiche").equals("1") && liked(nav, "Quiche"));
        tapLike(nav, "Quiche");
        until(() -> likes(nav, "Quiche").equals("0") && !liked(nav, "Quiche"));

        // the backend kept the dislike: the totals come back with it
        restaurant(nav, 2);
        assertFalse(liked(nav, "Quiche"));
        // Each child fragment carries its MenuOrDish under ARG_MENUS. Fragments without one give
        // null and are skipped.
        for (Fragment f : screen(nav).getChildFragmentManager().getFragments()) {
            MenuOrDish dish = f.getArguments().getParcelable(MenuFragment.ARG_MENUS);
            if (dish != null && dish.getTitle().equals("Quiche lorraine")) {
                assertEquals(0, (int) dish.getTotalLikes());
                assertEquals(1, (int) dish.getTotalDislikes());
            }
        }

        // a like the backend refuses (the session was renewed elsewhere) is rolled back
        Backend.get("account/auth/refresh");
        tapLike(nav, "Quiche");
        // The heart turns on at once, before the answer. The refusal then turns it off and the
        // count stays 0.
        assertTrue(liked(nav, "Quiche"));
        until(() -> !liked(nav, "Quiche"));
        assertEquals("0", likes(nav, "Quiche"));
    }

    static void tapLike(Activity nav, String menu) {
        menuCell(nav, menu).findViewById(R.id.like_button).performClick();
    }

    static boolean liked(Activity nav, String menu) {
        return ((LikeButton) menuCell(nav, menu).findViewById(R.id.like_button)).isLiked();
    }

    static String likes(Activity nav, String menu) {
        return ((TextView) menuCell(nav, menu).findViewById(R.id.restaurant_total_likes)).getText().toString();
    }

    @Test
    public void rateARestaurant() throws Exception {
        Activity nav = restaurant(AppDriver.demo(), 1);
        // The displayed value comes back from the server, so one star shows 3.0 rather than 1.0,
        // while 4.5 stars shows 4.5.
        for (float stars : new float[]{1f, 4.5f}) {
            nav.findViewById(R.id.rating_layout).performClick();
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((SimpleRatingBar) dialog.findViewById(R.id.component_rating_bar)).setRating(stars);
            confirm(dialog);
            String expected = stars == 1f ? "3.0" : "4.5";
            AppDriver.waitFor(() -> text(nav, R.id.rating_value).equals(expected));
        }
        // After a reload the last rating is still shown, so the server kept it.
        restaurant(nav, 1);
        assertEquals("4.5", text(nav, R.id.rating_value));
    }

    @Test
    public void bookATable() throws Exception {
        Activity nav = restaurant(AppDriver.demo(), 1);
        nav.findViewById(R.id.book_table).performClick();
        settle();
        assertTrue(screen(nav) instanceof RestaurantBookingFragment);
        // The slider starts at the opening hour, 12:00.
        assertEquals("12:00", text(nav, R.id.start_hour));
        // hour: the slider's thumb a third along the arc (opening 12:00 + 1 h)
        touchArc(nav, 270 / 3.0);
        assertEquals("13:00", text(nav, R.id.start_hour));
        // people: 1 to 10 in the number dialog
        nav.findViewById(R.id.number_person_booking).performClick();
        settle();
        Dialog numbers = ShadowDialog.getLatestDialog();
        NumberPicker picker = numbers.findViewById(R.id.dialog_np_right);
        assertEquals(1, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        picker.setValue(3);
        confirm(numbers);
        assertEquals("3", text(nav, R.id.number_person_booking));
        // date: weekdays from tomorrow only
        nav.findViewById(R.id.reservation_day_layout).performClick();
        settle();
        // The date picker is a child fragment found by its "DatePicker" tag, not a platform
        // dialog.
        DatePickerDialog dates = (DatePickerDialog) screen(nav).getChildFragmentManager().findFragmentByTag("DatePicker");
        // Every selectable day must be a weekday.
        for (Calendar day : dates.getSelectableDays()) {
            assertTrue(day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        }
        // Joda day 3 is Wednesday. Taking it in next week's ISO week always gives a date 4 to 9
        // days ahead, a selectable weekday.
        LocalDate day = LocalDate.now().plusWeeks(1).withDayOfWeek(3);
        // The picker counts months from 0 and Joda from 1, hence the - 1.
        dates.onDayOfMonthSelected(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        // OK is the picker library's own button, so its id comes from that library's R.
        dates.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        settle();
        assertEquals(day.toString("dd/MM/yyyy"), text(nav, R.id.reservation_day));

        nav.findViewById(R.id.right_layout).performClick();
        // The started activity is a chooser; the mail intent is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("terrasse@scaprim.local", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bonjour,\nJe souhaite réserver une table pour 3 personnes le " + day.toString("dd/MM/yyyy")
                + " à 13h00 au restaurant La Terrasse.\nMerci.", mail.getStringExtra(Intent.EXTRA_TEXT));

        // opening on the half hour, 12:30 to 15:00: the arc's end is 14:30, not past closing
        Bundle args = screen(nav).getArguments();
        ((Restaurant) args.getParcelable(BaseFragment.ARG_RESTAURANT)).setOpeningHour("12:30");
        // A new fragment is built with the changed arguments, so the slider is set up again from
        // the 12:30 opening.
        RestaurantBookingFragment halfPast = new RestaurantBookingFragment();
        halfPast.setArguments(args);
        ((NavigationActivity) nav).replaceCurrentFragment(halfPast);
        settle();
        // 270 degrees is the end of the arc.
        touchArc(nav, 270);
        assertEquals("14:30", text(nav, R.id.start_hour));
    }

    /** Touches the booking slider's arc this many degrees past its start. */
    static void touchArc(Activity nav, double degrees) {
        // The arc starts at 135 degrees, measured clockwise because the screen's y axis points
        // down, and spans 270 degrees. The touch lands at 0.7 of half the width from the centre.
        // For example, 90 degrees gives an angle of 225, placing the point about 0.49 × cx left of
        // and above the centre. The width is also used as the radius for y, so the slider is taken
        // to be square.
        View slider = nav.findViewById(R.id.circular_simple_slider);
        double angle = Math.toRadians(135 + degrees);
        float cx = slider.getWidth() / 2f;
        float x = cx + (float) (cx * 0.7 * Math.cos(angle));
        float y = slider.getHeight() / 2f + (float) (cx * 0.7 * Math.sin(angle));
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point and time is read as a tap, not a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void topUpFromTheRestaurants() throws Exception {
        Activity nav = AppDriver.demo();
        // no badge session yet
        SodexoManager.sodexoTokenPortail = "";
        restaurant(nav, 0);
        // The lookup is scoped to the bottom stripe because right_layout appears in more than one
        // place.
        nav.findViewById(R.id.view_bottom_stripe).findViewById(R.id.right_layout).performClick();
        settle();
        assertTrue(screen(nav) instanceof BadgeAuthenticationFragment);
    }
}
