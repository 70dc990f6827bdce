/*
 * Turns single-pointer touch events into drag deltas and fling velocities for an
 * OnGestureListener. ACTION_DOWN gets a VelocityTracker and records the start point. ACTION_MOVE
 * reports the distance since the last reported point, once the finger has passed the touch slop.
 * ACTION_UP turns the tracked movement into a velocity and reports a fling if it is fast enough,
 * and both UP and CANCEL release the tracker. getActiveX and getActiveY are the single place
 * coordinates are read, so a subclass can choose which pointer is followed.
 */
package de.velleren.connected.garage.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single pointer drag and fling detection, with no scaling.
 */
public class CupcakeGestureDetector implements GestureDetector {

    /**
     * Called without a null check on drag and fling, so it must be set before the first gesture
     * passes the slop.
     */
    protected OnGestureListener mListener;
    /**
     * Last point handed to the listener, or the down point. Until a drag starts it stays at the
     * down point, so the slop test measures total distance from the touch-down.
     */
    float mLastTouchX;
    float mLastTouchY;
    /**
     * Both read once from ViewConfiguration and scaled to the display: slop in pixels, velocity in
     * pixels per second.
     */
    final float mTouchSlop;
    final float mMinimumVelocity;

    /**
     * Only non-null between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;
                // Example with a slop of 8 px: dx=5, dy=5 gives about 7.07, so no drag yet; dx=6,
                // dy=6 gives about 8.49, so the drag starts and the full 6,6 is reported at once.
                if (!mIsDragging) {
                    // a drag starts only once the finger has moved further than the touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    // The last point moves only while dragging, so each onDrag delta continues
                    // exactly from the previous one.
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // Moves before the drag starts are not added, so the tracker holds the down
                    // event plus dragging moves only.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mVelocityTracker.addMovement(ev);
                    // 1000 makes the velocity pixels per second, the same unit as
                    // mMinimumVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    final float vX = mVelocityTracker.getXVelocity();
                    final float vY = mVelocityTracker.getYVelocity();
                    // Only the faster axis must reach the minimum. For example, with vX=-50,
                    // vY=900 and a minimum of 150, a fling is reported.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        // The fling starts at the lift-off point, with both velocities negated
                        // before they are passed on.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                recycleVelocityTracker();
                break;
            }
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * The tracker is recycled and nulled, so a repeated call and the null checks in ACTION_MOVE
     * and ACTION_UP do nothing afterwards.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
