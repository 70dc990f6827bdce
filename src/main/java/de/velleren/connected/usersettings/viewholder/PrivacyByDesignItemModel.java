/*
 * Holds one settings row: its texts, its on/off state (stored as expanded), its indentation level
 * (-1 for headers) and links used by the adapter and SettingsObjectHelper. Every setExpanded call
 * runs the click event, so a state change reaches the configuration whether a tap or the adapter
 * caused it.
 */
package de.velleren.connected.usersettings.viewholder;

import android.widget.ImageButton;

import java.util.HashMap;

public class PrivacyByDesignItemModel {

    private String mItemTitle;
    private String mItemDesc;

    /**
     * Serves both as the toggle's on/off state and as whether the adapter shows the item's
     * children.
     */
    private boolean mExpanded;

    private int mIndentation;
    /**
     * Positions in SettingsObjectHelper's full list, mapped to whether that item's toggle image
     * follows this item; null for items without such children.
     */
    private HashMap<Integer, Boolean> mIndirectChildrenIndexes;
    private PrivacyByDesignItemClick mClickListener;
    private ImageButton mToggleButton;
    private PrivacyByDesignItemModel mDependsOn;

    public PrivacyByDesignItemModel(final String title, final String desc, boolean expanded, int indentation) {
        mItemTitle = title;
        mItemDesc = desc;
        mExpanded = expanded;
        mIndentation = indentation;
    }

    public PrivacyByDesignItemModel() {
    }

    public String getItemTitle() {
        return mItemTitle;
    }

    public String getItemDesc() {
        return mItemDesc;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Needs a click event set beforehand, because onClickEvent calls it without a null check.
     */
    public void setExpanded(final boolean isExpanded) {
        mExpanded = isExpanded;
        onClickEvent(isExpanded);
    }

    public int getIndentation() {
        return mIndentation;
    }

    public HashMap<Integer, Boolean> getIndirectChildren() {
        return mIndirectChildrenIndexes;
    }

    public void setIndirectChildren(final HashMap<Integer, Boolean> indirectChildrenIndexes) {
        mIndirectChildrenIndexes = indirectChildrenIndexes;
    }

    public void setClickEvent(final PrivacyByDesignItemClick listener) {
        mClickListener = listener;
    }

    public void onClickEvent(final boolean isExpanded) {
        mClickListener.onClick(isExpanded);
    }

    public void setToggleButton(final ImageButton toggleButton) {
        mToggleButton = toggleButton;
    }

    public ImageButton getToggleButton() {
        return mToggleButton;
    }

    public void setDependsOn(final PrivacyByDesignItemModel parent) {
        mDependsOn = parent;
    }

    public PrivacyByDesignItemModel getDependsOn() {
        return mDependsOn;
    }
}
