/*
 * Lists each ServicePlus of the shared components list in a cell_home_service row with its name,
 * description and icon, and opens ServicesPlusFragment on tap. onCreateViewHolder stores the
 * parent context in the inherited activity field. Binding uses that field both for Glide and, cast
 * to NavigationActivity, to replace the current fragment.
 */
package com.te.scaprim.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.ServicePlus;
import com.te.scaprim.fragments.servicesPlusFragment.ServicesPlusFragment;

import java.util.List;

/**
 * @see BaseHomeAdapter
 */
class HomeServicesAdapter extends BaseHomeAdapter {

  HomeServicesAdapter(List<Component> servicesList) {
    // Every element must be a ServicePlus, because onBindViewHolder casts it without checking.
    this.components = servicesList;
  }

  /**
   * Display the cell.
   *
   * @param parent   The parent.
   * @param viewType The type of the cell.
   * @return The cell created.
   */
  public ServicesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    activity = parent.getContext();
    return new ServicesViewHolder(
        LayoutInflater.from(activity).inflate(R.layout.cell_home_service, parent,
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
    final ServicePlus service = (ServicePlus) components.get(position);

    final ServicesViewHolder servicesViewHolder = (ServicesViewHolder) holder;
    // The listener is replaced at every bind, so a recycled row opens the service it currently
    // shows.
    servicesViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ServicesPlusFragment servicesPlusFragment = new ServicesPlusFragment();

        final Bundle bundle = new Bundle();
        // The next screen gets only the service's name, under "ARG_SERVICE_FRAGMENT", and not the
        // whole object.
        bundle.putString("ARG_SERVICE_FRAGMENT", service.getName());
        servicesPlusFragment.setArguments(bundle);

        ((NavigationActivity) activity).replaceCurrentFragment(servicesPlusFragment);
      }
    });

    servicesViewHolder.title.setText(service.getName());
    servicesViewHolder.detailedDescription.setText(service.getDescription());

    // Without an icon, a recycled holder's pending load is cancelled and the placeholder comes
    // back.
    if (service.getIconOff() != null) {
      // The icon address is "https:" followed by the value of url(), the same scheme-prefix rule
      // used by the restaurant rows.
      Glide.with(activity)
          .load("https:" + service.getIconOff().url())
          .into(servicesViewHolder.icon);
    } else {
      Glide.clear(servicesViewHolder.icon);
      servicesViewHolder.icon.setImageResource(R.drawable.placeholder_picture);
    }
  }

  /**
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  private static class ServicesViewHolder extends RecyclerView.ViewHolder {
    /**
     * The holder caches its three views so binding needs no lookups.
     */
    private final TextView title;
    private final TextView detailedDescription;
    private final ImageView icon;

    ServicesViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.service_title);
      detailedDescription = itemView.findViewById(R.id.detailed_description);
      icon = itemView.findViewById(R.id.main_icon);
    }
  }

}
