/*
 * A FrameLayout that inflates a layout holding a ProgressBar and a TextView, then shows one
 * integer as both the bar's progress and a text label ending in a smaller, raised percent sign.
 * Every constructor calls init, so the two child fields are set before setProgress can be called.
 */
package de.velleren.connected.triplog.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.triplog.CustomSuperscriptSpan;

public class TriplogProgressCircle extends FrameLayout {

    private ProgressBar progressBar;
    private TextView percent;

    public TriplogProgressCircle(Context context) {
        super(context);
        init(context);
    }

    public TriplogProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TriplogProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(value = 21)
    public TriplogProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View root;
        // Passing this as parent with attachToRoot false lets the inflater build layout params for
        // the root without attaching it; the addView at the end of init attaches it exactly once.
        root = LayoutInflater.from(context).inflate(R.layout.triplog_progress_circle, this, false);
        this.progressBar = (ProgressBar)root.findViewById(R.id.triplog_progress_circle);
        this.progressBar.setRotation(90f);
        this.percent = (TextView)root.findViewById(R.id.clock);
        this.addView(root);
    }

    public void setProgress(int progress){
        // Values outside 0 to 100 leave the bar at its last value but are still written as text,
        // so 120 shows "120%" over an unchanged bar.
        if(progress>=0 && progress<=100){
            this.progressBar.setProgress(progress);
        }
        SpannableStringBuilder spanDist = new SpannableStringBuilder(String.valueOf(progress));
        // start is the index where the percent sign will go; for progress 42 it is 2, so both
        // spans cover only that one character and the digits keep the TextView's own size.
        int start = spanDist.length();
        spanDist.append("%");
        spanDist.setSpan(new CustomSuperscriptSpan(0.4), start, spanDist.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanDist.setSpan(new AbsoluteSizeSpan(this.getResources().getDimensionPixelSize(R.dimen.last_drive_km_textsize_do_not_change)), start, spanDist.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        percent.setText(spanDist);
    }
}
