/*
 * Binds ConnectToOBD2Activity's views with ButterKnife after the BaseActivity binding runs. inject
 * looks up the find-dongle text and the proceed button inside source and gives each a debounced
 * click listener that calls the matching activity method. reset clears the one stored field.
 */
package de.velleren.connected.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class ConnectToOBD2Activity$$ViewInjector<T extends ConnectToOBD2Activity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent from source; the text names the field and method
    // for that error.
    view = (View) finder.findRequiredView(source, R.id.connect_find_dongle, "field 'connectFindDongle' and method 'findDongleClick'");
    target.connectFindDongle = (TextView) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.findDongleClick();
        }
      });
    // The proceed view is only given a listener; the activity never holds a reference to it.
    view = (View) finder.findRequiredView(source, R.id.connect_proceed_button, "method 'proceedButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.proceedButtonClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.connectFindDongle = null;
  }
}
