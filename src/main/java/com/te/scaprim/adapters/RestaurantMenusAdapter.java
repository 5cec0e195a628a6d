/*
 * Feeds a RecyclerView with one row per MenuOrDish, each row showing the menu title, one inflated
 * line per meal title, a like count and a like toggle. onBindViewHolder wires the info icon to
 * openMenusPopup and forwards like and unlike taps to the RestaurantMenuListener. openMenusPopup
 * builds an HTML string from the menu's meals (title, calories, allergy list), renders it in a
 * scrollable TextView inside an AlertDialog, and colours the dialog's title and close button. The
 * menus list is read live by index and size, so changes to it must be reported to the adapter.
 */
package com.te.scaprim.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.MenuOrDish;
import com.te.scaprim.business.entities.RestaurantMeal;
import com.te.scaprim.listeners.RestaurantMenuListener;
import com.te.scaprim.utils.StringUtils;

import java.util.List;

public class RestaurantMenusAdapter extends RecyclerView.Adapter<RestaurantMenusAdapter.MenuViewHolder> {
    /**
     * Typed as Context but filled from the constructor's Activity; both the inflation in
     * onCreateViewHolder and the AlertDialog in openMenusPopup use it as their context.
     */
    private final Context activity;
    private final List<MenuOrDish> menus;
    private final RestaurantMenuListener listener;

    public RestaurantMenusAdapter(RestaurantMenuListener listener, List<MenuOrDish> menus, Activity activity) {
        this.menus = menus;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        return new MenuViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_restaurant_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final MenuOrDish menu = menus.get(position);
        // Hides the divider only under the last row, e.g. with 3 menus only the row at position 2
        // gets GONE.
        holder.separator.setVisibility(position == menus.size() - 1 ? View.GONE : View.VISIBLE);
        holder.title.setText(StringUtils.fromHtml(menu.getTitle()));
        // The listener is replaced on every bind and captures this position's menu, so a recycled
        // row opens the popup for the menu it currently shows.
        holder.menuInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenusPopup(menu);
            }
        });
        // Rows are recycled, so meal views added by an earlier binding are cleared first; without
        // this the meal list would grow with each reuse.
        holder.menuLayout.removeAllViews();
        for (RestaurantMeal meal : menu.getMeals()) {
            addCategory(holder.menuLayout, meal.getTitle());
        }
        if (menu.getTotalLikes() != null) {
            holder.totalLikes.setText(String.valueOf(menu.getTotalLikes()));
        }
        holder.likeButton.setLiked(menu.isLike());
        // The callbacks pass no menu or position, so the listener only learns that a like or an
        // unlike happened.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                listener.onRestaurantMenuLike();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                listener.onRestaurantMenuDisLike();
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Each meal adds '<br />' + title, an optional calorie line, an optional allergy line, then
     * '<br /><br />'; e.g. a meal with 350 calories and no allergies gives '<br />' + title + '<br
     * />' + the formatted calorie string + '<br /><br />'.
     */
    private void openMenusPopup(MenuOrDish menu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);

        StringBuilder meals = new StringBuilder();
        for (final RestaurantMeal meal : menu.getMeals()) {
            meals.append("<br />").append(meal.getTitle());
            // A calorie value of 0 writes no calorie line.
            if (meal.getCalories() != 0) {
                meals.append("<br />").append(activity.getString(R.string.restaurant_meal_calories, meal.getCalories()));
            }
            if (meal.getAllergies() != null && meal.getAllergies().size() > 0) {
                meals.append("<br />");
                // i tracks the position so the separator goes only between names: ['gluten',
                // 'nuts'] becomes 'gluten, nuts' with no trailing comma.
                int i = 0;
                StringBuilder allergies = new StringBuilder();
                for (String allergy : meal.getAllergies()) {
                    allergies.append(allergy);
                    if (i < meal.getAllergies().size() - 1) {
                        allergies.append(", ");
                    }
                    i++;
                }
                // The allergy count picks the plural form, and the joined names fill its format
                // argument.
                meals.append(activity.getResources().getQuantityString(R.plurals.restaurant_meal_allergies, meal.getAllergies().size(), allergies.toString()));
            }
            meals.append("<br /><br />");
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so this 70px left indent is not scaled by screen density.
        layout.setPadding(70, 0, 0, 0);

        TextView message = new TextView(activity);
        message.setMovementMethod(new ScrollingMovementMethod());
        message.setText(StringUtils.fromHtml(meals.toString()));
        message.setTextColor(ContextCompat.getColor(activity, R.color.restaurant_pop_in_menu));
        // setTextSize(float) uses scaled pixels (sp).
        message.setTextSize(16);

        layout.addView(message);

        // The HTML title is reduced to plain text, then coloured across its whole length, from 0
        // to the end of that text.
        SpannableString title = new SpannableString(StringUtils.fromHtml(menu.getTitle()).toString());
        title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.restaurant_pop_in_menu)),
                0, StringUtils.fromHtml(menu.getTitle()).toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(title)
                .setNegativeButton(activity.getString(R.string.generic_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only once show() has built the dialog's views, so this
        // recolouring has to come after dialog.show().
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(ContextCompat.getColor(activity, R.color.restaurant_pop_in_close_button));
    }

    /**
     * Inflates one cell_meal row using the parent's own context, sets its HTML-decoded title and
     * appends it to parent.
     */
    private void addCategory(final ViewGroup parent, String title) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_meal, parent, false);
        TextView mealTitle = (TextView) v.findViewById(R.id.meal_title);
        mealTitle.setText(StringUtils.fromHtml(title));
        parent.addView(v);
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets values.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout menuLayout;
        final View separator;
        final ImageView menuInfo;
        final TextView totalLikes;
        final LikeButton likeButton;

        private MenuViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.menu_title);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.layout_menu);
            separator = itemView.findViewById(R.id.separator);
            menuInfo = (ImageView) itemView.findViewById(R.id.restaurant_menu_info);
            totalLikes = (TextView) itemView.findViewById(R.id.restaurant_total_likes);
            likeButton = (LikeButton) itemView.findViewById(R.id.like_button);
        }
    }
}
