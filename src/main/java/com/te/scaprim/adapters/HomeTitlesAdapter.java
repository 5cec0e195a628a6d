/*
 * Renders a header list of mixed rows: position 0 is a HomeTitle shown in cell_home_title, and
 * every later position is a Meteo shown in cell_home_meteo. getItemViewType maps each position to
 * view type 0 or 2. onCreateViewHolder inflates the matching holder, and onBindViewHolder switches
 * on the holder's type to cast the component and fill it. The title row takes the user's first
 * name from ApplicationController's profile manager. The weather row shows either weather details
 * or an error text, depending on the throwable carried by the Meteo.
 */
package com.te.scaprim.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.HomeTitle;
import com.te.scaprim.business.entities.Meteo;
import com.te.scaprim.utils.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.HttpException;

/**
 * @see BaseHomeAdapter
 */
class HomeTitlesAdapter extends BaseHomeAdapter {

  HomeTitlesAdapter(List<Component> list) {
    // The order matters: element 0 must be a HomeTitle and every later element a Meteo, matching
    // getItemViewType. Otherwise the casts in onBindViewHolder fail.
    this.components = list;
  }

  /**
   * Allow the integration of the title (title + subtitle) and different types.
   * @param parent The parent.
   * @param viewType The type of the cell.
   * @return The cell created (by different types).
   */
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    activity = parent.getContext();
    // Only types 0 and 2 create a holder. Any other type leaves null, but getItemViewType here
    // never returns another value.
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case 0:
        holder = new TitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_home_title, parent, false));
        break;
      case 2:
        holder = new MeteoViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_home_meteo, parent, false));
        break;
    }
    return holder;
  }

  /**
   * Allow to personalize the item view.
   * @param holder The component.
   * @param position The position of the element.
   */
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    super.onBindViewHolder(holder, position);
    Component component = components.get(position);
    // A null element is skipped, and its holder keeps whatever it showed when it was last bound.
    if (component != null) {
      switch (holder.getItemViewType()) {
        case 0:
          TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
          HomeTitle homeTitle = (HomeTitle) component;

          // Both formatters use the default locale for day and month names. The day line is
          // upper-cased below, and the time uses a 24-hour clock, so 14:07 shows as "14:07".
          SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
          SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

          titleViewHolder.homeDate.setText(dayFormat.format(homeTitle.getDate()).toUpperCase());
          titleViewHolder.homeTime.setText(hourFormat.format(homeTitle.getDate()));

          // Each "${firstname}" placeholder in the title is replaced by the current profile's
          // first name. This requires a current profile to be available.
          titleViewHolder.homeTitle.setText(StringUtils.replace(homeTitle.getHomeTitle(), "${firstname}",
              ApplicationController.getProfileManager().getCurrentProfileInfo().getFirstname()));
          titleViewHolder.wsTitle.setText(homeTitle.getWsPostFix());
          break;

        case 2:
          MeteoViewHolder meteoViewHolder = (MeteoViewHolder) holder;
          Meteo meteo = (Meteo) component;

          // The name is compared without regard to case, and the rename is written into the Meteo
          // object itself, so it persists after this bind.
          if (meteo.getName().equalsIgnoreCase("Puteaux")) {
            meteo.setName("La Défense");
          }
          meteoViewHolder.localisation.setText(meteo.getName().toUpperCase());

          // If there is an error for the meteoService...
          boolean serviceException = meteo.getThrowable() != null &&
              (meteo.getThrowable() instanceof HttpException || meteo.getThrowable() instanceof IOException);
          if (serviceException) {
            meteoViewHolder.iconMeteo.setVisibility(View.GONE);
            meteoViewHolder.weather.setVisibility(View.GONE);
            meteoViewHolder.temperature.setVisibility(View.GONE);
            meteoViewHolder.warningText.setVisibility(View.GONE);
            meteoViewHolder.errorText.setVisibility(View.VISIBLE);
          } else {
            // A holder last bound with the error gets the weather views back.
            meteoViewHolder.iconMeteo.setVisibility(View.VISIBLE);
            meteoViewHolder.weather.setVisibility(View.VISIBLE);
            meteoViewHolder.temperature.setVisibility(View.VISIBLE);
            meteoViewHolder.errorText.setVisibility(View.GONE);
            // The icon comes from the resolved icon id and is loaded asynchronously by Glide into
            // iconMeteo.
            Glide.with(activity)
                .load(meteo.getIconId().getIcon())
                .into(meteoViewHolder.iconMeteo);

            if (StringUtils.isNotBlank(meteo.getTemperature())) {
              // The text must parse as a float, or NumberFormatException is thrown. For example,
              // "21.6" rounds to 22 and is stored back as "22", so a later bind parses "22" and
              // still shows "22°".
              float fTemp = Float.parseFloat(meteo.getTemperature());
              int iTemp = Math.round(fTemp);
              meteo.setTemperature(String.valueOf(iTemp));

              String temperature = meteo.getTemperature() + "°";
              meteoViewHolder.temperature.setText(temperature);
            }

            // The title of a known meteo type takes precedence over the raw description. The
            // warning line appears only with that type.
            meteoViewHolder.weather.setText(meteo.getMeteoType() != null ? meteo.getMeteoType().getTitle() : meteo.getDescription());
            if (meteo.getMeteoType() != null) {
              meteoViewHolder.warningText.setText(meteo.getMeteoType().getComment());
              meteoViewHolder.warningText.setVisibility(View.VISIBLE);
            } else {
              meteoViewHolder.warningText.setVisibility(View.GONE);
            }
          }

          break;
      }
    }
  }

  /**
   * @see BaseHomeAdapter
   */
  @Override
  public int getItemViewType(int position) {
    // Only position 0 is a title, so a three-element list yields types 0, 2 and 2.
    switch (position) {
      case 0:
        return 0;
      default:
        return 2;
    }
  }

  /**
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  private static class TitleViewHolder extends RecyclerView.ViewHolder {
    /**
     * homeTitle holds the personalised greeting and wsTitle the postfix text; homeDate and
     * homeTime split the same date across two labels.
     */
    private final TextView homeTitle;
    private final TextView wsTitle;
    private final TextView homeDate;
    private final TextView homeTime;

    TitleViewHolder(View itemView) {
      super(itemView);
      homeTitle = itemView.findViewById(R.id.home_title);
      wsTitle = itemView.findViewById(R.id.ws_title);
      homeDate = itemView.findViewById(R.id.home_date);
      homeTime = itemView.findViewById(R.id.home_time);
    }
  }

  /**
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  private static class MeteoViewHolder extends RecyclerView.ViewHolder {
    /**
     * errorText is the only view shown on a service error; the other weather views are toggled
     * against it.
     */
    private final TextView localisation, weather, temperature, warningText, errorText;
    private final ImageView iconMeteo;

    MeteoViewHolder(View itemView) {
      super(itemView);
      localisation = itemView.findViewById(R.id.localisation);
      iconMeteo = itemView.findViewById(R.id.icon_meteo);
      weather = itemView.findViewById(R.id.weather);
      temperature = itemView.findViewById(R.id.temperature);
      warningText = itemView.findViewById(R.id.warning_text);
      errorText = itemView.findViewById(R.id.error_text);
    }
  }

}
