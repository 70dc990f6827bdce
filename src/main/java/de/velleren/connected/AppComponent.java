/*
 * Describes a Dagger object graph for the app: bindings come from the modules listed below plus
 * whatever MileageComponent exposes, and this interface decides what callers may reach. Screens,
 * fragments, the application and two modules pass themselves to one of the inject methods to have
 * their @Inject members assigned from that graph. The provision methods return services such as
 * data providers, the analytics Tracker, SyncManager and the crash manager to code that asks for
 * them directly. Every object handed to an inject method is filled from the same graph, so
 * changing one binding in a module affects all of them.
 */
package de.velleren.connected;

import com.google.android.gms.analytics.Tracker;

import dagger.Component;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.connected.accident.AccidentFeedBack;
import de.velleren.connected.accident.AccidentModule;
import de.velleren.connected.bluetooth.BluetoothActivationActivity;
import de.velleren.connected.bluetooth.BluetoothModule;
import de.velleren.connected.breakdownassist.BreakdownAssistActivity;
import de.velleren.connected.breakdownassist.BreakdownAssistModule;
import de.velleren.connected.crashmanager.CrashManagerModule;
import de.velleren.connected.crashmanager.ICrashManager;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.dashboard.DashboardModule;
import de.velleren.connected.feedback.FeedbackFormActivity;
import de.velleren.connected.feedback.FeedbackModule;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;
import de.velleren.connected.firmwaresettings.FirmwareSettingsModule;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.firstrunexp.FirstRunExperienceEndFragment;
import de.velleren.connected.firstrunexp.FirstRunExperienceGenericFragment;
import de.velleren.connected.firstrunexp.FirstRunExperienceModule;
import de.velleren.connected.firstrunexp.FirstRunExperienceSecondFragment;
import de.velleren.connected.firstrunexp.FirstRunExperienceStartFragment;
import de.velleren.connected.garage.CarIdentificationFragment;
import de.velleren.connected.garage.EditVehicleActivity;
import de.velleren.connected.garage.GarageModule;
import de.velleren.connected.garage.GarageOverviewActivity;
import de.velleren.connected.garage.VehicleDetailsActivity;
import de.velleren.connected.garage.VehicleIdentificationActivity;
import de.velleren.connected.garage.VehicleImageActivity;
import de.velleren.connected.livedashboard.LiveHealthCheckActivity;
import de.velleren.connected.livedashboard.LivedashboardActivity;
import de.velleren.connected.livedashboard.LivedashboardModule;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity;
import de.velleren.connected.livedashboard.TripRecordBaseFragment;
import de.velleren.connected.livedashboard.TripRecordCostsFragment;
import de.velleren.connected.livedashboard.TripRecordFullFragment;
import de.velleren.connected.login.ActivationActivity;
import de.velleren.connected.login.ChangeForgottenPasswordActivity;
import de.velleren.connected.login.DataUsageWebActivity;
import de.velleren.connected.login.EulaAndPersonalDataActivity;
import de.velleren.connected.login.EulaWebActivity;
import de.velleren.connected.login.ForgottenPasswordActivity;
import de.velleren.connected.login.LoginActivity;
import de.velleren.connected.login.LoginModule;
import de.velleren.connected.login.PasswordChangeActivity;
import de.velleren.connected.login.RegisterActivity;
import de.velleren.connected.login.RegisterThanksActivity;
import de.velleren.connected.login.TermsAndConditionsActivity;
import de.velleren.connected.mycar.MyVehicleModule;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.reminders.ReminderModule;
import de.velleren.connected.reminders.detail.ReminderDetailActivity;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.reminders.edit.ServiceTypesSearchActivity;
import de.velleren.connected.servicebooking.DealershipModule;
import de.velleren.connected.servicebooking.activity.DealershipFavoriteListActivity;
import de.velleren.connected.servicebooking.activity.DealershipMapActivity;
import de.velleren.connected.servicebooking.activity.DealershipProfileActivity;
import de.velleren.connected.servicebooking.activity.FavoritesListActivity;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivity;
import de.velleren.connected.servicebooking.activity.ServicesDetailActivity;
import de.velleren.connected.settings.AboutUsActivity;
import de.velleren.connected.settings.DataPrivacyActivity;
import de.velleren.connected.settings.FAQActivity;
import de.velleren.connected.settings.GasStationActivity;
import de.velleren.connected.settings.HelpActivity;
import de.velleren.connected.settings.LicenseActivity;
import de.velleren.connected.settings.ServiceSearchActivity;
import de.velleren.connected.settings.SettingsActivity;
import de.velleren.connected.settings.SettingsModule;
import de.velleren.connected.settings.TermsSettingsctivity;
import de.velleren.connected.setup.ConnectToOBD2Activity;
import de.velleren.connected.setup.FindOBD2ConnectorActivity;
import de.velleren.connected.setup.ManualVehicleIdentActivity;
import de.velleren.connected.setup.ManualVehicleIdentOverviewActivity;
import de.velleren.connected.setup.ManualVinEntryActivity;
import de.velleren.connected.setup.MileageSupportActivity;
import de.velleren.connected.setup.NewVinVehicleActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.setup.SelectMissingVehicleIdentOptionActivity;
import de.velleren.connected.setup.SemiAutomaticVehicleIdentificationActivity;
import de.velleren.connected.setup.SemiAutomaticVehicleIdentificationOverviewActivity;
import de.velleren.connected.setup.SetupModule;
import de.velleren.connected.setup.StoreCDLVehicleActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.setup.VehicleIdentManualBrandActivity;
import de.velleren.connected.setup.VehicleIdentManualYearActivity;
import de.velleren.connected.splashscreen.SplashScreenActivity;
import de.velleren.connected.splashscreen.SplashScreenModule;
import de.velleren.connected.systemcheck.SystemCheckActivity;
import de.velleren.connected.systemcheck.SystemCheckModule;
import de.velleren.connected.triplog.MapActivity;
import de.velleren.connected.triplog.RefuelDetailsActivity;
import de.velleren.connected.triplog.RefuelEditActivity;
import de.velleren.connected.triplog.TripDestinationActivity;
import de.velleren.connected.triplog.TripDetailsActivity;
import de.velleren.connected.triplog.TripEditNoteActivity;
import de.velleren.connected.triplog.TriplogModule;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripActivity;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripNoCarDataActivity;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity;
import de.velleren.connected.useraccount.ChangeEmailActivity;
import de.velleren.connected.useraccount.ChangePasswordActivity;
import de.velleren.connected.useraccount.ChangeUsernameActivity;
import de.velleren.connected.useraccount.DeleteAccountActivity;
import de.velleren.connected.useraccount.UserAccountActivity;
import de.velleren.connected.useraccount.UserAccountModule;
import de.velleren.connected.usersettings.AppSettingsActivity;
import de.velleren.connected.usersettings.AppSettingsModule;
import de.velleren.connected.usersettings.PrivacyByDesignActivity;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

