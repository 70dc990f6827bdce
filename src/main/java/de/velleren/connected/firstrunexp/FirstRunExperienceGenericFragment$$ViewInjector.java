/*
 * Binds pagetitle and pagepicture from fragment_fre_generic into
 * FirstRunExperienceGenericFragment. findRequiredView fails with the quoted field name if either
 * id is missing.
 */
package de.velleren.connected.firstrunexp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class FirstRunExperienceGenericFragment$$ViewInjector<T extends FirstRunExperienceGenericFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pagetitle, "field 'pageTitle'");
        target.pageTitle = ((TextView) view);
        view = finder.findRequiredView(source, R.id.pagepicture, "field 'pageImage'");
        target.pageImage = ((ImageView) view);
    }

    @Override
    public void reset(T target) {
        // Clears both bound fields so the fragment no longer holds views once this reset runs.
        target.pageTitle = null;
        target.pageImage = null;
    }

}
