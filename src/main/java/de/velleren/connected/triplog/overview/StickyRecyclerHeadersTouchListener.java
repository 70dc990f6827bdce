/*
 * Turns taps on sticky headers into section toggles. Each touch event is hit-tested against the
 * rects the decorations recorded on their last draw. A down inside a header stores the touch
 * point, and an up within 10 px of it calls performClickOnHeader on the decoration that was hit.
 * The up may arrive in onInterceptTouchEvent or, once a down has been intercepted, in
 * onTouchEvent, and both paths run the same check.
 */
package de.velleren.connected.triplog.overview;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import timber.log.Timber;

public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    private OnHeaderClickListener mOnHeaderClickListener;
    private final GestureDetector mTapDetector;
    private final RecyclerView mRecyclerView;
    private final StickyHeaderDecoration[] mDecors;
    /**
     * Decoration whose header was last hit; set by getHeaderTouched and used for the click.
     */
    private StickyHeaderDecoration decor;
    /**
     * Whether the latest intercepted event fell on a header; onTouchEvent also requires it.
     */
    boolean detected;
    private Point clickPosition;


    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyHeaderDecoration[] stickyRecyclerHeadersDecoration) {

        mTapDetector = new GestureDetector(recyclerView.getContext(), new SingleTapDetector());
        mRecyclerView = recyclerView;
        mDecors = stickyRecyclerHeadersDecoration;
    }


    public void setOnHeaderClickListener(OnHeaderClickListener listener) {

        mOnHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        detected = getHeaderTouched(event) != -1;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down outside every header clears the stored point, so a later up cannot complete a
            // click.
            clickPosition = detected ? new Point((int) event.getX(), (int) event.getY()) : null;
        }

        if (detected && event.getAction() == MotionEvent.ACTION_UP && clickPosition != null) {
            // Down at (100, 20) and up at (106, 28) are exactly 10 px apart, so that is not a
            // click.
            if (Math.abs(distance(clickPosition, new Point((int) event.getX(), (int) event.getY()))) < 10) {
                decor.performClickOnHeader();
            }
        }

        // Claims the gesture only for a down on a header and only if a listener was set; then the
        // up goes to onTouchEvent.
        return mOnHeaderClickListener != null && detected && event.getAction() == MotionEvent.ACTION_DOWN;
    }

    public static double distance(Point point1, Point point2){
        double dx = point1.x - point2.x;
        double dy = point1.y - point2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        int headerTouched = getHeaderTouched(e);

        if (headerTouched != -1 && detected) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (clickPosition != null) {
                    if (Math.abs(distance(clickPosition, new Point((int) e.getX(), (int) e.getY()))) < 10) {
                        decor.performClickOnHeader();
                    }
                }
            }
        }
    }


    protected int getHeaderTouched(MotionEvent e) {

        int position;
        // The first decoration in array order with a hit wins.
        for (StickyHeaderDecoration decor : mDecors) {
            position = decor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
            if (position != -1) {
                Timber.d("StickyRecyclerHeadersTouchListener MonthViewHolder header clicked at %s", position);
                this.decor = decor;
                return position;
            }
        }
        return -1;
    }


    class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        private SingleTapDetector() {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            Timber.d("StickyRecyclerHeadersTouchListener single touch");
            return true;
        }
    }


    public interface OnHeaderClickListener {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
