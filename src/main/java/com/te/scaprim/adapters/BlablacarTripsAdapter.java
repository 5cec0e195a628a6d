/*
 * Lists shared-ride trips from a list the caller supplies and this adapter keeps by reference, one
 * row per trip with departure and arrival times, meeting points or cities, and price. Tapping a
 * row's see-trip area opens another app through a deep link built from the trip's permanent id.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.business.entities.BlablacarTrip;
import com.te.scaprim.utils.IntentUtils;

import java.util.List;

public class BlablacarTripsAdapter extends RecyclerView.Adapter<BlablacarTripsAdapter.TripViewHolder> {

    private final List<BlablacarTrip> trips;

    /**
     * Taken from the parent in onCreateViewHolder and used by the click handler to start the other
     * app.
     */
    private Context activity;

    public BlablacarTripsAdapter(List<BlablacarTrip> trips) {
        this.trips = trips;
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        activity = parent.getContext();
        return new TripViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_blablacar_trip, parent, false));
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        final BlablacarTrip trip = trips.get(position);

        // The divider is hidden only for the last trip and set back to visible for the others,
        // since holders are recycled.
        holder.separator.setVisibility(position == trips.size() - 1 ? View.GONE : View.VISIBLE);

        holder.seeTrip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link and the package name are both passed to
                // IntentUtils.startNewApplication, whose returned intent is started.
                String deeplink = "blablacar://trip?id=" + trip.getPermanentId();
                activity.startActivity(IntentUtils.startNewApplication(activity, "com.comuto", deeplink));
            }
        });

        holder.beginningHour.setText(trip.getDepartureDate().toString("HH:mm"));
        // A meeting point shows its name over its city on two lines; without one, only the
        // departure place's city is shown.
        if (trip.getDepartureMeetingPoint() != null) {
            String departureMeetingPoint = trip.getDepartureMeetingPoint().getName() + "\n" + trip.getDepartureMeetingPoint().getCity();
            holder.departureAddress.setText(departureMeetingPoint);
        } else {
            holder.departureAddress.setText(trip.getDeparturePlace().getCity());
        }

        // The arrival time is derived, not read: departure plus the duration taken as seconds,
        // e.g. 08:30 plus 5400 gives 10:00.
        holder.endHour.setText(trip.getDepartureDate().plusSeconds(trip.getDuration().getValue()).toString("HH:mm"));
        if (trip.getArrivalMeetingPoint() != null) {
            String arrivalMeetingPoint = trip.getArrivalMeetingPoint().getName() + "\n" + trip.getArrivalMeetingPoint().getCity();
            holder.destinationAddress.setText(arrivalMeetingPoint);
        } else {
            holder.destinationAddress.setText(trip.getArrivalPlace().getCity());
        }

        // Shows the price including commission as the trip already formats it.
        holder.price.setText(trip.getPriceWithCommission().getStringValue());
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    static class TripViewHolder extends RecyclerView.ViewHolder {
        final TextView beginningHour;
        final TextView departureAddress;
        final TextView endHour;
        final TextView destinationAddress;
        final TextView price;
        final LinearLayout seeTrip;
        final ImageView separator;

        private TripViewHolder(View itemView) {
            super(itemView);

            beginningHour = itemView.findViewById(R.id.beginning_hour);
            departureAddress = itemView.findViewById(R.id.departure_address);
            endHour = itemView.findViewById(R.id.end_hour);
            destinationAddress = itemView.findViewById(R.id.destination_address);
            price = itemView.findViewById(R.id.price);
            seeTrip = itemView.findViewById(R.id.see_trip);
            separator = itemView.findViewById(R.id.separator);
        }
    }
}
