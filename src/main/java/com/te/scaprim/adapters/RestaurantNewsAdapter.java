/*
 * Shows a list of News items, each with a picture loaded by Glide, a description and an optional
 * day/month date range. The Context is taken from the parent in onCreateViewHolder and reused in
 * onBindViewHolder, which RecyclerView calls only on a holder it has already created.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.News;
import com.te.scaprim.utils.StringUtils;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RestaurantNewsAdapter extends RecyclerView.Adapter<RestaurantNewsAdapter.NewsViewHolder> {
    private Context activity;
    private final List<News> news;

    public RestaurantNewsAdapter(List<News> news) {
        this.news = news;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the constructor receives no Context, and binding depends on this
        // field having been set first.
        activity = parent.getContext();
        return new NewsViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_restaurant_news, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        News news = this.news.get(position);
        Glide.with(activity).load("https:" + news.getPicture().url()).into(holder.picture);
        // Both dates must be non-blank; they are parsed as yyyy-MM-dd and shown as dd/MM in the
        // from-to string, so the year is dropped from the display.
        if (StringUtils.isNotBlank(news.getBeginDate()) && StringUtils.isNotBlank(news.getEndDate())) {
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate beginDate = LocalDate.parse(news.getBeginDate(), dtf);
            LocalDate endDate = LocalDate.parse(news.getEndDate(), dtf);
            // Visibility is set in both branches because a recycled holder may still carry the
            // date state of an earlier item.
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(activity.getString(R.string.restaurant_from_date_to_date,
                    beginDate.toString("dd/MM"), endDate.toString("dd/MM")));
        } else {
            holder.date.setVisibility(View.GONE);
        }
        holder.description.setText(news.getDescription());
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView date;
        final TextView description;

        private NewsViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.news_picture);
            date = (TextView) itemView.findViewById(R.id.news_date);
            description = (TextView) itemView.findViewById(R.id.news_description);
        }
    }
}
