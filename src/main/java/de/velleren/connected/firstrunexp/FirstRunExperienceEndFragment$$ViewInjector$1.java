package de.velleren.connected.firstrunexp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for continue_in_shop that forwards to the fragment's toShopClick.
 */
class FirstRunExperienceEndFragment$$ViewInjector$1 extends DebouncingOnClickListener {

  final FirstRunExperienceEndFragment target;

  FirstRunExperienceEndFragment$$ViewInjector$1(FirstRunExperienceEndFragment$$ViewInjector injector, FirstRunExperienceEndFragment fragment) {
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.toShopClick();
  }
}
