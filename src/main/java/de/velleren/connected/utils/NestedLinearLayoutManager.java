/*
 * A LinearLayoutManager that makes its RecyclerView as long as all its items together, so the
 * whole list can sit inside a ScrollView. onMeasure asks measureScrapChild to measure each item in
 * turn, through the shared array mMeasuredDimension. It sums the sizes along the orientation and
 * takes the cross size from the first item, then lets an EXACTLY spec override the result. After
 * each measure it scrolls the given ScrollView back to the top.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class NestedLinearLayoutManager extends LinearLayoutManager {
	/**
	 * Scratch pair holding width at index 0 and height at index 1. measureScrapChild fills it for
	 * one item and onMeasure reads it right after, so it always holds the last measured item.
	 */
	private int[] mMeasuredDimension = new int[2];
	/**
	 * Set only by the ScrollView constructor; the three-argument constructor leaves it null, which
	 * skips the scroll reset.
	 */
	ScrollView mScrollView;

	public NestedLinearLayoutManager(Context context, ScrollView scrollView) {
		this(context, LinearLayoutManager.VERTICAL, false);
		mScrollView = scrollView;
	}

	public NestedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
						  int widthSpec, int heightSpec) {

		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;
		// Every adapter item is measured on each pass, not only visible ones, so cost grows with
		// item count. The state counts a new adapter's items only from its first layout on, and
		// hands out views only for those it counts.
		for (int i = 0; i < getItemCount() && i < state.getItemCount(); i++) {
			// Items get UNSPECIFIED specs carrying the parent's size, so each can report its
			// natural size rather than being clipped to the parent.
			measureScrapChild(recycler, i,
					View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED),
					mMeasuredDimension);



			// The cross-axis size comes from item 0 alone. For example, in a vertical list with
			// items 100x40 and 120x60, the result is 100 wide and 100 tall.
			if (getOrientation() == HORIZONTAL) {
				width = width + mMeasuredDimension[0];
				if (i == 0) {
					height = mMeasuredDimension[1];
				}
			} else {
				height = height + mMeasuredDimension[1];
				if (i == 0) {
					width = mMeasuredDimension[0];
				}
			}


		}
		// EXACTLY replaces the summed size with the spec size. AT_MOST and UNSPECIFIED keep the
		// sum unclamped, so AT_MOST 500 with items summing 800 measures 800.
		switch (widthMode) {
			case View.MeasureSpec.EXACTLY:
				width = widthSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}

		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}

		setMeasuredDimension(width, height);
		// Runs on every measure pass, so each relayout returns the ScrollView to its top.
		if (mScrollView != null) {
			mScrollView.scrollTo(0, 0);
		}

	}


	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
								   int heightSpec, int[] measuredDimension) {
		View view = recycler.getViewForPosition(position);

		// Measures against the manager's own size first. The measure call below then replaces that
		// result using the specs passed in.
		super.measureChildWithMargins(view, 0, 0);
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
					getPaddingLeft() + getPaddingRight(), p.width);

			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
					getPaddingTop() + getPaddingBottom(), p.height);
			view.measure(childWidthSpec, childHeightSpec);

			// Decorated sizes include item decoration insets. The margins are added so the sum
			// matches the space each item takes in the list.
			measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
			measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
			// Returns the view to the recycler so the real layout pass can reuse it.
			recycler.recycleView(view);

		}
	}

}
