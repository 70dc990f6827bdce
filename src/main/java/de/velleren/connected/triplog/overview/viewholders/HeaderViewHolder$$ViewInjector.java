package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

/**
 * Any of these fields may stay null. HeaderViewHolder.bindItem checks each one before using it.
 */
public class HeaderViewHolder$$ViewInjector<T extends HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // These views are optional and may be absent from the header layout
    target.monthNameTextView = (TextView) ButterKnife.Finder.a((View) finder.a(source, R.id.monthTextView));
    target.monthOverviewRoot = (ViewGroup) ButterKnife.Finder.a((View) finder.a(source, R.id.monthLayout));
    target.dayNameTextView = (TextView) ButterKnife.Finder.a((View) finder.a(source, R.id.priceDate));
    target.dayOverviewRoot = (ViewGroup) ButterKnife.Finder.a((View) finder.a(source, R.id.priceLayout));
  }

  /**
   * Clears the fields so the holder drops its view references.
   */
  @Override public void reset(T target) {
    target.monthNameTextView = null;
    target.monthOverviewRoot = null;
    target.dayNameTextView = null;
    target.dayOverviewRoot = null;
  }
}
