package de.velleren.connected.livedashboard;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes the new-trip button to startNewTripClick. Debouncing keeps a quick double tap from
 * starting the next screen twice.
 */
class StartOrContinueTripActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final  StartOrContinueTripActivity$$ViewInjector this$0;

  final  StartOrContinueTripActivity val$target;

  StartOrContinueTripActivity$$ViewInjector$2( StartOrContinueTripActivity$$ViewInjector injector,  StartOrContinueTripActivity target) {
    super();
    this.this$0 = injector;
    this.val$target = target;
  }

  @Override
  public void doClick(View view) {
    this.val$target.startNewTripClick();
  }
}
