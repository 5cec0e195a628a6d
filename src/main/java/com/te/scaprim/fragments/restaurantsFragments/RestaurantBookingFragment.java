/*
 * Builds an email booking request for a restaurant passed in the fragment arguments. The user
 * picks a party size from 1 to 10 in a dialog, and a weekday date from tomorrow up to one year
 * ahead. The start hour is set in whole-hour steps on a circular slider that spans the opening to
 * closing hours. Confirm fills the restaurant's mail template keywords with the start hour,
 * persons, date and name, then opens an email chooser. The restaurant field and beginningDate are
 * shared by the helpers, and restaurant must be read before fillRestaurantInfo and
 * initCircularSeekbar, which both dereference it.
 */
package com.te.scaprim.fragments.restaurantsFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.irozon.library.HideKey;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.customviews.CircularSimpleSlider;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.enumerators.KeyWordsRestaurant;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.dialogFragments.NumberChoosingDialogFragment;
import com.te.scaprim.utils.IntentUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class RestaurantBookingFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView; every helper and click listener dereferences it
     * without a null check.
     */
    private Restaurant restaurant;
    /**
     * Starts at tomorrow. It is moved past weekends in fillRestaurantInfo and replaced by the date
     * picker. Its dd/MM/yyyy text in reservation_day is what goes into the email.
     */
    private LocalDate beginningDate = LocalDate.now().plusDays(1);

    public RestaurantBookingFragment() {
        // Required empty public constructor
        menuId = R.id.menu_restaurants;
        shouldBeAnalysedWithFirebase = true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_restaurant_booking, container, false);

        //Get the restaurant
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("ARG_RESTAURANT")) {
            restaurant = bundle.getParcelable("ARG_RESTAURANT");
        }

        HideKey.initialize(getActivity());
        // Labels the bottom stripe with return and confirm texts; initListeners makes left_layout
        // go back and right_layout send the booking email.
        fillBottomStripe(v, 0, getString(R.string.generic_return), 0, getString(R.string.generic_confirm));

        //On doit récupérer les données du restaurant concerné de façon à :
        //1- Savoir quelle est l'adresse email où envoyer la demande de réservation
        //2- Connaître les heures d'ouvertures et de fermetures du restaurant
        //3- Le contenu du mail
        fillRestaurantInfo(v);

        //Initilisation des listeners
        initListeners(v);
        // Also writes the first start_hour text, which the confirm listener later parses.
        initCircularSeekbar(v);

        return v;
    }

    private void fillRestaurantInfo(View v) {
        ImageView restaurantIcon = (ImageView)v.findViewById(R.id.restaurant_icon);
        TextView restaurantTitle = (TextView)v.findViewById(R.id.restaurant_theme);
        TextView restaurantSubtitle = (TextView)v.findViewById(R.id.restaurant_subtitle);
        TextView openingHours = (TextView)v.findViewById(R.id.opening_hours);

        // The icon address gets "https:" put in front, so url() must return an address that begins
        // with "//".
        Glide.with(this).load("https:"+restaurant.getIconOff().url()).into(restaurantIcon);
        restaurantTitle.setText(restaurant.getName());
        if(restaurant.getSubtitle() == null){
            restaurantSubtitle.setVisibility(View.GONE);
        } else {
            restaurantSubtitle.setVisibility(View.VISIBLE);
            restaurantSubtitle.setText(restaurant.getSubtitle());
        }
        // The opening and closing hours are inserted into the format string as the raw strings
        // from the restaurant.
        openingHours.setText(getString(R.string.restaurant_booking_opening_hours, restaurant.getOpeningHour(), restaurant.getClosingHour()));

        TextView reservationDay = (TextView)v.findViewById(R.id.reservation_day);
        // A Saturday moves forward two days to Monday.
        while(beginningDate.getDayOfWeek() == DateTimeConstants.SATURDAY || beginningDate.getDayOfWeek() == DateTimeConstants.SUNDAY){
            beginningDate = beginningDate.plusDays(1);//if today is saturday, we set it to monday
        }
        // This text is also what replaces the DATE keyword in the email.
        reservationDay.setText(beginningDate.toString("dd/MM/yyyy"));
    }

    private void initListeners(final View v) {
        final TextView numberPersonBooking = (TextView)v.findViewById(R.id.number_person_booking);

        //Left layout managment
        View leftLayout = v.findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's fragment back stack, not the child fragment manager.
                getActivity().getFragmentManager().popBackStack();
            }
        });

        //Right layout managment
        final TextView startHour = (TextView)v.findViewById(R.id.start_hour);
        final TextView reservationDay = (TextView)v.findViewById(R.id.reservation_day);
        View rightLayout = v.findViewById(R.id.right_layout);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Text that is not a number throws here and falls into the generic catch
                    // below, so no email is started.
                    int persons = Integer.valueOf(numberPersonBooking.getText().toString());

                    //Fill the email template with the parameters of the booking >> restaurant + person + day
                    String mailContent = restaurant.getMailContent()
                            .replace(KeyWordsRestaurant.HOUR.getKeyWord(), LocalTime.parse(startHour.getText().toString()).toString("HH'h'mm"))
                            .replace(KeyWordsRestaurant.PERSONS.getKeyWord(), getResources().getQuantityString(R.plurals.restaurant_persons_email, persons, persons))
                            .replace(KeyWordsRestaurant.DATE.getKeyWord(), reservationDay.getText().toString())
                            .replace(KeyWordsRestaurant.RESTAURANT_NAME.getKeyWord(), restaurant.getName());

                    // In the template above, a start_hour of "12:30" becomes "12h30" and a count
                    // of 2 picks the plural form for 2. The chooser throws
                    // ActivityNotFoundException when no app can handle the intent, which the toast
                    // below reports.
                    startActivity(Intent.createChooser(IntentUtils.sendEmail(restaurant.getMail(),
                        restaurant.getName(), mailContent), getString(R.string.generic_send_with)));
                } catch(ActivityNotFoundException e){
                    Toast.makeText(getActivity(), R.string.restaurant_no_email_server, Toast.LENGTH_SHORT).show();
                } catch(Exception e){
                    // Any other failure, such as an unparsable start hour, is only printed.
                    e.printStackTrace();
                }
            }
        });

        View layoutPersonBooking = v.findViewById(R.id.layout_persons_booking);
        layoutPersonBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row and tapping the number text open the same dialog.
                showDialog();

            }
        });

        numberPersonBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        View reservationLayout = v.findViewById(R.id.reservation_day_layout);
        reservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker gives a 0-based month and Joda expects 1-based, hence +1 here
                        // and -1 in the initial values below: March arrives as 2 and becomes 3.
                        beginningDate = new LocalDate(year, monthOfYear+1, dayOfMonth);
                        reservationDay.setText(beginningDate.toString("dd/MM/yyyy"));
                    }
                }, beginningDate.getYear(), beginningDate.getMonthOfYear()-1, beginningDate.getDayOfMonth());

                datePickerDialog.setAccentColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                //To remove the specific date
                Calendar date = Calendar.getInstance(); // Get a 'calendar' object with current time
                date.add(Calendar.DAY_OF_MONTH, +1); // Add 1 day to the current time
                // Tomorrow is the earliest pickable day, matching the initial beginningDate.
                datePickerDialog.setMinDate(date);
                // Only weekdays are offered, which matches the weekend skip in fillRestaurantInfo.
                datePickerDialog.setSelectableDays(disableWeekendsFromDatePicker());

                datePickerDialog.show(getChildFragmentManager(), "DatePicker");
            }
        });
    }

    /**
     * Returns every weekday from now through one year ahead, for use as the picker's only
     * selectable days.
     */
    private Calendar[] disableWeekendsFromDatePicker() {
        GregorianCalendar oneYearAhead = new GregorianCalendar ( );
        oneYearAhead.add(Calendar.YEAR, 1);
        List<Calendar> dayslist = new LinkedList<>();
        Calendar c, cAux;
        cAux = Calendar.getInstance();

        // Starts at the current time and runs until the same moment one year ahead, roughly one
        // pass per day.
        while (cAux.getTimeInMillis() <= oneYearAhead.getTimeInMillis()){
            if(!(cAux.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cAux.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)){
                // Each kept day needs its own Calendar because cAux is changed on every pass.
                c = Calendar.getInstance();
                c.setTimeInMillis(cAux.getTimeInMillis());
                dayslist.add(c);
            }
            // Steps forward by 86,400,000 ms, one day, keeping the current time of day.
            cAux.setTimeInMillis(cAux.getTimeInMillis() + (1000*60*60*24));
        }
        // The list is copied into an array, the type setSelectableDays takes.
        Calendar[] daysArray = new Calendar[dayslist.size()];
        for (int i = 0; i < daysArray.length; i++)
            daysArray[i] = dayslist.get(i);

        return daysArray;
    }

    private void showDialog() {
        // Offers 1 to 10 persons and passes the number_person_booking view id. The cast requires
        // the host activity to be a NavigationActivity.
        NumberChoosingDialogFragment dialog = NumberChoosingDialogFragment.newInstance(R.id.number_person_booking,
                getString(R.string.restaurant_number_of_persons), 1, 10, ((NavigationActivity) getActivity()).home.getTopColor());
        dialog.show(getActivity().getFragmentManager(), getString(R.string.restaurant_number_of_persons));
    }

    private void initCircularSeekbar(View v) {
        final TextView startHour = (TextView)v.findViewById(R.id.start_hour);
        CircularSimpleSlider circularSimpleSlider = (CircularSimpleSlider)v.findViewById(R.id.circular_simple_slider);

        //en fonction de l'heure d'ouverture/fermeture du restaurant
        final String writtenHour = "HH:mm";
        // LocalTime.parse throws if either hour string is not a valid time such as "11:30", and
        // this happens inside onCreateView.
        LocalTime openingHour = LocalTime.parse(restaurant.getOpeningHour());
        LocalTime closingHour = LocalTime.parse(restaurant.getClosingHour());

        // Minutes between opening and closing, then the whole hours in them, so the last step
        // never passes closing; 11:00 to 22:00 gives 11, 11:30 to 22:00 gives 10 (21:30).
        int maxValue = (closingHour.getHourOfDay()-openingHour.getHourOfDay())*60;
        maxValue = (maxValue + closingHour.getMinuteOfHour()-openingHour.getMinuteOfHour())/60;

        // The slider's range is that count of one-hour steps after opening.
        circularSimpleSlider.setMax(maxValue);

        circularSimpleSlider.setStartText(openingHour.toString(writtenHour));
        circularSimpleSlider.setEndText(closingHour.toString(writtenHour));

        // Set the gradient color String array value's, make sure to keep minimum 2 color values
        circularSimpleSlider.setArcGradientColors(new int[]{Color.RED, Color.BLUE});
        LocalTime startTime = new LocalTime(restaurant.getOpeningHour());
        // The first text is opening time plus the slider's start value in hours: opening 11:00
        // with start value 2 shows 13:00.
        startHour.setText(startTime.plusMinutes(circularSimpleSlider.getStartValue()*60).toString(writtenHour));
        circularSimpleSlider.setOnSliderRangeMovedListener(new CircularSimpleSlider.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(int value) {
                // Each move recomputes from the opening hour, so value counts whole hours after
                // opening: 11:30 with value 3 shows 14:30, and minutes come only from the opening
                // time.
                LocalTime startTime = new LocalTime(restaurant.getOpeningHour());
                startTime = startTime.plusMinutes(value*60);
                startHour.setText(startTime.toString("HH:mm"));
            }
        });
    }
}
