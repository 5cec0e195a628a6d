/*
 * Base for home-screen row adapters that share a component list and a context, which subclasses
 * must set before binding; it counts items from that list and gives the last row an extra end
 * margin.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.te.scaprim.business.entities.Component;

import java.util.List;

abstract class BaseHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Component> components;
    Context activity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the last row gets new params with an end margin of a quarter of the screen width,
        // e.g. 270 px on a display 1080 px wide.
        if (position == components.size() - 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            params.setMarginEnd(metrics.widthPixels / 4);

            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return components.size();
    }
}