/**
 * Dagger treats the module set as a union: a module counts once whether it is listed here once,
 * listed more than once, or arrives through another module's includes, as CrashManagerModule,
 * LibraryModule and GoogleAnalyticsModule also do through ConnectedAppModule. Dagger rejects two
 * modules binding the same type as a duplicate binding. ConnectedAppModule has no no-argument
 * constructor, so an instance of it must be given to the component builder, as must a
 * MileageComponent instance for the dependency. Only types that MileageComponent exposes through
 * its own provision methods can be used here.
 */
@Component(
        modules = {ConnectedAppModule.class, LibraryModule.class, GoogleAnalyticsModule.class,
                CrashManagerModule.class, SplashScreenModule.class, LoginModule.class,
                DashboardModule.class, MyVehicleModule.class, TriplogModule.class,
                SettingsModule.class, GarageModule.class, UserAccountModule.class,
                BluetoothModule.class, FirmwareSettingsModule.class, SystemCheckModule.class,
                AppSettingsModule.class, LivedashboardModule.class, ReminderModule.class,
                FeedbackModule.class, BreakdownAssistModule.class, SetupModule.class,
                FirstRunExperienceModule.class, FirmwareSettingsModule.class,
                DealershipModule.class, AccidentModule.class},
        dependencies = MileageComponent.class
)
public interface AppComponent {

    AppComponent build();

    // Fills only the @Inject members declared on this module instance; this is separate from the
    // module's role as a source of @Provides bindings.
    void inject(ConnectedAppModule connectedAppModule);

