/*
 * Looks up the two required text views of the side boxes layout from the finder source and stores
 * them in leftBox and rightBox. inject fails if either id is absent, and reset nulls both fields.
 */
package de.velleren.connected.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class SideBoxesLinearLayout$$ViewInjector<T extends SideBoxesLinearLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131428064, "field 'leftBox'");
    target.leftBox = (TextView) (view);
    view = (View) finder.findRequiredView(source, 2131428065, "field 'rightBox'");
    target.rightBox = (TextView) (view);
  }

  @Override public void reset(T target) {
    target.leftBox = null;
    target.rightBox = null;
  }
}
