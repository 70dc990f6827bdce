/*
 * Shows the settings items in a RecyclerView as a collapsible tree driven by each item's
 * indentation and expanded flag. The constructor keeps the full item list and derives the visible
 * list from it. Later, addChildren copies rows from the full list into the visible one and
 * removeChildren drops them, notifying the RecyclerView of each insert or removal so the
 * PrivacyByDesignAnimator can slide them. Both methods point the animator's data at the list in
 * which the moved rows can still be found. Toggle taps go to the click listener given to the
 * constructor.
 */
package de.velleren.connected.usersettings.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyByDesignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Visible rows in display order, always in the same relative order as in mOriginalDataset.
     */
    private List<PrivacyByDesignItemModel> mDataset;
    /**
     * Every item, visible or not, in build order.
     */
    private List<PrivacyByDesignItemModel> mOriginalDataset = Collections.emptyList();
    /**
     * Spacing per indentation level, taken from the constructor's padding argument.
     */
    private int mIndentation;
    private View.OnClickListener mClickListener;
    private PrivacyByDesignAnimator mItemAnimator;
    /**
     * Layout defaults of the item row, captured at inflation and restored when binding a top-level
     * row.
     */
    private int mDefaultSpacerWidth;
    private int mDefaultTextMargin;

    public PrivacyByDesignAdapter(final List<PrivacyByDesignItemModel> dataset, final int padding, final View.OnClickListener clickListener) {
        mOriginalDataset = dataset;
        mDataset = new ArrayList<>();
        mIndentation = padding;
        mClickListener = clickListener;
        initAvailableDataset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_privacy_by_design, parent, false);
                vh = new PrivacyByDesignViewHolder(view);
                ((PrivacyByDesignViewHolder) vh).itemToggleButton.setOnClickListener(mClickListener);
                // Read from a freshly inflated view, so these hold the layout's own values before
                // any binding has changed them.
                mDefaultSpacerWidth = ((PrivacyByDesignViewHolder) vh).indentationView.getLayoutParams().width;
                mDefaultTextMargin = ((ViewGroup.MarginLayoutParams) ((PrivacyByDesignViewHolder) vh).textContainer.getLayoutParams()).leftMargin;
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_privacy_by_design_header, parent, false);
                vh = new PrivacyByDesignHeaderViewHolder(view);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PrivacyByDesignHeaderViewHolder) {
            final PrivacyByDesignHeaderViewHolder headerHolder = (PrivacyByDesignHeaderViewHolder) holder;

            final PrivacyByDesignItemModel headerModel = mDataset.get(position);

            headerHolder.headerTitle.setText(headerModel.getItemTitle());
        } else if (holder instanceof PrivacyByDesignViewHolder) {
            final PrivacyByDesignViewHolder pbdHolder = (PrivacyByDesignViewHolder) holder;

            final PrivacyByDesignItemModel list_item = mDataset.get(position);
            // The item keeps the button of the row it was last bound to, which
            // SettingsObjectHelper uses to repaint that row.
            list_item.setToggleButton(pbdHolder.itemToggleButton);

            pbdHolder.itemTitle.setText(list_item.getItemTitle());
            pbdHolder.itemDesc.setText(list_item.getItemDesc());
            // The tag lets the click listener and the animator find the item behind a button.
            pbdHolder.itemToggleButton.setTag(mDataset.get(position));

            // A switched-on item is still drawn as off while the item it depends on is off.
            if (list_item.isExpanded() && (list_item.getDependsOn() == null || list_item.getDependsOn().isExpanded())) {
                pbdHolder.itemToggleButton.setImageResource(R.drawable.toggle_on);
            } else {
                pbdHolder.itemToggleButton.setImageResource(R.drawable.toggle_off);
            }

            // Example: with padding 20, an item at level 2 gets a spacer 40 wide and a text margin
            // of 60.
            if (list_item.getIndentation() > 0) {
                pbdHolder.indentationView.getLayoutParams().width = list_item.getIndentation() * mIndentation;
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) pbdHolder.textContainer.getLayoutParams();
                layoutParams.leftMargin = pbdHolder.indentationView.getLayoutParams().width + mIndentation;
                pbdHolder.textContainer.setLayoutParams(layoutParams);
            } else {
                pbdHolder.indentationView.getLayoutParams().width = mDefaultSpacerWidth;
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) pbdHolder.textContainer.getLayoutParams();
                layoutParams.leftMargin = mDefaultTextMargin;
                pbdHolder.textContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Indentation -1 marks a header and selects the header holder in onCreateViewHolder.
        return (mDataset.get(position).getIndentation() == -1) ? 1 : 0;
    }

    /**
     * Headers and top-level items are always shown. Deeper items only appear when
     * addDirectChildrenToDatasetItem walks into them beneath an expanded top-level item, and the
     * loop resumes at the index it returns. With every item on, all eight items show; with trip
     * saving off, only GPS, the two headers, trip saving and live screen show.
     */
    private void initAvailableDataset() {
        for (int i = 0; i < mOriginalDataset.size(); i++) {
            PrivacyByDesignItemModel currentItem = mOriginalDataset.get(i);
            if (currentItem.getIndentation() < 0) {
                mDataset.add(currentItem);
                continue;
            } else if (currentItem.getIndentation() == 0) {
                mDataset.add(currentItem);

                if (currentItem.isExpanded()) {
                    i = addDirectChildrenToDatasetItem(i + 1, currentItem.getIndentation() + 1, currentItem);
                }
            }
        }
    }

    /**
     * Adds the following items at level searchedFor, plus the level below them when their parent
     * and the item that parent depends on are both on. It stops after the next header, which it
     * also adds, and returns the index where the caller's loop should resume. A deeper item shown
     * here gets its parent as dependsOn. Example from the start/end item: route is shown only if
     * start/end and GPS are on, and max speed at level 1 then ends the nested call and is added by
     * a call at level 1.
     */
    private int addDirectChildrenToDatasetItem(int currentIndex, final int searchedFor, PrivacyByDesignItemModel parent) {
        int i = currentIndex;
        while (i < mOriginalDataset.size()) {
            PrivacyByDesignItemModel item = mOriginalDataset.get(i);
            if (item.getIndentation() < 0) {
                mDataset.add(item);
                break;
            }
            if (item.getIndentation() == searchedFor) {
                parent = item;
                mDataset.add(parent);
            } else if (item.getIndentation() == searchedFor + 1) {
                if (!parent.isExpanded() || (parent.getDependsOn() != null && !parent.getDependsOn().isExpanded())) {
                    i++;
                    continue;
                }

                item.setDependsOn(parent);

                mDataset.add(item);
                i = addDirectChildrenToDatasetItem(i + 1, item.getIndentation(), parent);
                return i;
            } else {
                i = addDirectChildrenToDatasetItem(i, item.getIndentation(), parent);
                return i;
            }

            i++;
        }

        return i;
    }

    public void setItemAnimator(PrivacyByDesignAnimator animator) {
        mItemAnimator = animator;
    }

    public PrivacyByDesignAnimator getAnimator() {
        return mItemAnimator;
    }

    public List<PrivacyByDesignItemModel> getDataset() {
        return mDataset;
    }

    /**
     * Drops each row after the parent that is indented deeper, stopping at the first row at the
     * parent's level or shallower, and switches each dropped item off through setExpanded. A
     * parent that is not visible is ignored.
     */
    public void removeChildren(PrivacyByDesignItemModel parent) {
        final int parentIndex = mDataset.indexOf(parent);
        if (parentIndex < 0) {
            return;
        }

        int currentIndex = parentIndex + 1;

        // remove the following items that are indented deeper than the parent
        while (currentIndex < mDataset.size() && mDataset.get(currentIndex).getIndentation() > parent.getIndentation()) {
            mDataset.get(currentIndex).setExpanded(false);
            mDataset.remove(currentIndex);
            notifyItemRemoved(currentIndex);
        }

        // Removed items are gone from mDataset, so the animator has to look up their positions in
        // the full list.
        mItemAnimator.mData = mOriginalDataset;
    }

    /**
     * Inserts right after the parent the items that follow it in the full list and are indented
     * deeper, switching each on. The walk stops at the first item that is already visible or
     * shares the parent's level. Example: with trip saving collapsed, adding its children inserts
     * start/end, route and max speed at positions 3 to 5 and stops at the visible live screen
     * header.
     */
    public void addChildren(PrivacyByDesignItemModel parent) {
        int originalIndex;
        int availableIndex = mDataset.indexOf(parent) + 1;

        // Returns when the parent is not visible, since indexOf gives -1 and so 0 here.
        if (availableIndex >= mOriginalDataset.size() || availableIndex <= 0) {
            return;
        }

        originalIndex = mOriginalDataset.indexOf(parent) + 1;
        // Nothing to add when the parent is the last item of the full list.
        if (originalIndex <= 0 || originalIndex == mOriginalDataset.size()) {
            return;
        }

        // check to see if item has children in mOriginalDataset
        while (originalIndex < mOriginalDataset.size() &&
                !mDataset.contains(mOriginalDataset.get(originalIndex))
                && mOriginalDataset.get(originalIndex).getIndentation() != parent.getIndentation()) {
            int childIndentation = mOriginalDataset.get(originalIndex).getIndentation();
            if (childIndentation > parent.getIndentation()) {
                mDataset.add(availableIndex, mOriginalDataset.get(originalIndex));
                mDataset.get(availableIndex).setExpanded(true);
                notifyItemInserted(availableIndex);

                availableIndex++;
                originalIndex++;
            } else {
                originalIndex++;
            }
        }

        // Added items are now in mDataset, so the animator finds their new positions there.
        mItemAnimator.mData = mDataset;
    }
}
