package de.velleren.connected.garage.gestures;

import android.view.MotionEvent;

/**
 * Declares functions that can be implemented by any complex gesture detector.
 */
public interface GestureDetector {
    /**
     * Registers the {@link OnGestureListener} to be notified of various gestures.
     *
     * @param listener the OnGestureListener to register
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * Returns {@code true} if the GestureDetector is in the process of scaling, {@code false} otherwise.
     */
    boolean isScaling();

    /**
     * Delegate any touch event to the GestureDetector.
     *
     * @param ev the MotionEvent
     */
    boolean onTouchEvent(MotionEvent ev);
}
