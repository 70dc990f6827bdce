/*
 * Binds views of a BaseActivity to its fields and click handlers once its layout is in place.
 * inject looks up each view by resource id as optional, so a layout without that view leaves the
 * field null and attaches no listener. The toolbar and the two demo buttons are stored in fields,
 * while the other found views only get a click listener that calls a method on target. reset
 * clears the three stored fields.
 */
package de.velleren.connected;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BaseActivity$$ViewInjector<T extends BaseActivity> implements ButterKnife.Injector<T> {
  /**
   * finder hides how source is searched. Each lookup passes null as its description, and
   * findOptionalView returns null instead of failing when the id is absent from the layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) ((View) finder.findOptionalView(source,
        2131427411, null));
    View view;
    view = (View) finder.findOptionalView(source,
        2131427774, null);
    // The cast runs before the null check, which is fine because casting null is allowed in Java;
    // a missing view simply stores null in btnDiaxDemo.
    target.btnDiaxDemo = (Button) (view);
    if (view != null) {
      // The debouncing listener drops clicks that come in quick succession, so a double tap calls
      // clickDiax only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.clickDiax();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131427775, null);
    target.btnDiaxDemoSpeed = (Button) (view);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.clickDiaxDemoSpeed();
        }
      });
    }
    // From here on the found views are not kept in fields; the local only serves to attach
    // listeners, so reset has nothing to clear for them.
    view = (View) finder.findOptionalView(source,
        2131428082, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.menuDashboardClick();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131428083, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.menuMyCarClick();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131428084, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.menuMyTripsClick();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131428085, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.menuMoreClick();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131427771, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.scalpel();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131427772, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.click_dash();
        }
      });
    }
    view = (View) finder.findOptionalView(source,
        2131427773, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.clickLogs();
        }
      });
    }
  }

  /**
   * Only the fields are cleared; listeners already set stay on their views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.btnDiaxDemo = null;
    target.btnDiaxDemoSpeed = null;
  }
}
