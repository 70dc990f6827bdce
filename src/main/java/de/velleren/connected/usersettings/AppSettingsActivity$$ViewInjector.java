/*
 * Binds the settings screen's views to fields of an AppSettingsActivity and wires three of them to
 * click handlers, after the base class has bound its own views. inject looks up each view by id,
 * casts it to the field's type and stores it. reset clears the same fields so the activity stops
 * holding the views. Every lookup is required, so a layout that lacks one of these ids fails
 * during inject.
 */
package de.velleren.connected.usersettings;

import android.view.View;

import butterknife.ButterKnife;

public class AppSettingsActivity$$ViewInjector<T extends de.velleren.connected.usersettings.AppSettingsActivity>
        extends de.velleren.connected.BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Runs first, so views declared by the base activity are bound before this class's fields.
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with the given description when the id is absent, so the error
        // names the field and method that needed the view.
        view = finder.findRequiredView(source, 2131427737, "field 'appSettingsSystemCheck' and method 'systemCheckClick'");
        // castView converts the view to the declared type of the field; a layout that uses a
        // different widget class fails here.
        target.appSettingsSystemCheck = finder.castView(view, 2131427737, "field 'appSettingsSystemCheck' and method 'systemCheckClick'");
        // The listener goes on the looked-up view itself. The debouncing base class ignores a
        // click that arrives before the main thread has run the re-enable step posted by an
        // earlier debounced click.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.systemCheckClick();
                    }
                }
        );
        view = finder.findRequiredView(source, 2131427738, "field 'appSettingsFirmwareUpdate' and method 'firmwareUpdateClick'");
        target.appSettingsFirmwareUpdate = finder.castView(view, 2131427738, "field 'appSettingsFirmwareUpdate' and method 'firmwareUpdateClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.firmwareUpdateClick();
                    }
                }
        );
        view = finder.findRequiredView(source, 2131427740, "field 'appSettingsFirmwareUpdateDesc'");
        target.appSettingsFirmwareUpdateDesc = finder.castView(view, 2131427740, "field 'appSettingsFirmwareUpdateDesc'");
        view = finder.findRequiredView(source, 2131427601, "field 'wsSpinner'");
        target.wsSpinner = finder.castView(view, 2131427601, "field 'wsSpinner'");
        view = finder.findRequiredView(source, 2131427742, "field 'versionTextView'");
        target.versionTextView = finder.castView(view, 2131427742, "field 'versionTextView'");
        view = finder.findRequiredView(source, 2131427741, "field 'appSettingsWebServiceSelection'");
        target.appSettingsWebServiceSelection = finder.castView(view, 2131427741, "field 'appSettingsWebServiceSelection'");
        // This view is looked up only to attach a click handler. No field keeps it, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, 2131427736, "method 'privacyByDesignClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.privacyByDesignClick();
                    }
                }
        );
    }

    @Override
    public void reset(T target) {
        // Base class fields are cleared first, then this class's own.
        super.reset(target);

        // Only the fields are nulled; the click listeners set in inject stay attached to their
        // views.
        target.appSettingsSystemCheck = null;
        target.appSettingsFirmwareUpdate = null;
        target.appSettingsFirmwareUpdateDesc = null;
        target.wsSpinner = null;
        target.versionTextView = null;
        target.appSettingsWebServiceSelection = null;
    }
}
