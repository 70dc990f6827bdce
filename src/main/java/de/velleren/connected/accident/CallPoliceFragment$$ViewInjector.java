/*
 * Attaches click listeners for the police step. The two call buttons go to callPolice and
 * callSave, and the arrows go to onLast and onNext. No fields are bound, so reset has nothing to
 * clear.
 */
package de.velleren.connected.accident;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class CallPoliceFragment$$ViewInjector<T extends CallPoliceFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the layout, so all four buttons must exist.
    view = finder.findRequiredView(source, R.id.callPolice, "method 'callPolice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.callPolice();
      }
    });
    view = finder.findRequiredView(source, R.id.callSave, "method 'callSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.callSave();
      }
    });
    view = finder.findRequiredView(source, R.id.img_last, "method 'onLast'");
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

  /**
   * Nothing was stored on the target, so there is nothing to release.
   */
  @Override public void reset(T target) {
  }
}
