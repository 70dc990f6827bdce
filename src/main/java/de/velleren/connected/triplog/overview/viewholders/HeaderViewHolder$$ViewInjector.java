/*
 * ButterKnife injector for HeaderViewHolder that binds the month and day header views and clears
 * them on reset. Lookups pass no description, and any id the inflated header lacks leaves its
 * field null, which HeaderViewHolder checks before each use.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class HeaderViewHolder$$ViewInjector<T extends HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // These views are optional and may be absent from the header layout
    target.monthNameTextView = (TextView) ((View) finder.findOptionalView(source, R.id.monthTextView, null));
    target.monthOverviewRoot = (ViewGroup) ((View) finder.findOptionalView(source, R.id.monthLayout, null));
    target.dayNameTextView = (TextView) ((View) finder.findOptionalView(source, R.id.priceDate, null));
    target.dayOverviewRoot = (ViewGroup) ((View) finder.findOptionalView(source, R.id.priceLayout, null));
  }

  @Override public void reset(T target) {
    target.monthNameTextView = null;
    target.monthOverviewRoot = null;
    target.dayNameTextView = null;
    target.dayOverviewRoot = null;
  }
}
