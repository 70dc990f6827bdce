/*
 * Fills the injectable fields of a SemiAutomaticVehicleIdentificationOverviewActivity, as Dagger's
 * MembersInjector contract requires. The constructor stores an injector for BaseActivity and seven
 * providers. injectMembers runs the BaseActivity injector first, then calls get() on each provider
 * and assigns the result to the matching activity field. Each injection asks the providers again,
 * so whether activities share instances depends on how the providers are scoped. The static create
 * method builds the injector, taking its arguments in the same order as the constructor.
 */
package de.velleren.connected.setup;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class SemiAutomaticVehicleIdentificationOverviewActivity_MembersInjector
    implements MembersInjector<SemiAutomaticVehicleIdentificationOverviewActivity>
{

    /**
     * Injects the fields inherited from BaseActivity. injectMembers runs it before setting any of
     * this class's own fields.
     */
    private final MembersInjector<BaseActivity> supertypeInjector;
    private final Provider<CostProvider> mCostProvider;
    private final Provider<AccountDataProvider> accountDataProvider;
    private final Provider<ConnectedVehicleProvider> connectedVehicleProvider;
    private final Provider<DiaxIdentProvider> diaxIdentProvider;
    private final Provider<DongleLiveDataProvider> dongleLiveDataProvider;
    private final Provider<GarageVehicleProvider> garageVehicleProvider;
    private final Provider<MileageProvider> mileageProvider;

    /**
     * The parameter order here (base injector, diax, dongle, garage, connected vehicle, account,
     * mileage, cost) differs from the field order above, so callers must follow this signature.
     */
    public SemiAutomaticVehicleIdentificationOverviewActivity_MembersInjector(MembersInjector<BaseActivity> membersinjector, Provider<DiaxIdentProvider> diaxIdentProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, 
            Provider<AccountDataProvider> accountDataProvider, Provider<MileageProvider> mileageProvider, Provider<CostProvider> mCostProvider)
    {
        // These asserts only check anything when the JVM runs with assertions enabled. Without
        // that, a null argument is stored as is and fails only when get() is called on it during
        // injection.
        assert membersinjector != null;
        supertypeInjector = membersinjector;
        assert diaxIdentProvider != null;
        this.diaxIdentProvider = diaxIdentProvider;
        assert dongleLiveDataProvider != null;
        this.dongleLiveDataProvider = dongleLiveDataProvider;
        assert garageVehicleProvider != null;
        this.garageVehicleProvider = garageVehicleProvider;
        assert connectedVehicleProvider != null;
        this.connectedVehicleProvider = connectedVehicleProvider;
        assert accountDataProvider != null;
        this.accountDataProvider = accountDataProvider;
        assert mileageProvider != null;
        this.mileageProvider = mileageProvider;
        assert mCostProvider != null;
        this.mCostProvider = mCostProvider;
    }

    /**
     * Passes every argument straight to the constructor in the same order. A provider given in the
     * wrong position would feed the wrong field, unless the types differ.
     */
    public static MembersInjector<SemiAutomaticVehicleIdentificationOverviewActivity> create(MembersInjector<BaseActivity> membersinjector, Provider<DiaxIdentProvider> diaxIdentProvider, Provider<DongleLiveDataProvider> dongleLiveDataProvider, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ConnectedVehicleProvider> connectedVehicleProvider, 
            Provider<AccountDataProvider> accountDataProvider, Provider<MileageProvider> mileageProvider, Provider<CostProvider> costProvider)
    {
        return new SemiAutomaticVehicleIdentificationOverviewActivity_MembersInjector(membersinjector, diaxIdentProvider, dongleLiveDataProvider, garageVehicleProvider, connectedVehicleProvider, accountDataProvider, mileageProvider, costProvider);
    }

    @Override
    public final void injectMembers(SemiAutomaticVehicleIdentificationOverviewActivity activity)
    {
        // Rejects a null target up front, so the base injector and providers are never reached
        // with null.
        if(activity == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else
        {
            // Sets the superclass fields before the subclass fields, so inherited state is in
            // place first.
            supertypeInjector.injectMembers(activity);
            // Each get() is evaluated on every injectMembers call rather than cached in this
            // injector.
            activity.diaxIdentProvider = diaxIdentProvider.get();
            activity.dongleLiveDataProvider = dongleLiveDataProvider.get();
            activity.garageVehicleProvider = garageVehicleProvider.get();
            activity.connectedVehicleProvider = connectedVehicleProvider.get();
            activity.accountDataProvider = accountDataProvider.get();
            activity.mileageProvider = mileageProvider.get();
            activity.mCostProvider = mCostProvider.get();
            return;
        }
    }
}
