/*
 * Reserves space before chosen RecyclerView items, sized by a fixed padding or by a divider
 * drawable's intrinsic size. It draws nothing, and it works only with a LinearLayoutManager:
 * vertical lists get a top offset and horizontal lists a left offset.
 */
package de.velleren.connected.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private boolean mShowFirstDivider = false;
    private boolean mShowLastDivider = false;
    private int mPadding = 0;

    public VerticalDividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    public VerticalDividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this(divider);
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    /**
     * The drawable stays null here, so offsets come only from the padding; the float is truncated,
     * so 7.9 gives 7.
     */
    public VerticalDividerItemDecoration(float padding, boolean showFirstDivider, boolean showLastDivider) {
        this(null, showFirstDivider, showLastDivider);
        mPadding = (int) padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With neither a drawable nor padding there is no size to apply, so the item keeps the
        // offsets set by super.
        if (mDivider == null && mPadding == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Position 0 never gets a gap, position 1 only with mShowFirstDivider, and 2 and above
        // always; NO_POSITION (-1) fails the first test.
        boolean showDivider = position > 0 && ((position != 1) || mShowFirstDivider);

        // Only items whose adapter view type is 2 receive the offset.
        if (showDivider && parent.getAdapter().getItemViewType(position) == 2) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = mPadding > 0 ? mPadding : mDivider.getIntrinsicHeight();
            } else {
                outRect.left = mPadding > 0 ? mPadding : mDivider.getIntrinsicWidth();
            }
        }

    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "VerticalDividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
