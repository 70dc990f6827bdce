package de.velleren.connected.triplog.overview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import de.velleren.connected.R;
import de.velleren.connected.triplog.overview.viewholders.TripViewHolder;

/**
 * Swipes trip tiles sideways. A swipe to the right opens the trip type choice, one to the left the
 * trip options (delete); a short swipe springs back. Only one tile stays open: opening another, or
 * scrolling, closes it, and the floating button is hidden while a tile is open.
 */
public class TripViewHolderSwipeListener implements RecyclerView.OnItemTouchListener, TriplogOverviewActivity.ExpandedTile {

    /**
     * Tells which rows may be swiped.
     */
    public interface SwipeListener {
        boolean canSwipe(int position);
    }

    /**
     * Part of the tile's width a swipe must cover to open it.
     */
    static final float OPEN_THRESHOLD = 0.3f;

    private final RecyclerView recyclerView;
    private final SwipeListener swipeListener;
    private final TriplogOverviewActivity activity;
    private final int touchSlop;

    private TripViewHolder expandedHolder;
    private TripViewHolder swipedHolder;
    private View swipedContent;
    private float downX;
    private float downY;
    private boolean swiping;

    public TripViewHolderSwipeListener(RecyclerView recyclerView, SwipeListener swipeListener, TriplogOverviewActivity activity) {
        this.recyclerView = recyclerView;
        this.swipeListener = swipeListener;
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                swiping = false;
                swipedHolder = null;
                swipedContent = null;
                downX = e.getX();
                downY = e.getY();
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                int position = rv.getChildAdapterPosition(child);
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                if (position != RecyclerView.NO_POSITION && holder instanceof TripViewHolder && swipeListener.canSwipe(position)) {
                    swipedHolder = (TripViewHolder) holder;
                    swipedContent = child.findViewById(R.id.trip_content);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swipedHolder == null || swipedContent == null || swipedHolder.isExpanded()) {
                    return false;
                }
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!swiping || swipedHolder == null || swipedContent == null) {
            return;
        }
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                swipedContent.setTranslationX(dx);
                swipedHolder.setSwipingDirection(dx < 0 ? TripViewHolder.SwipeDirection.LEFT : TripViewHolder.SwipeDirection.RIGHT);
                break;
            case MotionEvent.ACTION_UP:
                finishSwipe(dx);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishSwipe(0);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the tile when the swipe went far enough, otherwise lets it spring back.
     */
    final void finishSwipe(float dx) {
        TripViewHolder holder = swipedHolder;
        View content = swipedContent;
        swiping = false;
        swipedHolder = null;
        swipedContent = null;
        int width = content.getWidth();
        if (width > 0 && Math.abs(dx) >= width * OPEN_THRESHOLD) {
            // The animator keeps the listener of the tile's last closing slide, which would close
            // the tile again when this slide ends: the opening slide goes without it.
            content.animate().setListener(null).translationX(dx < 0 ? -width : width)
                    .setDuration(content.getResources().getInteger(android.R.integer.config_shortAnimTime));
            holder.expand(true);
            holder.setSwipingDirection(dx < 0 ? TripViewHolder.SwipeDirection.EXPANDED_LEFT : TripViewHolder.SwipeDirection.EXPANDED_RIGHT);
        } else {
            holder.setSwipingDirection(TripViewHolder.SwipeDirection.NOT_EXPANDED);
            content.animate().translationX(0)
                    .setDuration(content.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTileExpanded(TripViewHolder holder) {
        if (expandedHolder != null && expandedHolder != holder && expandedHolder.isExpanded()) {
            expandedHolder.hide();
        }
        expandedHolder = holder;
        activity.hideFloatingButton();
    }

    @Override
    public void showFloatingButton() {
        activity.showFloatingButton();
    }
}
