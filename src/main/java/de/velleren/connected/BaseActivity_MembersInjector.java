/*
 * Assigns BaseActivity's seven injected fields. The constructor, or the static create method,
 * stores one Provider per field plus an injector for AppCompatActivity. injectMembers then runs
 * the AppCompatActivity injector first and pulls one value from each Provider into the matching
 * field. The Providers are asked again on every injectMembers call, so two activities injected
 * separately each get whatever their bindings return at that moment.
 */
package de.velleren.connected;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.MileageProvider;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
    /**
     * Runs before the BaseActivity fields are assigned, so members declared on AppCompatActivity,
     * if any, are set first.
     */
    private final MembersInjector<AppCompatActivity> supertypeInjector;
    private final Provider<GarageVehicleProvider> garageVehicleProvider;
    private final Provider<AccountDataProvider> accountDataProvider;
    private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
    private final Provider<ManualVinStatusProvider> manualVinStatusProvider;
    private final Provider<ErrorProvider> errorProvider;
    private final Provider<MileageProvider> mileageProvider;
    private final Provider<Tracker> trackerProvider;

    public BaseActivity_MembersInjector(
            MembersInjector<AppCompatActivity> supertypeInjector,
            Provider<GarageVehicleProvider> garageVehicleProvider,
            Provider<AccountDataProvider> accountDataProvider,
            Provider<DongleLiveDataProvider> dongleLiveDataProvider,
            Provider<ManualVinStatusProvider> manualVinStatusProvider,
            Provider<ErrorProvider> errorProvider,
            Provider<MileageProvider> mileageProvider,
            Provider<Tracker> trackerProvider) {
        // These asserts reject a null argument only when JVM assertions are enabled. Otherwise a
        // null Provider is stored and fails later with a NullPointerException at its get() in
        // injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert garageVehicleProvider != null;
        this.garageVehicleProvider = garageVehicleProvider;
        assert accountDataProvider != null;
        this.accountDataProvider = accountDataProvider;
        assert dongleLiveDataProvider != null;
        this.dongleLiveDataProvider = dongleLiveDataProvider;
        assert manualVinStatusProvider != null;
        this.manualVinStatusProvider = manualVinStatusProvider;
        assert errorProvider != null;
        this.errorProvider = errorProvider;
        assert mileageProvider != null;
        this.mileageProvider = mileageProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        // The explicit check makes a null activity fail at once with a clear message rather than
        // inside the supertype injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // Writing the fields directly from this class needs them to be non-private; both classes
        // are in the same package, so package-private access is enough. If one get() throws, the
        // fields before it stay assigned and the rest keep their old values.
        instance.garageVehicleProvider = garageVehicleProvider.get();
        instance.accountDataProvider = accountDataProvider.get();
        instance.dongleLiveDataProvider = dongleLiveDataProvider.get();
        instance.manualVinStatusProvider = manualVinStatusProvider.get();
        instance.errorProvider = errorProvider.get();
        instance.mileageProvider = mileageProvider.get();
        instance.tracker = trackerProvider.get();
    }

    /**
     * Builds the same injector as the constructor, taking the same arguments in the same order.
     */
    public static MembersInjector<BaseActivity> create(
            MembersInjector<AppCompatActivity> supertypeInjector,
            Provider<GarageVehicleProvider> garageVehicleProvider,
            Provider<AccountDataProvider> accountDataProvider,
            Provider<DongleLiveDataProvider> dongleLiveDataProvider,
            Provider<ManualVinStatusProvider> manualVinStatusProvider,
            Provider<ErrorProvider> errorProvider,
            Provider<MileageProvider> mileageProvider,
            Provider<Tracker> trackerProvider) {
        return new BaseActivity_MembersInjector(
                supertypeInjector, garageVehicleProvider, accountDataProvider, dongleLiveDataProvider, manualVinStatusProvider, errorProvider, mileageProvider, trackerProvider);
    }
}
