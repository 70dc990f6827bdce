/*
 * Draws a filled white triangle, point up, over the text. The triangle is built once in init from
 * the screen width and three dimension resources, then reused on every onDraw.
 */
package de.velleren.connected.mycar.overview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import de.velleren.connected.R;

public class TriagleInTextView extends TextView {

    private Paint paint;
    private Path path;

    public TriagleInTextView(Context context) {
        super(context);
        init();
    }

    public TriagleInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriagleInTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriagleInTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        final Resources resources = getContext().getResources();
        int widthPixels = resources.getDisplayMetrics().widthPixels;
        // Centered on half the display width, not the view's own width, so it sits mid-screen only
        // when the view's left edge is at the screen's left edge.
        int startInPixels = widthPixels / 2;
        int yToEndOnPixels = resources.getDimensionPixelOffset(R.dimen.triangle_baseline);
        int trianglePixelBaseWidth = resources.getDimensionPixelSize(R.dimen.triangle_base_width);
        // Halving uses integer division: a 41 px base gives 20, so the drawn base is 40 px. On a
        // 1080 px display that base runs from 520 to 560.
        int largerHalfWidth = trianglePixelBaseWidth / 2;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
        path.moveTo(startInPixels - largerHalfWidth, yToEndOnPixels);
        path.lineTo(startInPixels + largerHalfWidth, yToEndOnPixels);
        // The apex sits triangle_height above the base line, since y grows downward.
        path.lineTo(startInPixels, yToEndOnPixels - resources.getDimensionPixelSize(R.dimen.triangle_height));
        path.lineTo(startInPixels - largerHalfWidth, yToEndOnPixels);
        path.close();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
