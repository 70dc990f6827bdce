/*
 * Base node of the triplog tile tree, where months hold days and days hold trip or refuel tiles;
 * each node keeps its expanded flag, parent, adapter position and bound View. Subclasses report
 * through getSize how many list rows they contribute and collapse themselves in forceClose.
 */
package de.velleren.common.library.model.triplog;

import android.view.View;

public abstract class TriplogTile {

    private boolean isExpanded = false;
    /**
     * -1 marks a tile that has not yet been given a position.
     */
    private int positionInAdapter = -1;
    private TriplogTile parent;
    private View view;

    TriplogTile(TriplogTile parent) {
        this.parent = parent;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpand) {
        this.isExpanded = isExpand;
    }

    public abstract int getSize();

    public int getPositionInAdapter() {
        return positionInAdapter;
    }

    public void setPositionInAdapter(int positionInAdapter) {
        this.positionInAdapter = positionInAdapter;
    }

    public TriplogTile getParent() {
        return parent;
    }

    public void setParent(TriplogTile parent) {
        this.parent = parent;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public abstract void forceClose();
}
