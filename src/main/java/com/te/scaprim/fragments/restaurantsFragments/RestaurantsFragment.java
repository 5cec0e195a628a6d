/*
 * Shows the restaurant screen: it loads restaurants from Contentful, adds waiting-time, menu,
 * rating and like data from other services, then fills the page for one chosen restaurant.
 * getRestaurants starts the chain, and its result starts the fluidity, notation and menu calls.
 * Once the menu feed completes, four appreciation calls run. Each of the four ends in endWsCall,
 * which counts them in the shared wsCallCounter and, on the fourth, builds the icon bar and calls
 * fillRestaurant. Every call writes into the shared restaurants list and is registered with
 * subscriptionHandler, so onDestroyView can cancel it.
 */
package com.te.scaprim.fragments.restaurantsFragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAEntry;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.adapters.IconBarAdapter;
import com.te.scaprim.business.dtos.AppreciationDTO;
import com.te.scaprim.business.dtos.AppreciationsDTO;
import com.te.scaprim.business.dtos.NotationsDTO;
import com.te.scaprim.business.entities.IconSet;
import com.te.scaprim.business.entities.MenuOrDish;
import com.te.scaprim.business.entities.Notations;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.entities.RestaurantMeal;
import com.te.scaprim.business.entities.SodexoDataFluidite;
import com.te.scaprim.business.entities.SodexoDataMenuLightOpen;
import com.te.scaprim.business.entities.SodexoMenuLightComposanteRecetteOpen;
import com.te.scaprim.business.entities.SodexoMenuLightDateOpen;
import com.te.scaprim.business.entities.SodexoMenuLightMenuOpen;
import com.te.scaprim.business.entities.SodexoMenuLightRecetteOpen;
import com.te.scaprim.business.entities.SodexoMenuLightZoneRestaurationOpen;
import com.te.scaprim.business.enumerators.ContentfulContentType;
import com.te.scaprim.business.enumerators.FluidityValue;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.webservices.AppreciationService;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.NotationService;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeAuthenticationFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeFragment;
import com.te.scaprim.fragments.dialogFragments.ComponentRatingBarDialogFragment;
import com.te.scaprim.utils.AppreciationsNotationsUtils;
import com.te.scaprim.utils.ContentfulUtils;
import com.te.scaprim.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import xyz.santeri.wvp.WrappingViewPager;

public class RestaurantsFragment extends BaseFragment {

    /**
     * Request code given to the rating dialog as its target request; onActivityResult acts only on
     * this code.
     */
    private static final int REQUEST_RATE_RESTAURANT = 1;
    /**
     * Number of calls that must report to endWsCall before the page is drawn: the menu and dish
     * appreciation loaders and the menu and dish user-appreciation loaders. The fluidity and
     * notation calls do not report to it.
     */
    private final int wsTotalCalls = 4;
    /**
     * Replaced as a whole by the Contentful result, then changed in place by the other calls; icon
     * positions in the icon bar index into it.
     */
    private List<Restaurant> restaurants = new ArrayList<>();
    /**
     * Before loading this holds the restaurant passed in the arguments, which is used only to pick
     * the matching restaurant by name; endWsCall replaces it with the loaded instance.
     */
    private Restaurant currentRestaurant;
    /**
     * Counts finished appreciation calls, from 0 up to wsTotalCalls; endWsCall and onDestroyView
     * reset it to 0.
     */
    private int wsCallCounter = 0;

    public RestaurantsFragment() {
        // The values set here are fields of BaseFragment.
        menuId = R.id.menu_restaurants;
        shouldBeAnalysedWithFirebase = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_restaurants, container, false);

