/*
 * Builds the home screen as sections, one for each entry of a map from component type to
 * components, each with a header and a single row that holds its own horizontal list. The kind of
 * the first component in a section decides both the header text and which nested adapter fills the
 * row, so a section is expected to hold components of one kind. Section positions follow the map's
 * key iteration order, looked up afresh on every bind. The horizontal lists snap to the start and
 * dim every card except the one in front.
 */
package com.te.scaprim.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.ActualityDetailActivity;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.HomeCalendar;
import com.te.scaprim.business.entities.HomeTitle;
import com.te.scaprim.business.entities.Restaurant;
import com.te.scaprim.business.entities.ServicePlus;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.enumerators.ComponentType;
import com.te.scaprim.listeners.ActualityListener;
import com.te.scaprim.utils.StringUtils;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentsAdapter extends SectionedRecyclerViewAdapter<ComponentsAdapter.HeaderViewHolder, ComponentsAdapter.ComponentViewHolder, ComponentsAdapter.FooterViewHolder> {

    /**
     * Held by reference; section n maps to the n-th key in the map's iteration order, so adding or
     * removing keys shifts the sections.
     */
    private final Map<ComponentType, List<Component>> components;

    private Context activity;

    /**
     * Read once when the class loads, from an integer resource given in percent, e.g. 40 becomes
     * 0.4f; the application context must be ready before this class is first used.
     */
    static final float OTHER_COMPONENT_OPACITY = ApplicationController.getAppContext().getResources().getInteger(R.integer.component_lower_opacity) / 100.0f;

    public ComponentsAdapter(Map<ComponentType, List<Component>> components) {
        this.components = components;
    }

    @Override
    protected int getSectionCount() {
        return components.size();
    }

    /**
     * Every section has exactly one item, the row hosting the horizontal list, whatever the size
     * of its component list.
     */
    @Override
    protected int getItemCountForSection(int section) {
        return 1;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // A header can be bound before any item holder exists, and its titles need the context.
        activity = parent.getContext();
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_header, parent, false));
    }

    @Override
    protected FooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ComponentViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        activity = parent.getContext();
        return new ComponentViewHolder(LayoutInflater.from(activity).inflate(R.layout.cell_component, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
        // The section index becomes a key by copying the key set to an array on each call; the
        // list is then looked up by that key.
        List<Component> sectionComponents = components.get(components.keySet().toArray()[section]);

        // An empty list or a first component of an unlisted kind leaves both texts empty, which
        // also hides the stripe below.
        String headerTitle = "";
        String wsTitle = "";
        if (!sectionComponents.isEmpty()) {
            if (sectionComponents.get(0) instanceof HomeTitle) {
                headerTitle = ((HomeTitle) sectionComponents.get(0)).getHomeTitle();
                try {
                    // The placeholder is replaced with the current profile's first name; any
                    // exception on the way, e.g. a null first name making replace throw, is logged
                    // and the title falls back to a fixed greeting.
                    if (headerTitle.contains("${firstname}")) {
                        headerTitle = headerTitle.replace("${firstname}", ApplicationController.getProfileManager().getCurrentProfileInfo().getFirstname());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(Log.ERROR, "Section Header Title", "The header title replace method encountered an issue !");
                    headerTitle = "HELLO !";
                }
                // Only title components carry this secondary text; every other kind leaves it
                // empty.
                wsTitle = ((HomeTitle) sectionComponents.get(0)).getWsPostFix();
            } else if (sectionComponents.get(0) instanceof Transport) {
                headerTitle = activity.getString(R.string.section_transport);
            } else if (sectionComponents.get(0) instanceof Restaurant) {
                headerTitle = activity.getString(R.string.section_restaurant);
            } else if (sectionComponents.get(0) instanceof HomeCalendar) {
                headerTitle = activity.getString(R.string.section_calendar);
            } else if (sectionComponents.get(0) instanceof ServicePlus) {
                headerTitle = activity.getString(R.string.section_service);
            } else if (sectionComponents.get(0) instanceof Actuality) {
                headerTitle = activity.getString(R.string.section_actuality);
            }
        }

        holder.title.setText(headerTitle);
        holder.wsTitle.setText(wsTitle);
        holder.stripe.setVisibility(StringUtils.isNotBlank(headerTitle) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindSectionFooterViewHolder(ComponentsAdapter.FooterViewHolder holder, int section) {}

    @Override
    protected void onBindItemViewHolder(ComponentViewHolder holder, int section, int position) {
        final List<Component> sectionComponents = components.get(components.keySet().toArray()[section]);

        if (!sectionComponents.isEmpty()) {
            // Each bind sets up the nested list from scratch, with a new horizontal layout manager
            // and a new adapter, so a recycled row never keeps another section's cards.
            holder.recycler.setHasFixedSize(true);
            holder.recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = null;
            // Built on every bind but attached only the first time; when asked for the snap
            // target, it dims all visible cards and puts the target back to full opacity, so after
            // a fling only the snapped card is bright.
            GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START) {
                @Override
                public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                    View v = super.findSnapView(layoutManager);

                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        layoutManager.getChildAt(i).setAlpha(OTHER_COMPONENT_OPACITY);
                    }

                    if (v != null) {
                        v.setAlpha(1.0f);
                    }

                    return v;
                }
            };

            // The same first-component test as in the header picks the nested adapter; with an
            // unknown kind the adapter stays null and the row shows no cards.
            if (sectionComponents.get(0) instanceof HomeTitle) {
                adapter = new HomeTitlesAdapter(sectionComponents);
            } else if (sectionComponents.get(0) instanceof Transport) {
                adapter = new HomeTransportsAdapter(sectionComponents);
            } else if (sectionComponents.get(0) instanceof Restaurant) {
                adapter = new HomeRestaurantsAdapter(sectionComponents);
            } else if (sectionComponents.get(0) instanceof HomeCalendar) {
                adapter = new HomeCalendarsAdapter(sectionComponents);
            } else if (sectionComponents.get(0) instanceof ServicePlus) {
                adapter = new HomeServicesAdapter(sectionComponents);
            } else if (sectionComponents.get(0) instanceof Actuality) {
                adapter = new HomeActualitiesAdapter(sectionComponents, new ActualityListener() {

                    @Override
                    public void onActualityClick(Actuality actuality) {
                        // Opens the detail screen with every item of the section and the index of
                        // the one tapped, so it can page through them; each component is cast to
                        // Actuality, so a section that starts with one must hold only Actuality
                        // items.
                        Intent intent = new Intent(activity, ActualityDetailActivity.class);

                        List<Actuality> actualities = new ArrayList<>();
                        for (Component comp : sectionComponents) {
                            actualities.add((Actuality) comp);
                        }

                        intent.putParcelableArrayListExtra("ARG_ACTUALITIES", new ArrayList<>(actualities));
                        intent.putExtra("ARG_POSITION", actualities.indexOf(actuality));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onActualityLike(Actuality actuality) {
                    }

                    @Override
                    public void onActualityDislike(Actuality actuality) {
                    }
                });
            }

            holder.recycler.setAdapter(adapter);

            // Attaching a snap helper sets a fling listener, and attaching to a list that already
            // has one throws IllegalStateException, so a recycled row keeps the helper from its
            // first bind.
            if(holder.recycler.getOnFlingListener() == null) {
                snapHelper.attachToRecyclerView(holder.recycler);
                // Lets the last card snap as well.
                snapHelper.enableLastItemSnap(true);
            }

            // The listener of the holder's previous bind is replaced, so they don't pile up.
            holder.recycler.removeOnScrollListener(holder.scrollListener);
            // While scrolling, every visible card is dimmed; a callback with no horizontal move,
            // as RecyclerView sends after a layout pass, brightens the first child, so a fresh or
            // rebound row starts with its front card highlighted.
            holder.scrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        layoutManager.getChildAt(i).setAlpha(OTHER_COMPONENT_OPACITY);
                    }

                    if (dx == 0) {
                        layoutManager.getChildAt(0).setAlpha(1.0f);
                    }
                }
            };
            holder.recycler.addOnScrollListener(holder.scrollListener);
        }
    }

    /**
     * Holds a stripe shown only with a title, the main title, and the secondary text that only
     * title components fill.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View stripe;
        private final TextView title;
        private final TextView wsTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);

            stripe = itemView.findViewById(R.id.stripe);
            title = itemView.findViewById(R.id.header_title);
            wsTitle = itemView.findViewById(R.id.ws_title);
        }
    }

    /**
     * The scroll listener is kept on the holder so the next bind can remove it before adding its
     * own.
     */
    static class ComponentViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recycler;
        private RecyclerView.OnScrollListener scrollListener;

        ComponentViewHolder(View itemView) {
            super(itemView);

            recycler = itemView.findViewById(R.id.component_details_rv);
        }
    }

    /**
     * This class never constructs one, as no section has a footer.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
