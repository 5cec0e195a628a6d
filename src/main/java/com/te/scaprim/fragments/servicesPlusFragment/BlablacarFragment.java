/*
 * Shows a trip search form and lists the trips the service manager returns for it. The date and
 * time pickers each overwrite one field, `beginningDate` or `beginningTime`, and echo it into its
 * text view. The search button checks the origin, destination and seats fields, then joins the
 * date and time into one `LocalDateTime` for `getTrips`. `getTrips` shows a loader, subscribes to
 * the request, and fills a vertical `RecyclerView` from each emitted result. `fillPage` and
 * `initListeners` both look views up in the inflated root, so they need that root first.
 */
package com.te.scaprim.fragments.servicesPlusFragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.adapters.BlablacarTripsAdapter;
import com.te.scaprim.business.customviews.TimePickerDialogSpinnerMode;
import com.te.scaprim.business.entities.BlablacarDataTrip;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.utils.KeyboardUtils;
import com.te.scaprim.utils.StringUtils;

import java.util.Calendar;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

import rx.Subscription;

public class BlablacarFragment extends BaseFragment {

    /**
     * Shared between the search click handler and `setEditTextError`: the handler sets it to true
     * before each check, and the validator only ever sets it to false, so one blank field is
     * enough to stop the request.
     */
    private boolean isSearchParametersFilled = true;

    public BlablacarFragment()
    {
        this.menuId = R.id.menu_services_plus;
        this.shouldBeAnalysedWithFirebase = true;
    }

