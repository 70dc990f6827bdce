/*
 * Binds a check row's icon, title and note views to the ElementHolder's fields by view id, and
 * reset sets them back to null. findRequiredView fails when an id is missing from the row layout,
 * and its text names the field for that error.
 */
package de.velleren.connected.systemcheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SystemCheckAdapter$ElementHolder$$ViewInjector<T extends SystemCheckAdapter.ElementHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = (View) finder.findRequiredView(source, 2131427904, "field 'imageItemSystemCheck'");
    target.imageItemSystemCheck = (ImageView) (view);
    view = (View) finder.findRequiredView(source, 2131427905, "field 'textItemSystemCheck'");
    target.textItemSystemCheck = (TextView) (view);
    view = (View) finder.findRequiredView(source, 2131427906, "field 'textItemNoteSystemCheck'");
    target.textItemNoteSystemCheck = (TextView) (view);
  }

  @Override public void reset(T target) {

    target.imageItemSystemCheck = null;
    target.textItemSystemCheck = null;
    target.textItemNoteSystemCheck = null;
  }
}
