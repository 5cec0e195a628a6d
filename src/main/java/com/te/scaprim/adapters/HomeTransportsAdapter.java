/*
 * Binds the home screen's transport card from a Transport component and picks one of four layouts.
 * A prompt to complete the profile shows when no transport type is set, and an error text shows
 * when the stored throwable is a socket timeout. A "not calculated" message shows when the
 * duration is zero; otherwise the trip itself is shown. A trip shows either the time left before
 * an event, which is used up after one bind, or departure and arrival times computed from now plus
 * the duration. The two private builders turn durations into SpannableStrings, and both read the
 * Context stored by onCreateViewHolder.
 */
package com.te.scaprim.adapters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.Home;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.enumerators.ComponentType;
import com.te.scaprim.fragments.ProfileFragment;
import com.te.scaprim.fragments.TransportsFragment;
import com.te.scaprim.utils.Configuration;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Every item in the inherited components list must be a Transport, because binding casts each one
 * without a check.
 */
class HomeTransportsAdapter extends BaseHomeAdapter {
    HomeTransportsAdapter(List<Component> components) {
        this.components = components;
    }

    @Override
    public TransportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's Context is kept in the inherited activity field because binding, both click
        // handlers and both span builders read strings, resources and the NavigationActivity from
        // it; RecyclerView creates a holder before binding it, so the field is set by then.
        activity = parent.getContext();
        return new TransportViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_home_transport, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Both casts throw ClassCastException if the component at this position is not a Transport
        // or the holder is not a TransportViewHolder.
        final Transport transport = (Transport) components.get(position);
        TransportViewHolder transportViewHolder = (TransportViewHolder) holder;

        // A recycled holder starts again from the inflated card, with no click; each branch below
        // hides what it doesn't show, and those that open a screen set their click.
        transportViewHolder.transportInformationLayout.setVisibility(View.VISIBLE);
        transportViewHolder.callToAction.setVisibility(View.GONE);
        transportViewHolder.errorText.setVisibility(View.GONE);
        transportViewHolder.iconTransport.setVisibility(View.VISIBLE);
        transportViewHolder.durationText.setVisibility(View.VISIBLE);
        transportViewHolder.iconClock.setVisibility(View.VISIBLE);
        transportViewHolder.subtitle.setVisibility(View.VISIBLE);
        // Undoes the not-calculated branch's setHeight(0): no height limit, as inflated.
        transportViewHolder.subtitle.setMaxLines(Integer.MAX_VALUE);
        transportViewHolder.itemView.setOnClickListener(null);

