/*
 * Draws a white arrow in the upper-left of a square area, with a text label on its tail. onLayout
 * stores the size, and a task posted from init turns that size into the tip point and a triangular
 * head Path once. onDraw draws nothing of the arrow until that task has run.
 * setConsumptionForLast30Days replaces the label and requests a redraw.
 */
package de.velleren.connected.livedashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import de.velleren.common.library.tools.Utils;
import de.velleren.connected.utils.LiveFormatter;

public class CircleConsumptionArrowView extends View {
    Path arrowHead;
    Point arrowHeadPoint;
    int height;
    int width;
    /**
     * Distance in pixels kept between the tip and the edge of the circle implied by the view
     * height.
     */
    final static float ARROW_HEAD_POINT_MARGIN = Utils.dpToPixel(8);
    /**
     * This offset and the length offset below place the two back corners of the head triangle
     * relative to the tip.
     */
    final static float ARROW_HEAD_WIDTH_POINT_CHANGE = Utils.dpToPixel(4);
    final static float ARROW_HEAD_LENGTH_POINT_CHANGE = Utils.dpToPixel(11);

    /**
     * The short line runs diagonally up-left from the tip, and the long length is the tail's end,
     * measured leftward from the tip's x.
     */
    private final static float SMALLER_LINE_LENGTH = Utils.dpToPixel(12);
    private final static float LONGER_LINE_LENGTH = Utils.dpToPixel(80);
    private final static float TEXT_SIZE = Utils.dpToPixel(24);
    private final static float TEXT_MARGIN_FROM_ARROW_X = Utils.dpToPixel(72);
    private final static float TEXT_MARGIN_FROM_ARROW_Y = Utils.dpToPixel(14);

    private Paint paint;
    private String valueToDisplay;

    public CircleConsumptionArrowView(Context context) {
        super(context);
        init();
    }

    public CircleConsumptionArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleConsumptionArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(TEXT_SIZE);

        // The label starts as the formatter's empty-data text until a value is set.
        valueToDisplay = LiveFormatter.getEmptyDataString();
        // Geometry is deferred with post so it can read the width and height stored by onLayout;
        // it is computed only once, not on later layouts.
        post(new Runnable() {
            @Override
            public void run() {
                // Integer division happens before the float conversion, so an odd width of 401
                // gives 200; this is the horizontal centre.
                float circleRadius = width / 2;
                float circleCenteY = height / 2;
                // About cos 45°, this puts the tip on the upper-left diagonal at (centreY −
                // margin) from the centre. For 400×400 with an 8 px margin, 0.7071 × 192 ≈ 135.8,
                // so the tip is at (64, 64).
                double cos = 0.7071;
                arrowHeadPoint = new Point((int) Math.round(circleRadius - cos * (circleCenteY - ARROW_HEAD_POINT_MARGIN)),
                        (int) Math.round(circleCenteY - cos * (circleCenteY - ARROW_HEAD_POINT_MARGIN)));
                arrowHead = new Path();
                arrowHead.setFillType(Path.FillType.EVEN_ODD);
                arrowHead.moveTo(arrowHeadPoint.x, arrowHeadPoint.y);
                arrowHead.lineTo(arrowHeadPoint.x, arrowHeadPoint.y);
                // Corners at (−4, −11) and (−11, −4) from the tip make the head point down-right,
                // toward the centre.
                arrowHead.lineTo(arrowHeadPoint.x - ARROW_HEAD_WIDTH_POINT_CHANGE, arrowHeadPoint.y - ARROW_HEAD_LENGTH_POINT_CHANGE);
                arrowHead.lineTo(arrowHeadPoint.x - ARROW_HEAD_LENGTH_POINT_CHANGE, arrowHeadPoint.y - ARROW_HEAD_WIDTH_POINT_CHANGE);
                arrowHead.close();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        canvas.drawARGB(Color.alpha(0), Color.red(0), Color.green(0), Color.blue(0));
        // Skips drawing until the posted task has built the point and path.
        if (arrowHeadPoint != null && arrowHead != null) {
            // The tail bends here: a 12 px diagonal, then a horizontal line at the same height out
            // to 80 px left of the tip.
            canvas.drawLine(arrowHeadPoint.x, arrowHeadPoint.y, arrowHeadPoint.x - SMALLER_LINE_LENGTH, arrowHeadPoint.y - SMALLER_LINE_LENGTH, paint);
            canvas.drawLine(arrowHeadPoint.x - SMALLER_LINE_LENGTH, arrowHeadPoint.y - SMALLER_LINE_LENGTH, arrowHeadPoint.x - LONGER_LINE_LENGTH,
                    arrowHeadPoint.y - SMALLER_LINE_LENGTH, paint);
            canvas.drawPath(arrowHead, paint);
            // The baseline is 14 px above the tip, 2 px above the horizontal tail, so the text
            // sits on top of the line.
            canvas.drawText(valueToDisplay, arrowHeadPoint.x - TEXT_MARGIN_FROM_ARROW_X, arrowHeadPoint.y - TEXT_MARGIN_FROM_ARROW_Y, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for the posted geometry task; the values are not read again on later layouts.
        height = bottom - top;
        width = right - left;
    }

    public void setConsumptionForLast30Days(String valueToDisplay) {
        this.valueToDisplay = valueToDisplay;
        invalidate();
    }
}
