/*
 * Renders a fuel card as a styled amount with its unit and a status icon chosen by whether the
 * reading is above 10. Percent readings get "%". Every other level type goes through
 * LiveFormatter.checkFuelAmount and uses the short volume unit string.
 */
package de.velleren.connected.dashboard.viewholder;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.connected.R;
import de.velleren.connected.triplog.CustomSuperscriptSpan;
import de.velleren.connected.utils.LiveFormatter;

public class FuelLevelViewHolder extends BaseDashboardViewHolder {

    TextView dashboardFuelLevel;
    ImageView fuelLevelStatus;

    public FuelLevelViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    /**
     * Builds the value in a large size, followed by the unit in a small size, light typeface, unit
     * color and custom superscript. For example, "42" with "%" gives "42%", with characters 0 to 2
     * large and 2 to 3 styled small.
     */
    public static SpannableStringBuilder buildTextForTileSmallDark(String dimension, Resources res, String formattedValue) {
        SpannableStringBuilder span = new SpannableStringBuilder(formattedValue);

        int largeSize = res.getDimensionPixelSize(R.dimen.dashboard_fuel_text_large);
        // INCLUSIVE_EXCLUSIVE means text appended at the end does not join the span, so the unit
        // appended next does not inherit the large size.
        span.setSpan(new AbsoluteSizeSpan(largeSize), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The unit starts where the value ends, and all four unit spans run from here to the end.
        int smallIndex = span.length();

        span.append(dimension);

        int smallSize = res.getDimensionPixelSize(R.dimen.dashboard_fuel_text_small);
        span.setSpan(new AbsoluteSizeSpan(smallSize), smallIndex, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        span.setSpan(new TypefaceSpan("sans-serif-light"), smallIndex, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(res.getColor(R.color.fuel_level_unit)), smallIndex, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomSuperscriptSpan(), smallIndex, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    @Override
    public void bindItem(DashboardItem dashboardItem) {
        FuelDashboardItem fuelDashboardItem = (FuelDashboardItem) dashboardItem;
        DiaxURI levelType = fuelDashboardItem.getLevelType();
        // Anything other than FUEL_LEVEL_PERCENT, including the default FUEL_LEVEL, is treated as
        // a volume.
        boolean isPercentage = levelType.equals(DiaxURI.FUEL_LEVEL_PERCENT);
        String percentSign = "%";
        if (!isPercentage) {
            Resources resources = dashboardFuelLevel.getResources();
            percentSign = resources.getString(R.string.fuel_volume_short);
        }
        SpannableStringBuilder fuelAmount = buildTextForTileSmallDark(percentSign,
                dashboardFuelLevel.getResources(),
                isPercentage ? String.valueOf(Math.round(fuelDashboardItem.getFuelLevel()))
                        : String.valueOf(Math.round(LiveFormatter.checkFuelAmount(fuelDashboardItem.getFuelLevel()))));
        dashboardFuelLevel.setText(fuelAmount);

        // && binds tighter than ||, so the test is: percent and above 10, or volume and the
        // converted level above the converted 10. For example, percent 11 gives icon b and percent
        // 8 gives icon a. In the volume case both sides go through checkFuelAmount.
        if (isPercentage && fuelDashboardItem.getFuelLevel() > 10 || !isPercentage && LiveFormatter.checkFuelAmount(fuelDashboardItem.getFuelLevel()) > LiveFormatter.checkFuelAmount(10.0)) {
            fuelLevelStatus.setImageResource(R.drawable.ic_fuel_status_b);
        } else {
            fuelLevelStatus.setImageResource(R.drawable.ic_fuel_status_a);
        }
    }
}
