/*
 * Stand-in for SectionedRecyclerViewAdapter (truizlop; not served by any registry here): a
 * RecyclerView adapter laid out as sections, each a header, its items and an optional footer.
 * Adapter positions are mapped to (section, item) from the subclass's counts on every call.
 */
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    /**
     * @return {section, type, position of the item in its section}
     */
    private int[] locate(int position) {
        // The stub walks the sections on every call, while the library looks positions up in index
        // tables it rebuilds when the adapter data changes. View types are also fixed here, with
        // no per-section type methods for a subclass to override.
        int rest = position;
        for (int section = 0; section < getSectionCount(); section++) {
            if (rest == 0) {
                return new int[]{section, TYPE_SECTION_HEADER, 0};
            }
            rest--;
            int items = getItemCountForSection(section);
            if (rest < items) {
                return new int[]{section, TYPE_ITEM, rest};
            }
            rest -= items;
            if (hasFooterInSection(section)) {
                if (rest == 0) {
                    return new int[]{section, TYPE_SECTION_FOOTER, 0};
                }
                rest--;
            }
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SECTION_HEADER:
                return onCreateSectionHeaderViewHolder(parent, viewType);
            case TYPE_SECTION_FOOTER:
                return onCreateSectionFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        switch (location[1]) {
            case TYPE_SECTION_HEADER:
                onBindSectionHeaderViewHolder((H) holder, location[0]);
                break;
            case TYPE_SECTION_FOOTER:
                onBindSectionFooterViewHolder((F) holder, location[0]);
                break;
            default:
                onBindItemViewHolder((VH) holder, location[0], location[2]);
                break;
        }
    }
}