        final Bundle bundle = getArguments();
        // Without the argument, currentRestaurant stays null and endWsCall selects the first
        // loaded restaurant instead.
        if (bundle != null && bundle.containsKey("ARG_RESTAURANT")) {
            currentRestaurant = bundle.getParcelable("ARG_RESTAURANT");
        }
        // The bottom stripe is passed View.GONE here; fillRestaurant later shows or hides
        // view_bottom_stripe depending on whether the restaurant is bookable.
        fillBottomStripe(v, View.GONE, null, 0, getString(R.string.restaurant_load_money_amount));
        fillPage(v);
        // The request is asynchronous and the loader stays visible until endWsCall counts the
        // fourth appreciation call, so the restaurant details are drawn well after this method
        // returns.
        getRestaurants();
        initListeners(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The calls answer into this view, so they end with it, and their count with them;
        // onCreateView loads the page again.
        subscriptionHandler.unsubscribe();
        wsCallCounter = 0;
        super.onDestroyView();
    }

    private void fillPage(View v) {
        // Assumes the host is a NavigationActivity; the cast fails with any other activity. The
        // same colour tints the badge amount, the arrow and the booking button.
        int momentColor = ((NavigationActivity) getActivity()).home.getTopColor();
        final TextView loadBadge = v.findViewById(R.id.money_amount);
        loadBadge.setTextColor(momentColor);

        final ImageView rightArrow = v.findViewById(R.id.right_arrow_book);
        rightArrow.setColorFilter(momentColor, PorterDuff.Mode.SRC_ATOP);

        final Button bookTable = v.findViewById(R.id.book_table);
        bookTable.setTextColor(momentColor);
    }

