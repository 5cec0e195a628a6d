/*
 * Shows a list of icons from IconSet items with a single selection. Binding marks each item
 * selected or not from isFirstSelected. A tap marks the tapped item selected and every other one
 * unselected, reports the position to an IconListener and reloads the images of the views it can
 * reach. Each item draws either from its string sources, when both are non-null, or from its other
 * icon getters. Items flagged for onboarding show the selected icon with its unselected image at
 * full opacity and dim the rest, while the adapter-level flag only fixes the icon size.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.IconSet;

import java.util.ArrayList;
import java.util.List;

public class IconBarAdapter extends RecyclerView.Adapter<IconBarAdapter.IconBarViewHolder> {

    private final List<IconSet> iconsPaths;
    private final IconListener _listener;
    private Context activity;
    /**
     * Dim level for unselected onboarding icons, taken from ComponentsAdapter's value for other
     * components.
     */
    private final float LOWER_OPACITY = ComponentsAdapter.OTHER_COMPONENT_OPACITY;
    private final float NORMAL_OPACITY = 1;
    /**
     * Every holder this adapter creates, in creation order; the tap handler takes the i-th entry
     * as the view showing item i when repainting the other icons.
     */
    private final List<IconBarViewHolder> iconBarViewHolders;
    /**
     * Only sets the fixed icon size; each item's own isOnBoarding flag decides its images and
     * opacity.
     */
    private final boolean onboarding;

    public IconBarAdapter(List<IconSet> iconsPaths, IconListener listener, boolean onboarding) {
        this.iconsPaths = iconsPaths;
        this._listener = listener;
        this.iconBarViewHolders = new ArrayList<>();
        this.onboarding = onboarding;
    }

    @Override
    public IconBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The Context is kept for Glide and is set before any bind or tap uses it.
        activity = parent.getContext();
        IconBarViewHolder iconBarViewHolder =  new IconBarViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_icon, parent, false));
        // Registered here so a tap can repaint the other icons directly, without a new bind.
        iconBarViewHolders.add(iconBarViewHolder);
        return iconBarViewHolder;
    }

    @Override
    public void onBindViewHolder(final IconBarViewHolder holder, int position) {
        final IconSet iconPath = iconsPaths.get(position);

        // The string sources are used only when both are present; if either is null, the other
        // pair of getters is used for this item.
        if(iconPath.getIconSelectedString() != null && iconPath.getIconUnselectedString() != null){
            // The model's selected state is reset from isFirstSelected on every bind, so a rebind
            // follows that flag rather than any earlier tap.
            if(iconPath.isFirstSelected()){
                iconPath.setSelected(true);
                // In onboarding the selected icon keeps the unselected artwork and is marked only
                // by full opacity.
                if(iconPath.isOnBoarding()){
                    Glide
                            .with(activity)
                            .load(iconPath.getIconUnselectedString())
                            .into(holder.icon);
                    holder.icon.setAlpha(NORMAL_OPACITY);
                } else {
                    Glide
                            .with(activity)
                            .load(iconPath.getIconSelectedString())
                            .into(holder.icon);
                }
            }else{
                iconPath.setSelected(false);
                // Only onboarding items are dimmed; other items differ by artwork alone.
                if(iconPath.isOnBoarding()){
                    holder.icon.setAlpha(LOWER_OPACITY);
                }
                Glide
                .with(activity)
                .load(iconPath.getIconUnselectedString())
                .into(holder.icon);
            }
        }else{
            if (iconPath.isFirstSelected()) {
                iconPath.setSelected(true);
                if(iconPath.isOnBoarding()){
                    Glide
                            .with(activity)
                            .load(iconPath.getIconUnselected())
                            .into(holder.icon);
                    holder.icon.setAlpha(NORMAL_OPACITY);
                } else {
                    Glide
                            .with(activity)
                            .load(iconPath.getIconSelected())
                            .into(holder.icon);
                }
            } else{
                iconPath.setSelected(false);
                if(iconPath.isOnBoarding()){
                    holder.icon.setAlpha(LOWER_OPACITY);
                }
                Glide
                .with(activity)
                .load(iconPath.getIconUnselected())
                .into(holder.icon);
            }
        }

        //en onboarding, les icônes ont une taille fixe
        if(onboarding){
            // The size is in pixels, so the icon's size on screen changes with screen density.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(220, 220);
            holder.icon.setLayoutParams(lparams);
        }

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is marked before the listener runs, so a listener that reads the list
                // already sees this item as selected.
                iconPath.setSelected(true);

                // The holder's current adapter position is used rather than the position it was
                // bound at, so the report stays right after items move.
                _listener.onIconClick(holder.getAdapterPosition());

                // The tapped item's sources pick the loop, so every other item is painted with the
                // same kind of source. The tapped item's onboarding flag also governs the dimming
                // of all of them.
                if(iconPath.getIconSelectedString() != null && iconPath.getIconUnselectedString() != null){
                    int i = 0;
                    for (IconSet currentIconPath : iconsPaths) {
                        if (i == holder.getAdapterPosition()) {
                            if(iconPath.isOnBoarding()){
                                Glide
                                        .with(activity)
                                        .load(currentIconPath.getIconUnselectedString())
                                        .into(holder.icon);
                                holder.icon.setAlpha(NORMAL_OPACITY);
                            }else {
                                Glide
                                        .with(activity)
                                        .load(currentIconPath.getIconSelectedString())
                                        .into(holder.icon);
                            }
                            currentIconPath.setSelected(true);
                        } else {
                            // Items beyond the created holders only have their model updated; they
                            // get their image when they are next bound.
                            if (i < iconBarViewHolders.size()) {
                                IconBarViewHolder iconBarViewHolder = iconBarViewHolders.get(i);
                                if(iconPath.isOnBoarding()){
                                    iconBarViewHolder.icon.setAlpha(LOWER_OPACITY);
                                }
                                Glide
                                        .with(activity)
                                        .load(currentIconPath.getIconUnselectedString())
                                        .into(iconBarViewHolder.icon);
                            }
                            currentIconPath.setSelected(false);
                        }
                        i++;
                    }
                }else {
                    int i = 0;
                    for (IconSet currentIconPath : iconsPaths) {
                        if (i == holder.getAdapterPosition()) {
                            if(iconPath.isOnBoarding()){
                                Glide
                                        .with(activity)
                                        .load(currentIconPath.getIconUnselected())
                                        .into(holder.icon);
                                holder.icon.setAlpha(NORMAL_OPACITY);
                            }else {
                                Glide
                                        .with(activity)
                                        .load(currentIconPath.getIconSelected())
                                        .into(holder.icon);
                            }
                            currentIconPath.setSelected(true);
                        } else {
                            if (i < iconBarViewHolders.size()) {
                                IconBarViewHolder iconBarViewHolder = iconBarViewHolders.get(i);
                                if(iconPath.isOnBoarding()){
                                    iconBarViewHolder.icon.setAlpha(LOWER_OPACITY);
                                }
                                Glide
                                        .with(activity)
                                        .load(currentIconPath.getIconUnselected())
                                        .into(iconBarViewHolder.icon);
                            }
                            currentIconPath.setSelected(false);
                        }
                        i++;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconsPaths.size();
    }

    /**
     * Called after the tapped item is marked selected but before the other items are unselected
     * and repainted.
     */
    public interface IconListener {
        void onIconClick(int position);
    }

    /**
     * Wraps the single ImageView of cell_icon, looked up once when the holder is created.
     */
    static class IconBarViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;

        private IconBarViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
