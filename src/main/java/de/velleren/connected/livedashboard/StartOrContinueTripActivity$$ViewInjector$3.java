package de.velleren.connected.livedashboard;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes the cancel button to cancelClick. Debouncing keeps a double tap from sending two answers.
 */
class StartOrContinueTripActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final  StartOrContinueTripActivity$$ViewInjector this$0;

  final  StartOrContinueTripActivity val$target;

  StartOrContinueTripActivity$$ViewInjector$3( StartOrContinueTripActivity$$ViewInjector injector,  StartOrContinueTripActivity target) {
    super();
    this.this$0 = injector;
    this.val$target = target;
  }

  @Override
  public void doClick(View view) {
    this.val$target.cancelClick();
  }
}
