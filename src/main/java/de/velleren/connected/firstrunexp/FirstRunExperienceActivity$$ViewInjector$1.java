package de.velleren.connected.firstrunexp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for txt_already_profile that forwards to the activity's onLoginClick.
 */
class FirstRunExperienceActivity$$ViewInjector$1 extends DebouncingOnClickListener {

  final FirstRunExperienceActivity target;

  FirstRunExperienceActivity$$ViewInjector$1(FirstRunExperienceActivity$$ViewInjector injector, FirstRunExperienceActivity activity) {
    this.target = activity;
  }

  @Override
  public void doClick(View view) {
    this.target.onLoginClick();
  }
}