    private void getRestaurants() {
        //Appel du WS Contentful
        messageHandler.showLoader();
        // Requests every restaurant entry, oldest first. include(2) asks Contentful to resolve
        // linked entries and assets up to two levels deep, so menus, dishes and icons arrive with
        // the restaurant.
        final Subscription subscription = ApplicationController.getClient().observe(CDAEntry.class)
                .withContentType(ContentfulContentType.RESTAURANT.getContentType())
                .orderBy("sys.createdAt")
                .include(2)
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(CDAArray array) {
                        // Replaces the list wholesale, so data from any earlier load is dropped.
                        restaurants = ContentfulUtils.getRestaurants(array.items());
                        List<String> restaurantsIds = new ArrayList<>();

                        for (Restaurant restaurant : restaurants) {
                            restaurantsIds.add(restaurant.getEntryId());
                            // A zero id marks a restaurant with no waiting-time feed, so no
                            // fluidity request is made for it. Each of the other restaurants gets
                            // its own request.
                            if (restaurant.getSodexoId() != 0) {
                                getSodexoFluidity(restaurant);
                            }
                        }

                        // Ids are collected in list order before the menu feed runs, so the
                        // notations are requested by Contentful entry id.
                        loadNotations(restaurantsIds);
                        // The menu feed must finish before the appreciation calls, because it can
                        // replace a restaurant's dish and change the ids they ask for.
                        getSodexoMenus();
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }

    private void getSodexoFluidity(final Restaurant restaurant) {
        // Writes the result straight into the given restaurant, which is an element of the shared
        // list. The page only shows it if it arrives before fillRestaurant runs or before a later
        // refresh.
        final Subscription subscription = ApplicationController.getSodexoManager().getFluiditeOpen(restaurant.getSodexoId())
                .subscribe(new ErrorHandlingSubscriber<SodexoDataFluidite>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        //NOOP
                    }

                    // Overridden so that a failed transport call is only printed and never shown
                    // through messageHandler.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        //TODO getting sodexo fluidity - Here should we show any error message to the client ?
                    }

                    @Override
                    public void onNext(SodexoDataFluidite data) {
                        if (data.isSuccess()) {
                            restaurant.setFluency(data.getFluency());
                        } else {
                            // A reply that arrives but reports failure goes to the inherited
                            // handler through super, which skips the override above.
                            super.onError(new Exception(data.getExceptionMessage()));
                        }
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }

    private void getSodexoMenus() {
        final Subscription subscription = ApplicationController.getSodexoManager().getMenusLightOpen()
                .subscribe(new ErrorHandlingSubscriber<SodexoDataMenuLightOpen>(messageHandler) {
                    // Runs only after a successful stream end. It collects the menu and dish entry
                    // ids as they stand after onNext, including any dish entry ids taken from the
                    // feed, and starts the four calls that endWsCall counts.
                    @Override
                    public void onCompleted() {
                        List<String> menuIds = new ArrayList<>();
                        List<String> dishIds = new ArrayList<>();

                        for (Restaurant restaurant: restaurants) {
                            if (restaurant.getMenu() != null) {
                                menuIds.add(restaurant.getMenu().getEntryId());
                            }
                            if (restaurant.getDish() != null) {
                                dishIds.add(restaurant.getDish().getEntryId());
                            }
                        }

                        loadMenusAppreciations(menuIds);
                        loadDishesAppreciations(dishIds);
                        loadMenusUserAppreciation(menuIds);
                        loadDishesUserAppreciation(dishIds);
                    }

                    @Override
                    public void onNext(SodexoDataMenuLightOpen data) {
                        if (data.isSuccess()) {
                            // For each feed zone, only the first restaurant with the same numeric
                            // id is updated, then the inner break moves on to the next zone.
                            for (SodexoMenuLightZoneRestaurationOpen zoneRestauration: data.getMenus().getZonesRestauration()) {
                                for (Restaurant restaurant : restaurants) {
                                    if (restaurant.getSodexoId() == zoneRestauration.getZoneRestaurationId()) {
                                        for (SodexoMenuLightDateOpen date: zoneRestauration.getDates()) {
                                            // The first ten characters of the feed date must equal
                                            // today's date in dd/MM/yyyy form. Only the first such
                                            // date is used. When no date matches, the restaurant
                                            // keeps the menu and dish it got from Contentful.
                                            if (date.getMenuDate().substring(0, 10).equals(LocalDate.now().toString("dd/MM/yyyy"))) {
                                                if (!date.getMenus().isEmpty()) {
                                                    // Only the first menu and its first component are
                                                    // read. The component's recipe name becomes the
                                                    // title, the menu name becomes the entry id and the
                                                    // recipe id becomes the content type id. The
                                                    // component's recipe list becomes the meals.
                                                    final MenuOrDish dishes = new MenuOrDish();
                                                    dishes.setTitle(date.getMenus().get(0).getComposantes().get(0).getRecetteNom());
                                                    dishes.setEntryId(date.getMenus().get(0).getMenuNom());
                                                    dishes.setContentTypeId(date.getMenus().get(0).getComposantes().get(0).getRecetteId());

                                                    List<RestaurantMeal> meals = new ArrayList<>();
                                                    for (SodexoMenuLightRecetteOpen recette : date.getMenus().get(0).getComposantes().get(0).getRecettes()) {
                                                        RestaurantMeal meal = new RestaurantMeal();
                                                        meal.setTitle(recette.getRecetteLibelleCommercial());
                                                        // Calories are rounded to the nearest whole number,
                                                        // so 412.5 becomes 413.
                                                        meal.setCalories(Math.round(recette.getCalories()));
                                                        List<String> allergies = new ArrayList<>();
                                                        // The allergen value is kept as one string in a
                                                        // one-element list and is not split.
                                                        allergies.add(recette.getAlergenes());
                                                        meal.setAllergies(allergies);

                                                        meals.add(meal);
                                                    }

                                                    dishes.setMeals(meals);

                                                    restaurant.setDish(dishes);
                                                    // A match from the feed always replaces the
                                                    // Contentful menu, so only a dish tab can appear for
                                                    // that restaurant.
                                                    restaurant.setMenu(null);
                                                } else {
                                                    // An empty menu list for today clears both the dish
                                                    // and the menu, so neither tab is shown.
                                                    restaurant.setDish(null);
                                                    restaurant.setMenu(null);
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            super.onError(new Exception(data.getExceptionMessage()));
                        }
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }

    private void loadNotations(List<String> itemIds) {
        // Notations are looked up by restaurant entry id. A restaurant with no matching DTO keeps
        // whatever notations it already had, and fillRestaurant shows it with a rating of 0.
        final Subscription subscription = ServiceFactory.getInstance().createService(NotationService.class)
                .getNotationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<NotationsDTO>>(messageHandler) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<NotationsDTO> dtos) {
                        for(Restaurant restaurant: restaurants) {
                            // Finds the DTO in the reply whose id matches the restaurant's entry
                            // id; null means the service sent nothing for it.
                            NotationsDTO notationsDTO = AppreciationsNotationsUtils.getNotationsDTO(restaurant.getEntryId(), dtos);
                            if (notationsDTO != null) {
                                final Notations notations = new Notations();
                                notations.setTotal(notationsDTO.getTotal());
                                notations.setRating(notationsDTO.getRating());
                                restaurant.setNotations(notations);
                            }
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void loadMenusAppreciations(List<String> itemIds) {
        // The next four loaders share one pattern. onCompleted and the overridden onError each
        // call endWsCall exactly once, so a failed call still counts toward the four and the page
        // is still drawn.
        final Subscription subscription = ServiceFactory.getInstance().createService(AppreciationService.class)
                .getAppreciationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<AppreciationsDTO>>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        endWsCall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endWsCall();
                    }

                    @Override
                    public void onNext(List<AppreciationsDTO> dtos) {
                        for(Restaurant restaurant: restaurants) {
                            if (restaurant.getMenu() != null) {
                                // Totals are matched by the menu's entry id. Menus with no
                                // matching DTO keep their existing counts.
                                AppreciationsDTO appreciationsDTO = AppreciationsNotationsUtils.getAppreciationsDTO(restaurant.getMenu().getEntryId(), dtos);
                                if (appreciationsDTO != null) {
                                    restaurant.getMenu().setTotalLikes(appreciationsDTO.getTotalLikes());
                                    restaurant.getMenu().setTotalDislikes(appreciationsDTO.getTotalDislikes());
                                }
                            }
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void loadDishesAppreciations(List<String> itemIds) {

        // Same as the menu totals loader, but matched on dish entry ids. After the feed replaces a
        // dish, that id is the feed's menu name.
        final Subscription subscription = ServiceFactory.getInstance().createService(AppreciationService.class)
                .getAppreciationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<AppreciationsDTO>>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        endWsCall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endWsCall();
                    }

                    @Override
                    public void onNext(List<AppreciationsDTO> dtos) {
                        for(Restaurant restaurant: restaurants) {
                            if (restaurant.getDish() != null) {
                                AppreciationsDTO appreciationsDTO = AppreciationsNotationsUtils.getAppreciationsDTO(restaurant.getDish().getEntryId(), dtos);
                                if (appreciationsDTO != null) {
                                    restaurant.getDish().setTotalLikes(appreciationsDTO.getTotalLikes());
                                    restaurant.getDish().setTotalDislikes(appreciationsDTO.getTotalDislikes());
                                }
                            }
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void loadMenusUserAppreciation(List<String> itemIds) {
        // Fetches the current user's own vote for each menu id, using getAppreciationByItemIds
        // (singular) instead of the totals endpoint.
        final Subscription subscription = ServiceFactory.getInstance().createService(AppreciationService.class)
                .getAppreciationByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<AppreciationDTO>>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        endWsCall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endWsCall();
                    }

                    @Override
                    public void onNext(List<AppreciationDTO> dtos) {
                        for(Restaurant restaurant: restaurants) {
                            if (restaurant.getMenu() != null) {
                                AppreciationDTO appreciationDTO = AppreciationsNotationsUtils.getAppreciationDTO(restaurant.getMenu().getEntryId(), dtos);
                                if (appreciationDTO != null) {
                                    // A stored vote is either a like or a dislike, so the two
                                    // flags are always set as opposites. Items the user has not
                                    // voted on are left as they are.
                                    restaurant.getMenu().setLike(appreciationDTO.isLike());
                                    restaurant.getMenu().setDislike(!appreciationDTO.isLike());
                                }
                            }
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void loadDishesUserAppreciation(List<String> itemIds) {
        // Same as the user menu loader, applied to dishes.
        final Subscription subscription = ServiceFactory.getInstance().createService(AppreciationService.class)
                .getAppreciationByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<List<AppreciationDTO>>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        endWsCall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endWsCall();
                    }

                    @Override
                    public void onNext(List<AppreciationDTO> dtos) {
                        for(Restaurant restaurant: restaurants) {
                            if (restaurant.getDish() != null) {
                                AppreciationDTO appreciationDTO = AppreciationsNotationsUtils.getAppreciationDTO(restaurant.getDish().getEntryId(), dtos);
                                if (appreciationDTO != null) {
                                    restaurant.getDish().setLike(appreciationDTO.isLike());
                                    restaurant.getDish().setDislike(!appreciationDTO.isLike());
                                }
                            }
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void endWsCall() {
        // Example: three loaders complete and one fails, so the counter goes 1, 2, 3, 4. On the
        // fourth, the loader hides and the counter is reset so a later cycle can count again.
        wsCallCounter++;
        if (wsCallCounter == wsTotalCalls) {
            messageHandler.hideLoader();
            wsCallCounter = 0;
            //Set up restaurants icon bar
            RecyclerView iconBar = getActivity().findViewById(R.id.icon_bar_recycler);
            iconBar.setHasFixedSize(true);
            iconBar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            final List<IconSet> icons = new ArrayList<>();
            // With no restaurant passed in, index 0 in list order, the oldest entry, is marked
            // selected and becomes currentRestaurant.
            if (currentRestaurant == null) {
                int i = 0;
                for (Restaurant resto : restaurants) {
                    // Each icon gets the on and off asset URLs with an https: prefix so the image
                    // URL has a scheme.
                    IconSet icon = new IconSet("https:" + resto.getIconOn().url(), "https:" + resto.getIconOff().url());
                    if (i == 0) {
                        icon.setFirstSelected(true);
                        icon.setSelected(true);
                        currentRestaurant = resto;
                    }
                    icons.add(icon);
                    i++;
                }
            } else {
                for (Restaurant resto : restaurants) {
                    IconSet icon = new IconSet("https:" + resto.getIconOn().url(), "https:" + resto.getIconOff().url());
                    // Names are compared case-insensitively, so a passed restaurant named "Cafe"
                    // selects a loaded "CAFE". The loaded instance replaces the passed one. If
                    // names repeat, the last match wins but every match is marked selected.
                    if (resto.getName().equalsIgnoreCase(currentRestaurant.getName())) {
                        currentRestaurant = resto;
                        icon.setFirstSelected(true);
                        icon.setSelected(true);
                    }
                    icons.add(icon);
                }
            }

            final IconBarAdapter iconBarAdapter = new IconBarAdapter(icons, new IconBarAdapter.IconListener() {
                @Override
                public void onIconClick(int position) {
                    // The click position indexes straight into restaurants, which stays in step
                    // with the icons because both lists are built in the same order.
                    fillRestaurant(restaurants.get(position));
                }
            }, false);

            iconBar.setAdapter(iconBarAdapter);
            //End set up restaurants icon bar

            fillRestaurant(currentRestaurant);
        }
    }

    private void initListeners(View v) {
        // Both the right-hand layout and the amount text open the badge screen.
        v.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBadge();
            }
        });

        final TextView loadBadge = v.findViewById(R.id.money_amount);
        // Repeats the colour already set in fillPage.
        loadBadge.setTextColor(((NavigationActivity) getActivity()).home.getTopColor());
        loadBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBadge();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, such as a cancelled dialog, leaves the page as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RATE_RESTAURANT:
                    if (data.getExtras() != null) {
                        // The dialog returns the rated restaurant as a parcel, and the page is
                        // redrawn from that copy. The entry in restaurants is not updated, so
                        // choosing the icon again shows the older values.
                        final Restaurant restaurant = data.getExtras().getParcelable("ARG_RESTAURANT");
                        fillRestaurant(restaurant);
                    }
                    break;
            }
        }
    }

    private void initRestaurantListeners(final Restaurant restaurant) {
        // Listeners are set again on each fillRestaurant, so the rating and booking actions always
        // use the restaurant currently shown.
        getActivity().findViewById(R.id.rating_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ComponentRatingBarDialogFragment dialog = ComponentRatingBarDialogFragment.newInstance(
                        getString(R.string.restaurant_evaluate, restaurant.getName()),
                        restaurant,
                        restaurant.getEntryId(),
                        restaurant.getContentTypeId());
                // Setting this fragment as target with REQUEST_RATE_RESTAURANT routes the dialog's
                // result to onActivityResult.
                dialog.setTargetFragment(RestaurantsFragment.this, REQUEST_RATE_RESTAURANT);
                dialog.show(getActivity().getFragmentManager(), "rate_restaurant");
            }
        });

        getActivity().findViewById(R.id.book_table).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestaurantBookingFragment restaurantBookingFragment = new RestaurantBookingFragment();

                final Bundle bundle = new Bundle();
                // The booking screen gets the restaurant through the same ARG_RESTAURANT key this
                // fragment reads.
                bundle.putParcelable("ARG_RESTAURANT", restaurant);

                restaurantBookingFragment.setArguments(bundle);

                ((NavigationActivity) getActivity()).replaceCurrentFragment(restaurantBookingFragment);
            }
        });
    }

    private void loadBadge() {
        ((NavigationActivity) getActivity()).replaceCurrentFragment(StringUtils.isNotBlank(SodexoManager.sodexoTokenPortail) ? new BadgeFragment() : new BadgeAuthenticationFragment());
    }

    private void fillRestaurant(Restaurant restaurant) {
        // A null restaurant, for instance with an empty list, leaves the page unchanged.
        if (restaurant != null) {
            final TextView restaurantTitle = getActivity().findViewById(R.id.restaurant_theme);
            restaurantTitle.setText(restaurant.getName());
            final TextView restaurantSubtitle = getActivity().findViewById(R.id.restaurant_subtitle);
            if (StringUtils.isNotBlank(restaurant.getSubtitle())) {
                restaurantSubtitle.setVisibility(View.VISIBLE);
                restaurantSubtitle.setText(restaurant.getSubtitle());
            } else {
                restaurantSubtitle.setVisibility(View.GONE);
            }
            // The bookable marker and the bottom stripe are shown in exactly opposite cases.
            getActivity().findViewById(R.id.is_bookable).setVisibility(restaurant.isBookable() ? View.VISIBLE : View.GONE);
            getActivity().findViewById(R.id.view_bottom_stripe).setVisibility(restaurant.isBookable() ? View.GONE : View.VISIBLE);

            // Assumes every restaurant has a fluency object. The value is only set by the fluidity
            // call, so the object must already exist on the loaded restaurant.
            final FluidityValue fluidityValue = restaurant.getFluency().getFluidityValue();

            // A null or UNKNOWN value hides the waiting-time row; otherwise it shows the value's
            // minimum and maximum minutes.
            if (fluidityValue != null && fluidityValue != FluidityValue.UNKNOWN) {
                final TextView waitingTime = getActivity().findViewById(R.id.waiting_time);
                waitingTime.setText(getString(R.string.restaurant_waiting_time, fluidityValue.getMinTime(), fluidityValue.getMaxTime()));

                getActivity().findViewById(R.id.waiting_time_layout).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.waiting_time_layout).setVisibility(View.GONE);
            }

            final TextView openingHours = getActivity().findViewById(R.id.opening_hours);
            // Hours are formatted with a literal h, so 11:30 shows as 11h30.
            openingHours.setText(getString(R.string.restaurant_booking_opening_hours,
                    new LocalTime(restaurant.getOpeningHour()).toString("HH'h'mm"),
                    new LocalTime(restaurant.getClosingHour()).toString("HH'h'mm")));

            final LinearLayout ratingLayout = getActivity().findViewById(R.id.rating_layout);
            ratingLayout.setVisibility(View.VISIBLE);
            final SimpleRatingBar ratingBar = getActivity().findViewById(R.id.rating_bar);
            final TextView ratingValue = getActivity().findViewById(R.id.rating_value);
            if (restaurant.getNotations() != null) {
                float rating = restaurant.getNotations().getRating();
                // Ratings below 3 are raised to 3, so 2.4 shows as 3.0.
                if (rating < 3) {
                    rating = 3;
                }

                // Rounds to one decimal, half up, and the same text drives both the bar and the
                // label, so 4.25 shows as 4.3 in both.
                BigDecimal bd = new BigDecimal(rating).setScale(1, BigDecimal.ROUND_HALF_UP);
                ratingBar.setRating(Float.valueOf(String.valueOf(bd)));
                ratingValue.setText(String.valueOf(bd));
            } else {
                ratingBar.setRating(0);
                ratingValue.setText("0");
            }

            setupViewPager(restaurant);
            initRestaurantListeners(restaurant);
        }
    }

    private void setupViewPager(Restaurant restaurant) {
        final WrappingViewPager viewPager = getActivity().findViewById(R.id.news_pager);
        // A new adapter is built on the child fragment manager each time, so switching restaurant
        // rebuilds all tabs.
        final RestaurantsViewPagerAdapter adapter = new RestaurantsViewPagerAdapter(getChildFragmentManager());

        // Tabs are added in a fixed order, news then menu then dish, and each only when its data
        // is present. With none present the pager has no pages.
        if (restaurant.getNews() != null && !restaurant.getNews().isEmpty()) {
            final NewsFragment fragment = new NewsFragment();
            final Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_RESTAURANT", restaurant);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, getString(R.string.restaurant_news_title));
        }

        if (restaurant.getMenu() != null) {
            final MenuFragment menuFragment = new MenuFragment();
            final Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_MENUS", restaurant.getMenu());
            menuFragment.setArguments(bundle);
            adapter.addFragment(menuFragment, getString(R.string.restaurant_menu_title));
        }

        if (restaurant.getDish() != null) {
            final MenuFragment menuFragment = new MenuFragment();
            final Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_MENUS", restaurant.getDish());
            menuFragment.setArguments(bundle);
            adapter.addFragment(menuFragment, getString(R.string.restaurant_dish_title));
        }

        viewPager.setAdapter(adapter);
        final TabLayout tabLayout = getActivity().findViewById(R.id.news_tablayout);
        // Tabs take their labels from getPageTitle, so they follow the titles passed to
        // addFragment.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class RestaurantsViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The fragment list and the title list are filled together by addFragment, so a position
         * indexes the same page in both.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();
        /**
         * Starts at -1 so that the first page shown, position 0, always triggers a resize.
         */
        private int mCurrentPosition = -1;

        RestaurantsViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // Resize the wrapping pager to the newly shown page
            if (container instanceof WrappingViewPager) {
                // The pager is resized only when the page changes and its view exists. If the view
                // is not created yet, the position is not stored, so a later call retries.
                if (position != mCurrentPosition) {
                    Fragment fragment = (Fragment) object;
                    WrappingViewPager pager = (WrappingViewPager) container;
                    if (fragment != null && fragment.getView() != null) {
                        mCurrentPosition = position;
                        pager.onPageChanged(fragment.getView());
                    }
                }
            }
        }
    }
}
