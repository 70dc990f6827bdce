package de.velleren.connected.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The layout with a line along its top and bottom edge, as drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinearLayoutFrameViewTest {

    @Test
    public void linesDrawnWithoutABackground() {
        Context context = RuntimeEnvironment.getApplication();
        // drawn as its parent draws it, which skips onDraw of a view that will not draw
        FrameLayout parent = new FrameLayout(context);
        parent.addView(new LinearLayoutFrameView(context, Robolectric.buildAttributeSet().build()));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 40);
        Bitmap drawn = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(drawn));

        int line = context.getResources().getColor(R.color.frame_line_grey);
        assertEquals(line, drawn.getPixel(50, 0));
        assertEquals(line, drawn.getPixel(50, 39));
        assertEquals(0, drawn.getPixel(50, 20));
    }
}
