/*
 * Draws a fixed-size battery gauge made of three equal rectangles stacked top to bottom, separated
 * by a margin, each filled with its own level colour. init runs from every constructor: it reads
 * the width, bar height and margin dimensions and places the bars. onMeasure reports the same
 * total size whatever the parent allows. setLowState builds on setMediumState, which builds on
 * setOkState, so each state first restores the default colours and then greys bars from the top
 * down with the button_text colour.
 */
package de.velleren.connected.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import de.velleren.connected.R;

public class BatteryLevelsView extends View {

    /**
     * Top bar, greyed in both the medium and the low state.
     */
    private ShapeDrawable levelOk;
    private ShapeDrawable levelMedium;
    /**
     * Bottom bar; none of the state methods recolours it, so it keeps the low-level colour set in
     * init.
     */
    private ShapeDrawable levelLow;

    public BatteryLevelsView(Context context) {
        super(context);
        init();
    }

    public BatteryLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryLevelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BatteryLevelsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        int marginLevels = getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_margin);
        levelOk = new ShapeDrawable(new RectShape());
        levelOk.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_width), getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height));
        levelMedium = new ShapeDrawable(new RectShape());
        // Each bar starts one bar height plus one margin below the previous one, so with a height
        // of 10 px and a margin of 4 px the bars span 0–10, 14–24 and 28–38.
        levelMedium.setBounds(0, getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height) + marginLevels, getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_width), getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height) * 2 + marginLevels);
        levelLow = new ShapeDrawable(new RectShape());
        levelLow.setBounds(0, getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height) * 2 + marginLevels *2, getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_width), marginLevels*2 + getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height) * 3);

        levelOk.getPaint().setColor(getResources().getColor(R.color.dashboard_level_ok));
        levelMedium.getPaint().setColor(getResources().getColor(R.color.dashboard_level_medium));
        levelLow.getPaint().setColor(getResources().getColor(R.color.dashboard_level_low));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs; with height 10 and margin 4 this gives 3*10 + 2*4 = 38 px,
        // which is exactly the bottom edge of the low bar set in init.
        setMeasuredDimension(getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_width),getResources().getDimensionPixelSize(R.dimen.dashboard_battery_level_height) * 3 + getResources().getDimensionPixelSize(R.dimen.dashboard_battery_levels_margin) *2 );
    }

    /**
     * After the chain, the top and middle bars are greyed and only the bottom bar keeps its
     * colour; only the paints change, so the new colours show when the view is next drawn.
     */
    public void setLowState(){
        setMediumState();
        levelMedium.getPaint().setColor(getResources().getColor(R.color.button_text));
    }

    public void setMediumState(){
        setOkState();
        levelOk.getPaint().setColor(getResources().getColor(R.color.button_text));
    }

    /**
     * Ok state shows the two upper bars in their own colours again.
     */
    public void setOkState(){
        levelOk.getPaint().setColor(getResources().getColor(R.color.dashboard_level_ok));
        levelMedium.getPaint().setColor(getResources().getColor(R.color.dashboard_level_medium));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        levelOk.draw(canvas);
        levelMedium.draw(canvas);
        levelLow.draw(canvas);
    }
}
