package de.velleren.connected.triplog;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises the text by the given share of the font's ascent, e.g. 0.4 for a "%" sign next to a large
 * number.
 */
public class CustomSuperscriptSpan extends MetricAffectingSpan {

    private final double ratio;

    /**
     * The usual raise for a unit next to a value.
     */
    public CustomSuperscriptSpan() {
        this(0.4);
    }

    public CustomSuperscriptSpan(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }
}
