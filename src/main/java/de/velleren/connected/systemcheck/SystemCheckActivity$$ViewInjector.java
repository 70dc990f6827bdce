/*
 * Binds the activity's progress bar, status list and swipe-refresh layout to their fields, after
 * the base activity's own bindings. reset clears the same three fields.
 */
package de.velleren.connected.systemcheck;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class SystemCheckActivity$$ViewInjector<T extends SystemCheckActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails when no view has this id. The text names the field for that error
    // message.
    view = (View) finder.findRequiredView(source, 2131427486, "field 'mProgressBar'");
    // The cast requires the layout's view at this id to be this package's ProgressBar, not the
    // platform one.
    target.mProgressBar = (ProgressBar) (view);
    view = (View) finder.findRequiredView(source, 2131427686, "field 'mListStatusCheck'");
    target.mListStatusCheck = (RecyclerView) (view);
    view = (View) finder.findRequiredView(source, 2131427685, "field 'mPullToRequest'");
    target.mPullToRequest = (SwipeRefreshLayout) (view);
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mProgressBar = null;
    target.mListStatusCheck = null;
    target.mPullToRequest = null;
  }
}