    // The application passes itself here; only fields declared with @Inject on
    // ConnectedApplication or its supertypes are assigned, and unannotated fields are left as they
    // are.
    void inject(ConnectedApplication connectedApp);

    // Like the ConnectedAppModule overload, this assigns members on an existing LibraryModule
    // instance rather than adding bindings to the graph.
    void inject(LibraryModule libraryModule);

    // Members injection follows the declared parameter type, not the runtime class: an object
    // passed through this method gets only BaseActivity's fields (the seven set by
    // BaseActivity_MembersInjector), and @Inject fields declared on a subclass stay null. A
    // subclass with its own fields therefore needs an overload of its own type. Calling that
    // overload also fills the BaseActivity fields through the supertype injector.
    void inject(BaseActivity baseActivity);

    // Java picks the overload from the argument's static type at the call site, so passing this
    // from inside SplashScreenActivity selects this method, while a reference typed as
    // BaseActivity would select the BaseActivity one.
    void inject(SplashScreenActivity splashScreenActivity);

    void inject(LoginActivity loginActivity);

    void inject(RegisterActivity registerActivity);

    void inject(TermsAndConditionsActivity termsAndConditionsActivity);

    void inject(EulaAndPersonalDataActivity eulaAndPersonalDataActivity);

    void inject(ForgottenPasswordActivity forgottenPasswordActivity);

    void inject(ChangeForgottenPasswordActivity changeForgottenPasswordActivity);

    void inject(EulaWebActivity eulaWebActivity);

    void inject(DataUsageWebActivity dataUsageWebActivity);

    // Provision method: returns a DealershipDataProvider from the graph to callers that fetch it
    // directly instead of through an @Inject field. The graph is rejected if no listed module or
    // the MileageComponent dependency binds this type.
    DealershipDataProvider dealershipDataProvider();

    void inject(MyVehicleActivity myVehicleActivity);

    void inject(ErrorDetailActivity errorDetailActivity);

    void inject(TripDestinationActivity tripDestinationActivity);

    void inject(TripDetailsActivity tripDetailsActivity);

    void inject(TripEditNoteActivity tripEditNoteActivity);

    void inject(RefuelEditActivity refuelEditActivity);

    void inject(MapActivity mapActivity);

    void inject(RefuelDetailsActivity refuelDetailsActivity);

    void inject(HelpActivity helpActivity);

