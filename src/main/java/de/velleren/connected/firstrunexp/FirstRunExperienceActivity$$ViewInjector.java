/*
 * Binds FirstRunExperienceActivity's pager, page indicator and two tappable views, after first
 * letting the BaseActivity injector bind the inherited fields. inject looks up each id with
 * findRequiredView, which fails with the quoted field or method description if the id is missing.
 * So the activity layout must contain viewPager, indicator, txt_already_profile and
 * txt_register_new_profile. reset undoes only the two field assignments.
 */
package de.velleren.connected.firstrunexp;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.livedashboard.CircularCirclePageIndicator;

public class FirstRunExperienceActivity$$ViewInjector<T extends FirstRunExperienceActivity> extends BaseActivity$$ViewInjector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Inherited bindings run first, so the base class's fields and this class's fields are
        // filled in the same pass.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'firstRunExperienceViewPager'");
        target.firstRunExperienceViewPager = ((ViewPager) view);
        view = finder.findRequiredView(source, R.id.indicator, "field 'firstRunExperiencePageIndicator'");
        target.firstRunExperiencePageIndicator = ((CircularCirclePageIndicator) view);
        // The two tappable views are not stored on the activity; only the listener attached to
        // each view keeps a reference to the target.
        view = (View) finder.findRequiredView(source, R.id.txt_already_profile, "method 'onLoginClick'");
        view.setOnClickListener(new LoginClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.txt_register_new_profile, "method 'onRegisterClick'");
        view.setOnClickListener(new RegisterClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Only fields are cleared; the click listeners set in inject stay on their views.
        super.reset(target);

        target.firstRunExperienceViewPager = null;
        target.firstRunExperiencePageIndicator = null;
    }

    /**
     * Forwards a tap on the txt_already_profile view to onLoginClick. DebouncingOnClickListener
     * drops repeat taps that arrive before the first has been handled, so one burst of taps starts
     * at most one login screen.
     */
    private static class LoginClickListener extends DebouncingOnClickListener {

      final FirstRunExperienceActivity target;

      LoginClickListener(FirstRunExperienceActivity$$ViewInjector injector, FirstRunExperienceActivity activity) {
        this.target = activity;
      }

      @Override
      public void doClick(View view) {
        this.target.onLoginClick();
      }
    }

    /**
     * Same pattern as LoginClickListener, calling onRegisterClick.
     */
    private static class RegisterClickListener extends DebouncingOnClickListener {

      final FirstRunExperienceActivity target;

      RegisterClickListener(FirstRunExperienceActivity$$ViewInjector injector, FirstRunExperienceActivity activity) {
        this.target = activity;
      }

      @Override
      public void doClick(View view) {
        this.target.onRegisterClick();
      }
    }
}
