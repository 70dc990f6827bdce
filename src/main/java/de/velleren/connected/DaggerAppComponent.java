/*
 * Builds and wires the application's object graph: the Builder collects the required modules and a
 * MileageComponent, the constructor turns module factories into Provider and MembersInjector
 * fields, and the public methods either hand out instances or fill fields of the application,
 * activities and fragments. Providers wrapped in ScopedProvider create their object on the first
 * get() and return that same object afterwards, while unwrapped ones go back to their module on
 * every get(). Each members injector other than those for BaseActivity and ConnectedApplication
 * takes baseActivityMembersInjector, so the shared base fields are handled by one injector
 * everywhere. All fields are assigned once during construction and only read afterwards.
 */
package de.velleren.connected;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.DocumentProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.LibraryModule_ContextFactory;
import de.velleren.common.library.LibraryModule_ProvideBluetoothProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideCarStatusProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideConnectedVehicleProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideContainerFactory;
import de.velleren.common.library.LibraryModule_ProvideCostProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideDealershipDataProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideDiaxIdentProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideDocumentProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideDongleLiveDataProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideErrorProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideFuelInformationProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideGarageVehicleProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideManualVinStatusFactory;
import de.velleren.common.library.LibraryModule_ProvideMapDataProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideRefuelDataProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideReminderProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideStateOfAppSettingsFactory;
import de.velleren.common.library.LibraryModule_ProvideSyncManagerFactory;
import de.velleren.common.library.LibraryModule_ProvideTripDataProviderFactory;
import de.velleren.common.library.LibraryModule_ProvideUserDataProviderFactory;
import de.velleren.common.library.LibraryModule_ProviderFirmwareProviderFactory;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.common.library.dagger.gson.GsonModule;
import de.velleren.common.library.dagger.preferences.SharedPreferencesModule;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.common.library.dongle.fwupdate.FirmwareUpdateManager;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.connected.accident.AccidentFeedBack;
import de.velleren.connected.accident.AccidentModule;
import de.velleren.connected.bluetooth.BluetoothActivationActivity;
import de.velleren.connected.bluetooth.BluetoothActivationActivity_MembersInjector;
import de.velleren.connected.bluetooth.BluetoothModule;
import de.velleren.connected.breakdownassist.BreakdownAssistActivity;
import de.velleren.connected.breakdownassist.BreakdownAssistActivity_MembersInjector;
import de.velleren.connected.breakdownassist.BreakdownAssistModule;
import de.velleren.connected.crashmanager.CrashManagerModule;
import de.velleren.connected.crashmanager.CrashManagerModule_ProvideCrashManagerFactory;
import de.velleren.connected.crashmanager.ICrashManager;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.dashboard.DashboardActivity_MembersInjector;
import de.velleren.connected.dashboard.DashboardItemsProvider;
import de.velleren.connected.dashboard.DashboardModule;
import de.velleren.connected.dashboard.DashboardModule_DashboardElementsProviderFactory;
import de.velleren.connected.dashboard.DashboardModule_ProvideViewHolderBuilderFactory;
import de.velleren.connected.dashboard.ViewHolderBuilder;
import de.velleren.connected.feedback.FeedbackFormActivity;
import de.velleren.connected.feedback.FeedbackFormActivity_MembersInjector;
import de.velleren.connected.feedback.FeedbackModule;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity_MembersInjector;
import de.velleren.connected.firmwaresettings.FirmwareSettingsModule;
import de.velleren.connected.firmwaresettings.FirmwareSettingsModule_ProviderFirmwareUpdateManagerFactory;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.firstrunexp.FirstRunExperienceEndFragment;
import de.velleren.connected.firstrunexp.FirstRunExperienceGenericFragment;
import de.velleren.connected.firstrunexp.FirstRunExperienceModule;
import de.velleren.connected.firstrunexp.FirstRunExperienceSecondFragment;
import de.velleren.connected.firstrunexp.FirstRunExperienceStartFragment;
import de.velleren.connected.garage.CarIdentificationFragment;
import de.velleren.connected.garage.EditVehicleActivity;
import de.velleren.connected.garage.EditVehicleActivity_MembersInjector;
import de.velleren.connected.garage.GarageModule;
import de.velleren.connected.garage.GarageModule_ProvideVehicleDetailsParamsFactory;
import de.velleren.connected.garage.GarageOverviewActivity;
import de.velleren.connected.garage.GarageOverviewActivity_MembersInjector;
import de.velleren.connected.garage.VehicleDetailsActivity;
import de.velleren.connected.garage.VehicleDetailsActivity_MembersInjector;
import de.velleren.connected.garage.VehicleDetailsParameters;
import de.velleren.connected.garage.VehicleIdentificationActivity;
import de.velleren.connected.garage.VehicleIdentificationActivity_MembersInjector;
import de.velleren.connected.garage.VehicleImageActivity;
import de.velleren.connected.garage.VehicleImageActivity_MembersInjector;
import de.velleren.connected.livedashboard.LiveHealthCheckActivity;
import de.velleren.connected.livedashboard.LiveHealthCheckActivity_MembersInjector;
import de.velleren.connected.livedashboard.LivedashboardActivity;
import de.velleren.connected.livedashboard.LivedashboardActivity_MembersInjector;
import de.velleren.connected.livedashboard.LivedashboardModule;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity_MembersInjector;
import de.velleren.connected.livedashboard.TripRecordBaseFragment;
import de.velleren.connected.livedashboard.TripRecordCostsFragment;
import de.velleren.connected.livedashboard.TripRecordFullFragment;
import de.velleren.connected.login.ActivationActivity;
import de.velleren.connected.login.ActivationActivity_MembersInjector;
import de.velleren.connected.login.ChangeForgottenPasswordActivity;
import de.velleren.connected.login.ChangeForgottenPasswordActivity_MembersInjector;
import de.velleren.connected.login.DataUsageWebActivity;
import de.velleren.connected.login.EulaAndPersonalDataActivity;
import de.velleren.connected.login.EulaAndPersonalDataActivity_MembersInjector;
import de.velleren.connected.login.EulaWebActivity;
import de.velleren.connected.login.ForgottenPasswordActivity;
import de.velleren.connected.login.ForgottenPasswordActivity_MembersInjector;
import de.velleren.connected.login.LoginActivity;
import de.velleren.connected.login.LoginActivity_MembersInjector;
import de.velleren.connected.login.LoginModule;
import de.velleren.connected.login.PasswordChangeActivity;
import de.velleren.connected.login.PasswordChangeActivity_MembersInjector;
import de.velleren.connected.login.RegisterActivity;
import de.velleren.connected.login.RegisterActivity_MembersInjector;
import de.velleren.connected.login.RegisterThanksActivity;
import de.velleren.connected.login.TermsAndConditionsActivity;
import de.velleren.connected.login.TermsAndConditionsActivity_MembersInjector;
import de.velleren.connected.mycar.MyVehicleModule;
import de.velleren.connected.mycar.MyVehicleModule_ProvideBundleCreatorFactory;
import de.velleren.connected.mycar.MyVehicleModule_ProvideGarageVehicleProviderFactory;
import de.velleren.connected.mycar.MyVehicleModule_ProvideViewHoldersProviderFactory;
import de.velleren.connected.mycar.error.ErrorBundleCreator;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.mycar.error.ErrorDetailActivity_MembersInjector;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivity_MembersInjector;
import de.velleren.connected.mycar.overview.OverviewElementFactory;
import de.velleren.connected.mycar.overview.ViewHoldersProvider;
import de.velleren.connected.reminders.ReminderModule;
import de.velleren.connected.reminders.ReminderModule_ProvideCompleteReminderActionFactory;
import de.velleren.connected.reminders.ReminderModule_ProvideReminderUpdaterFactory;
import de.velleren.connected.reminders.ReminderUpdateMonitor;
import de.velleren.connected.reminders.complete.CompleteReminderAction;
import de.velleren.connected.reminders.detail.ReminderDetailActivity;
import de.velleren.connected.reminders.detail.ReminderDetailActivity_MembersInjector;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.reminders.edit.ReminderEditActivity_MembersInjector;
import de.velleren.connected.reminders.edit.ServiceTypesSearchActivity;
import de.velleren.connected.reminders.edit.ServiceTypesSearchActivity_MembersInjector;
import de.velleren.connected.servicebooking.DealershipModule;
import de.velleren.connected.servicebooking.activity.DealershipFavoriteListActivity;
import de.velleren.connected.servicebooking.activity.DealershipFavoriteListActivity_MembersInjector;
import de.velleren.connected.servicebooking.activity.DealershipMapActivity;
import de.velleren.connected.servicebooking.activity.DealershipMapActivity_MembersInjector;
import de.velleren.connected.servicebooking.activity.DealershipProfileActivity;
import de.velleren.connected.servicebooking.activity.DealershipProfileActivity_MembersInjector;
import de.velleren.connected.servicebooking.activity.FavoritesListActivity;
import de.velleren.connected.servicebooking.activity.FavoritesListActivity_MembersInjector;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivity;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivity_MembersInjector;
import de.velleren.connected.servicebooking.activity.ServicesDetailActivity;
import de.velleren.connected.servicebooking.activity.ServicesDetailActivity_MembersInjector;
import de.velleren.connected.settings.AboutUsActivity;
import de.velleren.connected.settings.DataPrivacyActivity;
import de.velleren.connected.settings.FAQActivity;
import de.velleren.connected.settings.GasStationActivity;
import de.velleren.connected.settings.HelpActivity;
import de.velleren.connected.settings.LicenseActivity;
import de.velleren.connected.settings.ServiceSearchActivity;
import de.velleren.connected.settings.SettingsActivity;
import de.velleren.connected.settings.SettingsActivity_MembersInjector;
import de.velleren.connected.settings.SettingsModule;
import de.velleren.connected.settings.TermsSettingsctivity;
import de.velleren.connected.settings.TermsSettingsctivity_MembersInjector;
import de.velleren.connected.setup.ConnectToOBD2Activity;
import de.velleren.connected.setup.FindOBD2ConnectorActivity;
import de.velleren.connected.setup.ManualVehicleIdentActivity;
import de.velleren.connected.setup.ManualVehicleIdentActivity_MembersInjector;
import de.velleren.connected.setup.ManualVehicleIdentOverviewActivity;
import de.velleren.connected.setup.ManualVehicleIdentOverviewActivity_MembersInjector;
import de.velleren.connected.setup.ManualVinEntryActivity;
import de.velleren.connected.setup.ManualVinEntryActivity_MembersInjector;
import de.velleren.connected.setup.MileageSupportActivity;
import de.velleren.connected.setup.MileageSupportActivity_MembersInjector;
import de.velleren.connected.setup.NewVinVehicleActivity;
import de.velleren.connected.setup.NewVinVehicleActivity_MembersInjector;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.setup.SelectMissingVehicleIdentOptionActivity;
import de.velleren.connected.setup.SemiAutomaticVehicleIdentificationActivity;
import de.velleren.connected.setup.SemiAutomaticVehicleIdentificationActivity_MembersInjector;
import de.velleren.connected.setup.SemiAutomaticVehicleIdentificationOverviewActivity;
import de.velleren.connected.setup.SemiAutomaticVehicleIdentificationOverviewActivity_MembersInjector;
import de.velleren.connected.setup.SetupModule;
import de.velleren.connected.setup.StoreCDLVehicleActivity;
import de.velleren.connected.setup.StoreCDLVehicleActivity_MembersInjector;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.setup.VehicleDetectionActivity_MembersInjector;
import de.velleren.connected.setup.VehicleIdentManualBrandActivity;
import de.velleren.connected.setup.VehicleIdentManualBrandActivity_MembersInjector;
import de.velleren.connected.setup.VehicleIdentManualYearActivity;
import de.velleren.connected.setup.VehicleIdentManualYearActivity_MembersInjector;
import de.velleren.connected.splashscreen.SplashScreenActivity;
import de.velleren.connected.splashscreen.SplashScreenActivity_MembersInjector;
import de.velleren.connected.splashscreen.SplashScreenModule;
import de.velleren.connected.systemcheck.SystemCheckActivity;
import de.velleren.connected.systemcheck.SystemCheckActivity_MembersInjector;
import de.velleren.connected.systemcheck.SystemCheckModule;
import de.velleren.connected.triplog.MapActivity;
import de.velleren.connected.triplog.MapActivity_MembersInjector;
import de.velleren.connected.triplog.RefuelDetailsActivity;
import de.velleren.connected.triplog.RefuelDetailsActivity_MembersInjector;
import de.velleren.connected.triplog.RefuelEditActivity;
import de.velleren.connected.triplog.RefuelEditActivity_MembersInjector;
import de.velleren.connected.triplog.TripDestinationActivity;
import de.velleren.connected.triplog.TripDestinationActivity_MembersInjector;
import de.velleren.connected.triplog.TripDetailsActivity;
import de.velleren.connected.triplog.TripDetailsActivity_MembersInjector;
import de.velleren.connected.triplog.TripEditNoteActivity;
import de.velleren.connected.triplog.TriplogModule;
import de.velleren.connected.triplog.TriplogModule_ProvideFilterDelegateFactory;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripActivity;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripActivity_MembersInjector;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripNoCarDataActivity;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripNoCarDataActivity_MembersInjector;
import de.velleren.connected.triplog.overview.OverviewFiltersDelegate;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity_MembersInjector;
import de.velleren.connected.useraccount.ChangeEmailActivity;
import de.velleren.connected.useraccount.ChangeEmailActivity_MembersInjector;
import de.velleren.connected.useraccount.ChangePasswordActivity;
import de.velleren.connected.useraccount.ChangePasswordActivity_MembersInjector;
import de.velleren.connected.useraccount.ChangeUsernameActivity;
import de.velleren.connected.useraccount.ChangeUsernameActivity_MembersInjector;
import de.velleren.connected.useraccount.DeleteAccountActivity;
import de.velleren.connected.useraccount.UserAccountActivity;
import de.velleren.connected.useraccount.UserAccountActivity_MembersInjector;
import de.velleren.connected.useraccount.UserAccountModule;
import de.velleren.connected.usersettings.AppSettingsActivity;
import de.velleren.connected.usersettings.AppSettingsActivity_MembersInjector;
import de.velleren.connected.usersettings.AppSettingsModule;
import de.velleren.connected.usersettings.PrivacyByDesignActivity;
import de.velleren.connected.usersettings.PrivacyByDesignActivity_MembersInjector;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import javax.inject.Provider;

