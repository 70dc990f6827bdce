package de.velleren.connected.garage.gestures;

/**
 * A callback that is invoked when a multitouch gesture interaction occurs on the attached view.
 * <p/>
 * Register a callback to be invoked on view touches.
 */
public interface OnGestureListener {
    /**
     * A user is touching the view with one finger and dragging.
     *
     * @param dx The change of the coordinates in the x-direction.
     * @param dy The change of the coordinates in the y-direction.
     */
    void onDrag(float dx, float dy);

    /**
     * A user has performed a fling with one finger.
     *
     * @param startX         the x-coordinate of the start touch event.
     * @param startY         the y-coordinate of the start touch event.
     * @param velocityX      the horizontal velocity (in pixels per second)
     * @param velocityY      the vertical velocity (in pixels per second)
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * This is a scaling event.
     *
     * @param scaleFactor the rate of scaling where factors large than one are zooming in.
     * @param focusX      the x-coordinate on screen that the focus of the scaling is at.
     * @param focusY      the y-coordinate (see {@code focusX}).
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
