/*
 * Shows each Restaurant of the shared components list in a cell_home_restaurant row and turns taps
 * into fragment navigation in the hosting NavigationActivity. onCreateViewHolder keeps the
 * parent's context in the inherited activity field. onBindViewHolder later uses that context to
 * load the icon with Glide, to resolve the waiting-time string and to replace the current
 * fragment. The row and its book button both pass the restaurant as a Parcelable under
 * "ARG_RESTAURANT": the row to RestaurantsFragment and the button to RestaurantBookingFragment.
 */
package com.te.scaprim.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.enumerators.FluidityValue;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantBookingFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantsFragment;
import com.te.scaprim.utils.StringUtils;

import java.util.List;

/**
 * @see BaseHomeAdapter
 */
class HomeRestaurantsAdapter extends BaseHomeAdapter {

  HomeRestaurantsAdapter(List<Component> restaurantList) {
    // Every element must be a Restaurant, because binding casts it without checking.
    this.components = restaurantList;
  }

  /**
   * Display the cell.
   *
   * @param parent   The parent.
   * @param viewType The type of the cell.
   * @return The cell created.
   */
  public RestaurantViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    activity = parent.getContext();
    return new RestaurantViewHolder(
        LayoutInflater.from(activity).inflate(R.layout.cell_home_restaurant, parent,
            false));
  }

  /**
   * Allow to personalize the item view.
   *
   * @param holder   The component.
   * @param position The position of the element.
   */
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    final Restaurant restaurant = (Restaurant) components.get(position);

    final RestaurantViewHolder restaurantViewHolder = (RestaurantViewHolder) holder;
    restaurantViewHolder.title.setText(restaurant.getName());

    // Each optional view is set to VISIBLE or GONE on every bind, so a recycled holder never keeps
    // the previous restaurant's subtitle, description or button.
    if (restaurant.getSubtitle() != null) {
      restaurantViewHolder.subtitle.setText(restaurant.getSubtitle());
      restaurantViewHolder.subtitle.setVisibility(View.VISIBLE);
    } else {
      restaurantViewHolder.subtitle.setVisibility(View.GONE);
    }

    // The hours are joined by plain concatenation, so opening "11:30" and closing "14:00" give
    // "11:30 ... 14:00", and a null hour prints as "null".
    final String restaurantHours = restaurant.getOpeningHour() + " ... " + restaurant.getClosingHour();
    restaurantViewHolder.openingHours.setText(restaurantHours);

    if (restaurant.getDescription() != null) {
      restaurantViewHolder.description.setVisibility(View.VISIBLE);
      // The description is treated as HTML and converted through StringUtils.fromHtml before
      // display.
      restaurantViewHolder.description.setText(StringUtils.fromHtml(restaurant.getDescription()));
    } else {
      restaurantViewHolder.description.setVisibility(View.GONE);
    }

    if (restaurant.isBookable()) {
      restaurantViewHolder.book.setVisibility(View.VISIBLE);
    } else {
      restaurantViewHolder.book.setVisibility(View.GONE);
    }
    // The listener is attached whether or not the button is visible. A tap replaces the current
    // fragment with a booking screen for this restaurant.
    restaurantViewHolder.book.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        RestaurantBookingFragment restaurantBookingFragment = new RestaurantBookingFragment();

        final Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_RESTAURANT", restaurant);
        restaurantBookingFragment.setArguments(bundle);

        ((NavigationActivity) activity).replaceCurrentFragment(restaurantBookingFragment);
      }
    });

    // The address is "https:" followed by whatever url() returns, so that value has to start right
    // after the scheme, for example with "//".
    Glide.with(activity)
        .load("https:" + restaurant.getIconOff().url())
        .into(restaurantViewHolder.iconRestaurant);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Navigation happens only when the stored context is a NavigationActivity; in any other
        // host the tap does nothing.
        if (activity instanceof NavigationActivity) {
          RestaurantsFragment restaurantFragment = new RestaurantsFragment();

          final Bundle bundle = new Bundle();
          bundle.putParcelable("ARG_RESTAURANT", restaurant);
          restaurantFragment.setArguments(bundle);

          ((NavigationActivity) activity).replaceCurrentFragment(restaurantFragment);
        }
      }
    });

    // getFluency() is dereferenced directly, so every restaurant must carry a fluency object.
    FluidityValue fluidityValue = restaurant.getFluency().getFluidityValue();
    // A null value and UNKNOWN are handled alike: the whole waiting-time block is hidden, not only
    // its text.
    if (fluidityValue == null || fluidityValue == FluidityValue.UNKNOWN) {
      restaurantViewHolder.waitingTimeLayout.setVisibility(View.GONE);
    } else {
      // restaurant_waiting_time is a format string that takes the minimum and the maximum time, in
      // that order, as its two arguments.
      restaurantViewHolder.waitingTime.setText(activity.getString(R.string.restaurant_waiting_time,
          fluidityValue.getMinTime(),
          fluidityValue.getMaxTime()));
      restaurantViewHolder.waitingTimeLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  private static class RestaurantViewHolder extends RecyclerView.ViewHolder {
    /**
     * book and waitingTimeLayout are containers whose visibility is toggled as a whole, so their
     * child views need no separate handling.
     */
    private final LinearLayout book, waitingTimeLayout;
    private final TextView title, openingHours, subtitle, description, waitingTime;
    private final ImageView iconRestaurant;

    RestaurantViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.restaurant_name);
      iconRestaurant = itemView.findViewById(R.id.icon_restaurant);
      openingHours = itemView.findViewById(R.id.opening_hours);
      description = itemView.findViewById(R.id.description);
      subtitle = itemView.findViewById(R.id.subtitle);
      book = itemView.findViewById(R.id.book);
      waitingTimeLayout = itemView.findViewById(R.id.waiting_time_layout);
      waitingTime = itemView.findViewById(R.id.waiting_time);
    }
  }

}
