/*
 * Binds the six header TextViews of a VehicleIdentHeader to views found by id in a source, and
 * clears them again. inject looks each id up with findRequiredView and casts the result to
 * TextView, passing a field description for the lookup's error message. reset nulls all six fields
 * so the header no longer holds those views.
 */
package de.velleren.connected.garage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class VehicleIdentHeader$$ViewInjector<T extends VehicleIdentHeader> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The cast throws ClassCastException if the layout gives this id to a widget that is not a
    // TextView. The same holds for the five lookups below.
    view = ((View) finder.findRequiredView(source, R.id.header_left_column, "field 'leftColumn'"));
    target.leftColumn = (TextView) view;
    view = ((View) finder.findRequiredView(source, R.id.header_right_column, "field 'rightColumn'"));
    target.rightColumn = (TextView) view;
    view = ((View) finder.findRequiredView(source, R.id.header_left_column2, "field 'leftColumn2'"));
    target.leftColumn2 = (TextView) view;
    view = ((View) finder.findRequiredView(source, R.id.header_right_column2, "field 'rightColumn2'"));
    target.rightColumn2 = (TextView) view;
    view = ((View) finder.findRequiredView(source, R.id.header_left_column3, "field 'leftColumn3'"));
    target.leftColumn3 = (TextView) view;
    view = ((View) finder.findRequiredView(source, R.id.header_right_column3, "field 'rightColumn3'"));
    target.rightColumn3 = (TextView) view;
  }

  @Override
  public void reset(T target) {
    // Nulling the fields drops the header's references to the views. Any later refresh on the
    // header would then hit a NullPointerException until inject runs again.
    target.leftColumn = null;
    target.rightColumn = null;
    target.leftColumn2 = null;
    target.rightColumn2 = null;
    target.leftColumn3 = null;
    target.rightColumn3 = null;
  }
}
