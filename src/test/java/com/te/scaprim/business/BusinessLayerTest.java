/*
 * Runs the app's business layer under Robolectric against the stub server started before each
 * test. One test saves, loads and deletes a profile through the DAO; the other two ask the
 * transport manager for an itinerary and the Sodexo manager for a badge log-in. Each asynchronous
 * answer is turned into a single value by the first helper, which pumps the main looper until an
 * item arrives.
 */
package com.te.scaprim.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.business.daos.ProfileInfoDAO;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Road;
import com.te.scaprim.business.entities.SodexoDataTokenPortail;
import com.te.scaprim.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class BusinessLayerTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Subscribes as the app does (results come back on the main looper) and waits for the first item. */
    private static <T> T first(Observable<T> observable) throws InterruptedException {
        final List<T> items = new ArrayList<>();
        // Errors are only printed, so a failing Observable leaves the list empty and the loop
        // waits out its full limit.
        observable.subscribe(items::add, Throwable::printStackTrace);
        // The wait is capped at ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (items.isEmpty() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, where the answers are delivered. Without
            // it, those callbacks would never run and the list would stay empty.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing arrived within the limit, get(0) throws IndexOutOfBoundsException and fails
        // the test here.
        return items.get(0);
    }

    @Test
    public void profileInfoIsStoredAndReadBackThroughTheDao() throws Exception {
        ProfileInfo profile = new ProfileInfo();
        profile.setId(42);
        profile.setFirstname("Lea");
        profile.setCoverPicture("content://pictures/cover");
        ProfileInfoDAO dao = new ProfileInfoDAO();
        dao.save(profile);

        ProfileInfo read = first(dao.load(42));
        assertEquals("Lea", read.getFirstname());
        assertEquals("content://pictures/cover", read.getCoverPicture());
        // The profile picture was never set before saving, so it must come back as null.
        assertNull(read.getProfilePicture());

        dao.delete(42);
        // The synchronous get must find nothing once the profile is deleted.
        assertNull(dao.get(42));
    }

    @Test
    public void itineraryComesBackWithItsNestedParts() throws Exception {
        Road road = first(ApplicationController.getTransportManager()
                .getItineraryInfo("Paris La Défense", "Gare Saint-Lazare", "driving"));

        assertEquals("OK", road.getStatus());
        // Takes the first part of the first itinerary.
        Road.Info leg = road.getItineraries()[0].getInfo()[0];
        assertTrue(leg.getDistance().getValue() > 0);
        assertTrue(leg.getDuration().getValue() > 0);
        assertTrue(leg.getEndLocation().getLatitude() > 48);
    }

    @Test
    public void badgeRefusalCarriesTheServiceMessage() throws Exception {
        SodexoDataTokenPortail reply = first(ApplicationController.getSodexoManager()
                .connectToClient("claire.martin@example.com", "wrong"));

        // The password "wrong" must be refused with a message and no token.
        assertFalse(reply.isSuccess());
        assertFalse(reply.getExceptionMessage().isEmpty());
        assertNull(reply.getToken());
    }
}
