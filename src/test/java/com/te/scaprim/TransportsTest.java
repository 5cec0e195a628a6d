/*
 * Drives the transports screen end to end under Robolectric. Each test registers an account
 * through the server's account API, may give it a home address and a favourite transport
 * preference, then logs in and opens the transports entry of the drawer through openTransports.
 * Tests tap the mode bar, the swap, calculate, stations and itinerary views, and check durations,
 * distances, field errors, dialogs and the intents the screen starts. Home or work may sit at
 * either end of a trip depending on the hour, so ends accepts both orders. Asynchronous answers
 * are awaited with AppDriver.waitFor, or by stepping the main looper one task at a time.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.te.scaprim.activities.GmapsCommonTransportActivity;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.server.TransportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

/**
 * The transports screen (drawer) of fresh accounts whose profile is set through the server's
 * account API. Which end is home depends on the hour (home to work in the morning), so the checks
 * hold either way.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportsTest {

    /**
     * The work end of the trip. ends compares it with equals, so it must match the text the screen
     * shows character for character.
     */
    private static final String WORK = "Paris La Défense, Parvis de la Défense, 92800 Puteaux, France";
    /**
     * The form in which the screen is expected to show the Nanterre home. It is longer than the
     * street openNanterreByBike sends, so the screen shows a completed address rather than the
     * typed one.
     */
    private static final String HOME = "200 Avenue de la République, 92000 Nanterre, France";

    /**
     * URL-encodes a query value as UTF-8 so spaces, commas, accents and slashes survive the query
     * string; for example 5/20/1988 becomes 5%2F20%2F1988.
     */
    private static String q(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Logs a fresh account (past the onboarding) in, with a home address "street, zip town" and a
     * favourite transport id when given, and opens the transports screen from the drawer.
     */
    private static Activity openTransports(String street, String zip, String town, String transport) throws Exception {
        // nanoTime makes each email unique, so every call gets an account with no address or
        // preference from another test.
        String email = "transport" + System.nanoTime() + "@example.com";
        // The token returned here authorises the profile calls below, which run before the app
        // itself logs in.
        String token = AppDriver.register(email, "pw123456");
        // The date is given month/day/year, since 20 cannot be a month.
        AppDriver.call("PUT", "account/user?firstName=Alex&lastName=Durand&dateOfBirth=" + q("5/20/1988"), token, null);
        // A null street skips the address call, and zip and town are then unused. The prompt test
        // passes all nulls to get neither address nor transport.
        if (street != null) {
            AppDriver.call("POST", "account/user/address?address1=" + q(street) + "&zipCode=" + zip + "&city=" + q(town) + "&country=France", token, null);
        }
        if (transport != null) {
            // transport is sent without encoding, so it must be a plain id such as bicycling or
            // driving.
            AppDriver.call("POST", "account/user/preference?type=transport&name=transport&value=" + transport, token, null);
        }
        // The login comes after the profile calls, so the app loads an account that is already
        // filled in.
        Activity nav = AppDriver.logIn(email, "pw123456").get();
        AppDriver.openDrawerEntry(nav, R.id.menu_transports);
        // Returning only once the mode bar exists lets callers use show straight away.
        AppDriver.waitFor(() -> nav.findViewById(R.id.icon_bar_recycler) != null);
        return nav;
    }

    /** Whether the two are home and work, in either order (home to work in the morning). */
    private static boolean ends(String from, String to) {
        // && binds tighter than ||, so this is (home then work) or (work then home). Any other
        // pair, including the same address twice, gives false.
        return from.equals(HOME) && to.equals(WORK) || from.equals(WORK) && to.equals(HOME);
    }

    /** Taps the icon of the mode at that place of the bar and gives the duration shown. */
    private static String show(Activity a, int icon) {
        // getChildAt indexes the bar's attached child views, so icon counts from the first row on
        // screen, not by adapter position.
        RecyclerView bar = (RecyclerView) a.findViewById(R.id.icon_bar_recycler);
        bar.getChildAt(icon).findViewById(R.id.icon).performClick();
        // The text is read straight after the click, so callers that need the new mode's result
        // retry this inside waitFor.
        return text(a, R.id.duration);
    }

    /** Opens the screen of a Nanterre home, bike as favourite, once its itinerary is shown. */
    private static Activity openNanterreByBike() throws Exception {
        Activity nav = openTransports("Avenue de la République", "92000", "Nanterre", "bicycling");
        // 2,5 km, written with the French decimal comma, is the bike itinerary's distance. Waiting
        // on it means the itinerary has arrived.
        AppDriver.waitFor(() -> text(nav, R.id.distance).equals("2,5 km"));
        return nav;
    }

    @Test
    public void itineraryOfEachModeBetweenHomeAndWork() throws Exception {
        Activity nav = openNanterreByBike();

        // The favourite (bike) shows first; the bar then shows each mode's own result.
        assertEquals("10 min", text(nav, R.id.duration));
        // While bike is shown, the walking-time block stays hidden.
        assertEquals(View.GONE, nav.findViewById(R.id.walktime_layout).getVisibility());
        assertTrue(ends(text(nav, R.id.current_position), text(nav, R.id.destination)));
        // show is retried until the bar's first icon yields 18 min. That mode brings the
        // walking-time block into view with 9 min.
        AppDriver.waitFor(() -> show(nav, 0).equals("18 min"));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.walktime_layout).getVisibility());
        assertEquals("9 min", text(nav, R.id.text_walk));
        // Icons 1 and 3 give 5 and 30 min; icon 2 is not tapped.
        AppDriver.waitFor(() -> show(nav, 1).equals("5 min"));
        AppDriver.waitFor(() -> show(nav, 3).equals("30 min"));
        // After the other modes, the distance still reads 2,5 km and the information block is
        // still shown.
        assertEquals("2,5 km", text(nav, R.id.distance));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.transport_information_layout).getVisibility());

        // Back on the screen later, it opens on the favourite again, not on the mode last shown.
        AppDriver.openDrawerEntry(nav, R.id.menu_transports);
        // Both the favourite's 10 min and a non-empty ride price must come back, so reopening also
        // asks for the estimates again.
        AppDriver.waitFor(() -> text(nav, R.id.duration).equals("10 min") && text(nav, R.id.uber_estimates_price).length() > 0);
    }

    @Test
    public void anAddressTheServiceCannotPlaceShowsTheErrorLayout() throws Exception {
        // A street, zip and town the service cannot place, with driving as the favourite.
        Activity nav = openTransports("Rue Imaginaire", "99999", "Nulle-Part", "driving");

        AppDriver.waitFor(() -> nav.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(nav.getString(R.string.error_transport_not_found), text(nav, R.id.error_message));
        assertEquals(View.GONE, nav.findViewById(R.id.transport_information_layout).getVisibility());
        // Home may be either field, so the field holding the typed street is the one expected to
        // carry the address error.
        AutoCompleteTextView home = (AutoCompleteTextView) nav.findViewById(
                text(nav, R.id.current_position).contains("Imaginaire") ? R.id.current_position : R.id.destination);
        AppDriver.waitFor(() -> home.getError() != null);
        assertEquals(nav.getString(R.string.transport_address_error), home.getError().toString());

        // No route, no coordinates for the Uber estimates: the loader goes all the same, after loading and calculating.
        AppDriver.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        nav.findViewById(R.id.calculate_eta).performClick();
        // Right after the click, the latest dialog is a shown progress dialog, and it closes again
        // even though there is no route.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AppDriver.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withoutAddressNorTransportThePromptOpensTheWizard() throws Exception {
        Activity nav = openTransports(null, null, null, null);

        // With no address and no transport, the scroll view is hidden and the prompt button shows
        // its label upper-cased.
        assertEquals(View.GONE, nav.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(nav.getString(R.string.home_add_favorite_way).toUpperCase(), text(nav, R.id.favorite_transport_button));
        nav.findViewById(R.id.favorite_transport).performClick();
        // AppDriver.opened gives the intent the tap started.
        Intent wizard = AppDriver.opened(nav);
        assertEquals(WizardGuideActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard is handed two onboarding pages for the missing data.
        assertEquals(2, wizard.getParcelableArrayListExtra("ARG_ONBOARDING_PAGES").size());
    }

    @Test
    public void customTripWithSuggestionsSwapAndCalculate() throws Exception {
        Activity nav = openNanterreByBike();
        AutoCompleteTextView from = (AutoCompleteTextView) nav.findViewById(R.id.current_position);
        AutoCompleteTextView to = (AutoCompleteTextView) nav.findViewById(R.id.destination);

        // Both fields are needed.
        Object fromSuggestions = from.getAdapter();
        // Both current adapters are kept so the wait below can tell when new suggestion adapters
        // have been set.
        Object toSuggestions = to.getAdapter();
        from.setText("");
        to.setText("");
        // Calculating with both fields empty puts the same required-field message on each, filled
        // in with that field's own name.
        nav.findViewById(R.id.calculate_eta).performClick();
        assertEquals(nav.getString(R.string.onboarding_question_error, nav.getString(R.string.transport_current_position)), from.getError().toString());
        assertEquals(nav.getString(R.string.onboarding_question_error, nav.getString(R.string.transport_destination_address)), to.getError().toString());

        // Suggestions come every 5 characters, the empty field's too: their answers come in before typing.
        AppDriver.waitFor(() -> from.getAdapter() != fromSuggestions && to.getAdapter() != toSuggestions);
        from.setText("Arc de Triomphe");
        to.setText("Gare ");
        // "Gare " with its space is five characters, enough for one suggestion request, which
        // brings back four entries.
        AppDriver.waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() == 4);
        // getItem(1) is the second suggestion.
        assertEquals("Gare Saint-Lazare, 13 Rue d'Amsterdam, 75008 Paris, France", to.getAdapter().getItem(1));
        to.setText("Gare de Lyon");

        // The swap exchanges the texts of the two fields.
        nav.findViewById(R.id.exchange_addresses).performClick();
        assertEquals("Gare de Lyon", from.getText().toString());
        assertEquals("Arc de Triomphe", to.getText().toString());
        nav.findViewById(R.id.calculate_eta).performClick();
        // A distance of 8,7 km means the custom trip was computed. The start field is then
        // replaced by the full address of the place that was found.
        AppDriver.waitFor(() -> text(nav, R.id.distance).equals("8,7 km"));
        assertEquals("Gare de Lyon, Place Louis-Armand, 75012 Paris, France", from.getText().toString());
        assertEquals("34 min", text(nav, R.id.duration));
    }

    @Test
    public void leavingBeforeTheAnswersComeInThenComingBack() throws Exception {
        Activity nav = openNanterreByBike();
        // An answer that crashes the main thread fails the test.
        Thread.UncaughtExceptionHandler crashes = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is replaced only for this test's span and restored in finally, so it cannot
        // leak into other tests.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError(e);
        });
        try {
            // Opened anew, then back as soon as the Uber estimates are asked, before their answers run.
            openAnew(nav);
            View uber = nav.findViewById(R.id.bottom_stripe_uber);
            // A 30-second budget for the loop below.
            long end = System.currentTimeMillis() + 30000;
            // The main looper runs one task at a time until the ride stripe gets its click
            // listener, which the test takes as the estimates having been asked. Stopping right
            // there leaves their answers still to run.
            while (!uber.hasOnClickListeners() && System.currentTimeMillis() < end) {
                // When the looper is idle, a short sleep lets background answers post; otherwise
                // exactly one task runs.
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(5);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            // Fails if 30 seconds passed without the listener being set.
            assertTrue(uber.hasOnClickListeners());
            back(nav);
            // One second for the answers to arrive, then idling runs them against a screen that
            // has already been left.
            Thread.sleep(1000);
            AppDriver.idle();

            // Opened anew, another screen over it before its itinerary answers; back, it asks again.
            openAnew(nav);
            AppDriver.openDrawerEntry(nav, R.id.menu_actualities);
            // Committing the drawer's transaction at once puts the news screen over transports
            // before its itinerary answers.
            nav.getFragmentManager().executePendingTransactions();
            // Two rounds of waiting and idling let the hidden screen's answers arrive and run.
            for (int answer = 0; answer < 2; answer++) {
                Thread.sleep(1000);
                AppDriver.idle();
            }
            back(nav);
            // Back on transports, the screen asks again and shows both the itinerary and a ride
            // price.
            AppDriver.waitFor(() -> text(nav, R.id.distance).equals("2,5 km") && text(nav, R.id.uber_estimates_price).length() > 0);
        } finally {
            // Restores the handler that was in place before the test.
            Thread.currentThread().setUncaughtExceptionHandler(crashes);
        }
    }

    /** A new transports screen from the drawer, shown at once, its requests sent. */
    private static void openAnew(Activity nav) {
        AppDriver.openDrawerEntry(nav, R.id.menu_transports);
        // Runs the pending fragment transaction, so the screen and its requests exist when this
        // returns.
        nav.getFragmentManager().executePendingTransactions();
    }

    /** The device's back key, the screen below shown at once. */
    private static void back(Activity nav) {
        // Only a key-down event is sent, with no key-up.
        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nav.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void seeItineraryOpensMapsWithBothAddressesAndTheMode() throws Exception {
        Activity nav = openNanterreByBike();

        nav.findViewById(R.id.see_itinerary).performClick();
        // The tap starts a maps URL whose data carries both addresses and the travel mode.
        Uri maps = AppDriver.opened(nav).getData();
        assertEquals("maps.google.com", maps.getHost());
        // The favourite, bike, is passed as b.
        assertEquals("b", maps.getQueryParameter("dirflg"));
        assertTrue(ends(maps.getQueryParameter("saddr"), maps.getQueryParameter("daddr")));
    }

    @Test
    public void stationsOpenTheMapListNearestFirstAndNotWhenACallFails() throws Exception {
        Activity nav = openNanterreByBike();

        // The latest dialog before the failing call, so the wait below can see a new one appear.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The property is set only around this click and cleared in finally, so the next tap and
        // other tests get a working call.
        System.setProperty(TransportApi.STATIONS_DOWN, "true");
        try {
            nav.findViewById(R.id.velib_layout).performClick();
            AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertEquals(nav.getString(R.string.error_server_error_exception), AppDriver.dialogMessage(nav));
        } finally {
            System.clearProperty(TransportApi.STATIONS_DOWN);
        }
        // The failed call starts no activity.
        assertNull(AppDriver.opened(nav));

        nav.findViewById(R.id.velib_layout).performClick();
        // follow gives the activity that the second tap opened.
        Activity map = AppDriver.follow(nav).get();
        assertTrue(map instanceof GmapsCommonTransportActivity);
        ListView stations = (ListView) map.findViewById(R.id.stations_list);
        // The list shows 12 stations.
        assertEquals(12, stations.getAdapter().getCount());
        // The trip coordinates shown include the start point.
        assertTrue(text(map, R.id.trip_coordinates).contains("48.89180, 2.23830"));
        // (?s) lets the dot match line breaks, so the first row may span lines but must end with a
        // distance in metres from the start.
        assertTrue(stations.getAdapter().getItem(0).toString().matches("(?s).*\\d+ m du départ"));
        Screenshots.save(map.getWindow().getDecorView(), "transports-stations.png");
    }

    @Test
    public void uberEstimatesAndRideRequest() throws Exception {
        Activity nav = openNanterreByBike();

        // Both the time and the price are filled in asynchronously, so the test waits for both.
        AppDriver.waitFor(() -> text(nav, R.id.uber_estimates_time).length() > 0 && text(nav, R.id.uber_estimates_price).length() > 0);
        assertEquals("6-8 € (UberX)", text(nav, R.id.uber_estimates_price));
        // [45] accepts 4 or 5 minutes, since the pickup time may vary.
        assertTrue(text(nav, R.id.uber_estimates_time).matches("Chauffeur dans [45] min"));

        // Tapping the stripe starts a ride request URI.
        nav.findViewById(R.id.bottom_stripe_uber).performClick();
        Uri ride = AppDriver.opened(nav).getData();
        assertEquals("uber", ride.getScheme());
        assertEquals("setPickup", ride.getQueryParameter("action"));
        // The pickup latitude may take either of two values, since the pickup is whichever end
        // home or work falls on at that hour.
        assertTrue(ride.getQueryParameter("pickup[latitude]").matches("48\\.(8918|9005)"));
        assertTrue(ends(ride.getQueryParameter("pickup[formatted_address]"), ride.getQueryParameter("dropoff[formatted_address]")));
    }
}
