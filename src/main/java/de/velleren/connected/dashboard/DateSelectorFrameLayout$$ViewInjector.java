/*
 * Binds the date selector's child views from the finder source into the target layout's fields. It
 * also wires three click handlers: the left and right arrow views call onPreviousClick and
 * onNextClick, and a separate view, whose reference is never kept, calls onTimeScopeClick. Every
 * lookup is required, so inject fails if the layout lacks any of the seven ids. reset clears the
 * six stored fields but leaves the listeners on the views.
 */
package de.velleren.connected.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class DateSelectorFrameLayout$$ViewInjector<T extends DateSelectorFrameLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131428076, "field 'timeChooser'");
    target.timeChooser = (RelativeLayout) (view);
    view = (View) finder.findRequiredView(source, 2131428077, "field 'leftArrow' and method 'onPreviousClick'");
    target.leftArrow = (ImageView) (view);
    // Clicks go through DebouncingOnClickListener, which ignores a click that arrives while it is
    // still disabled after the previous one and otherwise forwards to the target's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPreviousClick();
        }
      });
    view = (View) finder.findRequiredView(source, 2131428078, "field 'selectedDate'");
    target.selectedDate = (TextView) (view);
    view = (View) finder.findRequiredView(source, 2131428079, "field 'rightArrow' and method 'onNextClick'");
    target.rightArrow = (ImageView) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNextClick();
        }
      });
    view = (View) finder.findRequiredView(source, 2131428074, "field 'allTextButton'");
    target.allTextButton = (TextView) (view);
    view = (View) finder.findRequiredView(source, 2131428075, "field 'monthTextButton'");
    target.monthTextButton = (TextView) (view);
    // Only a listener is attached to this view, because the target has no field for the scope
    // toggle and reset has nothing to clear for it.
    view = (View) finder.findRequiredView(source, 2131428073, "method 'onTimeScopeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTimeScopeClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.timeChooser = null;
    target.leftArrow = null;
    target.selectedDate = null;
    target.rightArrow = null;
    target.allTextButton = null;
    target.monthTextButton = null;
  }
}
