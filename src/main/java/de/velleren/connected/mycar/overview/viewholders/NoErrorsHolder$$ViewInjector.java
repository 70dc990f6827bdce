/*
 * Binds the eight view fields of a NoErrorsHolder: the title and its wrapper, the calendar grid,
 * the month label with its left and right arrows, the header group and the root layout. inject
 * looks each one up in source with findRequiredView and casts it to the field's declared type, so
 * a view of another type fails with ClassCastException. reset nulls all eight fields so the holder
 * stops referencing those views.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NoErrorsHolder$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.NoErrorsHolder>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427873, "field 'noErrorsTitle'");
    target.noErrorsTitle = (TextView) view;
    view = finder.findRequiredView(source, 2131427878, "field 'calendarGrid'");
    target.calendarGrid = (RecyclerView) view;
    view = finder.findRequiredView(source, 2131427872, "field 'mCarHealthNoErrorsTitleWrapper'");
    target.mCarHealthNoErrorsTitleWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, 2131427875, "field 'mCarHealthLeftArrow'");
    target.mCarHealthLeftArrow = (ImageView) view;
    view = finder.findRequiredView(source, 2131427876, "field 'mCarHealthCalendarMonth'");
    target.mCarHealthCalendarMonth = (TextView) view;
    view = finder.findRequiredView(source, 2131427877, "field 'mCarHealthRightArrow'");
    target.mCarHealthRightArrow = (ImageView) view;
    view = finder.findRequiredView(source, 2131427874, "field 'carHealthOverviewHeader'");
    target.carHealthOverviewHeader = (ViewGroup) view;
    view = finder.findRequiredView(source, 2131427871, "field 'noErrorsRoot'");
    target.noErrorsRoot = (LinearLayout) view;
  }

  /**
   * reset must clear every field that inject sets; a field added to inject but left out here keeps
   * its view referenced after reset.
   */
  @Override public void reset(T target) {
    target.noErrorsTitle = null;
    target.calendarGrid = null;
    target.mCarHealthNoErrorsTitleWrapper = null;
    target.mCarHealthLeftArrow = null;
    target.mCarHealthCalendarMonth = null;
    target.mCarHealthRightArrow = null;
    target.carHealthOverviewHeader = null;
    target.noErrorsRoot = null;
  }
}
