/*
 * Paints the static backdrop of a round gauge. First comes a black fill. Over it goes an outer
 * ring of blue, green and orange quarter sectors, hollowed by a black disc. Inside that, an rpm
 * ring is shaded by a sweep gradient over three quarters and hollowed again. Colors and pixel
 * margins come from resources in init; onLayout stores the size, and a posted task builds the four
 * ovals and the gradient once. onDraw skips everything but the black fill until they exist.
 */
package de.velleren.connected.livedashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import de.velleren.connected.R;

public class CircleConsumptionBackgroundView extends View {
    public int greenArcBackgroundColor;
    public int blueArcBackgroundColor;
    public int orangeArcBackgroundColor;
    private Paint paint;
    /**
     * The shader the Paint had when created; it is restored after the gradient ring so the
     * following black disc is a plain fill.
     */
    private Shader originalShader;
    int height;
    int width;
    RectF outerConsumptionOval;
    RectF innerConsumptionOval;
    RectF outerRpmOval;
    RectF innerRpmOval;
    /**
     * Insets in pixels from the view edges for each oval; the int cast truncates fractional
     * dimensions.
     */
    public int outerConsumptionMargin;
    public int innerConsumptionMargin;
    public int outerRpmMargin;
    public int innerRpmMargin;
    Shader gradientShader;


    public CircleConsumptionBackgroundView(Context context) {
        super(context);
        init();
    }

    public CircleConsumptionBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleConsumptionBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        outerConsumptionOval = null;
        innerConsumptionOval = null;
        outerRpmOval = null;
        innerRpmOval = null;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        originalShader = paint.getShader();

        greenArcBackgroundColor = getResources().getColor(R.color.car_color_0024);
        blueArcBackgroundColor = getResources().getColor(R.color.car_color_0023);
        orangeArcBackgroundColor = getResources().getColor(R.color.car_color_0025);

        outerConsumptionMargin = (int) getResources().getDimension(R.dimen.car_dimen_0052);
        innerConsumptionMargin = (int) getResources().getDimension(R.dimen.car_dimen_0050);
        outerRpmMargin = (int) getResources().getDimension(R.dimen.car_dimen_0051);
        innerRpmMargin = (int) getResources().getDimension(R.dimen.car_dimen_004f);

        // Deferred so the width and height set by onLayout are available; runs once.
        post(new Runnable() {
            @Override
            public void run() {

                float xRadius = width / 2;
                float yRadius = height / 2;
                outerConsumptionOval = createOval(xRadius, yRadius, outerConsumptionMargin);
                innerConsumptionOval = createOval(xRadius, yRadius, innerConsumptionMargin);
                outerRpmOval = createOval(xRadius, yRadius, outerRpmMargin);
                innerRpmOval = createOval(xRadius, yRadius, innerRpmMargin);
                // Sweep positions are fractions of a turn clockwise from 3 o'clock. Blue holds up
                // to 135°, blends to green at 225°, then to orange at 315°, and stays orange to
                // 360°. The 90°–360° rpm arc therefore starts solid blue.
                int colors[] = {blueArcBackgroundColor, greenArcBackgroundColor, orangeArcBackgroundColor, orangeArcBackgroundColor};
                float stops[] = {0.375f, 0.625f, 0.875f, 1f};
                gradientShader = new SweepGradient(xRadius, yRadius, colors, stops);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        canvas.drawARGB(Color.alpha(Color.BLACK), Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
        if (outerConsumptionOval == null || innerConsumptionOval == null || outerRpmOval == null || innerRpmOval == null || gradientShader == null)
            return;
        paint.setColor(blueArcBackgroundColor);
        // Angles run clockwise from 3 o'clock, so these wedges fill the bottom-left, top-left and
        // top-right quarters; the bottom-right stays black. useCenter makes them pie slices.
        canvas.drawArc(outerConsumptionOval, 90, 90, true, paint);
        paint.setColor(greenArcBackgroundColor);
        canvas.drawArc(outerConsumptionOval, 180, 90, true, paint);
        paint.setColor(orangeArcBackgroundColor);
        canvas.drawArc(outerConsumptionOval, 270, 90, true, paint);
        paint.setColor(Color.BLACK);
        // The black disc removes the centres of the sectors, leaving a coloured band between the
        // two margins.
        canvas.drawOval(innerConsumptionOval, paint);
        paint.setShader(gradientShader);
        canvas.drawArc(outerRpmOval, 90, 270, true, paint);
        // The shader must be cleared as well as the color set, because a shader overrides the
        // paint color when filling.
        paint.setColor(Color.BLACK);
        paint.setShader(originalShader);
        canvas.drawOval(innerRpmOval, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = bottom - top;
        width = right - left;
    }

    /**
     * The horizontal half-extent is yCenter, half the height, so the result is a circle as tall as
     * the view, centred horizontally. Width 600, height 400, margin 20 gives (120, 20, 480, 380).
     */
    final RectF createOval(float xCenter, float yCenter, int margin) {
        return new RectF(xCenter - yCenter + margin, margin, xCenter + yCenter - margin, height - margin);
    }
}
