/*
 * Binds each Actuality in the shared components list to an inflated cell_home_actuality row.
 * onCreateViewHolder stores the parent's context in the inherited activity field and builds an
 * ActualitiesViewHolder. onBindViewHolder then casts the item at the given position to Actuality
 * and fills the holder's post type, title and date labels. A tap on a row is forwarded, with the
 * bound item, to the ActualityListener given at construction.
 */
package com.te.scaprim.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.listeners.ActualityListener;
import com.te.scaprim.utils.StringUtils;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * @see BaseHomeAdapter
 */
class HomeActualitiesAdapter extends BaseHomeAdapter {

  /**
   * Receives every row tap; it is set once in the constructor and shared by all rows.
   */
  private final ActualityListener listener;

  HomeActualitiesAdapter(final List<Component> actualities, final ActualityListener listener) {
    this.listener = listener;
    // Binding casts each element to Actuality, so any other Component in this list makes
    // onBindViewHolder throw ClassCastException.
    this.components = actualities;
  }

  /**
   * Display the cell.
   *
   * @param parent   The parent.
   * @param viewType The type of the cell.
   * @return The cell created.
   */
  public ActualitiesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // The inherited activity field is overwritten at each holder creation with the latest parent's
    // context.
    activity = parent.getContext();
    return new ActualitiesViewHolder(
        LayoutInflater.from(activity).inflate(R.layout.cell_home_actuality, parent,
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
    final Actuality item = (Actuality) components.get(position);

    final ActualitiesViewHolder actualityViewHolder = (ActualitiesViewHolder) holder;
    // A new listener is set at every bind and replaces the one for the holder's previous item, so
    // a recycled row reports the item it now shows.
    actualityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onActualityClick(item);
      }
    });

    // Without a post type the label is emptied, so a recycled holder shows no previous type.
    if (item.getPostType() != null) {
      actualityViewHolder.postType.setText(item.getPostType().toUpperCase());
    } else {
      actualityViewHolder.postType.setText(null);
    }
    actualityViewHolder.title.setText(item.getTitle());

    if (item.getDate() != null) {
      // The stored date must match this pattern: year-month-day, a literal T, then 24-hour hours
      // and minutes. Any other shape makes parseLocalDateTime throw IllegalArgumentException.
      DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm");
      LocalDateTime dt = format.parseLocalDateTime(item.getDate());
      // Day and month names come from the default locale, because toString gets no Locale. The 'h'
      // is a literal, so 9:05 is shown as "09h05".
      actualityViewHolder.date.setText(
          StringUtils.capitalize(dt.toString("EE dd MMMM à HH'h'mm")));
      actualityViewHolder.date.setVisibility(View.VISIBLE);
    } else {
      // GONE also frees the row's space. Setting visibility in both branches keeps a recycled
      // holder from showing a hidden or stale date.
      actualityViewHolder.date.setVisibility(View.GONE);
    }
  }

  /**
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  static class ActualitiesViewHolder extends RecyclerView.ViewHolder {
    /**
     * The three labels are looked up once per holder, so binding never repeats findViewById.
     */
    private final TextView postType, title, date;

    ActualitiesViewHolder(View itemView) {
      super(itemView);
      postType = itemView.findViewById(R.id.post_type);
      title = itemView.findViewById(R.id.title);
      date = itemView.findViewById(R.id.date);
    }
  }

}