        if (transport.getTransportType() == null){
            //cas ou l'user n'a encore RIEN rempli
            transportViewHolder.transportInformationLayout.setVisibility(View.GONE);
            transportViewHolder.callToAction.setVisibility(View.VISIBLE);

            transportViewHolder.callToAction.setText(activity.getString(R.string.profile_complete_your_profile));
            // Tapping opens the profile with ARG_LETS_GO set to true; outside a NavigationActivity
            // the tap does nothing.
            transportViewHolder
                    .itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity instanceof NavigationActivity) {
                                ProfileFragment profileFragment = new ProfileFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("ARG_LETS_GO", true);
                                profileFragment.setArguments(bundle);
                                ((NavigationActivity) activity).replaceCurrentFragment(profileFragment);
                            }
                        }
                    });
        } else {
            // si la throwable est une SocketException, c'est une error de timeOut, on affiche pas iternéraire

            boolean timeOutException = transport.getThrowable() != null && transport.getThrowable() instanceof SocketTimeoutException;
            // Only a SocketTimeoutException counts as a timeout here; any other throwable, or
            // none, still shows the itinerary.
            if(!timeOutException) {
                // The direction comes from the home layout: whichever of TRANSPORT_RETURN and
                // TRANSPORT appears first in its component types wins, and TRANSPORT is kept if
                // neither appears. Example: types listing TRANSPORT_RETURN before TRANSPORT give
                // the return wording. A new Home is built on every bind for this.
                ComponentType type = ComponentType.TRANSPORT;
                Home home = new HomeBuilder().buildHome();
                for (ComponentType componentType : home.getComponentTypes()) {
                    if (componentType == ComponentType.TRANSPORT_RETURN) {
                        type = componentType;
                        break;
                    } else if (componentType == ComponentType.TRANSPORT) {
                        break;
                    }
                }
                // Walking is recognised by comparing the type name with the localised walk string.
                // Going to work, walking uses its own by-foot wording; on the way back, walking
                // shows the bare name while other types use the back-from-work wording.
                if (transport.getTransportType().getName().equals(activity.getString(R.string.transport_walk))) {
                    transportViewHolder.transportName.setText(type != ComponentType.TRANSPORT_RETURN ? activity.getString(R.string.transport_go_to_work_by_foot, transport.getTransportType().getName()) : transport.getTransportType().getName());
                } else {
                    transportViewHolder.transportName.setText(type != ComponentType.TRANSPORT_RETURN ? activity.getString(R.string.transport_go_to_work, transport.getTransportType().getName()) : activity.getString(R.string.transport_go_back_from_work, transport.getTransportType().getName()));
                }

                // The type's unselected icon is loaded into the card; the reset above made the
                // icon view visible, and no branch from here on hides it.
                Glide.with(activity)
                        .load(transport.getTransportType().getIcon().getIconUnselected())
                        .into(transportViewHolder.iconTransport);


                // A trip counts as calculated when either part of the duration is positive; 0 h 0
                // min falls through to the not-calculated message.
                if (transport.getDurationMinute() > 0 || transport.getDurationHour() > 0) {
                    if (transport.isWorktimeSet()) {
                        // The flag is used up here, so the next bind of the same Transport shows
                        // departure and arrival times instead of the time left, unless something
                        // sets it again. This branch sets no click, so the card stays untappable
                        // after the reset.
                        transport.setWorktimeSet(false);

                        transportViewHolder.iconClock.setVisibility(View.GONE);
                        transportViewHolder.subtitle.setText(activity.getString(R.string.transport_you_still_have));

                        SpannableString spannableString = getSpannableStringWorktimeSet(transport);
                        transportViewHolder.durationText.setText(spannableString);
                    } else {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Configuration.getInstance().getTimeFormat());
                        try {
                            // Formatting now and parsing it back keeps only the fields the pattern
                            // holds, so with an hours-and-minutes pattern the date and seconds are
                            // dropped. Example: at 08:40 with 1 h 35 min the departure is 08:40
                            // and the arrival 10:15; past midnight the formatted arrival wraps, so
                            // 23:30 plus 1 h gives 00:30.
                            String strStartTime = simpleDateFormat.format(new Date());
                            Date startTime = simpleDateFormat.parse(strStartTime);

                            Calendar calendar = GregorianCalendar.getInstance();
                            calendar.setTime(startTime);
                            calendar.add(Calendar.HOUR_OF_DAY, transport.getDurationHour());
                            calendar.add(Calendar.MINUTE, transport.getDurationMinute());

                            transport.setDepartureTime(strStartTime);
                            transport.setArrivalTime(simpleDateFormat.format(calendar.getTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String subtitle = transport.getDepartureTime() + activity.getString(R.string.generic_time_separator) + transport.getArrivalTime();
                        transportViewHolder.subtitle.setText(subtitle);

                        SpannableString spannableString = getSpannableStringWorktimeNotSet(transport);
                        transportViewHolder.durationText.setText(spannableString);

                        // Tapping opens the transports screen and checks the matching drawer item
                        // so the menu highlight follows the switch; the check is skipped if the
                        // activity has no nav_view.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (activity instanceof NavigationActivity) {
                                    NavigationView navigationView = (NavigationView) ((NavigationActivity) activity).findViewById(R.id.nav_view);
                                    if (navigationView != null) {
                                        navigationView.setCheckedItem(R.id.menu_transports);
                                    }

                                    ((NavigationActivity) activity).replaceCurrentFragment(new TransportsFragment());
                                }
                            }
                        });
                    }
                } else {
                    // With a zero duration the card shows the name, the type icon and this
                    // message, with the clock and subtitle hidden.
                    transportViewHolder.durationText.setText(activity.getString(R.string.transport_itinerary_not_calculated));
                    transportViewHolder.iconClock.setVisibility(View.GONE);
                    transportViewHolder.subtitle.setVisibility(View.INVISIBLE);
                    transportViewHolder.subtitle.setHeight(0);
                }
            }else{
                // On a timeout the error text replaces the subtitle, type icon, duration and
                // clock; the name is not set on this path.
                transportViewHolder.subtitle.setVisibility(View.GONE);
                transportViewHolder.callToAction.setVisibility(View.GONE);
                transportViewHolder.iconTransport.setVisibility(View.GONE);
                transportViewHolder.durationText.setVisibility(View.GONE);
                transportViewHolder.iconClock.setVisibility(View.GONE);
                transportViewHolder.errorText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds "H unit M unit" with large digits and smaller unit labels. The transport's duration
     * fields are only read.
     */
    @NonNull
    private SpannableString getSpannableStringWorktimeNotSet(Transport transport) {
        String text = "";
        int hourLength = 0;
        String strHour;
        String strMin;
        int durationHour = transport.getDurationHour();
        int durationMinute = transport.getDurationMinute();

        // From 24 hours up, the units shift to days and hours. The shown minutes become the
        // leftover hours and the shown hours the days. Example: 50 h 10 min becomes 2 and 2, shown
        // with the day and hour labels.
        if(durationHour >= 24){
            strHour = activity.getString(R.string.transport_day_reduction);
            strMin = activity.getString(R.string.transport_hour_reduction);
            // The leftover hours are taken before the hours are divided into days; swapping these
            // two lines would take the remainder of the day count instead.
            durationMinute = durationHour % 24;
            durationHour = durationHour / 24;
        }else {
            strHour = activity.getString(R.string.transport_hour_reduction);
            strMin = activity.getString(R.string.transport_min_reduction);
        }

        // The first figure is written only when non-zero, so a duration under an hour gives just
        // the minute part, and every span below then starts at 0.
        if (durationHour > 0) {
            text += durationHour + " " + strHour + " ";
            hourLength = String.valueOf(durationHour).length();
        }
        // The second figure, minutes or leftover hours, is always written, even when it is zero.
        text += durationMinute + " " + strMin;

        SpannableString spannableString = new SpannableString(text);

        if (hourLength > 0) {
            spannableString.setSpan(
                    new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.number_size)),
                    0, hourLength, 0);

            // The +1 skips the space after the digits, and this span covers the unit label.
            // Example: in "12 h 5 min" the digits are 0–2 and "h" is 3–4.
            spannableString.setSpan(new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.text_size_bigger)),
                    hourLength + 1, hourLength + 1 + strHour.length(), 0);

            // hourLength now points past the hour unit and the space after it, at the minute
            // digits.
            hourLength = hourLength + 2 + strHour.length();
        }

        // Example with labels "h" and "min": "1 h 5 min" has hourLength 1, which becomes 1 + 2 + 1
        // = 4. The minute digits then span 4–5, and the last span covers " min" from 5 to 9, the
        // space included.
        spannableString.setSpan(
                new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.number_size)),
                hourLength, hourLength + String.valueOf(durationMinute).length(), 0);

        spannableString.setSpan(new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.text_size_bigger)),
                hourLength + String.valueOf(durationMinute).length(), text.length(), 0);

        return spannableString;
    }

    /**
     * Builds "[H unit ]M unit event" for the time left before an event: large digits, bigger unit
     * labels, and smaller event text with the space before it. Unlike the other builder there is
     * no switch to days, so 30 hours stay 30 hours. Example with labels "h" and "min" and event
     * text "E": "1 h 25 min E" gets spans 0–1 and 2–3 for the hour, 4–6 for the minute digits,
     * 6–10 for " min" and 10–12 for " E".
     */
    @NonNull
    private SpannableString getSpannableStringWorktimeSet(Transport transport) {
        String text = "";
        int hourLength = 0;
        if (transport.getTimeToGoToDestinationHour() > 0) {
            text += transport.getTimeToGoToDestinationHour() + " " + activity.getString(R.string.transport_hour_reduction) + " ";
            hourLength = String.valueOf(transport.getTimeToGoToDestinationHour()).length();
        }

        String strMin = String.valueOf(transport.getTimeToGoToDestinationMinute());
        text += strMin + " " + activity.getString(R.string.transport_min_reduction);
        text += " " + transport.getEventText();

        SpannableString spannableString = new SpannableString(text);

        if (hourLength > 0) {
            spannableString.setSpan(
                    new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.number_size)),
                    0, hourLength, 0);

            spannableString.setSpan(new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.text_size_bigger)),
                    hourLength + 1, hourLength + 1 + activity.getString(R.string.transport_hour_reduction).length(), 0);

            hourLength = hourLength + 2 + activity.getString(R.string.transport_hour_reduction).length();
        }

        int lengthStrMin = String.valueOf(transport.getTimeToGoToDestinationMinute()).length();
        spannableString.setSpan(
                new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.number_size)),
                hourLength, hourLength + lengthStrMin, 0);

        // The end adds 1 for the space before the label, because this span starts right after the
        // digits.
        spannableString.setSpan(new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.text_size_bigger)),
                hourLength + lengthStrMin, hourLength + lengthStrMin + activity.getString(R.string.transport_min_reduction).length() + 1, 0);

        // Starts at the space before the event text and runs to the end of the string.
        spannableString.setSpan(new AbsoluteSizeSpan((int) activity.getResources().getDimension(R.dimen.text_size_smaller)),
                hourLength + lengthStrMin + 1 + activity.getString(R.string.transport_min_reduction).length(), text.length(), 0);


        return spannableString;
    }

    /**
     * Holds the views of cell_home_transport, looked up once when the holder is created; binding
     * only toggles and fills them.
     */
    private static class TransportViewHolder extends RecyclerView.ViewHolder {
        private final TextView transportName;
        private final ImageView iconTransport;
        private final TextView subtitle;
        private final RelativeLayout transportInformationLayout;
        private final TextView callToAction;
        private final ImageView iconClock;
        private final TextView durationText;
        private final TextView errorText;

        TransportViewHolder(View itemView) {
            super(itemView);
            transportName       = (TextView)        itemView.findViewById(R.id.transport_name);
            iconTransport       = (ImageView)       itemView.findViewById(R.id.icon_transport);
            subtitle            = (TextView)        itemView.findViewById(R.id.subtitle);
            transportInformationLayout  = (RelativeLayout) itemView.findViewById(R.id.transport_info_layout);
            callToAction        = (TextView) itemView.findViewById(R.id.call_to_action);
            iconClock           = (ImageView) itemView.findViewById(R.id.icon_clock);
            durationText        = (TextView)  itemView.findViewById(R.id.duration_text);
            errorText           = (TextView)  itemView.findViewById(R.id.error_text);
        }
    }
}
