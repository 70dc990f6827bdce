package de.velleren.connected.livedashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scale behind the speed page: the outer ring for the speed, the inner ring for the engine
 * speed with its red zone, which starts earlier for a diesel engine.
 */
public class CircleSpeedBackgroundView extends View {

    /**
     * Share of the rpm ring where the red zone starts, petrol and diesel.
     */
    static final float RED_ZONE_PETROL = 6000f / CircleSpeedView.MAX_RPM_PETROL;
    static final float RED_ZONE_DIESEL = 4000f / CircleSpeedView.MAX_RPM_DIESEL;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean diesel;

    public CircleSpeedBackgroundView(Context context) {
        this(context, null);
    }

    public CircleSpeedBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setFuelType(boolean diesel) {
        if (this.diesel != diesel) {
            this.diesel = diesel;
            invalidate();
        }
    }

    public boolean isDiesel() {
        return diesel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        paint.setStrokeWidth(stroke);
        CircleSpeedView.setOval(oval, this, stroke, 0);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, CircleSpeedView.START_ANGLE, CircleSpeedView.SWEEP_ANGLE, false, paint);
        CircleSpeedView.setOval(oval, this, stroke, 1);
        float redStart = diesel ? RED_ZONE_DIESEL : RED_ZONE_PETROL;
        canvas.drawArc(oval, CircleSpeedView.START_ANGLE, CircleSpeedView.SWEEP_ANGLE * redStart, false, paint);
        paint.setColor(Color.rgb(0x80, 0x20, 0x20));
        canvas.drawArc(oval, CircleSpeedView.START_ANGLE + CircleSpeedView.SWEEP_ANGLE * redStart,
                CircleSpeedView.SWEEP_ANGLE * (1f - redStart), false, paint);
    }
}
