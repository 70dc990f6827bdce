package de.velleren.connected.livedashboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A page indicator for a pager that goes round: the pager may report more positions than there
 * are pages, each circle stands for the position modulo the page count.
 */
public class CircularCirclePageIndicator extends CirclePageIndicator {

    private int pageCount;

    public CircularCirclePageIndicator(Context context) {
        super(context);
    }

    public CircularCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Number of real pages; 0 (the default) takes the adapter's count.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    @Override
    protected int getPageCount() {
        return pageCount > 0 ? pageCount : super.getPageCount();
    }

    @Override
    protected int getIndicatorPosition(int pagerPosition) {
        int count = getPageCount();
        return count == 0 ? 0 : pagerPosition % count;
    }
}
