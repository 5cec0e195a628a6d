package com.te.scaprim.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.HomeCalendar;

import java.util.List;

/**
 * @see BaseHomeAdapter
 */
class HomeCalendarsAdapter extends BaseHomeAdapter {

  HomeCalendarsAdapter(List<Component> calendarList) {
    this.components = calendarList;
  }

  /**
   * Display the cell.
   *
   * @param parent   The parent.
   * @param viewType The type of the cell.
   * @return The cell created.
   */
  public CalendarViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // The context is kept in the shared field so later binds can use it.
    activity = parent.getContext();
    return new CalendarViewHolder(
        LayoutInflater.from(activity).inflate(R.layout.cell_home_calendar, parent,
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
    // Every element must be a HomeCalendar, or this cast throws.
    final HomeCalendar calendar = (HomeCalendar) components.get(position);

    final CalendarViewHolder calendarViewHolder = (CalendarViewHolder) holder;
    // Each field is set unconditionally, so a recycled holder never keeps the previous item's
    // text; null values display as empty.
    calendarViewHolder.title.setText(calendar.getName());
    calendarViewHolder.hour.setText(calendar.getHour());
    calendarViewHolder.place.setText(calendar.getPlace());
  }

  /**
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  private static class CalendarViewHolder extends RecyclerView.ViewHolder {
    private final TextView title, hour, place;

    CalendarViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.name);
      hour = itemView.findViewById(R.id.hour);
      place = itemView.findViewById(R.id.place);
    }
  }

}
