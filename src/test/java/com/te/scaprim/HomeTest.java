/*
 * Robolectric tests of the navigation drawer, logging out and the home dashboard. Each test starts
 * from a fresh server account made by home, with an optional address and preferences posted as
 * JSON, logged in through the login form, and waits for the personal greeting. Small helpers find
 * texts and cards inside the content frame, count a card's list and tap with an idle run. The
 * tests cover drawer navigation, redirection extras, push attributes, dashboard sections and
 * pull-to-refresh, transport, agenda and recycled cards, and failures of the content and weather
 * services. Some replace static state: the content client, a city's weather knowledge, the
 * uncaught-exception handler and the calendar provider.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.batch.android.Batch;
import com.contentful.java.cda.CDAClient;
import com.te.scaprim.activities.ActualityDetailActivity;
import com.te.scaprim.activities.LoginActivity;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.adapters.ComponentsAdapter;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.HomeTitle;
import com.te.scaprim.business.entities.Meteo;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.enumerators.ComponentType;
import com.te.scaprim.business.enumerators.MeteoType;
import com.te.scaprim.business.enumerators.TransportType;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.fragments.HomeFragment;
import com.te.scaprim.fragments.ProfileFragment;
import com.te.scaprim.fragments.TransportsFragment;
import com.te.scaprim.fragments.actualitiesFragment.ActualitiesFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeAuthenticationFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantBookingFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantsFragment;
import com.te.scaprim.fragments.servicesPlusFragment.ServicesPlusFragment;
import com.te.scaprim.server.MeteoApi;
import com.te.scaprim.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The drawer, log out and the home dashboard (issue 6: jobs N1-N3, H1-H7), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest {

    /**
     * A fresh account named Léa, with an address (street, zip, town; none when street is null) and preferences
     * (type, name, value), logged in from the start's form; returns its home.
     */
    private static ActivityController<? extends Activity> home(String street, String zip, String town, String... prefs) throws Exception {
        // nanoTime makes each address unique, so repeated calls and runs never register the same
        // account twice on the server.
        String email = "home" + System.nanoTime() + "@scaprim.fr";
        String token = AppDriver.register(email, Backend.PASSWORD);
        // The first name is sent percent-encoded in UTF-8; the greeting that home waits for is
        // built from it.
        AppDriver.call("PUT", "account/user?firstName=L%C3%A9a&lastName=Roux&dateOfBirth=02/03/1991", token, null);
        // A null street skips the address, which leaves the home without a placeable commute.
        if (street != null) {
            AppDriver.call("POST", "account/user/address?name=home&type=home&number=&address1=" + URLEncoder.encode(street, "UTF-8")
                    + "&zipCode=" + zip + "&city=" + URLEncoder.encode(town, "UTF-8") + "&country=France", token, null);
        }
        StringBuilder body = new StringBuilder("{\"preferences\":[");
        // Preferences come as triples (type, name, value): ("transport","transport","walking")
        // gives {"type":"transport","items":[{"name":"transport","value":"walking"}]}. A count
        // that is not a multiple of three throws ArrayIndexOutOfBoundsException. Values are
        // inserted without JSON escaping.
        for (int i = 0; i < prefs.length; i += 3) {
            body.append(i > 0 ? "," : "").append("{\"type\":\"").append(prefs[i]).append("\",\"items\":[{\"name\":\"")
                    .append(prefs[i + 1]).append("\",\"value\":\"").append(prefs[i + 2]).append("\"}]}");
        }
        // Posted even with no triples, as {"preferences":[]}.
        AppDriver.call("POST", "account/user/preferences", token, body.append("]}").toString());
        ActivityController<? extends Activity> home = AppDriver.logIn(email, Backend.PASSWORD);
        // The greeting appears only once the profile has loaded, so later checks start from a
        // filled home.
        AppDriver.waitFor(() -> text(home.get(), "Léa !") != null);
        return home;
    }

    /** The first shown text of the screen that contains s, or null. */
    private static TextView text(Activity a, String s) {
        // Searches only the content frame, so texts in the drawer or the toolbar never match.
        return withText(a.findViewById(R.id.content_frame), s);
    }

    private static int cards(View v) {
        // card(v) is the card holding v; its parent is the section's horizontal list, whose
        // adapter count also includes cards scrolled off screen.
        return ((RecyclerView) card(v).getParent()).getAdapter().getItemCount();
    }

    private static void tap(View v) {
        v.performClick();
        // Runs queued main-thread work, so a fragment change posted by the click is done before
        // the caller checks the screen.
        AppDriver.idle();
    }

    private static void back(Activity a) {
        // Sends only the key-down event, through the activity's own key handling.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Back, then waits for the home to show the text again. */
    private static void backHome(Activity a, String s) throws Exception {
        back(a);
        AppDriver.waitFor(() -> text(a, s) != null);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndLogOutReturnsToTheForm() throws Exception {
        // Empties the static badge token left by other tests, so the badge entry is expected to
        // open the sign-in screen.
        SodexoManager.sodexoTokenPortail = "";
        ActivityController<? extends Activity> main = home(null, null, null);
        Activity home = main.get();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        int[] ids = {R.id.menu_actualities, R.id.menu_transports, R.id.menu_restaurants, R.id.menu_services_plus,
                R.id.menu_badge, R.id.menu_profile, R.id.menu_home};
        Class<?>[] screens = {ActualitiesFragment.class, TransportsFragment.class, RestaurantsFragment.class,
                ServicesPlusFragment.class, BadgeAuthenticationFragment.class, ProfileFragment.class, HomeFragment.class};
        // Each entry must open its screen and check its drawer item; the list ends with home, so
        // back then returns to the profile.
        for (int i = 0; i < ids.length; i++) {
            AppDriver.openDrawerEntry(home, ids[i]);
            assertEquals(screens[i], screen(home).getClass());
            assertTrue(screens[i].getSimpleName(), drawer.findItem(ids[i]).isChecked());
        }
        // Back from home returns to the screen opened just before it, the profile, with its drawer
        // item checked again.
        back(home);
        assertEquals(ProfileFragment.class, screen(home).getClass());
        assertTrue(drawer.findItem(R.id.menu_profile).isChecked());

        // the redirection extras; Back on the only screen keeps it
        Intent intent = new Intent(home, NavigationActivity.class).putExtra(NavigationActivity.ARG_TRANSPORT_REDIRECTION, true);
        Activity transports = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        back(transports);
        assertEquals(TransportsFragment.class, screen(transports).getClass());
        assertFalse(transports.isFinishing());
        // With both redirection extras set, the profile screen is the one shown.
        intent.putExtra(NavigationActivity.ARG_PROFILE_REDIRECTION, true);
        assertEquals(ProfileFragment.class, screen(Robolectric.buildActivity(NavigationActivity.class, intent).setup().get()).getClass());

        // signed in to the badge, then logged out: the next account's badge entry asks for its own sign-in
        pick(home, R.id.menu_badge);
        BadgeTest.fill(home, "claire.martin@example.com", "Badge2024");
        until(() -> screen(home) instanceof BadgeFragment);
        pick(home, R.id.menu_log_out);
        assertTrue(home.isFinishing());
        // The logged-out activity is driven through pause, stop and destroy, so the badge screen's
        // calls end with it.
        main.pause().stop().destroy(); // as the system does, so the badge screen's calls end with it
        // follow gives the activity the logout started: the login form.
        assertTrue(AppDriver.follow(home).get() instanceof LoginActivity);
        assertFalse(ApplicationController.getSessionManager().isLogged());
        assertNull(ProfileInfoManager.currentSession);
        // The stored account id is gone, so get falls back to the given default of -1.
        assertEquals(-1, PreferencesUtils.get("account_id", -1));
        // Empties the queue of started activities, so the check after the next launch sees only
        // what that launch starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget what the screens started
        }
        Activity next = AppDriver.launch().get();
        assertTrue(next instanceof LoginActivity);
        // A launch after logout starts nothing further, so no session is restored automatically.
        assertNull(shadowOf(next).getNextStartedActivity());
        // A different, named account logs in; its badge entry must not reuse the previous
        // account's badge session.
        Activity other = AppDriver.logIn(Backend.account(true), Backend.PASSWORD).get();
        pick(other, R.id.menu_badge);
        assertEquals(BadgeAuthenticationFragment.class, screen(other).getClass());
    }

    @Test
    public void badgeCompanyAndNotificationChoicesReachPush() throws Exception {
        String badge = Backend.badge();
        // Preferences: the badge token got from the server, and weather notifications turned off.
        ActivityController<? extends Activity> home = home(null, null, null, "sodexoToken", "sodexoToken", badge,
                "notifications", "notification_Meteo", "false");
        // The company name comes in asynchronously after login, from the badge token's account.
        AppDriver.waitFor(() -> "NEXTDOOR".equals(ApplicationController.getProfileManager().getCurrentProfileInfo().getCompanyName()));
        // Pausing and resuming the home triggers the push of the user attributes checked next.
        home.pause().resume();

        Map<String, Object> pushed = Batch.User.getSavedAttributes();
        assertEquals("NEXTDOOR", pushed.get("company"));
        assertEquals(false, pushed.get("notification_meteo"));
        // Event notifications were not set in the preferences and are pushed as true.
        assertEquals(true, pushed.get("notification_evenements"));
    }

    @Test
    public void dashboardShowsTheMomentsSectionsAndRefreshReloadsThem() throws Exception {
        Activity home = home(null, null, null).get();
        // Waits for all four content sections, as they arrive from separate requests.
        AppDriver.waitFor(() -> text(home, "Le Forum") != null && text(home, "TODOTODAY") != null
                && text(home, "Collecte solidaire") != null && text(home, "LA DÉFENSE") != null);

        String greeting = ((TextView) home.findViewById(R.id.home_title)).getText().toString();
        // The greeting ends with " Léa !" and contains no "$" before it.
        assertTrue(greeting, greeting.matches("[^$]* Léa !"));
        // Temperature and weather type from the weather service's answer for the account's default
        // city.
        assertEquals("15°", ((TextView) home.findViewById(R.id.temperature)).getText().toString());
        assertEquals(MeteoType.FEW_CLOUDS.getTitle(), ((TextView) home.findViewById(R.id.weather)).getText().toString());
        assertEquals(3, cards(text(home, "Le Forum")));
        // the Contentful sections in HomeBuilder's order for the time of day
        String expected = "";
        // The expected order is computed from HomeBuilder when the test runs, since it depends on
        // the time of day; other section types add nothing to the string.
        for (ComponentType type : new HomeBuilder().buildHome().getComponentTypes()) {
            expected += type == ComponentType.RESTAURANT_MAIN ? "Restaurants;" : type == ComponentType.SERVICE ? "Services;"
                    : type == ComponentType.ACTUALITY ? "Actualités;" : "";
        }
        String headers = "";
        RecyclerView sections = home.findViewById(R.id.components_rv);
        // Only laid-out children are read; the w360dp-h2000dp screen qualifier keeps every section
        // on screen, so all headers are found.
        for (int i = 0; i < sections.getChildCount(); i++) {
            TextView header = sections.getChildAt(i).findViewById(R.id.header_title);
            if (header != null && header.getText().toString().matches("Restaurants|Services|Actualités")) {
                headers += header.getText() + ";";
            }
        }
        assertEquals(expected, headers);

        // pull to refresh: the same cards again, not twice, also when pulled before the first answers come in
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (int pull = 0; pull < 2; pull++) {
            // The second pull comes right after reopening home, before that load's answers arrive.
            if (pull == 1) {
                AppDriver.openDrawerEntry(home, R.id.menu_home);
                home.getFragmentManager().executePendingTransactions();
            }
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refresh_container))).onRefresh();
            AppDriver.waitFor(() -> text(home, "Le Forum") != null && text(home, "LA DÉFENSE") != null);
            // Leaves time for late answers of earlier loads to land, so duplicated cards would
            // show in the counts below.
            Thread.sleep(500);
            AppDriver.idle();
            // The counts match the first load after each pull, so refreshing replaces the cards
            // instead of appending to them.
            assertEquals(3, cards(text(home, "Le Forum")));
            assertEquals(2, cards(text(home, "LA DÉFENSE")));
        }
    }

    @Test
    public void noWorkTimeCountdownOncePastTheLeaveByTimeOfALongTrip() throws Exception {
        // work in half an hour, a walk of over three hours away: too late to leave on time
        String work = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 30 * 60000));
        Activity home = home("Place d'Armes", "78000", "Versailles", "transport", "transport", "walking", "worktime", "worktime", work).get();
        AppDriver.waitFor(() -> text(home, "pied") != null);
        // Only the itinerary card shows in the section, with no countdown card.
        assertEquals(1, cards(text(home, "pied")));
    }

    @Test
    public void failingContentfulRemovesItsSectionsAndUnknownWeatherCityShowsTheError() throws Exception {
        // Swaps the static content client by reflection for one whose token is refused, so every
        // content section request fails; this test does not put the old client back.
        Field client = ApplicationController.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, CDAClient.builder().setEndpoint(RuntimeEnvironment.getApplication().getString(R.string.contentful_endpoint))
                .setSpace("scaprim").setToken("wrong-token").build());
        // Marks the default city unknown to the weather service; the finally block marks it known
        // again so later tests get weather.
        MeteoApi.setKnown("Puteaux", false);
        try {
            Activity home = home(null, null, null).get();
            assertEquals(home.getString(R.string.error_weather_city_not_found), AppDriver.dialogMessage(home));
            // Four rows: header and row for the title, header and row for the agenda; no content
            // section remains.
            AppDriver.waitFor(() -> sectionRows(home) == 4); // the title (no weather) and the agenda awaiting permission
            // The failed content sections are removed rather than shown empty.
            assertNull(text(home, "LA DÉFENSE"));
        } finally {
            MeteoApi.setKnown("Puteaux", true);
        }
    }

    @Test
    public void commuteAndHomeCardsOpenTheirScreens() throws Exception {
        Activity home = home("12 Rue de la République", "92800", "Puteaux", "transport", "transport", "bicycling").get();
        AppDriver.waitFor(() -> text(home, "vélo") != null && text(home, "DEEZER") != null && text(home, "Collecte solidaire") != null);
        // The bicycle itinerary's duration reads as whole minutes, for instance "12 min".
        assertTrue(((TextView) card(text(home, "vélo")).findViewById(R.id.duration_text)).getText().toString().matches("\\d+ min"));
        assertEquals(View.GONE, home.findViewById(R.id.address_not_valid).getVisibility());

        // no work time: the "complete your profile" card opens the profile's transport editor
        tap(card(text(home, home.getString(R.string.profile_complete_your_profile))));
        assertTrue(screen(home).getArguments().getBoolean(ProfileFragment.ARG_LETS_GO));
        backHome(home, "Le Forum");
        tap(card(text(home, "Le Forum")));
        // The restaurant card opens the restaurants screen with that restaurant passed as its
        // argument.
        assertEquals("Le Forum", ((Restaurant) screen(home).getArguments().getParcelable("ARG_RESTAURANT")).getName());
        assertEquals(RestaurantsFragment.class, screen(home).getClass());
        backHome(home, "La Terrasse");
        // The book button inside the card opens booking, not the card's own restaurant screen.
        tap(card(text(home, "La Terrasse")).findViewById(R.id.book));
        assertEquals(RestaurantBookingFragment.class, screen(home).getClass());
        backHome(home, "DEEZER");
        tap(card(text(home, "DEEZER")));
        assertEquals("DEEZER", screen(home).getArguments().getString(ServicesPlusFragment.ARG_SERVICE_FRAGMENT));
        backHome(home, "Collecte solidaire");
        tap(card(text(home, "Collecte solidaire")));
        // The news card starts the detail activity instead of changing fragments, with the tapped
        // position and the full news list.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActualityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("ARG_POSITION", -1));
        assertEquals(4, detail.getParcelableArrayListExtra("ARG_ACTUALITIES").size());
        // Waits again for the itinerary, which the reloaded home fetches anew.
        AppDriver.waitFor(() -> text(home, "vélo") != null); // the reloaded home's itinerary
        tap(card(text(home, "vélo")));
        assertEquals(TransportsFragment.class, screen(home).getClass());
    }

    @Test
    public void unplaceableAddressShowsTheWarningAndModifyOpensTheAddressEditor() throws Exception {
        // An empty zip code and an unknown town, so the address cannot be placed and no itinerary
        // is computed.
        Activity home = home("Chemin Perdu", "", "Nulle-Part-sur-Mer", "transport", "transport", "walking").get();
        AppDriver.waitFor(() -> home.findViewById(R.id.address_not_valid).getVisibility() == View.VISIBLE);
        // No transport section header appears while the address is invalid.
        assertNull(text(home, home.getString(R.string.section_transport)));

        tap(home.findViewById(R.id.modify_address));
        AppDriver.idle();
        assertTrue(screen(home).getArguments().getBoolean(ProfileFragment.ARG_LOCATION));
        assertEquals("Nulle-Part-sur-Mer", ((TextView) home.findViewById(R.id.edit_text_city)).getText().toString());
        // Modify opens the profile's address editor filled with the account's town, with focus on
        // the city field.
        assertTrue(home.findViewById(R.id.edit_text_city).isFocused());

        // left before its itinerary answers (a crash on the main thread fails the test), the home asks again when back
        Thread.UncaughtExceptionHandler crashes = Thread.currentThread().getUncaughtExceptionHandler();
        // Rethrows any uncaught error as an AssertionError, so a crash from a late itinerary
        // answer fails the test; the previous handler is put back in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError(e);
        });
        try {
            // Opens home and leaves it at once for the news screen, before its itinerary request
            // answers.
            AppDriver.openDrawerEntry(home, R.id.menu_home);
            home.getFragmentManager().executePendingTransactions();
            AppDriver.openDrawerEntry(home, R.id.menu_actualities);
            home.getFragmentManager().executePendingTransactions();
            // Gives the itinerary answer time to arrive while home is not shown.
            Thread.sleep(1000);
            AppDriver.idle();
            back(home);
            // The null check comes first, since the home's view must exist again before its
            // visibility can be read.
            AppDriver.waitFor(() -> home.findViewById(R.id.address_not_valid) != null
                    && home.findViewById(R.id.address_not_valid).getVisibility() == View.VISIBLE);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(crashes);
        }
    }

    /** The horizontal list of cards of this section of the home's list. */
    private static RecyclerView row(RecyclerView sections, int section) {
        // The list alternates a header and a row for each section, so section s's row is at
        // adapter position 2s + 1; section 1 gives position 3.
        return sections.findViewHolderForAdapterPosition(2 * section + 1).itemView.findViewById(R.id.component_details_rv);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledCardsShowOnlyTheirNewItem() throws Exception {
        Activity home = home(null, null, null).get();
        AppDriver.waitFor(() -> text(home, "Le Forum") != null && text(home, "TODOTODAY") != null
                && text(home, "Collecte solidaire") != null && text(home, "LA DÉFENSE") != null);

        // Le Café has no subtitle: its card, bound again to Le Forum as recycling does, shows Le Forum's
        RecyclerView restaurants = (RecyclerView) card(text(home, "Le Forum")).getParent();
        // Scrolls far right so the last card is laid out and can be found by its text.
        restaurants.scrollBy(10000, 0);
        View cafe = card(text(home, "Le Café"));
        // Binds that card's holder to position 0, as recycling would.
        restaurants.getAdapter().bindViewHolder(restaurants.getChildViewHolder(cafe), 0);
        assertEquals("Restaurant d'entreprise", ((TextView) cafe.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(View.VISIBLE, cafe.findViewById(R.id.subtitle).getVisibility());

        // the app's cards for plain items, the transports' section first (its header is bound before any card)
        Transport day = new Transport(TransportType.BIKE), cta = new Transport(null), countdown = new Transport(TransportType.BIKE);
        Transport timeout = new Transport(TransportType.BIKE), notCalculated = new Transport(TransportType.BIKE);
        day.setDurationHour(25);
        day.setDurationMinute(10);
        countdown.setDurationMinute(20);
        countdown.setWorktimeSet(true);
        timeout.setThrowable(new SocketTimeoutException());
        HomeTitle title = new HomeTitle();
        title.setDate(new Date());
        title.setHomeTitle("Bonjour");
        Meteo meteo = new Meteo();
        meteo.setName("Paris");
        meteo.setIconId("01d");
        meteo.setTemperature("12");
        meteo.setThrowable(new IOException());
        Actuality typed = new Actuality();
        typed.setPostType("Actualité");
        Map<ComponentType, List<Component>> sections = new LinkedHashMap<>();
        // Six items with cta twice, so the card can be rebound from each kind to another.
        sections.put(ComponentType.TRANSPORT, Arrays.asList(day, cta, countdown, timeout, notCalculated, cta));
        sections.put(ComponentType.HOME, Arrays.asList(title, meteo, meteo));
        sections.put(ComponentType.ACTUALITY, Arrays.asList(typed, new Actuality(), typed));
        RecyclerView list = home.findViewById(R.id.components_rv);
        // The LinkedHashMap keeps insertion order, making transport, home and news sections 0, 1
        // and 2 for row().
        list.setAdapter(new ComponentsAdapter(sections));
        settle();

        // one transport card bound in turn to each kind of item, as recycling does
        RecyclerView.Adapter transports = row(list, 0).getAdapter();
        RecyclerView.ViewHolder holder = row(list, 0).findViewHolderForAdapterPosition(0);
        View card = holder.itemView;
        // Bound first to a call-to-action item, then to a countdown: the countdown must hide the
        // call to action and show the transport info.
        transports.bindViewHolder(holder, 1);
        transports.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, card.findViewById(R.id.transport_info_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.call_to_action).getVisibility());
        // Tapping the countdown card leaves the home on screen.
        tap(card);
        assertEquals(HomeFragment.class, screen(home).getClass());
        // Rebinding after an error (3) and an item with no duration (4), then day (0): nothing
        // left over may hide day's views.
        for (int position : new int[]{3, 4, 0}) {
            transports.bindViewHolder(holder, position);
        }
        settle();
        for (int id : new int[]{R.id.icon_transport, R.id.icon_clock, R.id.subtitle, R.id.duration_text}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, card.findViewById(R.id.error_text).getVisibility());
        // A height above zero shows the subtitle was laid out after settle, not just marked
        // visible.
        assertTrue(card.findViewById(R.id.subtitle).getHeight() > 0);
        // 25 h 10 min shows as one day and one hour, with the minutes left out.
        assertEquals("1 j 1 h", ((TextView) card.findViewById(R.id.duration_text)).getText().toString());

        // the weather card bound with the service's error, then after a successful fetch
        meteo.setThrowable(null);
        RecyclerView.ViewHolder weather = row(list, 1).findViewHolderForAdapterPosition(1);
        row(list, 1).getAdapter().bindViewHolder(weather, 1);
        assertNotNull(withText(weather.itemView, "12°"));
        assertEquals(View.GONE, weather.itemView.findViewById(R.id.error_text).getVisibility());

        // a news card bound to an item without a post type
        RecyclerView.ViewHolder news = row(list, 2).findViewHolderForAdapterPosition(0);
        row(list, 2).getAdapter().bindViewHolder(news, 1);
        // The news holder was bound at position 0 to an item with a post type; rebound to one
        // without, its text must be empty, not the old type.
        assertEquals("", ((TextView) news.itemView.findViewById(R.id.post_type)).getText().toString());
    }

    /** Rows of the home's list: a header and a row for each section. */
    private static int sectionRows(Activity home) {
        // The count includes each section's header row as well as its card row.
        return ((RecyclerView) home.findViewById(R.id.components_rv)).getAdapter().getItemCount();
    }

    @Test
    public void todaysAgendaComesFromTheDeviceCalendarElseIsRemoved() throws Exception {
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 59);
        long now = System.currentTimeMillis();
        // A third of the time left until 23:59 today, so both test events fall later today; at
        // 20:59 the step is one hour.
        long step = (night.getTimeInMillis() - now) / 3;
        List<Object[]> events = CalendarStandIn.install(true).events;
        // Begins an hour after 23:59 today, outside today's query, so the first home has no
        // agenda.
        events.add(new Object[]{"Demain", night.getTimeInMillis() + 3600000, "Ailleurs"});
        Activity home = home(null, null, null).get();
        // Eight rows: header and row for each of the title, restaurants, events and services
        // sections.
        assertEquals(8, sectionRows(home)); // title, restaurants, events, services: no agenda today (nor transport)

        // Added after the first load and in reverse order: the provider sorts by begin time, so
        // the earlier event comes first.
        events.add(new Object[]{"Point projet", now + 2 * step, "Salle Arche"});
        events.add(new Object[]{"Café équipe", now + step, "Cafétéria"});
        pick(home, R.id.menu_home);
        AppDriver.waitFor(() -> text(home, "Café équipe") != null);
        View first = card(text(home, "Café équipe"));
        // The earlier event is the agenda's first card, with its begin time shown as HH:mm.
        assertEquals(0, ((RecyclerView) first.getParent()).getChildAdapterPosition(first));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now + step)), ((TextView) first.findViewById(R.id.hour)).getText());
        assertEquals("Cafétéria", ((TextView) first.findViewById(R.id.place)).getText().toString());
        assertEquals(2, cards(first));
        assertNotNull(text(home, home.getString(R.string.section_calendar)));

        // not yet allowed: the home asks for the permissions; the agenda waits for the answer, which removes it
        // when refused and shows it at once when granted
        CalendarStandIn.install(false).events.add(new Object[]{"Café équipe", now + step, "Cafétéria"});
        askCalendar(home, PackageManager.PERMISSION_DENIED);
        assertEquals(8, sectionRows(home));
        askCalendar(home, PackageManager.PERMISSION_GRANTED);
        assertNotNull(text(home, "Café équipe"));
    }

    /** Opens the home, which asks for the calendar permissions, and answers both with that result. */
    private static void askCalendar(Activity home, int result) throws Exception {
        pick(home, R.id.menu_home);
        AppDriver.waitFor(() -> text(home, "Léa !") != null);
        // Ten rows: the agenda section is present while it waits for the permission answer.
        assertEquals(10, sectionRows(home));
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Grants only for a granted result; the refused case keeps the denial set by
        // install(false).
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(home.getApplication()).grantPermissions(permissions);
        }
        // Answers the permission request the home started, using Robolectric's recorded intent and
        // the extras that carry the requested names and their results.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        AppDriver.idle();
    }
}
