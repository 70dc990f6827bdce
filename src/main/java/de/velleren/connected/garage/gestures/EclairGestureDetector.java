/*
 * Keeps the base class's drag and fling logic but reads coordinates from one tracked pointer.
 * Before each event is handed to super.onTouchEvent, the pointer id is updated on down, up, cancel
 * and pointer-up. That id is then converted to an index in the current event, and getActiveX and
 * getActiveY read from that index. When the tracked finger lifts while another stays down, the
 * last touch point moves to the remaining finger, so the next move doesn't jump.
 */
package de.velleren.connected.garage.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Follows one active pointer, so a drag keeps going when a second finger comes or goes.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Kept as an index rather than an id because indexes can shift between events as fingers come
     * and go, so it is recomputed from the id on each event.
     */
    private int mActivePointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        // If reading by index throws, the coordinate of the event's first pointer is used instead.
        try {
            return ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits, so ACTION_POINTER_UP matches whichever finger
        // lifted.
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // the active pointer went up: another one takes over
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    // The base class measures deltas from mLastTouchX/Y, so moving them to the new
                    // finger keeps the next drag delta from jumping across the gap between the
                    // fingers.
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
            default:
                break;
        }
        // After UP or CANCEL the id is -1, so id 0 is looked up instead. findPointerIndex returns
        // -1 for an id not in the event, which is clamped to index 0.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        if (mActivePointerIndex < 0) {
            mActivePointerIndex = 0;
        }
        // Pointer state is updated before delegating, so the base class reads the right pointer
        // for this event.
        return super.onTouchEvent(ev);
    }
}
