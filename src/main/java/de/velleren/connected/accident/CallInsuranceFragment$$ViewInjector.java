/*
 * Wires the insurance step's layout. It stores the grid into recyCallInsurance and attaches click
 * listeners that route the back arrow to onLast and the forward arrow to onNext. reset clears only
 * the field.
 */
package de.velleren.connected.accident;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class CallInsuranceFragment$$ViewInjector<T extends CallInsuranceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyCallInsurance, "field 'recyCallInsurance'");
    target.recyCallInsurance = finder.castView(view, R.id.recyCallInsurance, "field 'recyCallInsurance'");
    view = finder.findRequiredView(source, R.id.img_last, "method 'onLast'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap sends one navigation
    // message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onLast();
      }
    });
    view = finder.findRequiredView(source, R.id.img_next, "method 'onNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onNext();
      }
    });
  }

  @Override public void reset(T target) {
    target.recyCallInsurance = null;
  }
}
