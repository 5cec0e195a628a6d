/*
 * Shows itineraries for several transport types between two typed addresses, and adds address
 * autocompletion, a map launch, a station screen and Uber price and pickup-time estimates.
 * onCreateView loads the profile and the transport list; initIconBar picks the displayed transport
 * from the profile's favorite, and callTransportService requests its itinerary and then fans out
 * to every other type. Each answer fills the Transport objects through fillTransportInfo and
 * calculateTransitWalkTime, and refreshScreenInformation copies the selected transport onto the
 * views. The transports, the selected icon, the address-check flags and the coordinates of the
 * last answer are shared by all the callbacks, and each request is registered in
 * subscriptionHandler so that onDestroyView drops it.
 */
package com.te.scaprim.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.GmapsCommonTransportActivity;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.adapters.IconBarAdapter;
import com.te.scaprim.business.entities.Autolib;
import com.te.scaprim.business.entities.AutolibRecords;
import com.te.scaprim.business.entities.IconSet;
import com.te.scaprim.business.entities.OnboardingElement;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Road;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.entities.TransportElement;
import com.te.scaprim.business.entities.Velib;
import com.te.scaprim.business.entities.VelibRecords;
import com.te.scaprim.business.enumerators.OnboardingElementType;
import com.te.scaprim.business.enumerators.TransportType;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.TransportErrorHandlingSubscriber;
import com.te.scaprim.utils.KeyboardUtils;
import com.te.scaprim.utils.StringUtils;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.AuthenticationError;
import com.uber.sdk.android.core.auth.LoginCallback;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.android.rides.RequestDeeplinkBehavior;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestBehavior;
import com.uber.sdk.core.auth.AccessToken;
import com.uber.sdk.rides.client.UberRidesApi;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.PriceEstimatesResponse;
import com.uber.sdk.rides.client.model.TimeEstimate;
import com.uber.sdk.rides.client.model.TimeEstimatesResponse;
import com.uber.sdk.rides.client.services.RidesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class TransportsFragment extends BaseFragment {

    /**
     * Localized status texts that checkStatus compares, ignoring case, against the status of each
     * itinerary answer. They are read from the application context when the fragment is built, so
     * they are ready before any view exists.
     */
    private final String NOT_FOUND = ApplicationController.getAppContext().getString(R.string.trans_status_not_found);
    private final String ZERO_RESULT = ApplicationController.getAppContext().getString(R.string.trans_status_zero_result);
    private final String MAX_WAYPOINTS_EXCEEDED = ApplicationController.getAppContext().getString(R.string.trans_status_max_waypoints_exceeded);
    private final String INVALID_REQUEST = ApplicationController.getAppContext().getString(R.string.trans_status_invalid_request);
    private final String OVER_QUERY_LIMIT = ApplicationController.getAppContext().getString(R.string.trans_status_over_query_limit);
    private final String REQUEST_DENIED = ApplicationController.getAppContext().getString(R.string.trans_status_request_denied);
    private final String UNKNOWN_ERROR = ApplicationController.getAppContext().getString(R.string.trans_status_unknown_error);

    private AutoCompleteTextView destinationAddress;
    private AutoCompleteTextView currentPositionAddress;
    private TextView distance;
    private TextView duration;
    private TextView walkTime;
    private LinearLayout transportInformationLayout;
    private LinearLayout errorLayout;
    private LinearLayout walktimeLayout;

    /**
     * The transport whose data is on screen. initIconBar sets it to the favorite, and each
     * refreshScreenInformation(position) replaces it with the transport at the selected icon.
     */
    private Transport displayedTransport;
    private List<Transport> transportList;
    private Intent gmapsIntent;
    /**
     * Counts finished station requests. The velib click resets it to 0, and the map screen starts
     * when it reaches wsTotalCalls, which is 2: one request for Velib and one for Autolib.
     */
    private int wsCallCounter;
    private final int wsTotalCalls = 2;
    /**
     * One icon per transport, built in the same order as transportList, so an icon position is
     * also an index into transportList.
     */
    private List<IconSet> icons;

    /**
     * Start and end addresses as the last successful itinerary resolved them, used to build the
     * maps URL; they stay empty until such an answer arrives.
     */
    private String origin = "";
    private String destination = "";
    /**
     * Coordinates from the last successful itinerary, set together in fillTransportInfo. They are
     * null before that, which setUberParameters checks.
     */
    private Road.Coordinates destinationAddressCoordinates;
    private Road.Coordinates currentPositionAddressCoordinates;
    private ProfileInfo info;

    /**
     * Outcome of the autocompletion check on the origin and the destination: false when the check
     * found no prediction. Any itinerary with results sets both back to true, and
     * refreshScreenInformation reads them to choose which field shows an error.
     */
    private boolean correctFirstAddress = true;
    private boolean correctSecondAddress = true;
    /**
     * When both addresses are given, selects the origin for the first check in
     * refreshAddressAutoCompletion; once that check ends it turns false, so the second check
     * queries the destination.
     */
    private boolean repeatAutoComplete = true;

    // noAddressAndTransport is true when the profile has neither an address nor a favorite transport
    private boolean noAddressAndTransport = false;

    public TransportsFragment() {
        // Fields of BaseFragment: the menu entry this screen belongs to and whether it is tracked
        // with Firebase.
        menuId = R.id.menu_transports;
        shouldBeAnalysedWithFirebase = true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transports, container, false);

        // Falls back to an empty ProfileInfo, so the later reads of info in this class need no
        // null check.
        this.info = ApplicationController.getProfileManager().getCurrentProfileInfo();

        if (this.info == null) {
            this.info = new ProfileInfo();
        }
        this.transportList = Transport.getAllTransports();

        distance = (TextView) v.findViewById(R.id.distance);
        duration = (TextView) v.findViewById(R.id.duration);
        walkTime = (TextView) v.findViewById(R.id.text_walk);

        destinationAddress = (AutoCompleteTextView) v.findViewById(R.id.destination);
        currentPositionAddress = (AutoCompleteTextView) v.findViewById(R.id.current_position);
        transportInformationLayout = (LinearLayout) v.findViewById(R.id.transport_information_layout);
        errorLayout = (LinearLayout) v.findViewById(R.id.error_layout);
        walktimeLayout = (LinearLayout) v.findViewById(R.id.walktime_layout);

        gmapsIntent = new Intent(getActivity(), GmapsCommonTransportActivity.class);

        // The order matters: initIconBar sets displayedTransport and builds icons before
        // callTransportService reads the first and refreshScreenInformation reads the second.
        fillPage(v);
        initListeners(v);
        initIconBar(v);
        callTransportService(v);
        refreshScreenInformation();
        return v;
    }

    @Override
    public void onDestroyView() {
        // The answers write into this view and look up the activity's; a view built again from
        // the back stack requests anew in onCreateView.
        subscriptionHandler.unsubscribe();
        super.onDestroyView();
    }

    private void fillPage(View v) {
        // Casts the host activity, so this fragment works only inside NavigationActivity; the
        // colour tints every accent text and icon below.
        int momentColor = ((NavigationActivity)getActivity()).home.getTopColor();

        TextView calculateTV = (TextView) v.findViewById(R.id.calculate_eta_tv);
        calculateTV.setTextColor(momentColor);
        ImageView calculateIV = (ImageView) v.findViewById(R.id.calculate_eta_iv);
        calculateIV.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);

        TextView velibTV = (TextView) v.findViewById(R.id.velib_tv);
        velibTV.setTextColor(momentColor);
        ImageView velibIV = (ImageView) v.findViewById(R.id.velib_iv);
        velibIV.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);

        TextView uberGetARide = (TextView) v.findViewById(R.id.uber_get_a_ride);
        uberGetARide.setTextColor(momentColor);
        TextView uberEstimatesPrice = (TextView) v.findViewById(R.id.uber_estimates_price);
        uberEstimatesPrice.setTextColor(momentColor);
        TextView uberEstimatesTime = (TextView) v.findViewById(R.id.uber_estimates_time);
        uberEstimatesTime.setTextColor(momentColor);
    }

    private void initListeners(View v) {
        // Swaps the two addresses in every transport, then refreshScreenInformation writes the
        // displayed transport's swapped pair into the fields. That setText fires the text
        // watchers, which copy each field back into every transport.
        v.findViewById(R.id.exchange_addresses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exchange addresses code

                for (Transport tempTransport : transportList) {

                    String tempAddress = tempTransport.getDestinationAddress();

                    tempTransport.setDestinationAddress(tempTransport.getCurrentPositionAddress());
                    tempTransport.setCurrentPositionAddress(tempAddress);
                }

                refreshScreenInformation();
            }
        });

        destinationAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Autocompletion runs only when the length is a multiple of 5, for example at 5,
                // 10 or 15 characters, which limits the number of requests; it also runs when the
                // field is emptied, with an empty query.
                if (s.toString().length() % 5 == 0) {
                    // Passing true for correctAddress means the answer only fills the suggestion
                    // list and leaves the address-check flags untouched.
                    refreshAddressAutoCompletion("", s.toString(), destinationAddress, true, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps every transport's destination equal to the field, so switching icons keeps
                // the typed address. This also runs when the code itself sets the text.
                for (Transport t : transportList) {
                    t.setDestinationAddress(destinationAddress.getText().toString());
                }
            }
        });

        currentPositionAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() % 5 == 0) {
                    refreshAddressAutoCompletion(s.toString(), "", currentPositionAddress, true, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (Transport t : transportList) {
                    t.setCurrentPositionAddress(currentPositionAddress.getText().toString());
                }
            }
        });

        v.findViewById(R.id.calculate_eta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(destinationAddress.getText().toString()) && StringUtils.isNotBlank(currentPositionAddress.getText().toString())) {
                    // Walk and public transport also need a walk time, which only getWalkTimeInfo
                    // computes, so a second request runs for the same displayed transport.
                    if (displayedTransport.getTransportType() == TransportType.WALK || displayedTransport.getTransportType() == TransportType.COMMON) {
                        getWalkTimeInfo(currentPositionAddress.getText().toString(), destinationAddress.getText().toString());
                    }
                    getItineraryInfo(currentPositionAddress.getText().toString(), destinationAddress.getText().toString());
                    currentPositionAddress.clearFocus();
                    destinationAddress.clearFocus();
                } else {
                    // When a field is blank, focus moves to it. If both are blank, focus ends on
                    // the current-position field because its request comes last.
                    if (!StringUtils.isNotBlank(destinationAddress.getText().toString())) {
                        destinationAddress.requestFocus();
                    }

                    destinationAddress.setError(ApplicationController.getAppContext().getString(R.string.onboarding_question_error, ApplicationController.getAppContext().getString(R.string.transport_destination_address)));

                    if (!StringUtils.isNotBlank(currentPositionAddress.getText().toString())) {
                        currentPositionAddress.requestFocus();
                    }

                    currentPositionAddress.setError(ApplicationController.getAppContext().getString(R.string.onboarding_question_error, ApplicationController.getAppContext().getString(R.string.transport_current_position)));
                }
            }
        });

        v.findViewById(R.id.see_itinerary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map only when the displayed transport's last answer held at least one
                // itinerary.
                if (displayedTransport.isCanCalculateItinerary()) {
                    goToGmaps();
                }
            }
        });

        v.findViewById(R.id.velib_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start and destination coordinates of the last itinerary go into the station
                // screen's intent; they are null if no itinerary has arrived yet.
                gmapsIntent.putExtra("ARG_COORD_START", currentPositionAddressCoordinates);
                gmapsIntent.putExtra("ARG_COORD_DESTINATION", destinationAddressCoordinates);

                // The counter is reset before the two requests, so the station screen opens once,
                // after both have completed, whatever their order.
                wsCallCounter = 0;
                getAllVelibs();
                getAllAutolibs();
            }
        });

        v.findViewById(R.id.favorite_transport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOnboarding();
            }
        });
    }

    private void initIconBar(View v) {
        RecyclerView iconBar = (RecyclerView) v.findViewById(R.id.icon_bar_recycler);
        iconBar.setHasFixedSize(true);

        iconBar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        IconBarAdapter iconBarAdapter;
        icons = new ArrayList<>();

        for (Transport t : transportList) {
            // The icons belong to the TransportType constants and keep the flags an earlier visit
            // set, so each starts unselected here.
            t.getTransportType().getIcon().setFirstSelected(false);
            t.getTransportType().getIcon().setSelected(false);

            // info is non-null after onCreateView, so this adds exactly one icon per transport, in
            // list order.
            if (info != null) {
                if (info.getFavoriteTransport() != null) {
                    // For the favorite type, the profile's stored hours, minutes and distance are
                    // copied onto the transport, so the screen shows them before the request
                    // returns. Its icon is marked selected so that refreshScreenInformation()
                    // finds this position.
                    if (t.getTransportType() == info.getFavoriteTransport().getTransportType()) {
                        displayedTransport = t;
                        displayedTransport.setDurationHour(info.getFavoriteTransport().getDurationHour());
                        displayedTransport.setDurationMinute(info.getFavoriteTransport().getDurationMinute());
                        displayedTransport.setDistance(info.getFavoriteTransport().getDistance());
                        IconSet icon = t.getTransportType().getIcon();
                        icon.setFirstSelected(true);
                        icon.setSelected(true);
                        icons.add(icon);
                    } else {
                        icons.add(t.getTransportType().getIcon());
                    }
                } else {
                    icons.add(t.getTransportType().getIcon());
                }
            }
        }


        iconBarAdapter = new IconBarAdapter(icons, new IconBarAdapter.IconListener() {
            @Override
            public void onIconClick(int position) {
                // The icon position indexes transportList directly, because icons was built in the
                // same order.
                refreshScreenInformation(position);
            }
        }, false);

        iconBar.setAdapter(iconBarAdapter);
    }

    private void getItineraryInfo(String origin, String destination) {
        // The loader is hidden by setUberParameters after completion, either right away when there
        // are no coordinates or in the price callback.
        messageHandler.showLoader();
        Subscription subscription = ApplicationController.getTransportManager().getItineraryInfo(origin, destination, displayedTransport.getTransportType().getId()).subscribe(new TransportErrorHandlingSubscriber<Road>(messageHandler) {

            @Override
            public void onCompleted() {
                refreshScreenInformation();
                setUberParameters();
            }

            @Override
            public void onNext(Road itinerary) {
                // checkStatus runs first and switches between the information and error layouts
                // according to the answer's status.
                checkStatus(itinerary);

                // With results, the transport is filled and both address flags return to true.
                // Without results, the values are zeroed and the two-step check of the request's
                // own origin and destination starts, beginning with the origin since
                // repeatAutoComplete is true.
                if (itinerary.getItineraries().length > 0) {
                    fillTransportInfo(itinerary, displayedTransport);
                    currentPositionAddress.setError(null);
                    destinationAddress.setError(null);
                    displayedTransport.setCanCalculateItinerary(true);
                    correctFirstAddress = true;
                    correctSecondAddress = true;
                } else {
                    displayedTransport.setDurationHour(0);
                    displayedTransport.setDurationMinute(0);
                    displayedTransport.setWalkTime("00:00");
                    displayedTransport.setDistance(ApplicationController.getAppContext().getString(R.string.transport_not_calculated));

                    displayedTransport.setCanCalculateItinerary(false);
                    repeatAutoComplete = true;
                    refreshAddressAutoCompletion(origin, destination, currentPositionAddress, false, true);
                }
                // Keeps the profile's favorite in step with the new values when the displayed
                // transport is of the favorite type.
                if (info.getFavoriteTransport() != null
                        && displayedTransport.getTransportType() == info.getFavoriteTransport().getTransportType()) {
                    info.setFavoriteTransport(displayedTransport);
                }
            }
        });

        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Formats the duration as two parts. Tracing it: 3 h 10 gives hours then minutes, 0 h 45 gives
     * only "45" with the minute unit, and 26 h 5 gives 1 with the day unit and 2 with the hour
     * unit, dropping the minutes. The unit labels come from resources.
     */
    private String getStringTransportTime(Transport transport) {
        String duration = "";

        String firstUnit;
        String secondUnit;
        int firstValue = transport.getDurationHour();
        int secondValue = transport.getDurationMinute();
        if (firstValue >= 24) {
            firstUnit = getString(R.string.transport_day_reduction);
            secondUnit = getString(R.string.transport_hour_reduction);

            // Long durations are shown as days and hours
            secondValue = firstValue % 24;
            // Example: 50 hours gives 50 % 24 = 2 as the hour part and 50 / 24 = 2 as the day
            // part.
            firstValue = firstValue / 24;
        } else {
            firstUnit = getString(R.string.transport_hour_reduction);
            secondUnit = getString(R.string.transport_min_reduction);
        }

        // The first part is left out when it is zero, so short durations show the second part
        // only.
        if (firstValue > 0) {
            duration += firstValue + " " + firstUnit + " ";
        }
        duration += secondValue + " " + secondUnit;

        return duration;
    }

    private void callTransportService(View v) {
        // If no favorite matched, displayedTransport may still be null here, but the favorite
        // check inside keeps it from being used.
        callTransportService(displayedTransport, v);
    }

    /**
     * Requests only when the profile has a favorite, and shows the loader only for the displayed
     * transport. When that request completes, it starts a request for every transport of another
     * type. Those calls are for transports other than the one displayed at that moment, so they
     * skip the fan-out. The layout switch at the end runs whether or not a request started.
     */
    private void callTransportService(final Transport transport, final View v) {
        if (info != null) {
            if (info.getFavoriteTransport() != null) {

                if (transport == displayedTransport) {
                    messageHandler.showLoader();
                }

                Subscription subscription = ApplicationController.getTransportManager().getItineraryInfo(transport.getCurrentPositionAddress(), transport.getDestinationAddress(), transport.getTransportType().getId()).subscribe(new TransportErrorHandlingSubscriber<Road>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        // Uber estimates are set up once per chain, when the request for the
                        // list's first transport completes; that is also where the loader shown
                        // above gets hidden.
                        if (transport.getTransportType() == transportList.get(0).getTransportType()) {
                            setUberParameters();
                        }
                        if (transport == displayedTransport) {
                            for (Transport trans : transportList) {
                                if (trans.getTransportType() != transport.getTransportType()) {
                                    callTransportService(trans, v);
                                }
                            }
                            refreshScreenInformation();
                        }
                    }

                    @Override
                    public void onNext(Road itinerary) {
                        checkStatus(itinerary);

                        if (itinerary.getItineraries().length > 0) {
                            fillTransportInfo(itinerary, transport);

                            // Only here and in getWalkTimeInfo is the walk time computed, and it
                            // must run after fillTransportInfo has stored the duration.
                            calculateTransitWalkTime(transport, itinerary);

                            currentPositionAddress.setError(null);
                            destinationAddress.setError(null);
                            transport.setCanCalculateItinerary(true);
                            correctFirstAddress = true;
                            correctSecondAddress = true;
                        } else {
                            transport.setDurationHour(0);
                            transport.setDurationMinute(0);
                            transport.setWalkTime("00:00");
                            transport.setDistance(ApplicationController.getAppContext().getString(R.string.transport_not_calculated));

                            repeatAutoComplete = true;

                            // No itinerary: the check queries the origin first and then the
                            // destination, which sets the flags that refreshScreenInformation
                            // turns into field errors.
                            refreshAddressAutoCompletion(transport.getCurrentPositionAddress(), transport.getDestinationAddress(), currentPositionAddress, false, true);
                            transport.setCanCalculateItinerary(false);
                        }
                    }
                });

                subscriptionHandler.addSubscription(subscription);
            }
            LinearLayout favoriteTransport = (LinearLayout) v.findViewById(R.id.favorite_transport);
            TextView favoriteTransportButton = (TextView) v.findViewById(R.id.favorite_transport_button);
            ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
            RelativeLayout bottomStripeUber = (RelativeLayout) v.findViewById(R.id.bottom_stripe_uber);
            // Reads info, the stored profile or its empty fallback. This decides between the
            // onboarding prompt and the transport screen.
            if (info.getAddress() == null && info.getFavoriteTransport() == null) {
                // Setting noAddressAndTransport makes refreshScreenInformation skip the "no
                // itinerary" error while the onboarding prompt is shown.
                favoriteTransportButton.setText(getString(R.string.home_add_favorite_way).toUpperCase());
                favoriteTransport.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                bottomStripeUber.setVisibility(View.GONE);
                noAddressAndTransport = true;
            } else {
                favoriteTransport.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                bottomStripeUber.setVisibility(View.VISIBLE);
                noAddressAndTransport = false;
            }
        }
    }

    /**
     * The first status that matches, ignoring case, shows its error text. Any other status,
     * including success, shows the information layout and hides the error layout.
     */
    private void checkStatus(Road itinerary) {
        String status = itinerary.getStatus();

        if (status.equalsIgnoreCase(NOT_FOUND)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_not_found));
        } else if (status.equalsIgnoreCase(ZERO_RESULT)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_zero_result));
        } else if (status.equalsIgnoreCase(MAX_WAYPOINTS_EXCEEDED)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_max_waypoints_exceeded));
        } else if (status.equalsIgnoreCase(INVALID_REQUEST)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_invalid_request));
        } else if (status.equalsIgnoreCase(OVER_QUERY_LIMIT)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_over_query_limit));
        } else if (status.equalsIgnoreCase(REQUEST_DENIED)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_request_denied));
        } else if (status.equalsIgnoreCase(UNKNOWN_ERROR)) {
            setErrorMessage(ApplicationController.getAppContext().getString(R.string.error_transport_unknown_error));
        } else {
            transportInformationLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The address and message views are looked up through the activity, so they must be in its
     * current view tree. The texts quote both addresses as they stand in the fields.
     */
    private void setErrorMessage(String message) {
        transportInformationLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        TextView forOriginAddress = (TextView) getActivity().findViewById(R.id.for_origin_address);
        TextView forDestinationAddress = (TextView) getActivity().findViewById(R.id.for_destination_address);
        forOriginAddress.setText(getActivity().getString(R.string.transport_for_address, currentPositionAddress.getText().toString()));
        forDestinationAddress.setText(getActivity().getString(R.string.transport_for_address, destinationAddress.getText().toString()));

        TextView errorMessage = (TextView) getActivity().findViewById(R.id.error_message);
        errorMessage.setText(message);
    }

    /**
     * Reads the first leg of the first itinerary; callers call this only after checking that there
     * is at least one itinerary. Setting the field texts fires the text watchers, so every
     * transport receives the resolved addresses, and a length that is a multiple of 5 starts
     * autocompletion.
     */
    private void fillTransportInfo(Road itinerary, Transport transport) {
        KeyboardUtils.hideKeyboard(getActivity());

        Road.Info itineraryInfo = itinerary.getItineraries()[0].getInfo()[0];

        transport.setDistance(itineraryInfo.getDistance().getDistance());

        long seconds = itineraryInfo.getDuration().getValue();
        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        // Example: 3725 s gives toHours 1 and toMinutes 62, so 62 − 60 = 2, that is 1 h 2 min; the
        // remaining 5 seconds are dropped.
        int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds) - (hours * 60);

        transport.setDurationHour(hours);
        transport.setDurationMinute(minutes);

        currentPositionAddress.setText(itineraryInfo.getStartAddress());
        destinationAddress.setText(itineraryInfo.getEndAddress());

        origin = itineraryInfo.getStartAddress();
        destination = itineraryInfo.getEndAddress();

        // These coordinates feed the Uber estimates and the station screen.
        destinationAddressCoordinates = itineraryInfo.getEndLocation();
        currentPositionAddressCoordinates = itineraryInfo.getStartLocation();
    }

    /**
     * For walking, the walk time is the whole duration text. For public transport, it adds up the
     * steps whose travel mode equals WALK's id, ignoring case. Other types keep their previous
     * walk time.
     */
    private void calculateTransitWalkTime(Transport transport, Road itinerary) {
        if (transport.getTransportType() == TransportType.WALK) {
            transport.setWalkTime(getStringTransportTime(transport));

        } else if (transport.getTransportType() == TransportType.COMMON) {
            int walkTime = 0;

            for (Road.GeneralStep generalStep : itinerary.getItineraries()[0].getInfo()[0].getGeneralSteps()) {
                if (generalStep.getTravelMode().equalsIgnoreCase(TransportType.WALK.getId())) {
                    walkTime += generalStep.getDuration().getValue();
                }
            }

            // Example: walking steps of 300 s and 420 s around a 1200 s ride sum to 720 s, which
            // is 0 h 12 min and shows only the minute part; 3900 s would show 1 h 5 min.
            int walkTimeHour = (int) TimeUnit.SECONDS.toHours(walkTime);
            int walkTimeMinute = (int) TimeUnit.SECONDS.toMinutes(walkTime) - (walkTimeHour * 60);
            transport.setWalkTime((walkTimeHour != 0 ? walkTimeHour + " " + getString(R.string.transport_hour_reduction) + " " : "") + walkTimeMinute + " " + getString(R.string.transport_min_reduction));
        }
    }

    private void getWalkTimeInfo(String origin, String destination) {
        // Fixing the transport in t means an icon switch during the request does not redirect the
        // result. Unlike getItineraryInfo, this does not touch the address fields, coordinates or
        // error flags.
        final Transport t = displayedTransport;

        messageHandler.showLoader();
        Subscription subscription = ApplicationController.getTransportManager().getItineraryInfo(origin, destination, t.getTransportType().getId()).subscribe(new TransportErrorHandlingSubscriber<Road>(messageHandler) {
            @Override
            public void onCompleted() {
                refreshScreenInformation();
                messageHandler.hideLoader();
            }

            @Override
            public void onNext(Road itinerary) {
                if(itinerary.getItineraries().length > 0) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    t.setDistance(itinerary.getItineraries()[0].getInfo()[0].getDistance().getDistance());

                    long seconds = itinerary.getItineraries()[0].getInfo()[0].getDuration().getValue();
                    int hours = (int) TimeUnit.SECONDS.toHours(seconds);
                    int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds) - (hours * 60);

                    t.setDurationHour(hours);
                    t.setDurationMinute(minutes);

                    calculateTransitWalkTime(t,itinerary);
                } else {
                    t.setDurationHour(0);
                    t.setDurationMinute(0);
                    t.setWalkTime("00:00");
                    t.setDistance(ApplicationController.getAppContext().getString(R.string.transport_not_calculated));
                    // The profile's favorite is refreshed only in this empty-result branch.
                    if (info.getFavoriteTransport() != null
                            && t.getTransportType() == info.getFavoriteTransport().getTransportType()) {
                        info.setFavoriteTransport(t);
                    }
                }
            }
        });

        subscriptionHandler.addSubscription(subscription);
    }

    private void getAllVelibs() {
        // Only this request shows the loader; whichever of the two requests completes second hides
        // it through the shared counter.
        messageHandler.showLoader();
        Subscription subscription = ApplicationController.getTransportManager().getVelibs().subscribe(new ErrorHandlingSubscriber<VelibRecords>(messageHandler) {
            @Override
            public void onCompleted() {
                // Call onCompleted for both Velibs and Autolibs to get all the information needed
                wsCallCounter++;
                if (wsCallCounter == wsTotalCalls) {
                    messageHandler.hideLoader();
                    startActivity(gmapsIntent);
                }
            }

            @Override
            public void onNext(VelibRecords records) {
                ArrayList<Velib> velibs = new ArrayList<>();
                // Collects the Velib of each record field into a parcelable list that the station
                // screen reads under "VELIB".
                for (VelibRecords.VelibFields field : records.getFields()) {
                    velibs.add(field.getVelibs());
                }
                gmapsIntent.putParcelableArrayListExtra("VELIB", velibs);
            }
        });

        subscriptionHandler.addSubscription(subscription);
    }

    private void getAllAutolibs() {
        Subscription subscription = ApplicationController.getTransportManager().getAutolibs().subscribe(new ErrorHandlingSubscriber<AutolibRecords>(messageHandler) {
            @Override
            public void onCompleted() {
                // Call onCompleted for both Velibs and Autolibs to get all the information needed
                wsCallCounter++;
                if (wsCallCounter == wsTotalCalls) {
                    messageHandler.hideLoader();
                    startActivity(gmapsIntent);
                }
            }

            @Override
            public void onNext(AutolibRecords records) {
                ArrayList<Autolib> autolibs = new ArrayList<>();
                // Same as for Velib, under the "AUTOLIB" key of the shared intent.
                for (AutolibRecords.AutolibFields field : records.getFields()) {
                    autolibs.add(field.getAutolibs());
                }
                gmapsIntent.putParcelableArrayListExtra("AUTOLIB", autolibs);
            }
        });

        subscriptionHandler.addSubscription(subscription);
    }

    private void setUberParameters() {
        // Nothing Uber-related is set up until an itinerary has supplied coordinates; until then
        // the loader of the itinerary request is hidden here, as no price answer will come.
        if (currentPositionAddressCoordinates != null) {
            // Pickup and dropoff use the last itinerary's coordinates and the field texts; the
            // destination coordinates are set together with the start ones, so both are present
            // here.
            final RideParameters rideParams = new RideParameters.Builder()
                    .setPickupLocation(currentPositionAddressCoordinates.getLatitude(), currentPositionAddressCoordinates.getLongitude(), null, currentPositionAddress.getText().toString())
                    .setDropoffLocation(destinationAddressCoordinates.getLatitude(), destinationAddressCoordinates.getLongitude(), null, destinationAddress.getText().toString())
                    .build();

            LoginCallback loginCallback = new LoginCallback() {
                @Override
                public void onLoginCancel() {
                    // User canceled login
                }

                @Override
                public void onLoginError(@NonNull AuthenticationError error) {
                    // Error occurred during login
                }

                @Override
                public void onLoginSuccess(@NonNull AccessToken accessToken) {
                    // Successful login
                }

                @Override
                public void onAuthorizationCodeReceived(@NonNull String authorizationCode) {
                }
            };
            // Builds an Uber rides service on the session of a LoginManager whose token manager
            // uses the activity. The login callbacks do nothing.
            LoginManager loginManager = new LoginManager(new AccessTokenManager(this.getActivity()),
                    loginCallback);
            RidesService service = UberRidesApi.with(loginManager.getSession()).build().createService();

            // Tapping the bottom stripe hands the ride parameters to the Uber deeplink behaviour,
            // which requests a ride from the activity.
            getActivity().findViewById(R.id.bottom_stripe_uber).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RideRequestBehavior rideRequestBehavior = new RequestDeeplinkBehavior(UberSdk.getDefaultSessionConfiguration());
                    rideRequestBehavior.requestRide(getActivity(), rideParams);
                }
            });

            // Price estimates need both points, converted to float as the service requires.
            final Call<PriceEstimatesResponse> priceEstimates = service.getPriceEstimates((float)currentPositionAddressCoordinates.getLatitude(), (float)currentPositionAddressCoordinates.getLongitude(), (float)destinationAddressCoordinates.getLatitude(), (float)destinationAddressCoordinates.getLongitude());
            priceEstimates.enqueue(new Callback<PriceEstimatesResponse>() {

                        @Override
                        public void onResponse(Call<PriceEstimatesResponse> call, Response<PriceEstimatesResponse> response) {
                            // The loader shown by the itinerary request is hidden on both outcomes
                            // of the price call.
                            messageHandler.hideLoader();

                            TextView uberEstimatesPrice = (TextView) getActivity().findViewById(R.id.uber_estimates_price);

                            // The null check leaves the text alone when the activity holds no such
                            // view; an empty price list or body clears it.
                            if (uberEstimatesPrice != null) {

                                if (response.body() != null) {
                                    if (!response.body().getPrices().isEmpty()) {
                                        String estimatePrice = getString(R.string.transport_uber_price_estimate,
                                                response.body().getPrices().get(0).getEstimate(), response.body().getPrices().get(0).getDisplayName());
                                        uberEstimatesPrice.setText(estimatePrice);

                                    } else {
                                        uberEstimatesPrice.setText("");
                                    }
                                } else {
                                    uberEstimatesPrice.setText("");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PriceEstimatesResponse> call, Throwable t) {
                            messageHandler.hideLoader();
                        }
                    });
            // Pickup time uses only the start point.
            final Call<TimeEstimatesResponse> timeEstimates = service.getPickupTimeEstimate((float)currentPositionAddressCoordinates.getLatitude(), (float)currentPositionAddressCoordinates.getLongitude(), null);
            timeEstimates.enqueue(new Callback<TimeEstimatesResponse>() {

                        @Override
                        public void onResponse(Call<TimeEstimatesResponse> call, Response<TimeEstimatesResponse> response) {
                            TextView uberEstimatesTime = (TextView) getActivity().findViewById(R.id.uber_estimates_time);

                            if (uberEstimatesTime != null) {

                                if (response.body() != null) {
                                    if (!response.body().getTimes().isEmpty()) {
                                        TimeEstimate timeEstimate = response.body().getTimes().get(0);
                                        if (timeEstimate.getEstimate() != null) {
                                            String estimateTime = getString(R.string.transport_uber_time_estimate,
                                                    timeEstimate.getEstimate() / 60);
                                            uberEstimatesTime.setText(estimateTime);
                                        } else {
                                            uberEstimatesTime.setText("");
                                        }

                                    } else {
                                        uberEstimatesTime.setText("");
                                    }
                                } else {
                                    uberEstimatesTime.setText("");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<TimeEstimatesResponse> call, Throwable t) {
                        }
                    });
            // Both calls are cancelled with the subscriptions, when the view goes, so no answer
            // reaches a fragment without its activity; a cancelled call ends in onFailure.
            subscriptionHandler.addSubscription(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    priceEstimates.cancel();
                    timeEstimates.cancel();
                }
            }));
        } else {
            messageHandler.hideLoader();
        }
    }

    private void goToGmaps() {
        String mode;
        // Maps each transport id to a dirflg letter for the maps URL; unknown ids fall back to
        // "d", as driving does.
        switch (displayedTransport.getTransportType().getId()) {
            case "transit":
                mode = "r";
                break;
            case "driving":
                mode = "d";
                break;
            case "walking":
                mode = "w";
                break;
            case "bicycling":
                mode = "b";
                break;
            default:
                mode = "d";
                break;
        }
        // Uses the addresses resolved by the last answer, URL-encoded, so they can be empty before
        // any itinerary has arrived.
        String uri = String.format(Locale.FRANCE, "https://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=%s", Uri.encode(origin), Uri.encode(destination), mode);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");

        // Prefers the Google Maps app package; if no activity in it resolves the intent, any app
        // that can view the URL is used.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(unrestrictedIntent);
        }
    }

    /**
     * Queries whichever of origin and destination is non-empty; when both are given, it queries
     * the origin while repeatAutoComplete is true and the destination otherwise. The predictions
     * fill the dropdown. With correctAddress false the call is an address check, and
     * positionAddress picks which flag it sets.
     */
    private void refreshAddressAutoCompletion(String origin, String destination, final AutoCompleteTextView autoCompleteTextView, final boolean correctAddress, final boolean positionAddress) {
        String address;
        if (origin.equals("")) {
            address = destination;
        } else if (destination.equals("")) {
            address = origin;
        } else {
            if (repeatAutoComplete) {
                address = origin;
            } else {
                address = destination;
            }
        }

        Subscription subscription = ApplicationController.getTransportManager().getTransportInfo(address).subscribe(new ErrorHandlingSubscriber<TransportElement>(messageHandler) {

            @Override
            public void onCompleted() {
                // Chain after a failed itinerary: the first call, for the origin, turns
                // repeatAutoComplete off and checks the destination on destinationAddress. That
                // second call, which has repeatAutoComplete false, refreshes the screen. Plain
                // suggestion calls, with correctAddress true, do neither.
                if (!correctAddress && repeatAutoComplete) {
                    repeatAutoComplete = false;
                    refreshAddressAutoCompletion(origin, destination, destinationAddress, false, false);
                } else if (!correctAddress) {
                    refreshScreenInformation();
                }
            }

            @Override
            public void onNext(TransportElement transportElement) {
                List<TransportElement.TransportPrediction> predictions = transportElement.getPredictions();
                // Each prediction's description becomes one entry, in the order the answer lists
                // them.
                String predictionsArray[] = new String[predictions.size()];
                int i = 0;

                for (TransportElement.TransportPrediction prediction : predictions) {
                    predictionsArray[i] = prediction.getDescription();
                    i++;
                }

                // Creating adapter for auto completion
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_autocompletion, predictionsArray);

                autoCompleteTextView.setAdapter(adapter);
                // An empty prediction list marks the checked address as wrong, and any prediction
                // marks it as correct; suggestion-only calls leave both flags as they were.
                if (!correctAddress && positionAddress && predictionsArray.length == 0) {
                    correctFirstAddress = false;
                } else if (!correctAddress && !positionAddress && predictionsArray.length == 0) {
                    correctSecondAddress = false;
                } else if (!correctAddress && positionAddress) {
                    correctFirstAddress = true;
                } else if (!correctAddress) {
                    correctSecondAddress = true;
                }
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    private void refreshScreenInformation(int position) {
        // The field setText calls below fire the text watchers, which write the displayed
        // transport's addresses into every transport.
        displayedTransport = transportList.get(position);

        transportInformationLayout.setVisibility(displayedTransport.isCanCalculateItinerary() ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(displayedTransport.isCanCalculateItinerary() ? View.GONE : View.VISIBLE);

        distance.setText(displayedTransport.getDistance());
        walkTime.setText(displayedTransport.getWalkTime());
        duration.setText(getStringTransportTime(displayedTransport));

        currentPositionAddress.setText(displayedTransport.getCurrentPositionAddress());
        destinationAddress.setText(displayedTransport.getDestinationAddress());

        destinationAddress.clearFocus();
        // The destination error is cleared when an itinerary exists and both addresses passed the
        // check. Otherwise it shows "no itinerary" when both passed but there was no result,
        // unless the onboarding prompt is up, or an address error when the destination failed. The
        // origin field then gets its own error and takes focus last.
        if (displayedTransport.isCanCalculateItinerary() && correctFirstAddress && correctSecondAddress) {
            destinationAddress.setError(null);
        } else {
            if (!displayedTransport.isCanCalculateItinerary() && correctFirstAddress && correctSecondAddress) {
                destinationAddress.requestFocus();
                destinationAddress.setError((!noAddressAndTransport ? getString(R.string.transport_no_itinerary_possible) : null));
            } else if (!correctSecondAddress) {
                destinationAddress.requestFocus();
                destinationAddress.setError(getString(R.string.transport_address_error));
            } else {
                destinationAddress.setError(null);
            }
            if (!correctFirstAddress) {
                currentPositionAddress.requestFocus();
                currentPositionAddress.setError(getString(R.string.transport_address_error));
            } else {
                currentPositionAddress.setError(null);
            }
        }

        // The walk-time row is shown only for public transport, the only type whose walk time
        // differs from its duration.
        walktimeLayout.setVisibility(displayedTransport.getTransportType() == TransportType.COMMON ? View.VISIBLE : View.GONE);
    }

    private void refreshScreenInformation() {
        int position = 0;

        // Picks the selected icon; when several report selected the last one wins, and when none
        // does position 0 is used.
        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i).isSelected()) {
                position = i;
            }
        }
        refreshScreenInformation(position);
    }

    /* -----Onboarding----- */
    private void goToOnboarding() {
        // Opens the onboarding wizard with the two pages below, with the after-sign-up flag off.
        Intent intent = new Intent(getActivity(), WizardGuideActivity.class);
        intent.putParcelableArrayListExtra("ARG_ONBOARDING_PAGES", addOnboardingPages());
        intent.putExtra("ARG_PAGE_AFTER_SIGN_UP", false);
        startActivity(intent);
    }

    /**
     * Two mandatory pages in this order: the address under key "address", then the transport under
     * key "transport".
     */
    private ArrayList<OnboardingElement> addOnboardingPages() {
        ArrayList<OnboardingElement> pages = new ArrayList<>();

        // page 1 : address
        OnboardingElement addressPage = new OnboardingElement();
        addressPage.setType(OnboardingElementType.ADDRESS_TRANSPORT);
        addressPage.setKey("address");
        addressPage.setMandatory(true);
        pages.add(addressPage);

        // page 2 : transport
        OnboardingElement transportPage = new OnboardingElement();
        transportPage.setType(OnboardingElementType.TRANSPORT);
        transportPage.setKey("transport");
        transportPage.setMandatory(true);
        pages.add(transportPage);

        return pages;
    }
    /* -----Onboarding----- */

}
