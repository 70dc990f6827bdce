package de.velleren.connected.livedashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring split into driving time (green) and standing time (orange) of the current trip; grey
 * while the trip has no time yet.
 */
public class CircleTimeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double distanceMeters;
    private long drivingTime;
    private long standingTime;

    public CircleTimeView(Context context) {
        this(context, null);
    }

    public CircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param distanceMeters trip distance in metres
     * @param drivingTime    driving time in seconds
     * @param standingTime   standing time in seconds
     */
    public void setData(double distanceMeters, long drivingTime, long standingTime) {
        this.distanceMeters = distanceMeters;
        this.drivingTime = Math.max(0L, drivingTime);
        this.standingTime = Math.max(0L, standingTime);
        invalidate();
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    /**
     * Share of the ring that belongs to driving, from 0 to 1; 0 when there is no time yet.
     */
    public float getDrivingShare() {
        long total = drivingTime + standingTime;
        return total == 0 ? 0f : (float) drivingTime / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        if (drivingTime + standingTime == 0) {
            paint.setColor(Color.DKGRAY);
            canvas.drawArc(oval, 0, 360, false, paint);
            return;
        }
        float drivingSweep = 360f * getDrivingShare();
        paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        canvas.drawArc(oval, -90, drivingSweep, false, paint);
        paint.setColor(Color.rgb(0xff, 0x98, 0x00));
        canvas.drawArc(oval, -90 + drivingSweep, 360f - drivingSweep, false, paint);
    }
}
