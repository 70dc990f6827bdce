/*
 * Binds the change-username screen's views onto a ChangeUsernameActivity. After the base binding
 * runs, inject looks up the edit field and error label by id and casts them into the activity's
 * fields. It then attaches a debounced click listener to the confirm view that calls
 * changeUsernameClick. reset clears the same two fields after the base reset.
 */
package de.velleren.connected.useraccount;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class ChangeUsernameActivity$$ViewInjector<T extends ChangeUsernameActivity>
    extends BaseActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = ((View) finder.findRequiredView(source, 2131427490, "field 'mChangeUsername'"));
    target.mChangeUsername = (EditText) view;
    view = ((View) finder.findRequiredView(source, 2131427491, "field 'changeUsernameError'"));
    target.changeUsernameError = (TextView) view;
    // The confirm view is not kept in a field; only its listener holds a reference to target.
    view = (View) finder.findRequiredView(source, 2131427489, "method 'changeUsernameClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.changeUsernameClick();
          }
        }
        );
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    target.mChangeUsername = null;
    target.changeUsernameError = null;
  }
}
