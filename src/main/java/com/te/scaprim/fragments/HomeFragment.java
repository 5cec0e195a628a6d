/*
 * Builds the home screen as one vertical list of sections, each a list of components held in an
 * ordered map keyed by component type that is handed to the adapter. onCreateView stamps the
 * current time, builds the home and seeds empty lists, then callWS adds the title bloc and starts
 * the weather, restaurant, transport, service and event requests and the calendar read. Each
 * answer fills or drops its section and then notifies the adapter. Requests are tracked in
 * subscriptionHandler, which a swipe refresh or view destruction releases. The transport answer
 * becomes up to three blocs: a leave-by countdown, the trip itself and a prompt to complete the
 * profile.
 */
package com.te.scaprim.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.ObserveQuery;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.adapters.ComponentsAdapter;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.dtos.AppreciationDTO;
import com.te.scaprim.business.dtos.AppreciationsDTO;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.Home;
import com.te.scaprim.business.entities.HomeCalendar;
import com.te.scaprim.business.entities.HomeTitle;
import com.te.scaprim.business.entities.Meteo;
import com.te.scaprim.business.entities.OnboardingElement;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Road;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.enumerators.ComponentSubType;
import com.te.scaprim.business.enumerators.ComponentType;
import com.te.scaprim.business.enumerators.ContentfulContentType;
import com.te.scaprim.business.enumerators.OnboardingElementType;
import com.te.scaprim.business.enumerators.TransportType;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.webservices.AppreciationService;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.business.webservices.TransportErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.WeatherErrorHandlingSubscriber;
import com.te.scaprim.utils.AppreciationsNotationsUtils;
import com.te.scaprim.utils.ContentfulUtils;
import com.te.scaprim.utils.IntentUtils;
import com.te.scaprim.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * menuId, subscriptionHandler and messageHandler are not declared here; they come from the
 * superclass chain.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Rebuilt by refreshTime on creation and on every refresh; it supplies the section types,
     * colours, title, postfix and the transport list searched by getFavoriteTransport.
     */
    private Home                            home;
    /**
     * Captured once per build or refresh; the title bloc and the work-time arithmetic use this
     * instant, not the live clock.
     */
    private Date                            nowDate;
    /**
     * Read once in onCreateView and not read again on refresh, so the work-time and
     * favorite-transport logic use the profile as it was when the view was created.
     */
    private ProfileInfo                     profileInfo;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the calendar answer.
     */
    final private int                       REQUEST_CODE_CALENDAR = 3;
    /**
     * The LinkedHashMap keeps insertion order, so HOME comes first and the other sections follow
     * the home's type order. Handlers below change these lists and then call notifyDataSetChanged.
     */
    final private Map<ComponentType, List<Component>> components = new LinkedHashMap<>();
    private ComponentsAdapter componentsAdapter;

    public HomeFragment() {
        menuId = R.id.menu_home;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment view is inflated detached; the container only supplies layout parameters.
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before refreshTime's results are used, because getFavoriteTransport and
        // transportBlocsRefresh read this cached profile.
        profileInfo = ApplicationController.getProfileManager().getCurrentProfileInfo();

        // refreshTime must run before resetComponentMap, which takes its keys from the freshly
        // built home.
        refreshTime();
        resetComponentMap();

        // Created only after the map is seeded, and before callWS, which notifies it.
        componentsAdapter = new ComponentsAdapter(components);

        final RecyclerView componentsRecycler = (RecyclerView) view.findViewById(R.id.components_rv);
        // setHasFixedSize tells the RecyclerView that item changes do not alter its own size.
        componentsRecycler.setHasFixedSize(true);
        componentsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        componentsRecycler.setAdapter(componentsAdapter);
        componentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change, including the return to idle, sets the list's padding
                // to zero on all four sides.
                recyclerView.setPadding(0, 0, 0, 0);
            }
        });

        initSwipeRefresh(view);
        // Runs after the adapter is attached, since the title bloc and calendar branches notify it
        // at once.
        callWS(view);

        // Opens the profile screen with ARG_LOCATION set to true, replacing this fragment through
        // the host; the cast fails with ClassCastException if the host is not a
        // NavigationActivity.
        view.findViewById(R.id.modify_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment profileFragment = new ProfileFragment();

                Bundle args = new Bundle();
                args.putBoolean("ARG_LOCATION", true);
                profileFragment.setArguments(args);

                ((NavigationActivity) getActivity()).replaceCurrentFragment(profileFragment);
            }
        });
        // Starts the onboarding wizard built by goToOnboarding so the user can set an address,
        // transport and work time.
        view.findViewById(R.id.add_favorite_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOnboarding();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The answers write into this view and the activity's; a view built again from the back
        // stack requests anew in onCreateView.
        subscriptionHandler.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Stamps the time, builds a new Home from HomeBuilder and attaches the full transport list,
     * which getFavoriteTransport later searches.
     */
    private void refreshTime() {
        nowDate = new Date();
        home = new HomeBuilder().buildHome();
        home.setTransports(Transport.getAllTransports());
    }

    /**
     * Clears every list, puts HOME first, then one empty list per home type. For example, types
     * [TRANSPORT_RETURN, SERVICE] give the keys HOME, TRANSPORT, SERVICE; no TRANSPORT_RETURN key
     * ever exists.
     */
    private void resetComponentMap() {
        components.clear();
        components.put(ComponentType.HOME, new ArrayList<Component>());
        for (ComponentType componentType : home.getComponentTypes()) {
            // Folding TRANSPORT_RETURN into TRANSPORT makes both share one list. If both appear,
            // the second put replaces the list, and the LinkedHashMap keeps the key in its first
            // position.
            if ( componentType == ComponentType.TRANSPORT_RETURN) componentType = ComponentType.TRANSPORT;
            components.put(componentType, new ArrayList<Component>());

        }
    }

    /**
     * Wires pull-to-refresh to rebuild the screen in place, reusing the same view and adapter.
     */
    private void initSwipeRefresh(final View view) {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rebuilds the time, the home and empty lists before requesting again.
                // Without the reset, every pull would append duplicate entries to the existing
                // lists. The earlier requests are released first, so their late answers don't
                // land in the fresh lists.
                subscriptionHandler.unsubscribe();
                refreshTime();
                resetComponentMap();
                ((NavigationActivity) getActivity()).updateBackgroundColor();
                callWS(view);
                // The spinner stops as soon as the requests are started, not when their answers
                // arrive.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The colours come from the home that exists when the listener is set up.
        swipeRefreshLayout.setColorSchemeColors(home.getTopColor(), home.getBottomColor());
    }

    /**
     * Fills the HOME list synchronously, then starts one request or read per home type; answers
     * arrive later and notify the adapter themselves.
     */
    private void callWS(View view) {

        // Home Title/Date
        final HomeTitle homeTitle = new HomeTitle();
        // The title bloc carries the same nowDate that drives the transport countdown.
        homeTitle.setDate(nowDate);
        homeTitle.setHomeTitle(home.getHomeTitle());
        homeTitle.setWsPostFix(home.getWsPostFix());

        // The title goes in first; the weather answer is appended later, so the title stays ahead
        // of it in the HOME list.
        components.get(ComponentType.HOME).add(homeTitle);
        componentsAdapter.notifyDataSetChanged();

        // Weather WS
        callMeteoWSForDefaultCity();

        // Types without a case here start nothing, and their lists stay empty.
        for (ComponentType componentType : home.getComponentTypes()) {

            switch (componentType) {
                // Restaurant WS
                case RESTAURANT_MAIN:
                    getRestaurants();
                    break;

                // Transport WS
                case TRANSPORT_RETURN:
                // TRANSPORT_RETURN and TRANSPORT share the TRANSPORT list and start the same
                // request, so a home listing both types starts it once, for TRANSPORT.
                case TRANSPORT:
                    if (componentType == ComponentType.TRANSPORT || !home.getComponentTypes().contains(ComponentType.TRANSPORT)) {
                        callTransportWSForUserFavoriteTransport(view);
                    }
                    break;

                // Services WS
                case SERVICE:
                    getServicesPlus();
                    break;

                // Event WS
                case ACTUALITY:
                    getActualities();
                    break;

                // Calendar
                case CALENDAR:
                    // The calendar is read only when both read and write are granted; otherwise
                    // both are requested and the answer comes to onRequestPermissionsResult.
                    boolean isPermissionsGranted = IntentUtils.checkPermissions(getActivity(), Manifest.permission.READ_CALENDAR,
                                                                                Manifest.permission.WRITE_CALENDAR);

                    if (isPermissionsGranted) {
                        List<HomeCalendar> homeCalendarList = IntentUtils.readCalendarEvents(getActivity());

                        // An empty calendar removes the section from the map instead of leaving an
                        // empty list.
                        if (!homeCalendarList.isEmpty()) {
                            components.get(ComponentType.CALENDAR).addAll(homeCalendarList);
                        } else {
                            components.remove(ComponentType.CALENDAR);
                        }

                        componentsAdapter.notifyDataSetChanged();

                    } else {
                        String[] permissionsToGet = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                        // FragmentCompat sends the request through this fragment, so the answer
                        // returns to its onRequestPermissionsResult with code 3.
                        FragmentCompat.requestPermissions(this, permissionsToGet, REQUEST_CODE_CALENDAR);
                    }
                    break;
            }
        }
    }

    /**
     * Starts the itinerary request only when a favorite transport matches, then shows or hides the
     * favorite-way prompt from the current profile, whether or not a request started.
     */
    private void callTransportWSForUserFavoriteTransport(View view) {
        final Transport favoriteTransport = getFavoriteTransport();
        if (favoriteTransport != null) {
            // Asks for the trip from the transport's current position to its destination for its
            // transport type id.
            Subscription transportSubscription = ApplicationController.getTransportManager().
                    getItineraryInfo(favoriteTransport.getCurrentPositionAddress(), favoriteTransport.getDestinationAddress() , favoriteTransport.getTransportType().getId())
                    .subscribe(new TransportErrorHandlingSubscriber<Road>(messageHandler) {
                        @Override
                        public void onCompleted() {
                            // The blocs added in onNext become visible only here, when the stream
                            // completes.
                            componentsAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onError(Throwable e) {
                            // On failure the favorite transport itself is added carrying the
                            // error, so the section still has one entry for the adapter to render.
                            favoriteTransport.setThrowable(e);
                            components.get(ComponentType.TRANSPORT).add(favoriteTransport);
                            componentsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(Road road) {
                            // Only the first itinerary and its first info entry are read; a null
                            // or empty itinerary array takes the else branch.
                            if (road != null && road.getItineraries() != null && road.getItineraries().length > 0) {

                                Road.Itinerary itinerary = road.getItineraries()[0];
                                Road.Info info = null;
                                if (itinerary != null) {
                                    info = itinerary.getInfo()[0];
                                }
                                if (info != null) {
                                    Road.DistanceDurationValue distance = info.getDistance();
                                    Road.DistanceDurationValue durationValue = info.getDuration();
                                    if (distance != null) {
                                        favoriteTransport.setDistance(distance.getDistance());
                                    }
                                    if (durationValue != null) {
                                        long lDuration = durationValue.getValue();
                                        // The duration arrives in seconds and is split into whole
                                        // hours and leftover minutes: 4859 s gives toHours 1 and
                                        // toMinutes 80 minus 60, so 1 h 20 min; the 59 seconds are
                                        // dropped.
                                        int hours = (int) TimeUnit.SECONDS.toHours(lDuration);
                                        int minutes = (int) TimeUnit.SECONDS.toMinutes(lDuration) - (hours * 60);
                                        favoriteTransport.setDurationHour(hours);
                                        favoriteTransport.setDurationMinute(minutes);
                                    }
                                }

                                // Must run after the durations are set, since the work-time bloc
                                // is cloned from this transport and subtracts them.
                                transportBlocsRefresh(favoriteTransport);
                            } else {
                                // With no itinerary the section is dropped, and the activity's
                                // address-not-valid text and modify-address button are shown.
                                components.remove(ComponentType.TRANSPORT);
                                getActivity().findViewById(R.id.address_not_valid).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.modify_address).setVisibility(View.VISIBLE);
                            }
                        }
                    });
            subscriptionHandler.addSubscription(transportSubscription);
        }
        // The prompt lives in the view passed in from onCreateView or the refresh listener.
        LinearLayout favoriteWay = (LinearLayout) view.findViewById(R.id.favorite_way);
        // Reads the profile manager's current profile again rather than the cached profileInfo;
        // the prompt shows only when both the address and the favorite transport are null.
        if (ApplicationController.getProfileManager().getCurrentProfileInfo().getAddress() == null
                && ApplicationController.getProfileManager().getCurrentProfileInfo().getFavoriteTransport() == null ) {

            favoriteWay.setVisibility(View.VISIBLE);

            // The transport section is removed when the prompt is shown, even if a request was
            // started above.
            components.remove(ComponentType.TRANSPORT);
            componentsAdapter.notifyDataSetChanged();
        } else {
            favoriteWay.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first transport in the home's list whose type compares equal to the profile's
     * favorite type. It returns null when there is no profile, no favorite, an empty list or no
     * match.
     */
    private Transport getFavoriteTransport() {
        TransportType favoriteTransportType = (profileInfo != null && profileInfo.getFavoriteTransport() != null) ? profileInfo.getFavoriteTransport().getTransportType() : null;
        Transport result = null;

        if (favoriteTransportType != null && home.getTransports() != null && !home.getTransports().isEmpty()) {
            for (Transport transport : home.getTransports()) {
                if (transport.getTransportType().compareTo(favoriteTransportType) == 0) {
                    result = transport;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds to the TRANSPORT list, in order, an optional work-time bloc, the transport itself and
     * an optional call-to-action bloc, and removes stale blocs of the kind not added. The clone
     * lets the work-time bloc carry its own subtype and countdown while the original keeps its
     * own.
     */
    private void transportBlocsRefresh(Transport transport) {

        Transport workTimeTransport = (Transport) transport.clone();

        // Formatting nowDate and parsing it back keeps only hours and minutes, so it compares with
        // the parsed work time on time of day alone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

        try {
            Date time = formatter.parse(formatter.format(nowDate));
            // Stays true only when the profile has no non-blank work time; then the call-to-action
            // bloc is added.
            boolean displayFillProfileAction = true;

            if (profileInfo != null && StringUtils.isNotBlank(profileInfo.getWorkTime())) {
                // Only when the current time is not past the work time
                if (time.before(formatter.parse(profileInfo.getWorkTime()))|| time.equals(formatter.parse(profileInfo.getWorkTime()))) {
                    workTimeTransport.setWorkTime(profileInfo.getWorkTime());

                    // The calendar starts at the work time parsed on the same bare date, and the
                    // trip duration is subtracted from it to get the leave-by time.
                    Date dateBGStart = formatter.parse(workTimeTransport.getWorkTime());
                    Calendar startWorkTime = GregorianCalendar.getInstance();
                    startWorkTime.setTime(dateBGStart);
                    startWorkTime.add(Calendar.HOUR_OF_DAY, -workTimeTransport.getDurationHour());
                    startWorkTime.add(Calendar.MINUTE, -workTimeTransport.getDurationMinute());
                    Date dateBGStartMinusDuration = startWorkTime.getTime();

                    // The work-time bloc needs a known trip duration and the current time before
                    // the leave-by time (work time minus duration), whatever the trip's length.
                    if (time.before(dateBGStartMinusDuration) && (workTimeTransport.getDurationMinute() > 0 || workTimeTransport.getDurationHour() > 0)) {
                        workTimeTransport.setWorktimeSet(true);

                        // This turns the leave-by time into the time left before leaving. For
                        // example, work at 09:00 with a 1 h 20 min trip gives 07:40; at 07:15 that
                        // leaves 0 h 25 min.
                        startWorkTime.add(Calendar.HOUR_OF_DAY, -time.getHours());
                        startWorkTime.add(Calendar.MINUTE, -time.getMinutes());
                        workTimeTransport.setTimeToGoToDestinationHour(startWorkTime.get(Calendar.HOUR_OF_DAY));
                        workTimeTransport.setTimeToGoToDestinationMinute(startWorkTime.get(Calendar.MINUTE));

                        workTimeTransport.setSubType(ComponentSubType.TRANSPORT_WORKTIME);
                        components.get(ComponentType.TRANSPORT).add(workTimeTransport);

                    } else {
                        // The iterator removes the work-time blocs, so the walk goes on past them.
                        for (Iterator<Component> it = components.get(ComponentType.TRANSPORT).iterator(); it.hasNext(); ) {
                            Component component = it.next();
                            if (component.getSubType() != null && component.getSubType().equals(ComponentSubType.TRANSPORT_WORKTIME))
                                it.remove();
                        }
                    }
                }

                // Any non-blank work time suppresses the call-to-action, even when the time is
                // already past it.
                displayFillProfileAction = false;
            }

            // The transport goes in after any work-time bloc, so the countdown is listed above the
            // trip.
            components.get(ComponentType.TRANSPORT).add(transport);

            if (displayFillProfileAction) {
                // The call-to-action is an empty Transport built with null and told apart only by
                // its subtype.
                Transport callToActionBloc = new Transport(null);
                callToActionBloc.setSubType(ComponentSubType.TRANSPORT_CALLTOACTION);
                components.get(ComponentType.TRANSPORT).add(callToActionBloc);
            } else {
                // The call-to-action blocs are removed through the iterator as well.
                for (Iterator<Component> it = components.get(ComponentType.TRANSPORT).iterator(); it.hasNext(); ) {
                    Component component = it.next();
                    if (component.getSubType() != null &&
                        component.getSubType().equals(ComponentSubType.TRANSPORT_CALLTOACTION))
                        it.remove();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches restaurant entries oldest first on the io scheduler and delivers them on the main
     * thread. onNext fills the list, onCompleted notifies, and onError drops the section.
     */
    private void getRestaurants() {
        final Subscription restaurantSubscription = ApplicationController.getClient()
                .observe(CDAEntry.class)
                .withContentType(ContentfulContentType.RESTAURANT.getContentType())
                .orderBy("sys.createdAt")
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        componentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        components.remove(ComponentType.RESTAURANT_MAIN);
                        componentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(CDAArray cdaArray) {
                        // ContentfulUtils turns the returned entries into restaurant components
                        // appended to the existing list.
                        components.get(ComponentType.RESTAURANT_MAIN).addAll(ContentfulUtils.getRestaurants(cdaArray.items()));
                    }
                });

        subscriptionHandler.addSubscription(restaurantSubscription);

    }

    /**
     * The city comes from a string resource; a blank value skips the weather request, and HOME
     * then holds only the title.
     */
    private void callMeteoWSForDefaultCity() {
        final String defaultCity = ApplicationController.getAppContext().getString(R.string.meteo_default);
        if (StringUtils.isNotBlank(defaultCity)) {
            Subscription weatherSubscription = ApplicationController.getMeteoManager().getMeteo(defaultCity).subscribe(new WeatherErrorHandlingSubscriber<Meteo>(messageHandler) {
                @Override
                public void onCompleted() {
                    componentsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNext(Meteo meteo) {
                    // The display name is copied from the city before the bloc joins the HOME
                    // list.
                    meteo.setName(meteo.getCity());
                    components.get(ComponentType.HOME).add(meteo);
                }
            });
            subscriptionHandler.addSubscription(weatherSubscription);
        }
    }

    /**
     * Same flow as getRestaurants for service entries, filling or dropping the SERVICE section.
     */
    private void getServicesPlus() {
        final Subscription servicePlusSubscription = ApplicationController.getClient()
                .observe(CDAEntry.class)
                .withContentType(ContentfulContentType.SERVICE_PLUS.getContentType())
                .orderBy("sys.createdAt")
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        componentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        components.remove(ComponentType.SERVICE);
                        componentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(CDAArray cdaArray) {
                        components.get(ComponentType.SERVICE).addAll(ContentfulUtils.getServices(cdaArray.items()));
                    }
                });
        subscriptionHandler.addSubscription(servicePlusSubscription);
    }

    /**
     * Same flow for event entries; the leading minus orders them newest first, the reverse of the
     * other two queries.
     */
    private void getActualities() {
        final Subscription actualitySubscription = ApplicationController.getClient()
                .observe(CDAEntry.class)
                .withContentType(ContentfulContentType.EVENT.getContentType())
                .orderBy("-sys.createdAt")
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        componentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        components.remove(ComponentType.ACTUALITY);
                        componentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(CDAArray cdaArray) {
                        List<Actuality> actualities = ContentfulUtils.getActualities(cdaArray.items());
                        // The converted list is kept so the two appreciation calls can update
                        // these same objects in place.
                        components.get(ComponentType.ACTUALITY).addAll(actualities);
                        // Two separate requests fill different fields of the same Actuality
                        // objects: the totals here, and the user's own like below. The objects are
                        // already in the list, and each answer refreshes the adapter to show them.
                        loadAppreciations(actualities);
                        loadAppreciation(actualities);
                    }
                });
        subscriptionHandler.addSubscription(actualitySubscription);
    }

    /**
     * Appel du web service getAppreciationsByItemIds
     *
     * @param actualities
     */
    private void loadAppreciations(final List<Actuality> actualities) {
        // The entry ids are sent in the same order as the actualities; matching the answer is done
        // by id, not by position.
        List<String> itemList = new ArrayList<>();
        for (Actuality actuality : actualities) {
            itemList.add(actuality.getEntryId());
        }

        final ServiceFactory serviceFactory = ServiceFactory.getInstance();
        //Create a service from the interface
        AppreciationService appreciationService = serviceFactory.createService(AppreciationService.class);

        // The request is tracked by subscriptionHandler, and its answer refreshes the adapter.
        Subscription appreciationsSubscription = appreciationService.getAppreciationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AppreciationsDTO>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the totals keep whatever values the
                        // actualities already had.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AppreciationsDTO> appreciationsDTOList) {
                        for (Actuality actuality : actualities) {
                            // Each actuality looks up its own totals by entry id; one with no
                            // match keeps its current values.
                            AppreciationsDTO appreciationsDTO = AppreciationsNotationsUtils.getAppreciationsDTO(actuality.getEntryId(), appreciationsDTOList);
                            if (appreciationsDTO != null) {
                                actuality.setTotalLikes(appreciationsDTO.getTotalLikes());
                                actuality.setTotalDislikes(appreciationsDTO.getTotalDislikes());
                            }

                        }
                        componentsAdapter.notifyDataSetChanged();
                    }
                });
        subscriptionHandler.addSubscription(appreciationsSubscription);

    }

      /**
     * Appel du web service getAppreciationByItemIds
     *
     * @param actualities
     */
    private void loadAppreciation(final List<Actuality> actualities) {
        // Same request shape as loadAppreciations, but for the current user's own appreciation of
        // each entry.
        List<String> itemList = new ArrayList<>();
        for (Actuality actuality : actualities) {
            itemList.add(actuality.getEntryId());
        }

        final ServiceFactory serviceFactory = ServiceFactory.getInstance();
        //Create a service from the interface
        AppreciationService appreciationService = serviceFactory.createService(AppreciationService.class);

        Subscription appreciationSubscription = appreciationService.getAppreciationByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AppreciationDTO>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged and the like flags stay unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AppreciationDTO> appreciationDTOList) {
                        for (Actuality actuality : actualities) {
                            AppreciationDTO appreciationDTO = AppreciationsNotationsUtils.getAppreciationDTO(actuality.getEntryId(), appreciationDTOList);
                            if (appreciationDTO != null) {
                                // Only the like flag is copied; actualities without a matching
                                // answer keep their current flag.
                                actuality.setLike(appreciationDTO.isLike());
                            }

                        }
                        componentsAdapter.notifyDataSetChanged();
                    }
                });
        subscriptionHandler.addSubscription(appreciationSubscription);

    }



    /**
     * Opens the wizard with the pages from addOnboardingPages; ARG_PAGE_AFTER_SIGN_UP false marks
     * this as a launch from the home screen, not after sign-up.
     */
    private void goToOnboarding() {
        Intent intent = new Intent(getActivity(), WizardGuideActivity.class);
        intent.putParcelableArrayListExtra("ARG_ONBOARDING_PAGES", addOnboardingPages());
        intent.putExtra("ARG_PAGE_AFTER_SIGN_UP", false);
        startActivity(intent);
    }

    /**
     * Pages come in the order address, transport, work time; the first two are mandatory and the
     * work time is optional.
     */
    private ArrayList<OnboardingElement> addOnboardingPages() {
        ArrayList<OnboardingElement> result = new ArrayList<OnboardingElement>();

        OnboardingElement oeAdresse = new OnboardingElement();
        oeAdresse.setType(OnboardingElementType.ADDRESS_HOME);
        oeAdresse.setKey("address");
        oeAdresse.setMandatory(true);
        result.add(oeAdresse);

        OnboardingElement oeTransport = new OnboardingElement();
        oeTransport.setType(OnboardingElementType.TRANSPORT);
        oeTransport.setKey("transport");
        oeTransport.setMandatory(true);
        result.add(oeTransport);

        OnboardingElement oeTravailTime = new OnboardingElement();
        oeTravailTime.setType(OnboardingElementType.WORKTIME);
        oeTravailTime.setKey("worktime");
        oeTravailTime.setMandatory(false);
        result.add(oeTravailTime);

        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the calendar request code is handled; other codes leave the map untouched.
        if (requestCode == REQUEST_CODE_CALENDAR) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // grantResults is read in step with permissions, so entry i of each describes the
                // same permission.
                int grantResult = grantResults[i];
                // Only READ_CALENDAR's answer decides: granted fills the list, refused removes the
                // CALENDAR section. The other entries, WRITE_CALENDAR included, change nothing.
                if (permission.equals(Manifest.permission.READ_CALENDAR) && grantResult == PackageManager.PERMISSION_GRANTED) {

                    List<HomeCalendar> homeCalendarList = IntentUtils.readCalendarEvents(getActivity());
                    if (!homeCalendarList.isEmpty()) {
                        components.get(ComponentType.CALENDAR).addAll(homeCalendarList);
                    } else {
                        components.remove(ComponentType.CALENDAR);
                    }
                } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
                    components.remove(ComponentType.CALENDAR);
                }
                // Runs once for every permission entry in the answer, whatever its outcome.
                componentsAdapter.notifyDataSetChanged();
            }
        }
    }
}
