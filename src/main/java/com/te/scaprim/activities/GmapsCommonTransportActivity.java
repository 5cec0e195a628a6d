/*
 * Reads the trip's start and destination and the Vélib and Autolib station lists from the intent.
 * It writes the known coordinates as a header, then turns every station into a label plus a
 * distance and sorts them before handing the labels to a plain list adapter. Distances are
 * measured from the start only, never from the destination. The helper returns Float.MAX_VALUE to
 * mean unknown, and both the sort and the row builder rely on that marker.
 */
package com.te.scaprim.activities;

import android.location.Location;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Autolib;
import com.te.scaprim.business.entities.Road;
import com.te.scaprim.business.entities.Velib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bike (Vélib) and car-share (Autolib) stations around the trip. No maps library is available, so
 * this plain stand-in for the map lists the stations instead of placing markers: each row gives
 * the station, its status label, its counts and its distance from the start coordinate, nearest
 * first. Station positions are [latitude, longitude].
 */
public class GmapsCommonTransportActivity extends BaseActivity {
    public static final String ARG_COORD_START = "ARG_COORD_START";
    public static final String ARG_COORD_DESTINATION = "ARG_COORD_DESTINATION";
    public static final String ARG_VELIB = "VELIB";
    public static final String ARG_AUTOLIB = "AUTOLIB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmaps_common_transport);
        findViewById(R.id.background_layout).setBackground(new HomeBuilder().buildHome().getBackgroundColor());

        // The coordinates are null until an itinerary has been computed.
        Road.Coordinates start = getIntent().getParcelableExtra(ARG_COORD_START);
        Road.Coordinates destination = getIntent().getParcelableExtra(ARG_COORD_DESTINATION);
        List<Velib> velibs = getIntent().getParcelableArrayListExtra(ARG_VELIB);
        List<Autolib> autolibs = getIntent().getParcelableArrayListExtra(ARG_AUTOLIB);

        TextView trip = (TextView) findViewById(R.id.trip_coordinates);
        // A newline is added only when both coordinates are present; with neither, the header
        // stays empty.
        StringBuilder tripText = new StringBuilder();
        if (start != null) {
            tripText.append(getString(R.string.gmaps_start, start.getLatitude(), start.getLongitude()));
        }
        if (destination != null) {
            tripText.append(tripText.length() > 0 ? "\n" : "")
                    .append(getString(R.string.gmaps_destination, destination.getLatitude(), destination.getLongitude()));
        }
        trip.setText(tripText);

        List<Station> stations = new ArrayList<>();
        if (velibs != null) {
            for (int i = 0; i < velibs.size(); i++) {
                Velib velib = velibs.get(i);
                // A missing status prints as an empty part of the label. Numbers run from 1 within
                // each kind in the order received and stay inside the label, so the later sort
                // reorders the rows without renumbering them.
                String status = velib.getVelibStatus() == null ? "" : velib.getVelibStatus().getStatus();
                stations.add(new Station(getString(R.string.gmaps_velib_station, i + 1, status,
                        velib.getAvailableBikes(), velib.getAvailableBikeStands()), distance(start, velib.getPosition())));
            }
        }
        // Same as the Vélib loop, with cars and free slots as the counts; numbering restarts at 1,
        // so a Vélib and an Autolib can both be number 1.
        if (autolibs != null) {
            for (int i = 0; i < autolibs.size(); i++) {
                Autolib autolib = autolibs.get(i);
                String status = autolib.getAutolibStatus() == null ? "" : autolib.getAutolibStatus().getStatus();
                stations.add(new Station(getString(R.string.gmaps_autolib_station, i + 1, status,
                        autolib.getCars(), autolib.getSlots()), distance(start, autolib.getPosition())));
            }
        }
        // Stations without a known distance go last.
        Collections.sort(stations, new Comparator<Station>() {
            @Override
            public int compare(Station s1, Station s2) {
                // Ascending, so 120 m comes before 850 m; Collections.sort is stable, so stations
                // tied at MAX_VALUE keep the order they were added in.
                return Float.compare(s1.distance, s2.distance);
            }
        });

        List<String> rows = new ArrayList<>();
        for (Station station : stations) {
            // Rows with an unknown distance get no distance line; the others are rounded to whole
            // metres, for example 842.6 becomes 843.
            rows.add(station.distance == Float.MAX_VALUE
                    ? station.label
                    : station.label + "\n" + getString(R.string.gmaps_distance, Math.round(station.distance)));
        }
        ListView list = (ListView) findViewById(R.id.stations_list);
        // ListView shows this view whenever the adapter has no rows, that is when both lists were
        // null or empty.
        list.setEmptyView(findViewById(R.id.stations_empty));
        // An ArrayAdapter given only a layout id expects the root of cell_transport_station to be
        // a TextView.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.cell_transport_station, rows));
    }

    /**
     * Distance in metres from the start to a [latitude, longitude] position, or Float.MAX_VALUE
     * when either is unknown.
     */
    private static float distance(Road.Coordinates start, double[] position) {
        // Index 0 is the latitude and index 1 the longitude, so an array of fewer than two values
        // cannot be measured.
        if (start == null || position == null || position.length < 2) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0]; it fills the bearing
        // slots only when the array is longer, so one slot is enough here.
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), position[0], position[1], results);
        return results[0];
    }

    /**
     * Pairs a finished label with its distance so the sort can order the rows without measuring
     * again.
     */
    private static class Station {
        private final String label;
        private final float distance;

        Station(String label, float distance) {
            this.label = label;
            this.distance = distance;
        }
    }
}
