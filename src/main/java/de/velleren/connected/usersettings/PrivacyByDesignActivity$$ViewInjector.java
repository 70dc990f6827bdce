/*
 * Binds the recycler view of a PrivacyByDesignActivity after the base class's views. It fails if
 * the layout lacks that id or the view is not of the field's type. reset clears the field again
 * after the base fields are cleared.
 */
package de.velleren.connected.usersettings;

import android.view.View;

import butterknife.ButterKnife;

public class PrivacyByDesignActivity$$ViewInjector<T extends de.velleren.connected.usersettings.PrivacyByDesignActivity>
        extends de.velleren.connected.BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, 2131427627, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, 2131427627, "field 'mRecyclerView'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mRecyclerView = null;
    }
}