    /**
     * Both default to the moment the fragment is built. Each picker replaces one of them, and the
     * search handler combines them.
     */
    private LocalDate beginningDate = LocalDate.now();
    private LocalTime beginningTime = LocalTime.now();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_blablacar, container, false);

        // MISE EN PLACE DE LA PAGE
        fillPage(rootView);

        // AFFECTATION DES LISTENERS
        initListeners(rootView);

        return rootView;
    }

    /**
     * Tints the title and the search icon with the top colour of the hosting `NavigationActivity`,
     * so this fragment must sit in that activity or the cast fails.
     */
    private void fillPage(View v)
    {
        // TOP
        int momentColor = ((NavigationActivity) getActivity()).home.getTopColor();

        // Search blablacar Title
        TextView searchTV = (TextView) v.findViewById(R.id.search_blablacar_tv);
        searchTV.setTextColor(momentColor);

        // Blablacar search calculate button
        ImageView searchIV = (ImageView) v.findViewById(R.id.search_blablacar_iv);
        searchIV.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);

        // Calendar date
        TextView calendar = (TextView)v.findViewById(R.id.blablacar_calendar);
        // The default date goes in as a hint rather than text, so the field looks unset until a
        // date is picked, while the hour field below shows the current time as real text.
        calendar.setHint(beginningDate.toString("dd/MM/yyyy"));

        // Time hour
        TextView hour = (TextView)v.findViewById(R.id.blablacar_hour);
        hour.setText(beginningTime.toString("HH:mm"));
    }

    private void initListeners(final View view)
    {
        // #####################################
        // #               CHOIX DATE          #
        // #####################################
        final TextView calendar = (TextView)view.findViewById(R.id.blablacar_calendar);

        view.findViewById(R.id.blablacar_calendar_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // `DatePicker` months are 0-based and Joda months are 1-based. Picking March gives
                // month 2, which is stored as 3, and reopening the dialog passes
                // `getMonthOfYear()-1` to map it back.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day)
                    {
                        beginningDate = new LocalDate(year, month+1, day);
                        calendar.setText(beginningDate.toString("dd/MM/yyyy"));
                    }
                }, beginningDate.getYear(), beginningDate.getMonthOfYear()-1, beginningDate.getDayOfMonth());

                // On ne peut pas selectionner une date passee
                dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());

                dialog.show();
            }
        });

        // #####################################
        // #               CHOIX HEURE         #
        // #####################################
        final TextView hour = (TextView)view.findViewById(R.id.blablacar_hour);

        view.findViewById(R.id.blablacar_hour_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The final `true` selects the 24-hour picker, matching the "HH:mm" text written
                // on selection.
                TimePickerDialogSpinnerMode dialog = new TimePickerDialogSpinnerMode(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
                    {
                        beginningTime = new LocalTime(hourOfDay, minute);
                        hour.setText(beginningTime.toString("HH:mm"));
                    }
                }, beginningTime.getHourOfDay(), beginningTime.getMinuteOfHour(), true);

                dialog.show();
            }
        });

        // #####################################
        // #            FILTRE RECHERCHE       #
        // #####################################
        view.findViewById(R.id.search_blablacar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fields are read from the captured root view at click time, so the latest
                // typed text is used.
                EditText origin = (EditText)view.findViewById(R.id.origin_address);
                EditText destination = (EditText)view.findViewById(R.id.destination_address);
                EditText seats = (EditText)view.findViewById(R.id.seats);

                // Verification des parametres de la recherche
                isSearchParametersFilled = true;
                // All three are checked without short-circuiting, so every blank field gets its
                // own error mark in one click.
                setEditTextError(origin);
                setEditTextError(destination);
                setEditTextError(seats);

                // Keeps only minute precision: a default time of 14:30:47 becomes 14:30, with
                // seconds and milliseconds dropped.
                LocalDateTime dateTime = new LocalDateTime(beginningDate.getYear(), beginningDate.getMonthOfYear(), beginningDate.getDayOfMonth(), beginningTime.getHourOfDay(), beginningTime.getMinuteOfHour());

                if(isSearchParametersFilled)
                {
                    getTrips(origin.getText().toString(), destination.getText().toString(), dateTime, Integer.valueOf(seats.getText().toString()));
                }
            }
        });
    }

    /**
     * Marks a blank or whitespace-only field as mandatory and clears the search flag. A filled
     * field is left untouched and never sets the flag back to true.
     */
    private void setEditTextError(EditText editText)
    {
        // MANDATORY !
        if (!StringUtils.isNotBlank(editText.getText().toString()))
        {
            isSearchParametersFilled = false;
            editText.setError(getString(R.string.badge_mandatory_field));
        }
    }

    private void getTrips(String pOrigin, String pDestination, LocalDateTime pBeginningDate, int pSeats)
    {
        // The loader is hidden in `onCompleted`. Error handling is left to
        // `ErrorHandlingSubscriber`, which receives the same `messageHandler`.
        messageHandler.showLoader();

        Subscription subscription = ApplicationController.getServicePlusManager().getBlablacarTrips(pOrigin, pDestination, pBeginningDate, pSeats)
            .subscribe(new ErrorHandlingSubscriber<BlablacarDataTrip>(messageHandler)
            {
                @Override
                public void onCompleted()
                {
                    messageHandler.hideLoader();
                }

                @Override
                public void onNext(BlablacarDataTrip pBlablacarDataTrip)
                {
                    // Views here are looked up through the activity, not the fragment root. Each
                    // emission rebuilds the layout manager and adapter, so a new search replaces
                    // the previous results.
                    getActivity().findViewById(R.id.search_results).setVisibility(View.VISIBLE);

                    // SET RECYCLER VIEW
                    RecyclerView recycler = (RecyclerView)getActivity().findViewById(R.id.trips_recycler);
                    recycler.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recycler.setLayoutManager(linearLayoutManager);

                    // SET ADAPTER
                    BlablacarTripsAdapter adapter = new BlablacarTripsAdapter(pBlablacarDataTrip.getTrips());
                    recycler.setAdapter(adapter);

                    // ON CACHE LE CLAVIER
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            });

        // Handing the subscription to `subscriptionHandler` keeps it together with the fragment's
        // other subscriptions.
        subscriptionHandler.addSubscription(subscription);
    }
}
