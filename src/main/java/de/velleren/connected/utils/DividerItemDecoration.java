/*
 * Draws the theme's list divider drawable after each visible RecyclerView child and reserves room
 * for it. The constructors read Android's listDivider attribute and check the orientation.
 * getItemOffsets adds the divider's intrinsic height below each item (vertical) or its intrinsic
 * width to the right (horizontal), and onDraw paints the divider into that gap for the matching
 * orientation.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * mirror is set false in both constructors, so the right edge comes from the parent width.
     */
    private final boolean mirror;
    /**
     * When nonzero, spacing replaces the parent's left padding as the divider's left edge in
     * vertical mode. Horizontal mode ignores it.
     */
    private final int spacing;

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation, int spacing) {
        this.spacing = spacing;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        mirror = false;
    }

    public DividerItemDecoration(Context context, int orientation) {
        spacing = 0;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        mirror = false;
    }

    /**
     * Accepts only LinearLayoutManager's HORIZONTAL or VERTICAL. Any other value throws before the
     * field changes.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than vertical falls through to horizontal drawing. setOrientation
        // limits the field to these two values.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Example: spacing 16 and a 1080-wide parent with 24 right padding give a divider from x=16 to
     * x=1056. Each divider starts at the child's bottom plus its bottom margin, which is the gap
     * getItemOffsets reserved.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left;
        if (spacing == 0) {
            left = parent.getPaddingLeft();
        } else {
            left = spacing;
        }
        final int right;
        if (!mirror) {
            right = parent.getWidth() - parent.getPaddingRight();
        } else {
            right = left;
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Spans the parent's height inside its vertical padding. Each divider starts at the child's
     * right edge plus its right margin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets apply to every item, including the last, so a divider-sized gap follows it too.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
