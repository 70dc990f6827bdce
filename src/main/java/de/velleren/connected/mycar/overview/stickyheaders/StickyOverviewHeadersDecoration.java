/*
 * Item decoration that reserves space above each row that starts a header group and draws that
 * group's header there. Headers are built from the adapter on first use, measured to the list
 * width, and cached by header id. Any data change clears the cache so the next pass rebuilds them.
 * getItemOffsets and onDrawOver both rely on startsGroup and getHeader, so a row's offset matches
 * the height of the header drawn over it.
 */
package de.velleren.connected.mycar.overview.stickyheaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the headers of a StickyOverviewAdapter above the first row of each header group; the
 * header of the topmost visible group sticks to the top until the next header pushes it out.
 */
public class StickyOverviewHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyOverviewAdapter adapter;
    /**
     * Keyed by header id, so all rows of one group share a single measured header.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headerCache = new LongSparseArray<>();

    public StickyOverviewHeadersDecoration(StickyOverviewAdapter adapter) {
        this.adapter = adapter;
        // The cache can only be invalidated when the adapter is also a RecyclerView.Adapter;
        // otherwise headers stay as first bound.
        if (adapter instanceof RecyclerView.Adapter) {
            // headers are bound from the rows, so they are built again whenever the rows change
            ((RecyclerView.Adapter) adapter).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headerCache.clear();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    headerCache.clear();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    headerCache.clear();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    headerCache.clear();
                }
            });
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the first row of a group gets a top offset the height of its header; later rows of
        // the same group and rows with a negative id get none.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeader(parent, position).itemView.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // -1 can never equal a valid id, because negative ids are skipped before the comparison.
        long previousId = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);
            // Skips rows without a header and rows in the group already handled, so each visible
            // group draws one header, at its first visible row.
            if (headerId < 0 || headerId == previousId) {
                continue;
            }
            previousId = headerId;
            View header = getHeader(parent, position).itemView;
            // Places the header directly above its row, in the space getItemOffsets reserved.
            int top = child.getTop() - header.getHeight();
            // Only the first visible child's group can stick; its header is clamped to the top
            // even when its row has scrolled partly off.
            if (i == 0) {
                // the topmost header sticks, pushed up by the first row of the next group
                top = Math.max(0, top);
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != headerId
                            && startsGroup(nextPosition)) {
                        // The next group's header top is found, and the sticky header is pushed up
                        // so its bottom meets it. For example, a header height of 40 and a next
                        // header at 30 give min(0, 30 - 40) = -10.
                        int nextHeaderTop = next.getTop() - getHeader(parent, nextPosition).itemView.getHeight();
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            // The translate moves the canvas to the header's position, and restore keeps it from
            // affecting later drawing.
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }

    private boolean startsGroup(int position) {
        long headerId = adapter.getHeaderId(position);
        // A row starts a group when it has a header and is either the first row or differs in id
        // from the row above it.
        return headerId >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != headerId);
    }

    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(headerId);
        if (holder == null) {
            // Bound with the first position that asks for this id; other rows of the group reuse
            // that binding.
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // The header is measured to the list's inner width exactly, with its height
            // unconstrained unless its layout params say otherwise. It is laid out at 0,0 because
            // drawing positions it by translating the canvas.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(headerId, holder);
        }
        return holder;
    }
}
