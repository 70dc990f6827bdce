package de.velleren.connected.firstrunexp;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for more_questions that forwards to the fragment's moreQuestionsClick.
 */
class FirstRunExperienceEndFragment$$ViewInjector$2 extends DebouncingOnClickListener {

  final FirstRunExperienceEndFragment target;

  FirstRunExperienceEndFragment$$ViewInjector$2(FirstRunExperienceEndFragment$$ViewInjector injector, FirstRunExperienceEndFragment fragment) {
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.moreQuestionsClick();
  }
}
