/*
 * Shows food preferences as a tappable list in which each tap toggles an item between selected,
 * drawn bold with a checkmark, and unselected, drawn normal with the checkmark hidden. The choice
 * is written straight into the FoodTrend objects of the caller's list, so the caller reads the
 * selections back from that list; the onboarding flag only enlarges the text.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.business.entities.FoodTrend;
import com.te.scaprim.utils.StringUtils;

import java.util.List;

public class FoodTrendsAdapter extends RecyclerView.Adapter<FoodTrendsAdapter.FoodTrendViewHolder> {

    private final List<FoodTrend> foodTrends;
    private final boolean onboarding;

    private Context activity;

    public FoodTrendsAdapter(List<FoodTrend> foodTrends, boolean onboarding) {
        this.foodTrends = foodTrends;
        this.onboarding = onboarding;
    }

    @Override
    public FoodTrendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        activity = parent.getContext();
        return new FoodTrendViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_food_trend, parent, false));
    }

    @Override
    public void onBindViewHolder(final FoodTrendViewHolder holder, int position) {
        final FoodTrend foodTrend = foodTrends.get(position);

        // Style is set both ways on every bind because holders are recycled; INVISIBLE keeps the
        // checkmark's space, so names don't shift when toggled.
        if (foodTrend.isSelected()) {
            holder.name.setTypeface(null, Typeface.BOLD);
            holder.checkmark.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTypeface(null, Typeface.NORMAL);
            holder.checkmark.setVisibility(View.INVISIBLE);
        }

        // The flag is fixed for the adapter, so every holder gets the same size and no reset
        // branch is needed; 20 is in scaled pixels.
        if (onboarding) {
            holder.name.setTextSize(20);
        }

        holder.name.setText(StringUtils.capitalize(foodTrend.getName()));
        // The view's selected flag mirrors the model, so the click handler can test the view
        // instead of reading the item again.
        holder.name.setSelected(foodTrend.isSelected());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle updates the model and the row directly without notifying the adapter;
                // both branches set the same four things to opposite values.
                if (!holder.name.isSelected()) {
                    foodTrend.setSelected(true);
                    holder.name.setSelected(true);
                    holder.name.setTypeface(null, Typeface.BOLD);
                    holder.checkmark.setVisibility(View.VISIBLE);
                } else {
                    foodTrend.setSelected(false);
                    holder.name.setSelected(false);
                    holder.name.setTypeface(null, Typeface.NORMAL);
                    holder.checkmark.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return foodTrends.size();
    }

    static class FoodTrendViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView checkmark;

        private FoodTrendViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.food_name);
            checkmark = itemView.findViewById(R.id.checkmark);
        }
    }
}
