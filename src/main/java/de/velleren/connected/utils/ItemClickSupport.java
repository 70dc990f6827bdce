/*
 * Gives each item view one shared click listener when the RecyclerView attaches it, and removes it
 * on detach, so recycled views keep no stale listener. A click looks up the view's holder and
 * reports its current adapter position and item id to the listener set through
 * setOnItemClickListener. addTo registers the attach listener in the constructor.
 */
package de.velleren.connected.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds item click listening to a RecyclerView: every attached item view gets a click listener
 * that reports the adapter position and item id of the view.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // getAdapterPosition gives NO_POSITION when the item was removed or the adapter
                // changed before the next layout; such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(recyclerView, v, position, holder.getItemId());
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(onClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            view.setOnClickListener(null);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    /**
     * Returns this so addTo(...).setOnItemClickListener(...) can be chained; passing null stops
     * the reports while item views keep their click listeners.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }
}
