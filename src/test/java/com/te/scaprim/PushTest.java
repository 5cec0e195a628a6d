/*
 * Checks that a push message becomes a notification whose ${...} keywords are filled in with the
 * logged-in user's first name, the temperature, the next calendar event's name and hour, and the
 * badge balance. Each push goes through the same path. PushReceiver gets an explicit broadcast,
 * the looper is idled, and then the service that the receiver started is built and made to handle
 * its intent. The test then reads the notifications back from the shadow NotificationManager by
 * position. The second test shows that a push with no session blanks the first name, and that
 * pushes whose lookups fail post nothing.
 */
package com.te.scaprim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.te.scaprim.batch.PushReceiver;
import com.te.scaprim.batch.PushService;
import com.te.scaprim.business.daos.SessionDAO;
import com.te.scaprim.business.entities.Session;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.server.MeteoApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Job X1: a push's keywords are filled from the account, the weather, the calendar and the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts the push to the app's receiver and lets the service it starts handle it. */
    private void push(String message) throws Exception {
        // setClass makes the broadcast explicit so that it reaches PushReceiver, and the raw
        // message travels in the "msg" extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, PushReceiver.class)
                .putExtra("msg", message));
        // The receiver has to run before the next line asks which service it started.
        AppDriver.idle();
        // Robolectric does not run started services by itself, so PushService is built from the
        // intent the receiver started and handles it on the test thread.
        Robolectric.buildIntentService(PushService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Waits for the count-th notification and returns its text. */
    private String shownText(int count) throws Exception {
        // This waits for at least count notifications and returns the one at index count - 1, so
        // shownText(2) is the second notification posted. Each assertion in a test must ask for
        // the next count.
        AppDriver.waitFor(() -> shown().size() >= count);
        return shown().get(count - 1).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pushKeywordsAreFilledForTheLoggedInUser() throws Exception {
        Session session = new Session();
        // The nanoTime suffix gives each run a fresh address to register.
        session.setAccessToken(AppDriver.register("push" + System.nanoTime() + "@example.com", "motdepasse"));
        new SessionDAO().save(session);
        String badge = Backend.badge();
        AppDriver.call("PUT", "account/user?firstName=Lou", session.getAccessToken(), null);
        AppDriver.call("POST", "account/user/preference?type=sodexoToken&name=sodexoToken&value=" + badge,
                session.getAccessToken(), null);
        // The event starts one minute from now, so it is still upcoming when the push arrives. The
        // expected hour formats this same instant with HH:mm.
        long begin = System.currentTimeMillis() + 60000;
        CalendarStandIn.install(true).events.add(new Object[]{"Point projet", begin, "Salle 2"});

        push("Bonjour ${prénom}, il fait ${température} °C");
        assertEquals("Bonjour Lou, il fait 15 °C", shownText(1));
        push("${prénom}, ${nomDuRDV} à ${heure}");
        assertEquals("Lou, Point projet à " + new SimpleDateFormat("HH:mm").format(new Date(begin)), shownText(2));
        push("Solde : ${montant} €");
        // The expected balance is not fixed: it is the "sm" field of the backend's own
        // sodexo/getSolde answer for the same badge.
        String balance = Backend.data(AppDriver.call("GET", "sodexo/getSolde?token=" + badge, null, null), "sm");
        assertEquals("Solde : " + balance + " €", shownText(3));
    }

    @Test
    public void loggedOutPushHasNoFirstNameAndFailedLookupsDropIt() throws Exception {
        // No session is saved in this test, so ${prénom} becomes empty and leaves two spaces.
        push("Bonjour ${prénom} !");
        assertEquals("Bonjour  !", shownText(1));

        // An "expired" badge token makes the balance lookup fail.
        SodexoManager.sodexoTokenPortail = "expired";
        push("Solde : ${montant} €");
        push("Rendez-vous à ${heure}");
        CalendarStandIn.install(true);
        push("${nomDuRDV} bientôt");
        // Puteaux is marked unknown so the weather lookup fails. The finally block restores it
        // because this flag is static and outlives the test.
        MeteoApi.setKnown("Puteaux", false);
        try {
            push("Il fait ${température} °C");
            // There is nothing to wait for, so the looper is pumped for two seconds to give any
            // late notification time to appear before the count.
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                AppDriver.idle();
                Thread.sleep(10);
            }
        } finally {
            MeteoApi.setKnown("Puteaux", true);
        }
        // Only the first push produced a notification. The four pushes with failing lookups showed
        // none.
        assertEquals(1, shown().size());
    }
}
