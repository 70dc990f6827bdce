package de.velleren.connected.livedashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed page's arcs: the current speed against the trip's maximum on the outer ring, the
 * engine speed on the inner ring (scaled to a lower maximum for a diesel engine).
 */
public class CircleSpeedView extends View {

    static final float START_ANGLE = 135f;
    static final float SWEEP_ANGLE = 270f;
    static final int MAX_RPM_PETROL = 8000;
    static final int MAX_RPM_DIESEL = 5000;
    /**
     * Scale of the speed ring when the trip has no maximum yet, in km/h.
     */
    static final double DEFAULT_MAX_SPEED = 200d;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float speedShare;
    private float rpmShare;
    private int rpm;
    private boolean diesel;

    public CircleSpeedView(Context context) {
        this(context, null);
    }

    public CircleSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setSpeedCircle(double speed, double maxSpeed) {
        double scale = maxSpeed > 0 ? Math.max(maxSpeed, speed) : DEFAULT_MAX_SPEED;
        speedShare = (float) Math.max(0d, Math.min(1d, speed / scale));
        invalidate();
    }

    public void setRpmCircle(int rpm) {
        this.rpm = rpm;
        updateRpmShare();
        invalidate();
    }

    public void setFuelType(boolean diesel) {
        this.diesel = diesel;
        updateRpmShare();
        invalidate();
    }

    public float getSpeedShare() {
        return speedShare;
    }

    public float getRpmShare() {
        return rpmShare;
    }

    private void updateRpmShare() {
        int max = diesel ? MAX_RPM_DIESEL : MAX_RPM_PETROL;
        rpmShare = Math.max(0f, Math.min(1f, (float) rpm / max));
    }

    /**
     * The square oval of ring 0 (outer) or 1 (inner) of a view.
     */
    static void setOval(RectF oval, View view, float stroke, int ring) {
        float size = Math.min(view.getWidth(), view.getHeight()) - stroke - ring * 3 * stroke;
        float left = (view.getWidth() - size) / 2f;
        float top = (view.getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        paint.setStrokeWidth(stroke);
        setOval(oval, this, stroke, 0);
        paint.setColor(Color.rgb(0x21, 0x96, 0xf3));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * speedShare, false, paint);
        setOval(oval, this, stroke, 1);
        paint.setColor(Color.rgb(0xff, 0x98, 0x00));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * rpmShare, false, paint);
    }
}
