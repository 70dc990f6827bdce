/*
 * A LinearLayout that paints a thin band across its top edge and another across its bottom edge,
 * both in one paint color. The one-argument constructor uses gray. The constructors that take
 * attributes go through init, which reads the color from styled attributes and falls back to a
 * color resource. The bands are drawn in onDraw, which runs before the children are drawn, so
 * children can cover them.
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
import android.widget.LinearLayout;

import de.velleren.connected.R;

public class LinearLayoutFrameView extends LinearLayout {

    private Paint paint;

    public LinearLayoutFrameView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.GRAY);
        // A layout skips onDraw unless told otherwise, and the lines are drawn there.
        setWillNotDraw(false);
    }

    public LinearLayoutFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public LinearLayoutFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    @SuppressLint("NewApi")
    public LinearLayoutFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    /**
     * Reads the color at index 0 of the BorderTextView styleable. The constructor's defStyleAttr
     * and defStyleRes are not passed on here; zero is used for both instead.
     */
    private void init(AttributeSet attrs, Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BorderTextView,
                0, 0);
        try {
            paint.setColor(a.getColor(0, context.getResources().getColor(R.color.frame_line_grey)));
        } finally {
            // Recycling in finally returns the TypedArray even if reading the color throws.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Band thickness is one dp taken from the system display density. For example, density 2.0
        // gives a 2-pixel band from y 0 to 2.
        canvas.drawRect(0, 0, getWidth(), (1 * Resources.getSystem().getDisplayMetrics().density), paint);
        // The bottom band mirrors the top one, running from height minus one dp down to the full
        // height.
        canvas.drawRect(0, getHeight() - (1 * Resources.getSystem().getDisplayMetrics().density), getWidth(), getHeight(), paint);
    }

}