/**
 * Implements AppComponent; each Builder.build() call makes a new instance, so objects held by
 * scoped providers are shared only within one component instance, and two components built
 * separately each keep their own.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the component itself so build() can return it through the same Provider interface as
   * everything else; InstanceFactory hands back the instance it was given on every get().
   */
  private Provider<AppComponent> appComponentProvider;
  /**
   * Not wrapped in ScopedProvider, so each get() calls the LibraryModule method again, and whether
   * that yields a fresh object is up to the module. It is shared widely: the base activity
   * injector, the providers container, the sync manager, the dashboard factories and many screen
   * injectors all take it.
   */
  private Provider<GarageVehicleProvider> provideGarageVehicleProvider;
  /**
   * Scoped: the first get() creates the account data provider and later calls return that same
   * object, which is also what accountDataProvder() returns.
   */
  private Provider<AccountDataProvider> provideUserDataProvider;
  /**
   * Unscoped like the garage vehicle provider: every get(), including the one made by
   * dongleLiveDataProvider(), goes back to the LibraryModule method.
   */
  private Provider<DongleLiveDataProvider> provideDongleLiveDataProvider;
  /**
   * Scoped, so the base activity injector, the vehicle detection screen and the manual VIN entry
   * screen all see one shared status object.
   */
  private Provider<ManualVinStatusProvider> provideManualVinStatusProvider;
  /**
   * Scoped; the same error provider object feeds the providers container, the sync manager, the
   * dashboard factories and the error bundle creator.
   */
  private Provider<ErrorProvider> provideErrorProvider;
  /**
   * Comes from the external MileageComponent through MileageProviderFactory rather than from a
   * module; it is not cached here, so each get() asks that component again.
   */
  private Provider<MileageProvider> mileageSystemProvider;
  /**
   * Context from LibraryModule, unscoped; it is used only as an input to the tracker, sync manager
   * and firmware update manager factories.
   */
  private Provider<Context> contextProvider;
  /**
   * Analytics Tracker, scoped so GoogleAnalyticsModule builds it once from the context; tracker()
   * and the base activity injector share it.
   */
  private Provider<Tracker> provideAppTrackerProvider;
  /**
   * Injector for the fields declared on BaseActivity; almost every other members injector here is
   * built on it, so a change to its inputs reaches each activity injected through it.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  /**
   * Unscoped: crashManager() reaches CrashManagerModule again on every call.
   */
  private Provider<ICrashManager> provideCrashManagerProvider;
  /**
   * Scoped connected vehicle data, shared by the container, the sync manager and the vehicle
   * identification screens.
   */
  private Provider<ConnectedVehicleProvider> provideConnectedVehicleProvider;
  /**
   * The trip, refuel and cost providers here are scoped as well, so the container, the sync
   * manager and the screens all receive one object of each per component.
   */
  private Provider<TripDataProvider> provideTripDataProvider;
  private Provider<RefuelDataProvider> provideRefuelDataProvider;
  private Provider<CostProvider> provideCostProvider;
  /**
   * Scoped container combining the garage vehicle, connected vehicle, error, trip, refuel and cost
   * providers; providersContainer() returns it.
   */
  private Provider<ProvidersContainer> provideContainerProvider;
  /**
   * Scoped firmware provider shared by the application, app settings, dashboard items and firmware
   * settings injectors.
   */
  private Provider<FirmwareProvider> providerFirmwareProvider;
  /**
   * Fills ConnectedApplication's fields; unlike the screen injectors it has no base injector
   * beneath it.
   */
  private MembersInjector<ConnectedApplication> connectedApplicationMembersInjector;
  private MembersInjector<SplashScreenActivity> splashScreenActivityMembersInjector;
  /**
   * Delegates straight to the base injector, so a FirstRunExperienceActivity receives only the
   * BaseActivity fields.
   */
  private MembersInjector<FirstRunExperienceActivity> firstRunExperienceActivityMembersInjector;
  /**
   * Scoped sync manager whose factory takes eight providers, including the unscoped context and
   * mileage providers; syncManager() returns the cached object.
   */
  private Provider<SyncManager> provideSyncManagerProvider;
  /**
   * Scoped settings state, used by the login, trip details, triplog overview and breakdown assist
   * injectors.
   */
  private Provider<SettingsStateProvider> provideStateOfAppSettingsProvider;
  private MembersInjector<LoginActivity> loginActivityMembersInjector;
  private MembersInjector<RegisterActivity> registerActivityMembersInjector;
  private MembersInjector<ChangePasswordActivity> changePasswordActivityMembersInjector;
  private MembersInjector<ForgottenPasswordActivity> forgottenPasswordActivityMembersInjector;
  /**
   * Scoped map data shared by trip details, triplog overview, breakdown assist, the map screen and
   * the dealership search and map screens.
   */
  private Provider<MapDataProvider> provideMapDataProvider;
  private MembersInjector<TripDetailsActivity> tripDetailsActivityMembersInjector;
  private MembersInjector<VehicleDetectionActivity> vehicleDetectionActivityMembersInjector;
  private MembersInjector<StoreCDLVehicleActivity> storeCDLVehicleActivityMembersInjector;
  private MembersInjector<FindOBD2ConnectorActivity> findOBD2ConnectorActivityMembersInjector;
  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;
  private MembersInjector<DeleteAccountActivity> deleteAccountActivityMembersInjector;
  private MembersInjector<ChangeEmailActivity> changeEmailActivityMembersInjector;
  /**
   * Triplog filter delegate, unscoped, so TriplogModule is asked again on each get().
   */
  private Provider<OverviewFiltersDelegate> provideFilterDelegateProvider;
  private MembersInjector<TriplogOverviewActivity> triplogOverviewActivityMembersInjector;
  /**
   * Scoped reminders, shared by the reminder screens, the complete-reminder action, the reminder
   * updater, the overview element factory and EditVehicleActivity.
   */
  private Provider<ReminderProvider> provideReminderProvider;
  private MembersInjector<ReminderEditActivity> reminderEditActivityMembersInjector;
  /**
   * Scoped dealership data; dealershipDataProvider() and the service booking screens share one
   * object.
   */
  private Provider<DealershipDataProvider> provideDealershipDataProvider;
  /**
   * Unscoped action built by ReminderModule on top of the scoped reminder provider.
   */
  private Provider<CompleteReminderAction> provideCompleteReminderActionProvider;
  private MembersInjector<ReminderDetailActivity> reminderDetailActivityMembersInjector;
  /**
   * Unscoped error bundle creator made by MyVehicleModule from the error provider.
   */
  private Provider<ErrorBundleCreator> provideBundleCreatorProvider;
  private MembersInjector<ErrorDetailActivity> errorDetailActivityMembersInjector;
  private MembersInjector<LiveHealthCheckActivity> liveHealthCheckActivityMembersInjector;
  private MembersInjector<GarageOverviewActivity> garageOverviewActivityMembersInjector;
  /**
   * Vehicle details parameters from GarageModule, unscoped; both the edit vehicle and vehicle
   * details injectors take this provider.
   */
  private Provider<VehicleDetailsParameters> provideVehicleDetailsParamsProvider;
  private MembersInjector<EditVehicleActivity> editVehicleActivityMembersInjector;
  /**
   * Scoped bluetooth provider used by bluetooth activation, app settings, the dashboard, the view
   * holder builder and system check.
   */
  private Provider<BluetoothProvider> provideBluetoothProvider;
  private MembersInjector<BluetoothActivationActivity> bluetoothActivationActivityMembersInjector;
  private MembersInjector<PrivacyByDesignActivity> privacyByDesignActivityMembersInjector;
  private MembersInjector<UserAccountActivity> userAccountActivityMembersInjector;
  private MembersInjector<AppSettingsActivity> appSettingsActivityMembersInjector;
  private MembersInjector<ManualVinEntryActivity> manualVinEntryActivityMembersInjector;
  private MembersInjector<GasStationActivity> gasStationActivityMembersInjector;
  private MembersInjector<DataPrivacyActivity> dataPrivacyActivityMembersInjector;
  private MembersInjector<TermsSettingsctivity> termsSettingsctivityMembersInjector;
  private MembersInjector<EulaAndPersonalDataActivity> eulaAndPersonalDataActivityMembersInjector;
  private MembersInjector<EulaWebActivity> eulaWebActivityMembersInjector;
  private MembersInjector<DataUsageWebActivity> dataUsageWebActivityMembersInjector;
  private MembersInjector<ChangeUsernameActivity> changeUsernameActivityMembersInjector;
  /**
   * Scoped ConnectedApplication from ConnectedAppModule; the dashboard items factory is its only
   * consumer.
   */
  private Provider<ConnectedApplication> provideApplicationProvider;
  /**
   * Scoped vehicle status, used by the dashboard items factory and the vehicle details screen.
   */
  private Provider<VehicleStatusProvider> provideCarStatusProvider;
  /**
   * Scoped dashboard items, built from seven providers, among them the application and vehicle
   * status providers.
   */
  private Provider<DashboardItemsProvider> dashboardElementsProvider;
  /**
   * Fuel information, unscoped; used by the view holder builder and the live dashboard screen.
   */
  private Provider<FuelInformationProvider> provideFuelInformationProvider;
  /**
   * View holder builder, unscoped; DashboardModule is called again on each get() with ten
   * providers.
   */
  private Provider<ViewHolderBuilder> provideViewHolderBuilderProvider;
  private MembersInjector<DashboardActivity> dashboardActivityMembersInjector;
  private MembersInjector<TriplogAddMissingTripActivity> triplogAddMissingTripActivityMembersInjector;
  private MembersInjector<RefuelEditActivity> refuelEditActivityMembersInjector;
  private MembersInjector<PinEntryActivity> pinEntryActivityMembersInjector;
  /**
   * Unscoped; used by the new VIN vehicle screen and the semi-automatic and manual identification
   * overview screens.
   */
  private Provider<DiaxIdentProvider> provideDiaxIdentProvider;
  private MembersInjector<NewVinVehicleActivity> newVinVehicleActivityMembersInjector;
  private MembersInjector<MileageSupportActivity> mileageSupportActivityMembersInjector;
  private MembersInjector<TermsAndConditionsActivity> termsAndConditionsActivityMembersInjector;
  private MembersInjector<PasswordChangeActivity> passwordChangeActivityMembersInjector;
  private MembersInjector<ChangeForgottenPasswordActivity> changeForgottenPasswordActivityMembersInjector;
  private MembersInjector<ActivationActivity> activationActivityMembersInjector;
  private MembersInjector<StartOrContinueTripActivity> startOrContinueTripActivityMembersInjector;
  /**
   * Scoped document provider shared by the vehicle image and vehicle details screens.
   */
  private Provider<DocumentProvider> provideDocumentProvider;
  private MembersInjector<VehicleImageActivity> vehicleImageActivityMembersInjector;
  private MembersInjector<VehicleDetailsActivity> vehicleDetailsActivityMembersInjector;
  private MembersInjector<SystemCheckActivity> systemCheckActivityMembersInjector;
  /**
   * Unscoped monitor built by ReminderModule from the reminder and mileage providers; it feeds the
   * overview element factory.
   */
  private Provider<ReminderUpdateMonitor> provideReminderUpdaterProvider;
  /**
   * Typed as OverviewElementFactory, not GarageVehicleProvider; unscoped, built by MyVehicleModule
   * from the garage vehicle, reminder, error, reminder updater and account data providers.
   */
  private Provider<OverviewElementFactory> provideGarageVehicleProvider1;
  /**
   * View holders provider from MyVehicleModule, which takes no other providers; unscoped.
   */
  private Provider<ViewHoldersProvider> provideViewHoldersProvider;
  private MembersInjector<MyVehicleActivity> myVehicleActivityMembersInjector;
  private MembersInjector<TriplogAddMissingTripNoCarDataActivity> triplogAddMissingTripNoCarDataActivityMembersInjector;
  private MembersInjector<TripEditNoteActivity> tripEditNoteActivityMembersInjector;
  private MembersInjector<TripDestinationActivity> tripDestinationActivityMembersInjector;
  private MembersInjector<RefuelDetailsActivity> refuelDetailsActivityMembersInjector;
  private MembersInjector<ConnectToOBD2Activity> connectToOBD2ActivityMembersInjector;
  private MembersInjector<RegisterThanksActivity> registerThanksActivityMembersInjector;
  private MembersInjector<VehicleIdentificationActivity> vehicleIdentificationActivityMembersInjector;
  /**
   * Scoped firmware update manager built by FirmwareSettingsModule from the context.
   */
  private Provider<FirmwareUpdateManager> providerFirmwareUpdateManagerProvider;
  private MembersInjector<FirmwareSettingsActivity> firmwareSettingsActivityMembersInjector;
  private MembersInjector<FeedbackFormActivity> feedbackFormActivityMembersInjector;
  private MembersInjector<BreakdownAssistActivity> breakdownAssistActivityMembersInjector;
  private MembersInjector<AboutUsActivity> aboutUsActivityMembersInjector;
  private MembersInjector<LivedashboardActivity> livedashboardActivityMembersInjector;
  private MembersInjector<MapActivity> mapActivityMembersInjector;
  private MembersInjector<FAQActivity> fAQActivityMembersInjector;
  private MembersInjector<HelpActivity> helpActivityMembersInjector;
  private MembersInjector<LicenseActivity> licenseActivityMembersInjector;
  private MembersInjector<ServiceTypesSearchActivity> serviceTypesSearchActivityMembersInjector;
  private MembersInjector<SemiAutomaticVehicleIdentificationOverviewActivity> semiAutomaticVehicleIdentificationOverviewActivityMembersInjector;
  private MembersInjector<SemiAutomaticVehicleIdentificationActivity> semiAutomaticVehicleIdentificationActivityMembersInjector;
  private MembersInjector<SelectMissingVehicleIdentOptionActivity> selectMissingVehicleIdentOptionActivityMembersInjector;
  private MembersInjector<ManualVehicleIdentActivity> manualVehicleIdentActivityMembersInjector;
  private MembersInjector<ManualVehicleIdentOverviewActivity> manualVehicleIdentOverviewActivityMembersInjector;
  private MembersInjector<VehicleIdentManualBrandActivity> vehicleIdentManualBrandActivityMembersInjector;
  private MembersInjector<VehicleIdentManualYearActivity> vehicleIdentManualYearActivityMembersInjector;
  private MembersInjector<ServiceSearchActivity> serviceSearchActivityMembersInjector;
  private MembersInjector<AccidentFeedBack> accidentFeedBackMembersInjector;
  private MembersInjector<ServicesDetailActivity> servicesDetailActivityMembersInjector;
  private MembersInjector<SearchDealershipActivity> searchDealershipActivityMembersInjector;
  private MembersInjector<DealershipProfileActivity> dealershipProfileActivityMembersInjector;
  private MembersInjector<DealershipMapActivity> dealershipMapActivityMembersInjector;
  private MembersInjector<DealershipFavoriteListActivity> dealershipFavoriteListActivityMembersInjector;
  private MembersInjector<FavoritesListActivity> favoritesListActivityMembersInjector;

  /**
   * Runs the two halves of the wiring in order; initialize1 reads fields set by initialize, such
   * as baseActivityMembersInjector, contextProvider and several scoped providers, so calling them
   * the other way round would pass null references into the factories it creates.
   */
  private DaggerAppComponent(Builder builder) {  
    // Only checked when the JVM runs with assertions enabled; Builder.build is the only caller and
    // always passes itself.
    assert builder != null;
    initialize(builder);
    initialize1(builder);
  }

  /**
   * The way in for creating the component: set connectedAppModule, libraryModule and
   * mileageComponent on the returned Builder, then call build(). The Builder constructor is
   * private, so this is the only way to obtain one.
   */
  public static Builder builder() {
    return new Builder();
  }


  /**
   * Assigns the first batch of providers and injectors in dependency order: each field passed as
   * an argument must already be set, because it is passed by reference at creation time and a
   * field still null then would be passed as null. For example contextProvider comes before the
   * tracker and baseActivityMembersInjector before any screen injector. The component wraps itself
   * first so build() has something to return.
   */
  private void initialize(final Builder builder) {    this.appComponentProvider = InstanceFactory.create(this);
    // Every LibraryModule factory reads builder.libraryModule, which Builder.build has already
    // checked is non-null.
    this.provideGarageVehicleProvider = LibraryModule_ProvideGarageVehicleProviderFactory.create(builder.libraryModule);
    // ScopedProvider caches the first object the factory returns: the first accountDataProvder()
    // call creates it, and a second call returns the same reference.
    this.provideUserDataProvider = ScopedProvider.create(LibraryModule_ProvideUserDataProviderFactory.create(builder.libraryModule));
    this.provideDongleLiveDataProvider = LibraryModule_ProvideDongleLiveDataProviderFactory.create(builder.libraryModule);
    this.provideManualVinStatusProvider = ScopedProvider.create(LibraryModule_ProvideManualVinStatusFactory.create(builder.libraryModule));
    this.provideErrorProvider = ScopedProvider.create(LibraryModule_ProvideErrorProviderFactory.create(builder.libraryModule));
    // MileageProviderFactory keeps the builder and reads its mileageComponent only when get()
    // runs, so it can be created here before any mileage value is requested.
    this.mileageSystemProvider = new MileageProviderFactory(this, builder);
    this.contextProvider = LibraryModule_ContextFactory.create(builder.libraryModule);
    // Needs contextProvider from the line above; swapping the two lines would pass a null context
    // provider to the tracker factory.
    this.provideAppTrackerProvider = ScopedProvider.create(GoogleAnalyticsModule_ProvideAppTrackerFactory.create(builder.googleAnalyticsModule, contextProvider));
    // The base injector gets noOp as its own parent, so nothing above BaseActivity is injected;
    // its seven providers (garage vehicle, account, dongle, manual VIN status, error, mileage,
    // tracker) are all assigned above.
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), provideGarageVehicleProvider, provideUserDataProvider, provideDongleLiveDataProvider, provideManualVinStatusProvider, provideErrorProvider, mileageSystemProvider, provideAppTrackerProvider);
    // Left unscoped, so each crashManager() call reaches CrashManagerModule again.
    this.provideCrashManagerProvider = CrashManagerModule_ProvideCrashManagerFactory.create(builder.crashManagerModule);
    this.provideConnectedVehicleProvider = ScopedProvider.create(LibraryModule_ProvideConnectedVehicleProviderFactory.create(builder.libraryModule));
    this.provideTripDataProvider = ScopedProvider.create(LibraryModule_ProvideTripDataProviderFactory.create(builder.libraryModule));
    this.provideRefuelDataProvider = ScopedProvider.create(LibraryModule_ProvideRefuelDataProviderFactory.create(builder.libraryModule));
    this.provideCostProvider = ScopedProvider.create(LibraryModule_ProvideCostProviderFactory.create(builder.libraryModule));
    // The container factory takes six providers, all of which, including the unscoped garage
    // vehicle provider, must be assigned above; the container itself is cached by ScopedProvider.
    this.provideContainerProvider = ScopedProvider.create(LibraryModule_ProvideContainerFactory.create(builder.libraryModule, provideGarageVehicleProvider, provideConnectedVehicleProvider, provideErrorProvider, provideTripDataProvider, provideRefuelDataProvider, provideCostProvider));
    this.providerFirmwareProvider = ScopedProvider.create(LibraryModule_ProviderFirmwareProviderFactory.create(builder.libraryModule));
    // Built on noOp rather than on the base activity injector; it takes the crash manager,
    // account, container, firmware and mileage providers.
    this.connectedApplicationMembersInjector = ConnectedApplication_MembersInjector.create(MembersInjectors.noOp(), provideCrashManagerProvider, provideUserDataProvider, provideContainerProvider, providerFirmwareProvider, mileageSystemProvider);
    // From here on each screen injector receives baseActivityMembersInjector as its first
    // argument, so the BaseActivity fields go through that one shared injector, followed by the
    // screen's own providers.
    this.splashScreenActivityMembersInjector = SplashScreenActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider, provideTripDataProvider);
    // delegatingTo reuses the base injector for this type, so injecting a
    // FirstRunExperienceActivity fills only its BaseActivity fields.
    this.firstRunExperienceActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    // The sync manager depends on eight providers assigned above, including contextProvider and
    // mileageSystemProvider; it must come before the login, settings, triplog overview, dashboard
    // and MyVehicle injectors that take it.
    this.provideSyncManagerProvider = ScopedProvider.create(LibraryModule_ProvideSyncManagerFactory.create(builder.libraryModule, provideGarageVehicleProvider, provideErrorProvider, provideRefuelDataProvider, provideTripDataProvider, contextProvider, provideConnectedVehicleProvider, mileageSystemProvider, provideCostProvider));
    this.provideStateOfAppSettingsProvider = ScopedProvider.create(LibraryModule_ProvideStateOfAppSettingsFactory.create(builder.libraryModule));
    // Login takes the sync manager and settings state, so both are assigned just before it.
    this.loginActivityMembersInjector = LoginActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider, provideSyncManagerProvider, provideGarageVehicleProvider, provideStateOfAppSettingsProvider, provideCostProvider);
    this.registerActivityMembersInjector = RegisterActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.changePasswordActivityMembersInjector = ChangePasswordActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.forgottenPasswordActivityMembersInjector = ForgottenPasswordActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    // Map data is assigned here, ahead of trip details, and is reused in initialize1 by the
    // breakdown assist, map and dealership screens.
    this.provideMapDataProvider = ScopedProvider.create(LibraryModule_ProvideMapDataProviderFactory.create(builder.libraryModule));
    this.tripDetailsActivityMembersInjector = TripDetailsActivity_MembersInjector.create(baseActivityMembersInjector, provideMapDataProvider, provideTripDataProvider, provideStateOfAppSettingsProvider, provideGarageVehicleProvider);
    // Vehicle detection takes the dongle, garage vehicle, connected vehicle, account, manual VIN
    // status, cost and mileage providers, all set above.
    this.vehicleDetectionActivityMembersInjector = VehicleDetectionActivity_MembersInjector.create(baseActivityMembersInjector, provideDongleLiveDataProvider, provideGarageVehicleProvider, provideConnectedVehicleProvider, provideUserDataProvider, provideManualVinStatusProvider, provideCostProvider, mileageSystemProvider);
    this.storeCDLVehicleActivityMembersInjector = StoreCDLVehicleActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider, provideUserDataProvider, provideDongleLiveDataProvider, mileageSystemProvider);
    // Only BaseActivity fields are filled for FindOBD2ConnectorActivity.
    this.findOBD2ConnectorActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.settingsActivityMembersInjector = SettingsActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider, provideSyncManagerProvider);
    this.deleteAccountActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.changeEmailActivityMembersInjector = ChangeEmailActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    // The filter delegate is unscoped, so TriplogModule is consulted again on each get().
    this.provideFilterDelegateProvider = TriplogModule_ProvideFilterDelegateFactory.create(builder.triplogModule);
    // Triplog overview combines map, trip, refuel, filter delegate, settings state and sync
    // manager providers, and each must be set before this line.
    this.triplogOverviewActivityMembersInjector = TriplogOverviewActivity_MembersInjector.create(baseActivityMembersInjector, provideMapDataProvider, provideTripDataProvider, provideRefuelDataProvider, provideFilterDelegateProvider, provideStateOfAppSettingsProvider, provideSyncManagerProvider);
    // The reminder provider must exist before the complete-reminder action and the reminder edit
    // and detail injectors that follow.
    this.provideReminderProvider = ScopedProvider.create(LibraryModule_ProvideReminderProviderFactory.create(builder.libraryModule));
    this.reminderEditActivityMembersInjector = ReminderEditActivity_MembersInjector.create(baseActivityMembersInjector, provideReminderProvider, provideGarageVehicleProvider, mileageSystemProvider);
    this.provideDealershipDataProvider = ScopedProvider.create(LibraryModule_ProvideDealershipDataProviderFactory.create(builder.libraryModule));
    // The reminder provider this factory reads from is scoped, so it resolves to the same reminder
    // object each time the action is made.
    this.provideCompleteReminderActionProvider = ReminderModule_ProvideCompleteReminderActionFactory.create(builder.reminderModule, provideReminderProvider);
    this.reminderDetailActivityMembersInjector = ReminderDetailActivity_MembersInjector.create(baseActivityMembersInjector, provideDealershipDataProvider, provideReminderProvider, provideGarageVehicleProvider, provideCompleteReminderActionProvider);
    // The bundle creator reads the scoped error provider and is itself unscoped.
    this.provideBundleCreatorProvider = MyVehicleModule_ProvideBundleCreatorFactory.create(builder.myVehicleModule, provideErrorProvider);
    this.errorDetailActivityMembersInjector = ErrorDetailActivity_MembersInjector.create(baseActivityMembersInjector, provideBundleCreatorProvider);
    this.liveHealthCheckActivityMembersInjector = LiveHealthCheckActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider, provideUserDataProvider, provideErrorProvider);
    this.garageOverviewActivityMembersInjector = GarageOverviewActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider, provideConnectedVehicleProvider, provideDongleLiveDataProvider, provideUserDataProvider);
    // Unscoped parameters provider, used by both the edit vehicle and vehicle details injectors.
    this.provideVehicleDetailsParamsProvider = GarageModule_ProvideVehicleDetailsParamsFactory.create(builder.garageModule);
    // Edit vehicle takes ten providers; each one, including the reminder provider set a few lines
    // above, must already be assigned.
    this.editVehicleActivityMembersInjector = EditVehicleActivity_MembersInjector.create(baseActivityMembersInjector, provideVehicleDetailsParamsProvider, provideConnectedVehicleProvider, provideGarageVehicleProvider, provideTripDataProvider, provideRefuelDataProvider, provideErrorProvider, provideReminderProvider, provideUserDataProvider, mileageSystemProvider, provideDongleLiveDataProvider);
    // The bluetooth provider must precede the bluetooth activation, app settings, dashboard and
    // system check injectors, all of which take it.
    this.provideBluetoothProvider = ScopedProvider.create(LibraryModule_ProvideBluetoothProviderFactory.create(builder.libraryModule));
    this.bluetoothActivationActivityMembersInjector = BluetoothActivationActivity_MembersInjector.create(baseActivityMembersInjector, provideBluetoothProvider, provideGarageVehicleProvider);
    this.privacyByDesignActivityMembersInjector = PrivacyByDesignActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.userAccountActivityMembersInjector = UserAccountActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.appSettingsActivityMembersInjector = AppSettingsActivity_MembersInjector.create(baseActivityMembersInjector, provideBluetoothProvider, provideUserDataProvider, providerFirmwareProvider);
    this.manualVinEntryActivityMembersInjector = ManualVinEntryActivity_MembersInjector.create(baseActivityMembersInjector, provideDongleLiveDataProvider, provideConnectedVehicleProvider, provideManualVinStatusProvider);
    // Gas station and data privacy screens get only BaseActivity fields.
    this.gasStationActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.dataPrivacyActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.termsSettingsctivityMembersInjector = TermsSettingsctivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.eulaAndPersonalDataActivityMembersInjector = EulaAndPersonalDataActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.eulaWebActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.dataUsageWebActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.changeUsernameActivityMembersInjector = ChangeUsernameActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    // The scoped application provider reads builder.connectedAppModule, which Builder.build
    // requires, and feeds only the dashboard items factory below.
    this.provideApplicationProvider = ScopedProvider.create(ConnectedAppModule_ProvideApplicationFactory.create(builder.connectedAppModule));
    this.provideCarStatusProvider = ScopedProvider.create(LibraryModule_ProvideCarStatusProviderFactory.create(builder.libraryModule));
    // Scoped dashboard items need the application and vehicle status providers from the two lines
    // above, plus trip, garage, error, dongle and firmware providers.
    this.dashboardElementsProvider = ScopedProvider.create(DashboardModule_DashboardElementsProviderFactory.create(builder.dashboardModule, provideTripDataProvider, provideGarageVehicleProvider, provideErrorProvider, provideApplicationProvider, provideDongleLiveDataProvider, provideCarStatusProvider, providerFirmwareProvider));
    // Fuel information is unscoped and must precede the view holder builder here and the live
    // dashboard injector in initialize1.
    this.provideFuelInformationProvider = LibraryModule_ProvideFuelInformationProviderFactory.create(builder.libraryModule);
    // View holder builder is unscoped, so DashboardModule is called again on each get() with these
    // ten providers.
    this.provideViewHolderBuilderProvider = DashboardModule_ProvideViewHolderBuilderFactory.create(builder.dashboardModule, provideGarageVehicleProvider, provideBluetoothProvider, provideTripDataProvider, provideRefuelDataProvider, provideDongleLiveDataProvider, provideErrorProvider, provideUserDataProvider, provideFuelInformationProvider, provideConnectedVehicleProvider, mileageSystemProvider);
    // The dashboard injector combines bluetooth, dongle, dashboard items, sync manager and view
    // holder builder providers, all set above.
    this.dashboardActivityMembersInjector = DashboardActivity_MembersInjector.create(baseActivityMembersInjector, provideBluetoothProvider, provideDongleLiveDataProvider, dashboardElementsProvider, provideSyncManagerProvider, provideViewHolderBuilderProvider);
    this.triplogAddMissingTripActivityMembersInjector = TriplogAddMissingTripActivity_MembersInjector.create(baseActivityMembersInjector, provideTripDataProvider);
    this.refuelEditActivityMembersInjector = RefuelEditActivity_MembersInjector.create(baseActivityMembersInjector, provideTripDataProvider, provideRefuelDataProvider, provideGarageVehicleProvider, mileageSystemProvider, provideCostProvider);
    this.pinEntryActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    // Unscoped identification provider; NewVinVehicleActivity uses it here and the two
    // identification overview screens use it in initialize1.
    this.provideDiaxIdentProvider = LibraryModule_ProvideDiaxIdentProviderFactory.create(builder.libraryModule);
    this.newVinVehicleActivityMembersInjector = NewVinVehicleActivity_MembersInjector.create(baseActivityMembersInjector, provideDiaxIdentProvider, provideGarageVehicleProvider);
    this.mileageSupportActivityMembersInjector = MileageSupportActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider, provideDongleLiveDataProvider, mileageSystemProvider);
    this.termsAndConditionsActivityMembersInjector = TermsAndConditionsActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.passwordChangeActivityMembersInjector = PasswordChangeActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.changeForgottenPasswordActivityMembersInjector = ChangeForgottenPasswordActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.activationActivityMembersInjector = ActivationActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    this.startOrContinueTripActivityMembersInjector = StartOrContinueTripActivity_MembersInjector.create(baseActivityMembersInjector, provideUserDataProvider);
    // The scoped document provider must precede both the vehicle image and the vehicle details
    // injectors.
    this.provideDocumentProvider = ScopedProvider.create(LibraryModule_ProvideDocumentProviderFactory.create(builder.libraryModule));
    this.vehicleImageActivityMembersInjector = VehicleImageActivity_MembersInjector.create(baseActivityMembersInjector, provideDocumentProvider, provideUserDataProvider);
    this.vehicleDetailsActivityMembersInjector = VehicleDetailsActivity_MembersInjector.create(baseActivityMembersInjector, provideConnectedVehicleProvider, provideCarStatusProvider, provideVehicleDetailsParamsProvider, provideUserDataProvider, provideDocumentProvider);
    this.systemCheckActivityMembersInjector = SystemCheckActivity_MembersInjector.create(baseActivityMembersInjector, provideBluetoothProvider);
    // The reminder updater uses the reminder and mileage providers and must exist before the
    // overview element factory on the next line.
    this.provideReminderUpdaterProvider = ReminderModule_ProvideReminderUpdaterFactory.create(builder.reminderModule, provideReminderProvider, mileageSystemProvider);
    // Yields an OverviewElementFactory built from five providers, including the reminder updater
    // just assigned.
    this.provideGarageVehicleProvider1 = MyVehicleModule_ProvideGarageVehicleProviderFactory.create(builder.myVehicleModule, provideGarageVehicleProvider, provideReminderProvider, provideErrorProvider, provideReminderUpdaterProvider, provideUserDataProvider);
    this.provideViewHoldersProvider = MyVehicleModule_ProvideViewHoldersProviderFactory.create(builder.myVehicleModule);
    // MyVehicle takes the overview element factory, the view holders provider and the sync
    // manager.
    this.myVehicleActivityMembersInjector = MyVehicleActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider1, provideViewHoldersProvider, provideSyncManagerProvider);
    this.triplogAddMissingTripNoCarDataActivityMembersInjector = TriplogAddMissingTripNoCarDataActivity_MembersInjector.create(baseActivityMembersInjector, mileageSystemProvider, provideTripDataProvider);
    this.tripEditNoteActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.tripDestinationActivityMembersInjector = TripDestinationActivity_MembersInjector.create(baseActivityMembersInjector, provideTripDataProvider, mileageSystemProvider);
    this.refuelDetailsActivityMembersInjector = RefuelDetailsActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider, provideCostProvider);
    // The last assignment of the first half; initialize1 continues from here and relies on
    // everything set above.
    this.connectToOBD2ActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
  }
  /**
   * Second half of the wiring, run after initialize; each provider it passes on, such as
   * baseActivityMembersInjector, contextProvider, providerFirmwareProvider, provideMapDataProvider
   * and provideDealershipDataProvider, is already set by then.
   */
  private void initialize1(final Builder builder) {    
    this.registerThanksActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.vehicleIdentificationActivityMembersInjector = VehicleIdentificationActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider, provideConnectedVehicleProvider);
    // The scoped firmware update manager is built from contextProvider, which initialize assigned.
    this.providerFirmwareUpdateManagerProvider = ScopedProvider.create(FirmwareSettingsModule_ProviderFirmwareUpdateManagerFactory.create(builder.firmwareSettingsModule, contextProvider));
    // Firmware settings receives the update manager above and the scoped firmware provider it
    // shares with the application injector.
    this.firmwareSettingsActivityMembersInjector = FirmwareSettingsActivity_MembersInjector.create(baseActivityMembersInjector, providerFirmwareUpdateManagerProvider, providerFirmwareProvider);
    this.feedbackFormActivityMembersInjector = FeedbackFormActivity_MembersInjector.create(baseActivityMembersInjector, provideGarageVehicleProvider, provideUserDataProvider);
    this.breakdownAssistActivityMembersInjector = BreakdownAssistActivity_MembersInjector.create(baseActivityMembersInjector, provideMapDataProvider, provideStateOfAppSettingsProvider);
    this.aboutUsActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    // Live dashboard uses the unscoped fuel information provider together with the connected
    // vehicle and garage vehicle providers.
    this.livedashboardActivityMembersInjector = LivedashboardActivity_MembersInjector.create(baseActivityMembersInjector, provideFuelInformationProvider, provideConnectedVehicleProvider, provideGarageVehicleProvider);
    this.mapActivityMembersInjector = MapActivity_MembersInjector.create(baseActivityMembersInjector, provideMapDataProvider);
    this.fAQActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.helpActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.licenseActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    // Service type search needs only the reminder provider on top of the base fields.
    this.serviceTypesSearchActivityMembersInjector = ServiceTypesSearchActivity_MembersInjector.create(baseActivityMembersInjector, provideReminderProvider);
    // Takes seven providers; ManualVehicleIdentOverviewActivity further down receives the same
    // seven in a different order.
    this.semiAutomaticVehicleIdentificationOverviewActivityMembersInjector = SemiAutomaticVehicleIdentificationOverviewActivity_MembersInjector.create(baseActivityMembersInjector, provideDiaxIdentProvider, provideDongleLiveDataProvider, provideGarageVehicleProvider, provideConnectedVehicleProvider, provideUserDataProvider, mileageSystemProvider, provideCostProvider);
    // The semi-automatic, manual, manual brand and manual year identification screens each add
    // only the connected vehicle provider.
    this.semiAutomaticVehicleIdentificationActivityMembersInjector = SemiAutomaticVehicleIdentificationActivity_MembersInjector.create(baseActivityMembersInjector, provideConnectedVehicleProvider);
    this.selectMissingVehicleIdentOptionActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.manualVehicleIdentActivityMembersInjector = ManualVehicleIdentActivity_MembersInjector.create(baseActivityMembersInjector, provideConnectedVehicleProvider);
    this.manualVehicleIdentOverviewActivityMembersInjector = ManualVehicleIdentOverviewActivity_MembersInjector.create(baseActivityMembersInjector, provideDiaxIdentProvider, provideConnectedVehicleProvider, provideDongleLiveDataProvider, provideGarageVehicleProvider, provideUserDataProvider, mileageSystemProvider, provideCostProvider);
    this.vehicleIdentManualBrandActivityMembersInjector = VehicleIdentManualBrandActivity_MembersInjector.create(baseActivityMembersInjector, provideConnectedVehicleProvider);
    this.vehicleIdentManualYearActivityMembersInjector = VehicleIdentManualYearActivity_MembersInjector.create(baseActivityMembersInjector, provideConnectedVehicleProvider);
    // Service search and accident feedback get only the BaseActivity fields.
    this.serviceSearchActivityMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    this.accidentFeedBackMembersInjector = MembersInjectors.delegatingTo(baseActivityMembersInjector);
    // The service booking screens draw on the scoped dealership data, so they share one dealership
    // object; search also takes map data.
    this.servicesDetailActivityMembersInjector = ServicesDetailActivity_MembersInjector.create(baseActivityMembersInjector, provideDealershipDataProvider);
    this.searchDealershipActivityMembersInjector = SearchDealershipActivity_MembersInjector.create(baseActivityMembersInjector, provideDealershipDataProvider, provideMapDataProvider);
    this.dealershipProfileActivityMembersInjector = DealershipProfileActivity_MembersInjector.create(baseActivityMembersInjector, provideDealershipDataProvider);
    // Dealership map takes map data only, not the dealership provider.
    this.dealershipMapActivityMembersInjector = DealershipMapActivity_MembersInjector.create(baseActivityMembersInjector, provideMapDataProvider);
    this.dealershipFavoriteListActivityMembersInjector = DealershipFavoriteListActivity_MembersInjector.create(baseActivityMembersInjector, provideDealershipDataProvider);
    this.favoritesListActivityMembersInjector = FavoritesListActivity_MembersInjector.create(baseActivityMembersInjector, provideDealershipDataProvider);
  }

  /**
   * Returns the component itself through appComponentProvider; for a component c, c.build() == c.
   */
  @Override
  public final AppComponent build() {
    return appComponentProvider.get();
  }

  /**
   * Fills only the BaseActivity fields. Java picks the overload by the argument's static type, so
   * a LoginActivity passed as a BaseActivity reference lands here and its own fields stay unset.
   */
  @Override
  public final void inject(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  /**
   * The noOp injector leaves the module untouched, so this call has no effect.
   */
  @Override
  public final void inject(ConnectedAppModule connectedAppModule) {
    MembersInjectors.<ConnectedAppModule>noOp().injectMembers(connectedAppModule);
  }

  /**
   * Same as the ConnectedAppModule overload: no fields are filled.
   */
  @Override
  public final void inject(LibraryModule libraryModule) {
    MembersInjectors.<LibraryModule>noOp().injectMembers(libraryModule);
  }

  /**
   * Fills the application's crash manager, account, container, firmware and mileage dependencies
   * through the injector that has no base beneath it.
   */
  @Override
  public final void inject(ConnectedApplication connectedApplication) {
    connectedApplicationMembersInjector.injectMembers(connectedApplication);
  }

  /**
   * Base fields plus the account and trip data providers.
   */
  @Override
  public final void inject(SplashScreenActivity splashScreenActivity) {
    splashScreenActivityMembersInjector.injectMembers(splashScreenActivity);
  }

  /**
   * Only BaseActivity fields are filled, through the delegating injector.
   */
  @Override
  public final void inject(FirstRunExperienceActivity firstRunExperienceActivity) {
    firstRunExperienceActivityMembersInjector.injectMembers(firstRunExperienceActivity);
  }

  /**
   * Besides the base fields, login gets the account, sync manager, garage vehicle, settings state
   * and cost providers.
   */
  @Override
  public final void inject(LoginActivity loginActivity) {
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  /**
   * Register, change-password and forgotten-password each add only the account data provider to
   * the base fields.
   */
  @Override
  public final void inject(RegisterActivity registerActivity) {
    registerActivityMembersInjector.injectMembers(registerActivity);
  }

  @Override
  public final void inject(ChangePasswordActivity changePasswordActivity) {
    changePasswordActivityMembersInjector.injectMembers(changePasswordActivity);
  }

  @Override
  public final void inject(ForgottenPasswordActivity forgottenPasswordActivity) {
    forgottenPasswordActivityMembersInjector.injectMembers(forgottenPasswordActivity);
  }

  /**
   * Trip details receives the map, trip, settings state and garage vehicle providers.
   */
  @Override
  public final void inject(TripDetailsActivity tripDetailsActivity) {
    tripDetailsActivityMembersInjector.injectMembers(tripDetailsActivity);
  }

  /**
   * Vehicle detection receives the seven providers wired in initialize, among them the scoped
   * manual VIN status.
   */
  @Override
  public final void inject(VehicleDetectionActivity vehicleDetectionActivity) {
    vehicleDetectionActivityMembersInjector.injectMembers(vehicleDetectionActivity);
  }

  /**
   * Adds garage vehicle, account, dongle and mileage providers to the base fields.
   */
  @Override
  public final void inject(StoreCDLVehicleActivity storeCDLVehicleActivity) {
    storeCDLVehicleActivityMembersInjector.injectMembers(storeCDLVehicleActivity);
  }

  /**
   * Base fields only.
   */
  @Override
  public final void inject(FindOBD2ConnectorActivity findOBD2ConnectorActivity) {
    findOBD2ConnectorActivityMembersInjector.injectMembers(findOBD2ConnectorActivity);
  }

  /**
   * Settings adds the account data provider and the scoped sync manager.
   */
  @Override
  public final void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  /**
   * Base fields only; no account provider is added for this screen.
   */
  @Override
  public final void inject(DeleteAccountActivity deleteAccountActivity) {
    deleteAccountActivityMembersInjector.injectMembers(deleteAccountActivity);
  }

  /**
   * Adds only the account data provider.
   */
  @Override
  public final void inject(ChangeEmailActivity changeEmailActivity) {
    changeEmailActivityMembersInjector.injectMembers(changeEmailActivity);
  }

  /**
   * Each injection reads a filter delegate from TriplogModule again, as that provider is unscoped.
   */
  @Override
  public final void inject(TriplogOverviewActivity triplogOverviewActivity) {
    triplogOverviewActivityMembersInjector.injectMembers(triplogOverviewActivity);
  }

  /**
   * Reminder edit receives the reminder, garage vehicle and mileage providers.
   */
  @Override
  public final void inject(ReminderEditActivity reminderEditActivity) {
    reminderEditActivityMembersInjector.injectMembers(reminderEditActivity);
  }

  /**
   * Reminder detail adds dealership, reminder, garage vehicle and complete-reminder action
   * providers.
   */
  @Override
  public final void inject(ReminderDetailActivity reminderDetailActivity) {
    reminderDetailActivityMembersInjector.injectMembers(reminderDetailActivity);
  }

  /**
   * Error detail adds only the error bundle creator.
   */
  @Override
  public final void inject(ErrorDetailActivity errorDetailActivity) {
    errorDetailActivityMembersInjector.injectMembers(errorDetailActivity);
  }

  /**
   * Adds garage vehicle, account and error providers.
   */
  @Override
  public final void inject(LiveHealthCheckActivity liveHealthCheckActivity) {
    liveHealthCheckActivityMembersInjector.injectMembers(liveHealthCheckActivity);
  }

  /**
   * Garage overview adds garage vehicle, connected vehicle, dongle and account providers.
   */
  @Override
  public final void inject(GarageOverviewActivity garageOverviewActivity) {
    garageOverviewActivityMembersInjector.injectMembers(garageOverviewActivity);
  }

  /**
   * Edit vehicle receives the widest set of screen providers wired here, ten in all.
   */
  @Override
  public final void inject(EditVehicleActivity editVehicleActivity) {
    editVehicleActivityMembersInjector.injectMembers(editVehicleActivity);
  }

  /**
   * Adds the scoped bluetooth provider and the garage vehicle provider.
   */
  @Override
  public final void inject(BluetoothActivationActivity bluetoothActivationActivity) {
    bluetoothActivationActivityMembersInjector.injectMembers(bluetoothActivationActivity);
  }

  /**
   * Privacy by design and user account each add only the account data provider.
   */
  @Override
  public final void inject(PrivacyByDesignActivity privacyByDesignActivity) {
    privacyByDesignActivityMembersInjector.injectMembers(privacyByDesignActivity);
  }

  @Override
  public final void inject(UserAccountActivity userAccountActivity) {
    userAccountActivityMembersInjector.injectMembers(userAccountActivity);
  }

  /**
   * App settings adds bluetooth, account and firmware providers.
   */
  @Override
  public final void inject(AppSettingsActivity appSettingsActivity) {
    appSettingsActivityMembersInjector.injectMembers(appSettingsActivity);
  }

  /**
   * Adds dongle, connected vehicle and manual VIN status providers.
   */
  @Override
  public final void inject(ManualVinEntryActivity manualVinEntryActivity) {
    manualVinEntryActivityMembersInjector.injectMembers(manualVinEntryActivity);
  }

  /**
   * Gas station, data privacy, EULA web and data usage web screens receive only base fields.
   */
  @Override
  public final void inject(GasStationActivity gasStationActivity) {
    gasStationActivityMembersInjector.injectMembers(gasStationActivity);
  }

  @Override
  public final void inject(DataPrivacyActivity dataPrivacyActivity) {
    dataPrivacyActivityMembersInjector.injectMembers(dataPrivacyActivity);
  }

  /**
   * Terms settings, EULA and personal data, and change username each add only the account data
   * provider.
   */
  @Override
  public final void inject(TermsSettingsctivity termsSettingsctivity) {
    termsSettingsctivityMembersInjector.injectMembers(termsSettingsctivity);
  }

  @Override
  public final void inject(EulaAndPersonalDataActivity eulaAndPersonalDataActivity) {
    eulaAndPersonalDataActivityMembersInjector.injectMembers(eulaAndPersonalDataActivity);
  }

  @Override
  public final void inject(EulaWebActivity eulaWebActivity) {
    eulaWebActivityMembersInjector.injectMembers(eulaWebActivity);
  }

  @Override
  public final void inject(DataUsageWebActivity dataUsageWebActivity) {
    dataUsageWebActivityMembersInjector.injectMembers(dataUsageWebActivity);
  }

  @Override
  public final void inject(ChangeUsernameActivity changeUsernameActivity) {
    changeUsernameActivityMembersInjector.injectMembers(changeUsernameActivity);
  }

  /**
   * Dashboard receives the scoped dashboard items and the unscoped view holder builder among its
   * providers.
   */
  @Override
  public final void inject(DashboardActivity dashboardActivity) {
    dashboardActivityMembersInjector.injectMembers(dashboardActivity);
  }

  /**
   * Adds only the trip data provider.
   */
  @Override
  public final void inject(TriplogAddMissingTripActivity triplogAddMissingTripActivity) {
    triplogAddMissingTripActivityMembersInjector.injectMembers(triplogAddMissingTripActivity);
  }

  /**
   * Refuel edit adds trip, refuel, garage vehicle, mileage and cost providers.
   */
  @Override
  public final void inject(RefuelEditActivity refuelEditActivity) {
    refuelEditActivityMembersInjector.injectMembers(refuelEditActivity);
  }

  /**
   * PIN entry gets only base fields.
   */
  @Override
  public final void inject(PinEntryActivity pinEntryActivity) {
    pinEntryActivityMembersInjector.injectMembers(pinEntryActivity);
  }

  /**
   * Adds the unscoped identification provider and the garage vehicle provider.
   */
  @Override
  public final void inject(NewVinVehicleActivity newVinVehicleActivity) {
    newVinVehicleActivityMembersInjector.injectMembers(newVinVehicleActivity);
  }

  /**
   * Mileage support adds account, dongle and mileage providers.
   */
  @Override
  public final void inject(MileageSupportActivity mileageSupportActivity) {
    mileageSupportActivityMembersInjector.injectMembers(mileageSupportActivity);
  }

  /**
   * Terms, password change, change forgotten password, activation and start-or-continue-trip each
   * add only the account data provider.
   */
  @Override
  public final void inject(TermsAndConditionsActivity termsAndConditionsActivity) {
    termsAndConditionsActivityMembersInjector.injectMembers(termsAndConditionsActivity);
  }

  @Override
  public final void inject(PasswordChangeActivity passwordChangeActivity) {
    passwordChangeActivityMembersInjector.injectMembers(passwordChangeActivity);
  }

  @Override
  public final void inject(ChangeForgottenPasswordActivity changeForgottenPasswordActivity) {
    changeForgottenPasswordActivityMembersInjector.injectMembers(changeForgottenPasswordActivity);
  }

  @Override
  public final void inject(ActivationActivity activationActivity) {
    activationActivityMembersInjector.injectMembers(activationActivity);
  }

  @Override
  public final void inject(StartOrContinueTripActivity startOrContinueTripActivity) {
    startOrContinueTripActivityMembersInjector.injectMembers(startOrContinueTripActivity);
  }

  /**
   * Vehicle image adds the scoped document provider and account data.
   */
  @Override
  public final void inject(VehicleImageActivity vehicleImageActivity) {
    vehicleImageActivityMembersInjector.injectMembers(vehicleImageActivity);
  }

  /**
   * Vehicle details adds connected vehicle, vehicle status, details parameters, account and
   * document providers.
   */
  @Override
  public final void inject(VehicleDetailsActivity vehicleDetailsActivity) {
    vehicleDetailsActivityMembersInjector.injectMembers(vehicleDetailsActivity);
  }

  /**
   * System check adds only the bluetooth provider.
   */
  @Override
  public final void inject(SystemCheckActivity systemCheckActivity) {
    systemCheckActivityMembersInjector.injectMembers(systemCheckActivity);
  }

  /**
   * MyVehicle receives the overview element factory, whose inputs include the reminder updater.
   */
  @Override
  public final void inject(MyVehicleActivity myVehicleActivity) {
    myVehicleActivityMembersInjector.injectMembers(myVehicleActivity);
  }

  /**
   * Adds mileage and trip data providers.
   */
  @Override
  public final void inject(TriplogAddMissingTripNoCarDataActivity triplogAddMissingTripNoCarDataActivity) {
    triplogAddMissingTripNoCarDataActivityMembersInjector.injectMembers(triplogAddMissingTripNoCarDataActivity);
  }

  /**
   * Trip edit note, connect-to-OBD2 and register-thanks screens receive only base fields.
   */
  @Override
  public final void inject(TripEditNoteActivity tripEditNoteActivity) {
    tripEditNoteActivityMembersInjector.injectMembers(tripEditNoteActivity);
  }

  /**
   * Trip destination adds trip data and mileage providers.
   */
  @Override
  public final void inject(TripDestinationActivity tripDestinationActivity) {
    tripDestinationActivityMembersInjector.injectMembers(tripDestinationActivity);
  }

  /**
   * Refuel details adds garage vehicle and cost providers.
   */
  @Override
  public final void inject(RefuelDetailsActivity refuelDetailsActivity) {
    refuelDetailsActivityMembersInjector.injectMembers(refuelDetailsActivity);
  }

  @Override
  public final void inject(ConnectToOBD2Activity connectToOBD2Activity) {
    connectToOBD2ActivityMembersInjector.injectMembers(connectToOBD2Activity);
  }

  @Override
  public final void inject(RegisterThanksActivity registerThanksActivity) {
    registerThanksActivityMembersInjector.injectMembers(registerThanksActivity);
  }

  /**
   * Adds garage vehicle and connected vehicle providers.
   */
  @Override
  public final void inject(VehicleIdentificationActivity vehicleIdentificationActivity) {
    vehicleIdentificationActivityMembersInjector.injectMembers(vehicleIdentificationActivity);
  }

  /**
   * Firmware settings receives the scoped update manager built in initialize1.
   */
  @Override
  public final void inject(FirmwareSettingsActivity firmwareSettingsActivity) {
    firmwareSettingsActivityMembersInjector.injectMembers(firmwareSettingsActivity);
  }

  /**
   * Feedback adds garage vehicle and account data providers.
   */
  @Override
  public final void inject(FeedbackFormActivity feedbackFormActivity) {
    feedbackFormActivityMembersInjector.injectMembers(feedbackFormActivity);
  }

  /**
   * Breakdown assist adds map data and settings state.
   */
  @Override
  public final void inject(BreakdownAssistActivity breakdownAssistActivity) {
    breakdownAssistActivityMembersInjector.injectMembers(breakdownAssistActivity);
  }

  /**
   * About us, FAQ, help and license screens receive only base fields.
   */
  @Override
  public final void inject(AboutUsActivity aboutUsActivity) {
    aboutUsActivityMembersInjector.injectMembers(aboutUsActivity);
  }

  /**
   * Live dashboard adds fuel information, connected vehicle and garage vehicle providers.
   */
  @Override
  public final void inject(LivedashboardActivity livedashboardActivity) {
    livedashboardActivityMembersInjector.injectMembers(livedashboardActivity);
  }

  /**
   * Map adds only the map data provider.
   */
  @Override
  public final void inject(MapActivity mapActivity) {
    mapActivityMembersInjector.injectMembers(mapActivity);
  }

  @Override
  public final void inject(FAQActivity fAQActivity) {
    fAQActivityMembersInjector.injectMembers(fAQActivity);
  }

  @Override
  public final void inject(HelpActivity helpActivity) {
    helpActivityMembersInjector.injectMembers(helpActivity);
  }

  @Override
  public final void inject(LicenseActivity licenseActivity) {
    licenseActivityMembersInjector.injectMembers(licenseActivity);
  }

  /**
   * Adds only the reminder provider.
   */
  @Override
  public final void inject(ServiceTypesSearchActivity serviceTypesSearchActivity) {
    serviceTypesSearchActivityMembersInjector.injectMembers(serviceTypesSearchActivity);
  }

  /**
   * Trip record fragments use noOp, so calling these overloads fills nothing.
   */
  @Override
  public final void inject(TripRecordBaseFragment tripRecordBaseFragment) {
    MembersInjectors.<TripRecordBaseFragment>noOp().injectMembers(tripRecordBaseFragment);
  }

  @Override
  public final void inject(TripRecordCostsFragment tripRecordCostsFragment) {
    MembersInjectors.<TripRecordCostsFragment>noOp().injectMembers(tripRecordCostsFragment);
  }

  @Override
  public final void inject(TripRecordFullFragment tripRecordFullFragment) {
    MembersInjectors.<TripRecordFullFragment>noOp().injectMembers(tripRecordFullFragment);
  }

  /**
   * No fields are injected into the car identification fragment.
   */
  @Override
  public final void inject(CarIdentificationFragment carIdentificationFragment) {
    MembersInjectors.<CarIdentificationFragment>noOp().injectMembers(carIdentificationFragment);
  }

  /**
   * No fields are injected into the dialog fragment.
   */
  @Override
  public final void inject(CustomDialogFragment customDialogFragment) {
    MembersInjectors.<CustomDialogFragment>noOp().injectMembers(customDialogFragment);
  }

  /**
   * Each first-run fragment overload is a no-op as well.
   */
  @Override
  public final void inject(FirstRunExperienceEndFragment firstRunExperienceEndFragment) {
    MembersInjectors.<FirstRunExperienceEndFragment>noOp().injectMembers(firstRunExperienceEndFragment);
  }

  @Override
  public final void inject(FirstRunExperienceGenericFragment firstRunExperienceGenericFragment) {
    MembersInjectors.<FirstRunExperienceGenericFragment>noOp().injectMembers(firstRunExperienceGenericFragment);
  }

  @Override
  public final void inject(FirstRunExperienceSecondFragment firstRunExperienceSecondFragment) {
    MembersInjectors.<FirstRunExperienceSecondFragment>noOp().injectMembers(firstRunExperienceSecondFragment);
  }

  @Override
  public final void inject(FirstRunExperienceStartFragment firstRunExperienceStartFragment) {
    MembersInjectors.<FirstRunExperienceStartFragment>noOp().injectMembers(firstRunExperienceStartFragment);
  }

  /**
   * Adds the seven providers listed in initialize1, among them the unscoped identification
   * provider.
   */
  @Override
  public final void inject(SemiAutomaticVehicleIdentificationOverviewActivity semiAutomaticVehicleIdentificationOverviewActivity) {
    semiAutomaticVehicleIdentificationOverviewActivityMembersInjector.injectMembers(semiAutomaticVehicleIdentificationOverviewActivity);
  }

  @Override
  public final void inject(SemiAutomaticVehicleIdentificationActivity semiAutomaticVehicleIdentificationActivity) {
    semiAutomaticVehicleIdentificationActivityMembersInjector.injectMembers(semiAutomaticVehicleIdentificationActivity);
  }

  /**
   * Base fields only.
   */
  @Override
  public final void inject(SelectMissingVehicleIdentOptionActivity selectMissingVehicleIdentOptionActivity) {
    selectMissingVehicleIdentOptionActivityMembersInjector.injectMembers(selectMissingVehicleIdentOptionActivity);
  }

  @Override
  public final void inject(ManualVehicleIdentActivity manualVehicleIdentActivity) {
    manualVehicleIdentActivityMembersInjector.injectMembers(manualVehicleIdentActivity);
  }

  /**
   * Same seven providers as the semi-automatic overview screen.
   */
  @Override
  public final void inject(ManualVehicleIdentOverviewActivity manualVehicleIdentOverviewActivity) {
    manualVehicleIdentOverviewActivityMembersInjector.injectMembers(manualVehicleIdentOverviewActivity);
  }

  @Override
  public final void inject(VehicleIdentManualBrandActivity vehicleIdentManualBrandActivity) {
    vehicleIdentManualBrandActivityMembersInjector.injectMembers(vehicleIdentManualBrandActivity);
  }

  @Override
  public final void inject(VehicleIdentManualYearActivity vehicleIdentManualYearActivity) {
    vehicleIdentManualYearActivityMembersInjector.injectMembers(vehicleIdentManualYearActivity);
  }

  /**
   * Base fields only.
   */
  @Override
  public final void inject(ServiceSearchActivity serviceSearchActivity) {
    serviceSearchActivityMembersInjector.injectMembers(serviceSearchActivity);
  }

  /**
   * Scoped: the first call builds the sync manager from its eight inputs and every later call
   * returns that same object.
   */
  @Override
  public final SyncManager syncManager() {
    return provideSyncManagerProvider.get();
  }

  /**
   * Unscoped: each call asks CrashManagerModule again, so two calls are not bound to return the
   * same object.
   */
  @Override
  public final ICrashManager crashManager() {
    return provideCrashManagerProvider.get();
  }

  /**
   * Scoped, so this returns the same object that the screen injectors use.
   */
  @Override
  public final AccountDataProvider accountDataProvder() {
    return provideUserDataProvider.get();
  }

  /**
   * Scoped container; the first call builds it from its six providers.
   */
  @Override
  public final ProvidersContainer providersContainer() {
    return provideContainerProvider.get();
  }

  /**
   * Unscoped: each call goes back to LibraryModule.
   */
  @Override
  public final GarageVehicleProvider garageVehicleProvider() {
    return provideGarageVehicleProvider.get();
  }

  /**
   * Scoped reminder provider, the same one the reminder screens use.
   */
  @Override
  public final ReminderProvider reminderProvider() {
    return provideReminderProvider.get();
  }

  /**
   * Unscoped: each call goes back to LibraryModule.
   */
  @Override
  public final DongleLiveDataProvider dongleLiveDataProvider() {
    return provideDongleLiveDataProvider.get();
  }

  /**
   * Scoped, shared with the base activity injector.
   */
  @Override
  public final ManualVinStatusProvider manualVinStatusProvider() {
    return provideManualVinStatusProvider.get();
  }

  /**
   * Scoped, the same object the container and the sync manager receive.
   */
  @Override
  public final ErrorProvider errorProvider() {
    return provideErrorProvider.get();
  }

  /**
   * Scoped: the first call creates the tracker from the context, and later calls reuse it.
   */
  @Override
  public final Tracker tracker() {
    return provideAppTrackerProvider.get();
  }

  /**
   * Scoped dealership data, shared with the service booking screens.
   */
  @Override
  public final DealershipDataProvider dealershipDataProvider() {
    return provideDealershipDataProvider.get();
  }

  /**
   * Base fields only, through the delegating injector.
   */
  @Override
  public final void inject(AccidentFeedBack accidentFeedBack) {
    accidentFeedBackMembersInjector.injectMembers(accidentFeedBack);
  }

  /**
   * Services detail, dealership profile and both favorites list screens add only the dealership
   * provider.
   */
  @Override
  public final void inject(ServicesDetailActivity servicesDetailActivity) {
    servicesDetailActivityMembersInjector.injectMembers(servicesDetailActivity);
  }

  /**
   * Search adds both the dealership and map data providers.
   */
  @Override
  public final void inject(SearchDealershipActivity searchDealershipActivity) {
    searchDealershipActivityMembersInjector.injectMembers(searchDealershipActivity);
  }

  @Override
  public final void inject(DealershipProfileActivity dealershipProfileActivity) {
    dealershipProfileActivityMembersInjector.injectMembers(dealershipProfileActivity);
  }

  /**
   * Adds only the map data provider.
   */
  @Override
  public final void inject(DealershipMapActivity dealershipMapActivity) {
    dealershipMapActivityMembersInjector.injectMembers(dealershipMapActivity);
  }

  @Override
  public final void inject(DealershipFavoriteListActivity dealershipFavoriteListActivity) {
    dealershipFavoriteListActivityMembersInjector.injectMembers(dealershipFavoriteListActivity);
  }

  @Override
  public final void inject(FavoritesListActivity favoritesListActivity) {
    favoritesListActivityMembersInjector.injectMembers(favoritesListActivity);
  }

  /**
   * Collects the modules for the component. Only connectedAppModule, libraryModule and
   * mileageComponent have setters, and all three are required; every other module field has no
   * setter and is default-constructed in build().
   */
  public static final class Builder {
    /**
     * Required; every LibraryModule factory in the component reads it.
     */
    private LibraryModule libraryModule;
    /**
     * Default-constructed in build(); feeds the tracker factory.
     */
    private GoogleAnalyticsModule googleAnalyticsModule;
    private CrashManagerModule crashManagerModule;
    private SplashScreenModule splashScreenModule;
    private LoginModule loginModule;
    private DashboardModule dashboardModule;
    private MyVehicleModule myVehicleModule;
    private TriplogModule triplogModule;
    private SettingsModule settingsModule;
    private GarageModule garageModule;
    private UserAccountModule userAccountModule;
    private BluetoothModule bluetoothModule;
    private FirmwareSettingsModule firmwareSettingsModule;
    private SystemCheckModule systemCheckModule;
    private AppSettingsModule appSettingsModule;
    private LivedashboardModule livedashboardModule;
    private ReminderModule reminderModule;
    private FeedbackModule feedbackModule;
    private BreakdownAssistModule breakdownAssistModule;
    private SetupModule setupModule;
    private FirstRunExperienceModule firstRunExperienceModule;
    private DealershipModule dealershipModule;
    private AccidentModule accidentModule;
    /**
     * Required; read only by the application provider factory.
     */
    private ConnectedAppModule connectedAppModule;
    /**
     * Package access, unlike the module fields: MileageProviderFactory in the same package reads
     * it directly from the builder on each get().
     */
    MileageComponent mileageComponent;
    private GsonModule gsonModule;
    private SharedPreferencesModule sharedPreferencesModule;
  
    /**
     * Private so that builder() is the only way to get a Builder.
     */
    private Builder() {  }
    
    /**
     * Validates and fills in modules, then makes the component. connectedAppModule is checked
     * before libraryModule, so a builder missing both reports connectedAppModule. Calling build()
     * twice on one Builder reuses the defaults made the first time but still creates a new
     * component with its own scoped objects.
     */
    public final AppComponent build() {
      if (connectedAppModule == null) {
        throw new IllegalStateException("connectedAppModule must be set");
      }
      if (libraryModule == null) {
        throw new IllegalStateException("libraryModule must be set");
      }
      // From here on a null module is replaced with a new default instead of failing; with no
      // setters, these fields are null on the first build() call.
      if (googleAnalyticsModule == null) {
        this.googleAnalyticsModule = new GoogleAnalyticsModule();
      }
      if (crashManagerModule == null) {
        this.crashManagerModule = new CrashManagerModule();
      }
      if (splashScreenModule == null) {
        this.splashScreenModule = new SplashScreenModule();
      }
      if (loginModule == null) {
        this.loginModule = new LoginModule();
      }
      if (dashboardModule == null) {
        this.dashboardModule = new DashboardModule();
      }
      if (myVehicleModule == null) {
        this.myVehicleModule = new MyVehicleModule();
      }
      if (triplogModule == null) {
        this.triplogModule = new TriplogModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (garageModule == null) {
        this.garageModule = new GarageModule();
      }
      if (userAccountModule == null) {
        this.userAccountModule = new UserAccountModule();
      }
      if (bluetoothModule == null) {
        this.bluetoothModule = new BluetoothModule();
      }
      if (firmwareSettingsModule == null) {
        this.firmwareSettingsModule = new FirmwareSettingsModule();
      }
      if (systemCheckModule == null) {
        this.systemCheckModule = new SystemCheckModule();
      }
      if (appSettingsModule == null) {
        this.appSettingsModule = new AppSettingsModule();
      }
      if (livedashboardModule == null) {
        this.livedashboardModule = new LivedashboardModule();
      }
      if (reminderModule == null) {
        this.reminderModule = new ReminderModule();
      }
      if (feedbackModule == null) {
        this.feedbackModule = new FeedbackModule();
      }
      if (breakdownAssistModule == null) {
        this.breakdownAssistModule = new BreakdownAssistModule();
      }
      if (setupModule == null) {
        this.setupModule = new SetupModule();
      }
      if (firstRunExperienceModule == null) {
        this.firstRunExperienceModule = new FirstRunExperienceModule();
      }
      if (dealershipModule == null) {
        this.dealershipModule = new DealershipModule();
      }
      if (accidentModule == null) {
        this.accidentModule = new AccidentModule();
      }
      if (gsonModule == null) {
        this.gsonModule = new GsonModule();
      }
      if (sharedPreferencesModule == null) {
        this.sharedPreferencesModule = new SharedPreferencesModule();
      }
      // Checked only after the defaults are made, so a builder with both modules but no
      // MileageComponent creates them and then throws; without this check the gap would show up
      // only later as a NullPointerException in MileageProviderFactory.get().
      if (mileageComponent == null) {
        throw new IllegalStateException("mileageComponent must be set");
      }
      // The constructor gets this builder, and MileageProviderFactory keeps it, so a later
      // mileageComponent(...) call on the same builder changes what that factory returns; module
      // setters called later do not affect factories already created.
      return new DaggerAppComponent(this);
    }
    
    /**
     * A null argument throws NullPointerException here, not in build(); returns this for chaining.
     */
    public final Builder connectedAppModule(ConnectedAppModule connectedAppModule) {
      if (connectedAppModule == null) {
        throw new NullPointerException("connectedAppModule");
      }
      this.connectedAppModule = connectedAppModule;
      return this;
    }
    
    /**
     * Same contract as connectedAppModule: null throws at once, and the builder is returned for
     * chaining.
     */
    public final Builder libraryModule(LibraryModule libraryModule) {
      if (libraryModule == null) {
        throw new NullPointerException("libraryModule");
      }
      this.libraryModule = libraryModule;
      return this;
    }
    
    /**
     * Same contract: null throws at once; the stored value is read lazily by
     * MileageProviderFactory.
     */
    public final Builder mileageComponent(MileageComponent mileageComponent) {
      if (mileageComponent == null) {
        throw new NullPointerException("mileageComponent");
      }
      this.mileageComponent = mileageComponent;
      return this;
    }
  }
}
