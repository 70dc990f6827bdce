/*
 * Header with six slots that shows vehicle identification progress: brand, model and type down the
 * left, year, fuel and power down the right. After inflation each slot shows a placeholder label
 * from string resources. moveToNextState replaces the next slot with a styled chosen value and
 * adds a check icon, and removePreviousState steps back one slot and restores its placeholder.
 * lastState is the shared cursor of filled slots, and both calls need the view to be inflated
 * first, since they touch the bound TextViews.
 */
package de.velleren.connected.garage;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class VehicleIdentHeader extends LinearLayout {
  /**
   * Count of filled slots, 0 to 6 in forward use. It selects the slot moveToNextState fills next
   * and, once decremented, the slot removePreviousState clears.
   */
  private int lastState = 0;
  /**
   * Each of these six holds a slot's current text, either a placeholder string or a styled span.
   * refreshTitle copies them into the TextViews.
   */
  private CharSequence brand;
  private CharSequence model;
  private CharSequence type;
  private CharSequence year;
  private CharSequence fuel;
  private CharSequence power;
  TextView leftColumn;
  TextView rightColumn;
  TextView leftColumn2;
  TextView rightColumn2;
  TextView leftColumn3;
  TextView rightColumn3;

  public VehicleIdentHeader(Context context) {
    super(context);
  }

  public VehicleIdentHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VehicleIdentHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding has to come before refreshTitle, which dereferences all six TextViews.
    ButterKnife.inject(this);
    Resources resources = getResources();
    brand = resources.getString(R.string.add_car_brand);
    model = resources.getString(R.string.add_car_model);
    type = resources.getString(R.string.add_car_type);
    year = resources.getString(R.string.add_car_year);
    fuel = resources.getString(R.string.add_car_fuel);
    power =  resources.getString(R.string.add_car_power);
    refreshTitle();
  }

  public void moveToNextState(String title) {
    // Slot order is 0 brand, 1 model, 2 type, 3 year, 4 fuel, 5 power. default covers 0 and any
    // value outside 1 to 6. At 6 every slot is filled, so the call returns without changing text
    // or state.
    switch (lastState) {
      default:
        brand = buildSpan(title);
        // The check drawable goes in the right (end) compound position, and the other positions
        // are cleared.
        leftColumn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_ic, 0);
        break;
      case 1:
        model = buildSpan(title);
        leftColumn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_ic, 0);
        break;
      case 2:
        type = buildSpan(title);
        leftColumn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_ic, 0);
        break;
      case 3:
        year = buildSpan(title);
        rightColumn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_ic, 0);
        break;
      case 4:
        fuel = buildSpan(title);
        rightColumn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_ic, 0);
        break;
      case 5:
        power = buildSpan(title);
        rightColumn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_ic, 0);
        break;
      case 6:
        return;
    }
    refreshTitle();
    // The cursor advances only after a slot was filled. For example, at 2 the type is set and
    // lastState becomes 3.
    lastState = lastState + 1;
  }

  public void removePreviousState() {
    Resources resources = getResources();
    // Decrementing first makes lastState name the last filled slot. From 3 it becomes 2, so type
    // is reset. From 0 it becomes -1, which falls into default and resets brand.
    lastState = lastState - 1;
    switch (lastState) {
      default:
        brand = resources.getString(R.string.add_car_brand);
        // Passing zero for every position removes the check icon.
        leftColumn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
      case 1:
        model = resources.getString(R.string.add_car_model);
        leftColumn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
      case 2:
        type = resources.getString(R.string.add_car_type);
        leftColumn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
      case 3:
        year = resources.getString(R.string.add_car_year);
        rightColumn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
      case 4:
        fuel = resources.getString(R.string.add_car_fuel);
        rightColumn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
      case 5:
        power =  resources.getString(R.string.add_car_power);
        rightColumn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
    }
    refreshTitle();
  }

  private void refreshTitle() {
    // The left column shows brand, model and type, and the right column shows year, fuel and
    // power, row by row.
    leftColumn.setText(brand);
    rightColumn.setText(year);

    leftColumn2.setText(model);
    rightColumn2.setText(fuel);

    leftColumn3.setText(type);
    rightColumn3.setText(power);
  }

  /**
   * The whole text gets a white foreground and the medium font family. SPAN_INCLUSIVE_EXCLUSIVE
   * makes text inserted at the start take the style, while text appended at the end does not.
   */
  private SpannableString buildSpan(CharSequence text) {
    SpannableString title = new SpannableString(text);
    title.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.white)), 0,
            title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    title.setSpan(new TypefaceSpan(getResources().getString(R.string.font_fontFamily_medium)), 0, title.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return title;
  }
}
