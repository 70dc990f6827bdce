/*
 * Binds the end page's title text and picture into FirstRunExperienceEndFragment and routes taps
 * on two further views to its toShopClick and moreQuestionsClick methods. Every id goes through
 * findRequiredView, so fragment_fre_end must contain pagetitle, pagepicture, continue_in_shop and
 * more_questions.
 */
package de.velleren.connected.firstrunexp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class FirstRunExperienceEndFragment$$ViewInjector<T extends FirstRunExperienceEndFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pagetitle, "field 'pageTitle'");
        target.pageTitle = ((TextView) view);
        view = finder.findRequiredView(source, R.id.pagepicture, "field 'pageImage'");
        target.pageImage = ((ImageView) view);
        // The click views are held only through their listeners, not as fields on the fragment.
        view = (View) finder.findRequiredView(source, R.id.continue_in_shop, "method 'toShopClick'");
        view.setOnClickListener(new ToShopClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.more_questions, "method 'moreQuestionsClick'");
        view.setOnClickListener(new MoreQuestionsClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the two fields are nulled; both listeners remain attached to their views.
        target.pageTitle = null;
        target.pageImage = null;
    }

    /**
     * Debounced forwarder that calls toShopClick on the fragment it was built with; repeat taps
     * arriving before the first is handled are dropped.
     */
    private static class ToShopClickListener extends DebouncingOnClickListener {

      final FirstRunExperienceEndFragment target;

      ToShopClickListener(FirstRunExperienceEndFragment$$ViewInjector injector, FirstRunExperienceEndFragment fragment) {
        this.target = fragment;
      }

      @Override
      public void doClick(View view) {
        this.target.toShopClick();
      }
    }

    /**
     * Debounced forwarder that calls moreQuestionsClick on its fragment.
     */
    private static class MoreQuestionsClickListener extends DebouncingOnClickListener {

      final FirstRunExperienceEndFragment target;

      MoreQuestionsClickListener(FirstRunExperienceEndFragment$$ViewInjector injector, FirstRunExperienceEndFragment fragment) {
        this.target = fragment;
      }

      @Override
      public void doClick(View view) {
        this.target.moreQuestionsClick();
      }
    }
}
