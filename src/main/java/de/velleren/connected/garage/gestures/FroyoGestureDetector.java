/*
 * Wraps the platform ScaleGestureDetector so pinch gestures reach the listener inherited from
 * EclairGestureDetector, while every touch event also continues to the superclass handling. Each
 * event goes to the scale detector first and then to super, whose result is returned. isScaling
 * reports the platform detector's in-progress state.
 */
package de.velleren.connected.garage.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Detects scale gestures using Android 2.2's {@link ScaleGestureDetector}.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector {
    protected final ScaleGestureDetector mDetector;

    public FroyoGestureDetector(Context context) {
        super(context);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scaleFactor = detector.getScaleFactor();
                boolean validScale;
                // NaN or infinite factors are dropped and false is returned, so the platform
                // detector keeps accumulating the span change instead of treating this step as
                // handled.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    validScale = true;
                } else {
                    validScale = false;
                }
                return validScale;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on with this gesture; false would stop
                // onScale calls for it.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // don't have to do anything here
            }
        });
    }

    @Override
    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector's own return value is ignored.
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
