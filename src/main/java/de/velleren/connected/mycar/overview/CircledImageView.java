/*
 * Draws the image as usual and then strokes a ring on top of it. The ring's radius, color and
 * stroke width are read from resources once in init. Every constructor calls init, so these are
 * set before the first onDraw.
 */
package de.velleren.connected.mycar.overview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.velleren.connected.R;

/**
 * ImageView that draws a circle ring over its content.
 */
public class CircledImageView extends ImageView {

    private Paint paint;
    /**
     * Radius in pixels, used both as the center coordinates and as the radius in onDraw.
     */
    private int circleRadius;

    public CircledImageView(Context context) {
        super(context);
        init();
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircledImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        final Resources resources = getContext().getResources();
        circleRadius = resources.getDimensionPixelOffset(R.dimen.circle_radius);
        paint = new Paint();
        paint.setColor(resources.getColor(R.color.color_ring_white_70));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.circle_ring_stroke));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centered at (r, r), so it touches the left and top edges. With r = 24 it
        // spans 0 to 48 on both axes. The stroke is centered on that outline, so half its width
        // lies outside that box.
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
    }
}
