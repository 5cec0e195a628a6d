/*
 * A content provider that answers calendar queries from an in-memory list, for the home's agenda
 * tests. install grants or denies the calendar permissions on the test application and registers a
 * new instance under the calendar authority. Tests then add rows to the events list. query returns
 * the rows whose begin time lies within the bounds carried in the URI, sorted by begin time. Type
 * lookup, insert, delete and update change nothing.
 */
package com.te.scaprim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's calendar provider, for tests: the instances beginning between the query's bounds,
 * earliest first, each row (title, begin, place) in the projection's order.
 */
public class CalendarStandIn extends ContentProvider {
    /**
     * Each row holds values in the caller's projection order, with index 1 as the begin time in
     * milliseconds stored as a Long; any other type there makes query throw a ClassCastException.
     */
    final List<Object[]> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> bounds = uri.getPathSegments();
        // Reads the bounds from path segments 2 and 3, the layout of an instances URI of the form
        // instances/when/begin/end; another URI shape would throw while parsing or indexing.
        long begin = Long.parseLong(bounds.get(2));
        long end = Long.parseLong(bounds.get(3));
        MatrixCursor cursor = new MatrixCursor(projection);
        // Sorts the list in place, so the events stay ordered by begin time after the first query;
        // the rows are then added earliest first.
        events.sort((a, b) -> Long.compare((Long) a[1], (Long) b[1]));
        for (Object[] event : events) {
            // Both bounds are inclusive: an event beginning exactly at the end bound is still
            // returned.
            if ((Long) event[1] >= begin && (Long) event[1] <= end) {
                cursor.addRow(event);
            }
        }
        return cursor;
    }

    /** Registers a new calendar under the calendar authority, with the calendar permissions granted or refused. */
    static CalendarStandIn install(boolean granted) {
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
        // Each call builds and registers a new provider and returns it, so the caller can reach
        // its events list.
        return Robolectric.buildContentProvider(CalendarStandIn.class).create(CalendarContract.AUTHORITY).get();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
