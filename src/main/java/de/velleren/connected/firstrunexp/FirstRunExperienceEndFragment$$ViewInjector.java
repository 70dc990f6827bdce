package de.velleren.connected.firstrunexp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

/**
 * Binds the title and image fields and the shop and more-questions clicks for
 * FirstRunExperienceEndFragment.
 */
public class FirstRunExperienceEndFragment$$ViewInjector<T extends FirstRunExperienceEndFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pagetitle, "field 'pageTitle'");
        target.pageTitle = ((TextView) view);
        view = finder.findRequiredView(source, R.id.pagepicture, "field 'pageImage'");
        target.pageImage = ((ImageView) view);
        // Click views are not stored in fields, so reset clears only the title and image.
        view = (View) finder.findRequiredView(source, R.id.continue_in_shop, "method 'toShopClick'");
        view.setOnClickListener(new FirstRunExperienceEndFragment$$ViewInjector$1(this, target));
        view = (View) finder.findRequiredView(source, R.id.more_questions, "method 'moreQuestionsClick'");
        view.setOnClickListener(new FirstRunExperienceEndFragment$$ViewInjector$2(this, target));
    }

    @Override
    public void reset(T target) {
        target.pageTitle = null;
        target.pageImage = null;
    }

}
