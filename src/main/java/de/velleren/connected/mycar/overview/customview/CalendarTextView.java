/*
 * Day cell text view whose drawing depends on a numeric type: -1 draws nothing, 2 draws a filled
 * circle behind white text, 1 shows white text, and any other value shows text in car_color_004b.
 * The circle's radius and colour come from resources in init, which every constructor calls.
 */
package de.velleren.connected.mycar.overview.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;
import de.velleren.connected.R;

public class CalendarTextView extends TextView {

    /**
     * Starts at 0, so the cell draws as plain text until setType is called.
     */
    private int type;
    private Paint paint;
    private float circleRadius;

    public CalendarTextView(Context context) {
        super(context);
        init(context);
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public CalendarTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Replaces the radius taken from resources; it takes effect on the next draw.
     */
    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
    }

    public void init(Context context) {
        this.circleRadius = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0090);
        int circleColor = context.getResources().getColor(R.color.diagnostic_status_ok);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setType(int type) {
        this.type = type;

        // Types 1 and 2 share white text and differ only in onDraw.
        switch (this.type) {
            case 2: //FILLED Circle
                setTextColor(getResources().getColor(android.R.color.white));
                break;
            case 1: //EMPTY Circle
                setTextColor(getResources().getColor(android.R.color.white));
                break;
            default: //EMPTY Circle
                setTextColor(getResources().getColor(R.color.car_color_004b));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw for type -1 hides the text as well as the circle, so a recycled
        // cell shows blank.
        if (type != -1) {
            if (this.type == 2) { //FILLED
                // Drawn before super.onDraw so the text lands on top, centred in the canvas at the
                // current circleRadius.
                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, this.circleRadius, paint);
            }
            super.onDraw(canvas);
        }
    }

    public void setTypeAndText(int type, String text) {
        this.setType(type);
        this.setText(text);
    }
}
