/*
 * Draws one header over the list on each pass and records where it drew it, so a touch can be
 * mapped back to a section and toggle it open or shut. In month mode (isHeader) the gap above a
 * row is a margin, and in day mode it is a top padding; both come from the same dimension.
 * getHeaderView finds the nearest section row above a position and builds or reuses a measured
 * view for it. It also stores that row in firstSectionPosition, which performClickOnHeader later
 * expands or collapses through the overview adapter. Header views are cached per section position
 * and rebuilt when the adapter item there is a different object.
 */
package de.velleren.connected.triplog.overview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.connected.R;
import de.velleren.connected.triplog.overview.viewholders.HeaderViewHolder;

import timber.log.Timber;

//Item decoration that draws a sticky month (view type 2) or day (view type 3) header above the list items.
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * When false, the title's compound drawables are cleared instead of reflecting the expanded
     * state.
     */
    private final boolean showArrows;
    private final boolean isHeader;
    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Measured header views drawn straight onto the canvas, keyed by the adapter position of their
     * section row.
     */
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();
    /**
     * Item each cached header view was bound to, keyed like mHeaderViews.
     */
    private final LongSparseArray<Object> mHeaderItems = new LongSparseArray<>();
    /**
     * Exactly one of extraPadding and extraMargin is non-zero, chosen by isHeader in the
     * constructor.
     */
    private final int extraPadding;
    /**
     * Bounds of the header drawn on the last pass, keyed by section position; it is cleared at the
     * start of each draw and gets at most one put, so it holds at most one entry.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();
    private final int extraMargin;
    /**
     * Section row found by the latest getHeaderView call; onDrawOver may call that more than once,
     * so the last call wins, and performClickOnHeader acts on it.
     */
    private int firstSectionPosition;

    /**
     * Defaults to month headers with arrows.
     */
    public StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter) {

        this(adapter, true);
    }

    public StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter, boolean isHeader) {

        this(adapter, isHeader, true);
    }

    public StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter, boolean isHeader, boolean arrows) {

        showArrows = arrows;
        mAdapter = adapter;
        this.isHeader = isHeader;

        if (this.isHeader) {
            extraPadding = 0;
            extraMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.normal_padding);
        } else {
            extraPadding = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.normal_padding);
            extraMargin = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDrawOver(c, parent, state);

        // Cleared first so a header that is no longer drawn cannot be hit by a touch.
        mHeaderRects.clear();

        if (parent.getChildCount() <= 0 || mAdapter.getItemCount() <= 0) {

            return;
        }

        View itemView = parent.getChildAt(0);
        final int adapterPos = parent.getChildAdapterPosition(itemView);

        View currentHeader = getHeaderView(parent, adapterPos);

        //create top sticky for lists
        if (adapterPos > 1 && isHeader && itemView.getTop() <= getExtraMargin(adapterPos) && itemView.getTop() > 0) {
            // While the first row's top lies in (0, margin], the gap above it is still showing, so
            // the header of the row before it is kept and a section row that has not reached the
            // top does not take over early.
            currentHeader = getHeaderView(parent, adapterPos - 1);
        }

        if (!isHeader) { // trip header
            // Day mode: the first row after the top one whose top has scrolled above the padding
            // line supplies the header instead.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View next = parent.getChildAt(i);
                if (next == null) {
                    break;
                }
                if (next.getTop() < extraPadding) {
                    currentHeader = getHeaderView(parent, parent.getChildAdapterPosition(next));
                    break;
                }
            }
        }

        if (currentHeader != null) {
            // Key for the hit rect is the section row at or above the first visible row.
            final int position = findFirstPosition(adapterPos, isHeader ? 2 : 3);

            // The header sits at the first row's top, never above extraPadding, then is shifted up
            // by calculateTranslation when the next section row approaches.
            final int top = calculateTranslation(currentHeader.getHeight() - getExtraMargin(position) + extraPadding, getExtraMargin(position), parent) + Math.max(itemView.getTop(), extraPadding);
            final int right = itemView.getLeft();
            // The header's right edge meets the first row's left edge, clamped so left is never
            // below 0; a row starting at x = 0 gives left = 0.
            int left = Math.max(right - currentHeader.getWidth(), 0);

            c.save();

            c.translate(left, top);
            currentHeader.draw(c);
            c.restore();
            mHeaderRects.put(position, new Rect(left,
                top, left
                        + currentHeader.getWidth(), top + currentHeader.getHeight()));
        }
    }

    private int calculateTranslation(int topForStickyHeader, int topForNextHeader, RecyclerView parent) {
        //Get the next sticky header position and return the translation required, so the
        //header that's coming pushes the current header out of its way.
        int translationY = 0;

        int j = 0;
        while (j < parent.getChildCount()) {
            View next = parent.getChildAt(j);
            final int position = parent.getChildAdapterPosition(next);
            // A row with no adapter position ends the search with no shift.
            if (position < 0) {
                break;
            }
            final int type = mAdapter.getItemViewType(position);

            // Month mode is pushed only by month rows, day mode by month or day rows.
            boolean isDecoratedHeader;
            if (isHeader) {
                isDecoratedHeader = type == 2;
            } else {
                isDecoratedHeader = type == 2 || type == 3;
            }

            int minChildTop = 0;
            if (!isHeader && type == 3) {
                minChildTop = extraPadding;
            }

            // Rows already above their threshold are skipped; the first row at or below it
            // decides, whatever its type.
            if (next.getTop() < minChildTop) {
                j++;
                continue;
            }

            // Example: sticky 44 and next 16; a section row at top 30 gives 30 - 44 - 16 = -30, at
            // top 50 gives -16, at top 70 no shift.
            if (isDecoratedHeader && next.getTop() <= topForStickyHeader) {
                translationY = next.getTop() - topForStickyHeader - topForNextHeader;
            } else if (isDecoratedHeader && next.getTop() <= topForStickyHeader + topForNextHeader) {
                translationY = -topForNextHeader;
            }
            break;
        }

        return translationY;
    }

    /**
     * The first two positions get no margin.
     */
    private int getExtraMargin(int position) {
        return (position > 1) ? extraMargin : 0;
    }

    /**
     * Returns the section position whose last drawn header contains (x, y), or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {

        for (int i = 0; i < mHeaderRects.size(); i++) {
            Rect rect = mHeaderRects.get(mHeaderRects.keyAt(i));
            if (rect.contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * Toggles the section in firstSectionPosition: a collapsed tile inserts its trips (day) or
     * days (month) at the tile's adapter position, an expanded one removes getSize() rows from
     * there and is force-closed. Only a TriplogOverviewAdapter is handled, and any item that is
     * not a day is cast to a month; afterwards the whole list is refreshed and scrolled to the
     * section.
     */
    public void performClickOnHeader() {

        if (mAdapter instanceof TriplogOverviewAdapter) {
            if (mAdapter.getItem(firstSectionPosition) instanceof TriplogTileDay) {
                TriplogTileDay tileMonth = (TriplogTileDay) mAdapter.getItem(firstSectionPosition);
                if (!tileMonth.isExpanded()) {
                    ((TriplogOverviewAdapter) mAdapter).addItems(tileMonth.getTrips(), tileMonth.getPositionInAdapter());
                    tileMonth.setExpanded(true);
                } else {
                    Timber.d("StickyHeaderDecoration size: %s on : %s , length : %s", tileMonth.getSize(), tileMonth.getPositionInAdapter(), mAdapter.getItemCount());
                    ((TriplogOverviewAdapter) mAdapter).removeItems(tileMonth.getSize(), tileMonth.getPositionInAdapter());
                    tileMonth.forceClose();
                }

            } else {
                final TriplogTileMonth tile = (TriplogTileMonth) mAdapter.getItem(firstSectionPosition);
                if (!tile.isExpanded()) {
                    ((TriplogOverviewAdapter) mAdapter).addItems(tile.getDays(), tile.getPositionInAdapter());
                    tile.setExpanded(true);
                } else {
                    ((TriplogOverviewAdapter) mAdapter).removeItems(tile.getSize(), tile.getPositionInAdapter());
                    tile.forceClose();
                }
            }
            ((TriplogOverviewAdapter) mAdapter).notifyDataSetChanged();
            ((TriplogOverviewAdapter) mAdapter).setVerticalScroll(firstSectionPosition);
        }
    }

    public View getHeaderView(RecyclerView parent, int position) {

        // Month mode looks up type 2 sections, day mode type 3.
        return getHeaderView(parent, position, isHeader ? 2 : 3);
    }

    /**
     * Side effect: moves firstSectionPosition to the section found for position.
     */
    public View getHeaderView(RecyclerView parent, int position, int type) {

        View headerView = null;
        boolean updateHeader = false;

        int history = firstSectionPosition;
        firstSectionPosition = findFirstPosition(position, type);

        int firstWeek = findFirstPosition(position, 2);

        if (firstSectionPosition != history) {
            updateHeader = true;
        }

        // Returns null for a section at position 0, at the last position or not found (-1), and in
        // day mode when the nearest month row is at or below the day row.
        if (firstSectionPosition < mAdapter.getItemCount() -1 && firstSectionPosition > 0 && !(!isHeader && firstSectionPosition <= firstWeek)) {
            if (firstSectionPosition >= 0) {
                headerView = mHeaderViews.get(firstSectionPosition);
                // Identity check: a cached view is dropped when the position now holds a different
                // item object.
                if (headerView != null && mHeaderItems.get(firstSectionPosition) != mAdapter.getItem(firstSectionPosition)) {
                    headerView = null;
                }
            }
            if (headerView == null) {
                // Built from the adapter's header holder but never attached to the list, so it
                // must be measured and laid out here before it can be drawn.
                final HeaderViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent, isHeader);
                mAdapter.onBindHeaderViewHolder(holder, firstSectionPosition, isHeader);
                headerView = holder.itemView;

                // Ensure height and width are set correctly
                if (headerView.getLayoutParams() == null) {
                    headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Width is forced to the list width and height left unbounded, so the header takes
                // its natural height.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);
                headerView.measure(childWidth, childHeight);
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
                // View and item are cached together so the identity check above can spot replaced
                // items.
                mHeaderViews.put(firstSectionPosition, headerView);
                mHeaderItems.put(firstSectionPosition, mAdapter.getItem(firstSectionPosition));
                updateHeader = true;
            }
            // A cached view keeps its old state, so the expanded state is refreshed on every pass
            // and the arrows are removed only for a new section or a new view.
            if (updateHeader || showArrows) {
                if (showArrows) {
                    // Selected state carries the tile's expanded flag into the view.
                    headerView.setSelected(mAdapter.getItem(firstSectionPosition).isExpanded());
                }else{
                    if(type == 2) {
                        ((TextView) headerView.findViewById(R.id.triplog_month_title)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    } else if(type == 3) {
                        ((TextView) headerView.findViewById(R.id.triplog_day_title)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                }

            }
        }
        return headerView;
    }

    /**
     * Walks back from position, clamped to the last index, to the nearest row of the given view
     * type, or returns -1; a position of -1 yields -1. Example: types [2,3,1,3,1], position 4:
     * type 3 gives 3, type 2 gives 0.
     */
    private int findFirstPosition(int adapterPos, int type) {

        for (int i = Math.min(adapterPos, mAdapter.getItemCount() - 1); i >= 0; i--) {
            if (mAdapter.getItemViewType(i) == type) {
                return i;
            }
        }
        return -1;
    }
}
