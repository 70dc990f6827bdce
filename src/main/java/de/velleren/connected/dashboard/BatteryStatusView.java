/*
 * Shows a battery's voltage as text beside a BatteryLevelsView gauge and places that text next to
 * the bar that matches the battery state. Both child views are bound in onFinishInflate, so
 * setState can only be used after inflation. setState formats the voltage with a small raised unit
 * and sets the gauge state. It then calls prepareStatusView, which moves the label down and swaps
 * its drawable.
 */
package de.velleren.connected.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.dashboard.viewholder.BatteryItem;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.CustomSuperscriptSpan;
import de.velleren.connected.utils.StringTools;

public class BatteryStatusView extends RelativeLayout {

    BatteryLevelsView levels;
    TextView voltageStatus;

    public BatteryStatusView(Context context) {
        super(context);
    }

    public BatteryStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BatteryStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills levels and voltageStatus through BatteryStatusView$$ViewInjector; both fields stay
        // null until this runs.
        ButterKnife.inject(this);
    }

    public void setState(BatteryItem data){
        SpannableStringBuilder valueBuilder = new SpannableStringBuilder(StringTools.build(data.getVoltage()));
        int valueLength = valueBuilder.length();
        valueBuilder.append(" ");
        valueBuilder.append(Unit.VOLTAGE.toString());

        // Both spans cover only the space and unit appended after the number. For a value text of
        // length 4 they run from index 4 to the end, shrinking the unit to half size and raising
        // it.
        valueBuilder.setSpan(new CustomSuperscriptSpan(0.4), valueLength, valueBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        valueBuilder.setSpan(new RelativeSizeSpan(0.5f), valueLength, valueBuilder.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        voltageStatus.setText(valueBuilder);
        // battery state: 2 = low, 1 = medium, anything else = ok
        if(data.getBatteryState() == 2){
            levels.setLowState();
            prepareStatusView(2);
        }else  if(data.getBatteryState() == 1){
            levels.setMediumState();
            prepareStatusView(1);
        }else{
            levels.setOkState();
            prepareStatusView(0);
        }
    }

    private void prepareStatusView(int batteryState){
        // The top margin puts the label one margin below the top of the matching bar. With margin
        // 4 and bar height 10, state 0 gives 4, state 1 gives 4*2+10=18 against a medium bar top
        // of 14, and state 2 gives 4*3+20=32 against a low bar top of 28.
        int topMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_margin);
        int topDrawable;
        switch (batteryState){
            case 1:{
                topMargin = topMargin *2 + getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height);
                topDrawable = R.drawable.dashboard_voltage_medium_label;
                break;
            }
            case 2:{
                topMargin = topMargin *3 + getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height) *2;
                topDrawable = R.drawable.dashboard_voltage_high_label;
                break;
            }
            default:{
                topDrawable  = R.drawable.last_trip_mileage;
            }

        }
        ((LayoutParams)voltageStatus.getLayoutParams()).topMargin = topMargin;
        voltageStatus.setCompoundDrawablesWithIntrinsicBounds(topDrawable, 0,0,0);
    }
}
