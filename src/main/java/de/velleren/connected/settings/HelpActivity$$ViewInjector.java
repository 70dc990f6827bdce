/*
 * Wires five rows in a HelpActivity's layout to its navigation methods, so a tap on each row calls
 * the matching method on the target. The base injector's inject and reset run first.
 */
package de.velleren.connected.settings;

import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class HelpActivity$$ViewInjector<T extends HelpActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Base bindings are done before the rows below are bound.
        super.inject(finder, target, source);

        View view;
        // findRequiredView throws if the layout has no view with this id, and the quoted text
        // names the bound method in that error. The local view is reused for each following row.
        view = finder.findRequiredView(source, 2131427573, "method 'aboutUsViewClick'");
        // The debouncing listener drops clicks that arrive before the previous click's re-enable
        // has run on the main thread, so a quick double tap calls the method once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.aboutUsViewClick();
                    }
                });
        view = finder.findRequiredView(source, 2131427571, "method 'dataPrivacyViewClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.dataPrivacyViewClick();
                    }
                });
        view = finder.findRequiredView(source, 2131427570, "method 'termsViewClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.termsViewClick();
                    }
                });
        // This row calls questionsFrequently. The five blocks bind independent views, so their
        // order does not affect behaviour.
        view = finder.findRequiredView(source, 2131427569, "method 'questionsFrequently'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.questionsFrequently();
                    }
                });
        view = finder.findRequiredView(source, 2131427572, "method 'licenseViewClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.licenseViewClick();
                    }
                });
    }

    /**
     * Only the base reset runs. This injector keeps no fields, and the click listeners stay on
     * their views.
     */
    @Override public void reset(T target) {
        super.reset(target);

    }
}
