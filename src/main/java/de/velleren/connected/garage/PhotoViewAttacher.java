/*
 * Turns an ImageView into a pan-and-pinch view by owning its image matrix. Touches go to a
 * FroyoGestureDetector, whose onDrag and onScale callbacks post moves into suppMatrix;
 * checkMatrixBounds then shifts suppMatrix so the drawable stays centred or fills the view, and
 * baseMatrix times suppMatrix goes to the view and the listener. update, setScaleType and a layout
 * size change rebuild baseMatrix and reset the user's moves. The view is held weakly; after
 * cleanup every method finds no view and returns early.
 */
package de.velleren.connected.garage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import de.velleren.connected.garage.gestures.FroyoGestureDetector;
import de.velleren.connected.garage.gestures.GestureDetector;
import de.velleren.connected.garage.gestures.OnGestureListener;

import java.lang.ref.WeakReference;

/**
 * Lets the user pan and pinch-zoom the drawable of an ImageView. The base matrix fits the drawable
 * by the scale type; the user's moves go into a second matrix, kept inside the view's bounds.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Told each time the displayed rectangle of the drawable changes.
     */
    public interface OnMatrixChangedListener {
        /**
         * The rect is the shared displayRect field, overwritten on the next change; copy it to
         * keep it.
         */
        void onMatrixChanged(RectF rect);
    }

    /**
     * Zoom limits for suppMatrix alone, on top of the base fit: 1 is the fitted size, 3 three
     * times that.
     */
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch for base times supp, rebuilt by every getDrawMatrix call, so a returned matrix must
     * not be kept.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * The user's pan and zoom; its uniform X scale is what getScale reports.
     */
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private WeakReference<ImageView> imageView;
    private GestureDetector scaleDragDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private float minScale = DEFAULT_MIN_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    /**
     * Last size seen by onGlobalLayout; starting at 0 makes the first laid-out size rebuild the
     * base matrix.
     */
    private int viewWidth;
    private int viewHeight;

    public PhotoViewAttacher(ImageView view) {
        imageView = new WeakReference<>(view);
        view.setOnTouchListener(this);
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(this);
        }
        // the attacher draws through the image matrix
        view.setScaleType(ScaleType.MATRIX);
        scaleDragDetector = new FroyoGestureDetector(view.getContext());
        scaleDragDetector.setOnGestureListener(this);
        // Before the first layout the view has no size, so update leaves baseMatrix as identity;
        // onGlobalLayout rebuilds it once the size is known.
        update();
    }

    public void setMaximumScale(float maximumScale) {
        // The maximum must exceed minScale, and an equal value is refused; a current zoom above a
        // new maximum is not shrunk here.
        if (maximumScale <= minScale) {
            throw new IllegalArgumentException("Maximum scale must be greater than the minimum scale");
        }
        maxScale = maximumScale;
    }

    public void setScaleType(ScaleType type) {
        // null, MATRIX and the type already set are ignored; any other type rebuilds the base fit
        // and drops the user's zoom and pan.
        if (type != null && type != ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            update();
        }
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    /**
     * Recomputes the base matrix for the current drawable and resets the user's moves.
     */
    public void update() {
        // Without a drawable updateBaseMatrix returns early, so the user's moves stay as they
        // were.
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        updateBaseMatrix(view.getDrawable());
    }

    public void cleanup() {
        ImageView view = getImageView();
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // Removing from an observer that is no longer alive throws IllegalStateException,
            // hence the isAlive check.
            if (observer != null && observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(this);
            }
            view.setOnTouchListener(null);
        }
        matrixChangeListener = null;
        imageView = null;
    }

    /**
     * The drawable as it is shown now, drawn into a bitmap of the view's size.
     */
    public Bitmap getVisibleRectangleBitmap() {
        ImageView view = getImageView();
        // A view not laid out yet has no size to draw into, so null comes back.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(getDrawMatrix());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public RectF getDisplayRect() {
        // The bounds check may shift suppMatrix before mapping; the result is the shared
        // displayRect, or null without view or drawable.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public float getScale() {
        // Only suppMatrix is read, so the base fit does not count: 1 means fitted, 2 after a pinch
        // that doubled it; drags change only translation entries.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the event is left to other listeners.
        if (((ImageView) v).getDrawable() == null) {
            return false;
        }
        // On the first finger the parent is asked not to intercept the gesture that starts, so a
        // scrolling parent cannot take the drag away.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scaleDragDetector.onTouchEvent(ev);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // A drag reported while pinching is dropped, so the focus shift of a pinch does not move
        // the picture twice.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // the picture follows the finger only; a fling does not move it further
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed only below maxScale and zooming out only above minScale.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
            // Clamps the factor so the result lands inside the limits. Example: scale 2.8, factor
            // 1.2, maximum 3 gives min(1.071, 1.2) = 1.071, so the scale becomes 3.0.
            float factor = Math.max(minScale / scale, Math.min(maxScale / scale, scaleFactor));
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onGlobalLayout() {
        ImageView view = getImageView();
        // Layout passes run often; only a size change rebuilds the base fit, and that also resets
        // the user's zoom.
        if (view != null && (view.getWidth() != viewWidth || view.getHeight() != viewHeight)) {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            updateBaseMatrix(view.getDrawable());
        }
    }

    private ImageView getImageView() {
        return imageView == null ? null : imageView.get();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        view.setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /**
     * Keeps the drawable inside the view: centred when smaller, edge to edge when larger.
     */
    private boolean checkMatrixBounds() {
        ImageView view = getImageView();
        if (view == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        // Padded content size; these locals hide the fields of the same name, which hold the full
        // last-layout size.
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Example: content height 1000 and a picture 600 high with top 100 gives deltaY = 200 -
        // 100 = 100, so top 200, centred; a 1500-high picture with top 50 gets -50, so its top
        // meets the edge.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView view = getImageView();
        if (view == null) {
            return null;
        }
        Drawable d = view.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void updateBaseMatrix(Drawable d) {
        ImageView view = getImageView();
        if (view == null || d == null) {
            return;
        }
        // The fit targets the area inside the padding, the same area checkMatrixBounds measures
        // against.
        final float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        final float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (drawableWidth > 0 && drawableHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            final float widthScale = viewWidth / drawableWidth;
            final float heightScale = viewHeight / drawableHeight;
            if (scaleType == ScaleType.CENTER) {
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
            } else if (scaleType == ScaleType.CENTER_CROP) {
                // Example: content 1080 by 720, picture 2000 by 1000: scales 0.54 and 0.72, the
                // larger wins, giving 1440 by 720 shifted by -180, so the sides are cut.
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                // Capping at 1 means the picture is shrunk to fit but never enlarged.
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
            } else {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit;
                if (scaleType == ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (scaleType == ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else if (scaleType == ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                } else {
                    fit = Matrix.ScaleToFit.CENTER;
                }
                baseMatrix.setRectToRect(src, dst, fit);
            }
        }
        // A new base makes the old moves meaningless, so they are dropped before the matrix goes
        // to the view.
        suppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }
}
