/*
 * Binds the pagetitle TextView from fragment_fre_second into FirstRunExperienceSecondFragment.
 * findRequiredView fails if that id is missing, and reset clears the field.
 */
package de.velleren.connected.firstrunexp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class FirstRunExperienceSecondFragment$$ViewInjector<T extends FirstRunExperienceSecondFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pagetitle, "field 'pageTitle'");
        target.pageTitle = ((TextView) view);
    }

    @Override
    public void reset(T target) {
        target.pageTitle = null;
    }

}
