/*
 * Draws a text view with a line across its top edge and its bottom edge. The line color comes from
 * the first attribute of the BorderTextView styleable and falls back to a grey divider color
 * resource. The code-only constructor reads no attributes and uses plain gray.
 */
package de.velleren.connected.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import de.velleren.connected.R;

public class BorderTextView extends TextView {

    private Paint paint;

    public BorderTextView(Context context) {
        super(context);
        // No attribute set exists here, so init is skipped and the paint gets a fixed gray.
        paint = new Paint();
        paint.setColor(Color.GRAY);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    @SuppressLint("NewApi")
    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        paint = new Paint();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderTextView, 0, 0);

        try {
            // Index 0 is the first attribute in the styleable. Recycling in finally releases the
            // TypedArray even if the color lookup throws.
            paint.setColor(a.getColor(0, context.getResources().getColor(R.color.color_list_divider_grey)));
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the system density, so a density of 2.0 gives bars 2 pixels thick. The bars are
        // drawn after super.onDraw, so they sit on top of the text.
        float borderWidth = 1 * Resources.getSystem().getDisplayMetrics().density;

        //Drawing top border
        canvas.drawRect(0, 0, this.getWidth(), borderWidth, paint);

        //Drawing bottom border
        canvas.drawRect(0, this.getHeight() - borderWidth, this.getWidth(), this.getHeight(), paint);
    }
}
