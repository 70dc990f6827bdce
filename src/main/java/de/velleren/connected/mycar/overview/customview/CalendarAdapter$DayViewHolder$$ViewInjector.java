/*
 * Binds the day holder's textDay field to its required view during inject, and sets it back to
 * null in reset so the holder drops the view.
 */
package de.velleren.connected.mycar.overview.customview;

import android.view.View;

import butterknife.ButterKnife;

public class CalendarAdapter$DayViewHolder$$ViewInjector<T extends CalendarAdapter.DayViewHolder> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {

    target.textDay = (CalendarTextView) ((View) finder.findRequiredView(source, 2131427889, "field 'textDay'"));
  }

  @Override
  public void reset(T target) {

    target.textDay = null;
  }
}
