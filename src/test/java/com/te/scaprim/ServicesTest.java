/*
 * Covers the services-plus screens of the demo account: the concierge pages, the Deezer player and
 * the BlaBlaCar search. They are reached from the drawer, the icon bar and the home cards. Every
 * helper works on the home field. openServices logs in on first use and reopens the services each
 * time it is called, and the Deezer and BlaBlaCar helpers call openServices and then tap the icon
 * bar. One test puts its own Contentful client into ApplicationController's static field by
 * reflection and rewrites the content it returns.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.card;
import static com.te.scaprim.Ui.find;
import static com.te.scaprim.Ui.text;
import static com.te.scaprim.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.contentful.java.cda.CDAClient;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.fragments.servicesPlusFragment.ServicesPlusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Services plus (S1-S6): concierge, Deezer and BlaBlaCar, from the drawer and the home of the demo account. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * JUnit creates a new instance for each test, so this is null at the start of every test and
     * openServices logs in again.
     */
    private Activity home;

    /** Logs the demo account in and opens the services from the drawer, once the concierge page is shown. */
    private void openServices() throws Exception {
        if (home == null) {
            home = AppDriver.demo();
        }
        AppDriver.openDrawerEntry(home, R.id.menu_services_plus);
        // The concierge page is the one shown by default, so its service_title marks the end of
        // loading, together with a bar of three icons.
        AppDriver.waitFor(() -> home.findViewById(R.id.icon_bar_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.icon_bar_recycler)).getChildCount() == 3
                && home.findViewById(R.id.service_title) != null);
    }

    /** Taps the icon bar's icon at this position and waits for the service screen showing this view. */
    private void openService(int position, int shownId) throws Exception {
        ((RecyclerView) home.findViewById(R.id.icon_bar_recycler)).getChildAt(position).findViewById(R.id.icon).performClick();
        // shownId should be a view found only on the target service's screen; otherwise the wait
        // ends too early.
        AppDriver.waitFor(() -> home.findViewById(shownId) != null);
    }

    private void connectDeezer() throws Exception {
        openServices();
        openService(1, R.id.disconnected_message);
        // Tapping the disconnected message starts the connection, and a filled track list shows it
        // finished.
        home.findViewById(R.id.disconnected_message).performClick();
        AppDriver.waitFor(() -> ((ViewGroup) home.findViewById(R.id.tracklist)).getChildCount() > 0);
    }

    @Test
    public void servicesComeFromContentfulAndOpenFromTheIconBarAndTheHome() throws Exception {
        openServices();
        assertEquals("Pressing et retouches", text(home, R.id.service_title));
        openService(1, R.id.disconnected_message);
        openService(2, R.id.search_blablacar);
        openService(0, R.id.phone_number_caretaker);

        AppDriver.openDrawerEntry(home, R.id.menu_home);
        View[] card = new View[1];
        AppDriver.waitFor(() -> {
            RecyclerView sections = home.findViewById(R.id.components_rv);
            if (sections == null) {
                return false;
            }
            // Each poll scrolls the sections down by 100 px. Once any service card is in view, its
            // row is scrolled sideways until the BLABLACAR card is found.
            sections.scrollBy(0, 100);
            View any = find(sections, R.id.service_title, null);
            if (any != null) {
                // The service cards scroll sideways.
                ((RecyclerView) card(any).getParent()).scrollBy(100, 0);
            }
            card[0] = find(sections, R.id.service_title, "BLABLACAR");
            return card[0] != null;
        });
        // card climbs from the title to the clickable card.
        card(card[0]).performClick();
        AppDriver.waitFor(() -> home.findViewById(R.id.search_blablacar) != null);
    }

    @Test
    public void aServiceMissingFromTheContentStillLetsTheOthersOpen() throws Exception {
        home = AppDriver.demo();
        // The content has no Deezer service.
        String token = home.getString(R.string.contentful_token);
        // The private static client field is replaced by reflection, so later Contentful calls use
        // this client.
        Field client = ApplicationController.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, CDAClient.builder().setEndpoint(home.getString(R.string.contentful_endpoint))
                .setSpace(home.getString(R.string.contentful_space)).setToken(token)
                .setCallFactory(new OkHttpClient.Builder().addInterceptor(chain -> {
                    // The interceptor sets the Authorization header itself on every request.
                    Response response = chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
                    // With OkHttp a body can be read only once, so after string() the response is
                    // rebuilt with a new body. Renaming DEEZER to JUKEBOX leaves the content with
                    // no Deezer service.
                    String body = response.body().string().replace("\"DEEZER\"", "\"JUKEBOX\"");
                    return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
                }).build()).build());

        // The home's BlaBlaCar card opens the services on it.
        ServicesPlusFragment services = new ServicesPlusFragment();
        Bundle arguments = new Bundle();
        // This argument asks for the BlaBlaCar screen directly, as the home card does.
        arguments.putString(ServicesPlusFragment.ARG_SERVICE_FRAGMENT, "BLABLACAR");
        services.setArguments(arguments);
        ((NavigationActivity) home).replaceCurrentFragment(services);
        AppDriver.waitFor(() -> home.findViewById(R.id.search_blablacar) != null);
        // Only two services remain in the icon bar.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.icon_bar_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void conciergePagesScrollAndDialTheirNumber() throws Exception {
        openServices();
        ViewPager pager = home.findViewById(R.id.pager);
        // The concierge has two pages, and the first one is shown at the start.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.layout_phone_number).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0100000001", dial.getDataString());

        // Five seconds of main-looper time lets the automatic scroll move one page.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        // the first page change stops the auto scroll
        for (int interval = 0; interval < 3; interval++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(1, pager.getCurrentItem());
        }
        // The second page's number goes out through a chooser that wraps the dial intent.
        home.findViewById(R.id.right_layout).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("tel:0100000002", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void deezerConnectsAndTheSessionIsRestoredOnTheNextVisit() throws Exception {
        connectDeezer();
        assertEquals(View.GONE, home.findViewById(R.id.disconnected_message).getVisibility());
        // A filled playlist title shows the connected layout is in use.
        assertTrue(text(home, R.id.playlist_title).length() > 0);
        // the playlist's picture is served by the server stand-in and loaded by Glide
        AppDriver.waitFor(() -> ((ImageView) home.findViewById(R.id.playlist_picture)).getDrawable() instanceof GlideDrawable);
        // The first visit's progress view is kept, to check it stops updating once the screen is
        // opened again.
        TextView firstVisit = home.findViewById(R.id.current_track_progress_time);
        String shown = firstVisit.getText().toString();

        openServices();
        openService(1, R.id.connected_layout);
        assertEquals(View.VISIBLE, home.findViewById(R.id.connected_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.disconnected_message).getVisibility());
        // the player now tells this visit's screen only
        home.findViewById(R.id.player_play_button).performClick();
        AppDriver.waitFor(() -> text(home, R.id.current_track_title).length() > 0);
        // Two seconds of playback show as 00:01 or 00:02.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(text(home, R.id.current_track_progress_time).matches("00:0[12]"));
        // The old view still shows what it showed before the revisit.
        assertEquals(shown, firstVisit.getText().toString());
    }

    @Test
    public void deezerPlaylistsDriveThePlayer() throws Exception {
        connectDeezer();
        // The user's playlist dialog: pick "Pause déjeuner".
        home.findViewById(R.id.select_playlist).performClick();
        AppDriver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View choice = find(dialog.getWindow().getDecorView(), R.id.playlist_title, "Pause déjeuner");
        // The climb goes from the title up to the direct child of the playlists list, the row that
        // takes the click.
        while (choice.getParent() != dialog.getWindow().getDecorView().findViewById(R.id.playlists)) {
            choice = (View) choice.getParent();
        }
        choice.performClick();
        AppDriver.idle();
        assertEquals("Pause déjeuner", text(home, R.id.playlist_title));
        // "Pause déjeuner" has two tracks: "Terrasse", then "Midi pile".
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.tracklist)).getChildCount());

        home.findViewById(R.id.player_play_button).performClick();
        AppDriver.waitFor(() -> "Terrasse".equals(text(home, R.id.current_track_title)));
        assertEquals("Trio Boulevard", text(home, R.id.current_track_artist));
        assertEquals(View.VISIBLE, home.findViewById(R.id.player_pause_button).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(text(home, R.id.current_track_progress_time).matches("00:0[12]"));
        // The duration is the track's full length, shown as mm:ss.
        assertEquals("03:21", text(home, R.id.current_track_duration));

        home.findViewById(R.id.player_next_button).performClick();
        assertEquals("Midi pile", text(home, R.id.current_track_title));
        home.findViewById(R.id.player_previous_button).performClick();
        assertEquals("Terrasse", text(home, R.id.current_track_title));
        home.findViewById(R.id.player_pause_button).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.player_play_button).getVisibility());
        // While paused, two seconds pass with no change in progress.
        String paused = text(home, R.id.current_track_progress_time);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(paused, text(home, R.id.current_track_progress_time));

        ((ViewGroup) home.findViewById(R.id.tracklist)).getChildAt(1).performClick();
        assertEquals("Midi pile", text(home, R.id.current_track_title));
        Screenshots.save(home.getWindow().getDecorView(), "deezer-player.png");
    }

    private void search(String origin, String destination, String seats) throws Exception {
        // The helper fills the three fields and taps search; the tests check the results.
        type(home, R.id.origin_address, origin);
        type(home, R.id.destination_address, destination);
        type(home, R.id.seats, seats);
        home.findViewById(R.id.search_blablacar).performClick();
    }

    /** Opens BlaBlaCar and picks tomorrow, 06:00 in the date and time dialogs. */
    private void openBlablacarTomorrowMorning() throws Exception {
        openServices();
        openService(2, R.id.search_blablacar);
        home.findViewById(R.id.blablacar_calendar_layout).performClick();
        // This is the platform DatePickerDialog, the latest dialog shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // updateDate takes a 0-based month, the same as Calendar.MONTH.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        home.findViewById(R.id.blablacar_hour_layout).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(6, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The date is shown as dd/MM/yyyy.
        assertEquals(String.format("%1$td/%1$tm/%1$tY", tomorrow), text(home, R.id.blablacar_calendar));
        assertEquals("06:00", text(home, R.id.blablacar_hour));
    }

    @Test
    public void blablacarSearchNeedsItsFieldsAndListsTheMatchingTrips() throws Exception {
        openBlablacarTomorrowMorning();
        // A lone space counts as empty, like the two blank fields, so all three fields get the
        // error.
        search(" ", "", "");
        String mandatory = home.getString(R.string.badge_mandatory_field);
        assertEquals(mandatory, ((TextView) home.findViewById(R.id.origin_address)).getError());
        assertEquals(mandatory, ((TextView) home.findViewById(R.id.destination_address)).getError());
        assertEquals(mandatory, ((TextView) home.findViewById(R.id.seats)).getError());
        // The latest dialog is still the time picker, so failed validation opens no dialog of its
        // own.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        search("Paris", "Lyon", "2");
        AppDriver.waitFor(() -> ((RecyclerView) home.findViewById(R.id.trips_recycler)).getChildCount() > 0);
        RecyclerView trips = home.findViewById(R.id.trips_recycler);
        // Exactly one trip matches Paris to Lyon.
        assertEquals(1, trips.getAdapter().getItemCount());
        View trip = trips.getChildAt(0);
        assertEquals("09:15", ((TextView) trip.findViewById(R.id.beginning_hour)).getText().toString());
        assertEquals("Gare de Bercy\nParis", ((TextView) trip.findViewById(R.id.departure_address)).getText().toString());
        assertEquals("Lyon Part-Dieu\nLyon", ((TextView) trip.findViewById(R.id.destination_address)).getText().toString());
        // The price uses a comma as its decimal separator.
        assertEquals("37,76 €", ((TextView) trip.findViewById(R.id.price)).getText().toString());

        // Seats the server refuses: the error dialog.
        search("Paris", "Lyon", "0");
        assertEquals(home.getString(R.string.error_bad_request_exception), AppDriver.dialogMessage(home));
    }

    @Test
    public void seeTripOpensTheBlablacarAppOnThatTrip() throws Exception {
        openBlablacarTomorrowMorning();
        search("Paris", "Lille", "1");
        AppDriver.waitFor(() -> ((RecyclerView) home.findViewById(R.id.trips_recycler)).getChildCount() > 0);
        View seeTrip = ((RecyclerView) home.findViewById(R.id.trips_recycler)).getChildAt(0).findViewById(R.id.see_trip);

        seeTrip.performClick();
        // With no app installed for com.comuto, the tap opens the market page instead.
        assertEquals("market://details?id=com.comuto", shadowOf(home).getNextStartedActivity().getDataString());

        // This registers a launcher activity for com.comuto, so the package manager now finds the
        // app and the tap opens it.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.comuto";
        app.activityInfo.name = "com.comuto.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.comuto"), app);
        seeTrip.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("com.comuto", open.getPackage());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The trip link's id ends with tomorrow's date as yyyyMMdd.
        assertEquals(String.format("blablacar://trip?id=1528410244-%1$tY%1$tm%1$td", tomorrow), open.getDataString());
    }
}
