/*
 * Binds the one title text view of a group row to the TitleHolder's field by view id, and reset
 * clears it. A missing id makes findRequiredView fail, with the field named in its error.
 */
package de.velleren.connected.systemcheck;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SystemCheckAdapter$TitleHolder$$ViewInjector<T extends SystemCheckAdapter.TitleHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = (View) finder.findRequiredView(source, 2131427907, "field 'textItemSystemCheckTitle'");
    target.textItemSystemCheckTitle = (TextView) (view);
  }

  @Override public void reset(T target) {

    target.textItemSystemCheckTitle = null;
  }
}
