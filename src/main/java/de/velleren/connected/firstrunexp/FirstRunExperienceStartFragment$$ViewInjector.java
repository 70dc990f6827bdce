/*
 * Binds the title, subtitle and picture of fragment_fre_start into
 * FirstRunExperienceStartFragment. Each id goes through findRequiredView, so the layout must
 * contain pagetitle, pagesubtitle and pagepicture.
 */
package de.velleren.connected.firstrunexp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class FirstRunExperienceStartFragment$$ViewInjector<T extends FirstRunExperienceStartFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pagetitle, "field 'pageTitle'");
        target.pageTitle = ((TextView) view);
        view = finder.findRequiredView(source, R.id.pagesubtitle, "field 'pageSubtitle'");
        target.pageSubtitle = ((TextView) view);
        view = finder.findRequiredView(source, R.id.pagepicture, "field 'pageImage'");
        target.pageImage = ((ImageView) view);
    }

    @Override
    public void reset(T target) {
        // Nulls all three fields, so the fragment keeps no view references once this reset runs.
        target.pageTitle = null;
        target.pageSubtitle = null;
        target.pageImage = null;
    }

}