    void inject(FAQActivity fAQActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(LicenseActivity licenseActivity);

    void inject(TermsSettingsctivity termsSettingsctivity);

    void inject(DataPrivacyActivity dataPrivacyActivity);

    void inject(AboutUsActivity aboutUsActivity);

    void inject(GasStationActivity activity);

    void inject(ServiceSearchActivity serviceSearchActivity);

    void inject(GarageOverviewActivity garageOverviewActivity);

    void inject(VehicleDetailsActivity vehicleDetailsActivity);

    void inject(VehicleIdentificationActivity vehicleIdentificationActivity);

    void inject(EditVehicleActivity editVehicleActivity);

    void inject(VehicleImageActivity vehicleImageActivity);

    void inject(ChangePasswordActivity changePasswordActivity);

    void inject(ChangeEmailActivity changeEmailActivity);

    void inject(ChangeUsernameActivity changeUsernameActivity);

    void inject(DeleteAccountActivity deleteAccountActivity);

    void inject(UserAccountActivity userAccountActivity);

    void inject(ConnectToOBD2Activity connectToOBD2Activity);

    void inject(PasswordChangeActivity passwordChangeActivity);

    void inject(BluetoothActivationActivity bluetoothActivationActivity);

    void inject(FirmwareSettingsActivity firmwareSettingsActivity);

    void inject(SystemCheckActivity systemCheckActivity);

    void inject(LivedashboardActivity livedashboardActivity);

    void inject(LiveHealthCheckActivity liveHealthCheckActivity);

    void inject(ActivationActivity activationActivity);

    void inject(FeedbackFormActivity feedbackFormActivity);

    void inject(BreakdownAssistActivity breakdownAssistActivity);

    void inject(FindOBD2ConnectorActivity findOBD2ConnectorActivity);

    void inject(TriplogOverviewActivity triplogOverviewActivity);

    void inject(PinEntryActivity pinEntryActivity);

    void inject(VehicleDetectionActivity vehicleDetectionActivity);

    void inject(NewVinVehicleActivity newVinVehicleActivity);

    // FirstRunExperienceActivity and the four fragments below inject separately: calling the
    // activity's overload does not fill the fragments' fields, so each fragment must call its own.
    void inject(FirstRunExperienceActivity firstRunExperienceActivity);

    // A fragment passes itself here and must do so before reading any injected field, since those
    // fields stay null until this call; only members of the declared type and its supertypes are
    // assigned.
    void inject(FirstRunExperienceStartFragment start);

    void inject(FirstRunExperienceGenericFragment generic);

    void inject(FirstRunExperienceSecondFragment second);

    void inject(FirstRunExperienceEndFragment firstRunExperienceEndFragment);

    void inject(RegisterThanksActivity registerThanksActivity);

    void inject(CarIdentificationFragment carIdentificationFragment);

    void inject(StoreCDLVehicleActivity storeCDLVehicleActivity);

    void inject(ReminderEditActivity reminderEditActivity);

    void inject(ServiceTypesSearchActivity serviceTypesSearchActivity);

    void inject(DashboardActivity dashboardActivity);

    void inject(ReminderDetailActivity reminderDetailActivity);

    void inject(AccidentFeedBack fragment);

    void inject(DealershipFavoriteListActivity dealershipFavoriteListActivity);

    void inject(FavoritesListActivity favoritesListActivity);

    void inject(SearchDealershipActivity searchDealershipActivity);

    void inject(DealershipProfileActivity dealershipProfileActivity);

    void inject(ServicesDetailActivity servicesDetailActivity);

    void inject(DealershipMapActivity dealershipMapActivity);

    void inject(ManualVinEntryActivity manualVinEntryActivity);

    void inject(PrivacyByDesignActivity privacyByDesignActivity);

    void inject(MileageSupportActivity mileageSupportActivity);

    void inject(ManualVehicleIdentActivity manualVehicleIdentActivity);

    void inject(SelectMissingVehicleIdentOptionActivity selectMissingVehicleIdentOptionActivity);

    void inject(ManualVehicleIdentOverviewActivity manualVehicleIdentOverviewActivity);

    void inject(SemiAutomaticVehicleIdentificationActivity semiAutomaticVehicleIdentificationActivity);

    void inject(SemiAutomaticVehicleIdentificationOverviewActivity semiAutomaticVehicleIdentificationOverviewActivity);

    void inject(VehicleIdentManualYearActivity vehicleIdentManualYearActivity);

    void inject(TriplogAddMissingTripActivity triplogAddMissingTripActivity);

    void inject(VehicleIdentManualBrandActivity vehicleIdentManualBrandActivity);

    void inject(TriplogAddMissingTripNoCarDataActivity triplogAddMissingTripNoCarDataActivity);

    void inject(AppSettingsActivity appSettingsActivity);

    void inject(CustomDialogFragment customDialogFragment);

    // TripRecordCostsFragment, TripRecordFullFragment and TripRecordBaseFragment each have an
    // overload, so the static type passed at a call site decides which set of fields is filled.
    void inject(TripRecordCostsFragment tripRecordCostsFragment);

    void inject(TripRecordFullFragment tripRecordFullFragment);

    void inject(TripRecordBaseFragment tripRecordBaseFragment);

    void inject(StartOrContinueTripActivity startOrContinueTripActivity);

    // These provision methods expose the provider types that BaseActivity_MembersInjector also
    // assigns, apart from MileageProvider, for code that looks them up instead of being injected.
    // Each call goes back to the graph, so whether it returns a new or a shared object depends on
    // how that type is bound.
    DongleLiveDataProvider dongleLiveDataProvider();

    ErrorProvider errorProvider();

    ManualVinStatusProvider manualVinStatusProvider();

    GarageVehicleProvider garageVehicleProvider();

    AccountDataProvider accountDataProvder();

    ReminderProvider reminderProvider();

    // Returns the analytics Tracker from the graph for callers outside members injection.
    Tracker tracker();

    // SyncManager, ProvidersContainer and ICrashManager are reached here only through these
    // provision methods; BaseActivity_MembersInjector assigns none of them.
    SyncManager syncManager();

    ProvidersContainer providersContainer();

    ICrashManager crashManager();
}
