package de.velleren.connected.firstrunexp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for txt_register_new_profile that forwards to the activity's
 * onRegisterClick.
 */
class FirstRunExperienceActivity$$ViewInjector$2 extends DebouncingOnClickListener {

  final FirstRunExperienceActivity target;

  FirstRunExperienceActivity$$ViewInjector$2(FirstRunExperienceActivity$$ViewInjector injector, FirstRunExperienceActivity activity) {
    this.target = activity;
  }

  @Override
  public void doClick(View view) {
    this.target.onRegisterClick();
  }
}
