/*
 * Button that paints its own arrow-shaped background in one fill colour: a right-pointing triangle
 * in the rightmost paddingRight pixels and a rounded rectangle over the rest. The normal button
 * text is drawn on top.
 */
package de.velleren.connected.mycar.overview.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;
import de.velleren.connected.R;

public class PointyButton extends Button {

    private int paddingRight;
    private Paint paint;

    public PointyButton(Context context) {
        super(context);
        init(context);
    }

    public PointyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public PointyButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.paddingRight = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_007b);

        paint = new Paint();

        paint.setColor(context.getResources().getColor(R.color.pager_indicator_fill));
        paint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // Example: a width of 200 and paddingRight of 20 put the triangle's base at x 180 and its
        // tip at (200, height / 2).
        int relativePaddingRight = getWidth() - paddingRight;
        path.moveTo(relativePaddingRight, 0);
        path.lineTo(getWidth(), getHeight() / 2);
        path.lineTo(relativePaddingRight, getHeight());
        path.lineTo(relativePaddingRight, 0);
        path.close();
        canvas.drawPath(path, paint);

        // The rectangle reaches 3px past the triangle's base, so the two shapes overlap and join;
        // its corner radius is 5.
        RectF rectF = new RectF(0, 0, relativePaddingRight + 3, getHeight());
        canvas.drawRoundRect(rectF, 5, 5, paint);

        // The text is drawn last, over both shapes.
        super.onDraw(canvas);
    }

}
