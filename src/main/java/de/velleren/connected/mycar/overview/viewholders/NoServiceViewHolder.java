/*
 * Fills a single text view with a two-part message built from two string resources. The title gets
 * a larger fixed size and extra space below it, then a newline and the body text follow. bind
 * reads only resources, not the element or position.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.StatusElement;

public class NoServiceViewHolder extends BaseViewHolder {

    TextView noServiceView;

    public NoServiceViewHolder(View item) {
        super(item);
        ButterKnife.inject(this, item);
    }

    @Override
    public void bind(StatusElement statusElement, int position) {
        final Context context = noServiceView.getContext();
        final Resources resources = context.getResources();
        noServiceView.setText(
                noServiceTextBuilder(resources.getString(R.string.car_health_add_service_title), resources.getString(R.string.car_health_add_service_text), resources));
    }

    /**
     * AbsoluteSizeSpan with false treats the dimension as raw pixels. Both spans cover only
     * 0..title.length() and are exclusive at the end, so the newline and body appended later keep
     * the view's default size and line height.
     */
    private static SpannableStringBuilder noServiceTextBuilder(String title, String value, final Resources resources) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        ssb.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.car_dimen_0092), false), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Adds extra space below the title line
        ssb.setSpan(new LineHeightSpan() {
            @Override
            public final void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                // getDimension returns a float, so += narrows the sum back to int. Adding the same
                // amount to bottom and descent extends each title line's height downward.
                fm.bottom += resources.getDimension(R.dimen.car_dimen_007b);
                fm.descent += resources.getDimension(R.dimen.car_dimen_007b);
            }
        }, 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append("\n").append(value);
        return ssb;
    }
}
