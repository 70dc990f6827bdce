/*
 * Draws one circle per page under a ViewPager and a filled circle over the current page, staying
 * in step by registering itself as the pager's page change listener. setViewPager binds the pager
 * and reads its current item. onPageSelected updates the page and redraws, and every pager
 * callback is passed on to an optional second listener. Measuring and drawing go through
 * getPageCount and getIndicatorPosition, so a subclass can map pager positions to circles
 * differently. The colour, stroke and radius setters only change a paint or the radius and redraw.
 */
package de.velleren.connected.livedashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * pageFillPaint fills every circle, strokePaint outlines it, and fillPaint draws the current
     * page's circle on top.
     */
    private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, 3 dp by default.
     */
    private float radius;
    private ViewPager viewPager;
    /**
     * Optional; receives each pager callback after the indicator has handled it.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * Raw pager position, mapped through getIndicatorPosition only when it is read.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled by density: at density 2 the radius is 6 px and the stroke is 2 px.
        radius = 3 * getResources().getDisplayMetrics().density;
        pageFillPaint.setStyle(Paint.Style.FILL);
        pageFillPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // The pager must have its adapter before binding, because the circle count comes from it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Sets the page and redraws straight away instead of waiting for onPageSelected.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pageFillPaint.setColor(pageColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Number of circles drawn.
     */
    protected int getPageCount() {
        // 0 without a pager or adapter; onDraw then draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /**
     * Index of the filled circle for a pager position.
     */
    protected int getIndicatorPosition(int pagerPosition) {
        // Identity here. Overriding it changes which circle is filled without touching onDraw.
        return pagerPosition;
    }

    public int getCurrentPage() {
        return getIndicatorPosition(currentPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one circle's room is reserved even when there are no pages.
        int count = Math.max(getPageCount(), 1);
        // Each circle is 2r wide, with gaps of r. For example, 3 pages at r=6 with no padding
        // gives 36+12+1 = 49 px.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        final float threeRadius = radius * 3;
        // For example, 3 pages at r=6 span 2*18+12 = 48 px. The row is centred in the full width,
        // and startX is the first circle's centre.
        final float totalWidth = (count - 1) * threeRadius + 2 * radius;
        final float startX = (getWidth() - totalWidth) / 2f + radius;
        final float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float pageRadius = radius;
        // The fill radius shrinks by half the stroke so the fill sits inside the outline. For
        // example, r=6 with a 2 px stroke gives 5.
        if (strokePaint.getStrokeWidth() > 0) {
            pageRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }
        for (int i = 0; i < count; i++) {
            float x = startX + i * threeRadius;
            // A fully transparent page colour skips the fill.
            if (pageFillPaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, pageRadius, pageFillPaint);
            }
            // The radii differ only when the stroke width is positive, so a zero-width stroke
            // draws no outline.
            if (pageRadius != radius) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
        // Drawn last at full radius, so it covers that circle's outline and page fill.
        canvas.drawCircle(startX + getCurrentPage() * threeRadius, y, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored and redrawn before forwarding, so the second listener sees the
        // indicator already updated.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
