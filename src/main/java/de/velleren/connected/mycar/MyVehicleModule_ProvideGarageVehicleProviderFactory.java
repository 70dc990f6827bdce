/*
 * Dagger factory for OverviewElementFactory that holds the module and one Provider for each
 * parameter of provideGarageVehicleProvider. Each get call pulls a value from every provider and
 * hands them to that module method, which builds a new OverviewElementFactory. Nothing is cached,
 * so repeated get calls produce separate instances.
 */
package de.velleren.connected.mycar;

import dagger.internal.Factory;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.connected.mycar.overview.OverviewElementFactory;
import de.velleren.connected.reminders.ReminderUpdateMonitor;

import javax.inject.Provider;

public final class MyVehicleModule_ProvideGarageVehicleProviderFactory implements Factory<OverviewElementFactory> {
  private final MyVehicleModule module;
  private final Provider<GarageVehicleProvider> garageVehicleProvider;
  private final Provider<ReminderProvider> reminderProvider;
  private final Provider<ErrorProvider> errorProvider;
  private final Provider<ReminderUpdateMonitor> reminderUpdateMonitorProvider;
  private final Provider<AccountDataProvider> accountDataProvider;

  public MyVehicleModule_ProvideGarageVehicleProviderFactory(MyVehicleModule module, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ReminderProvider> reminderProvider, Provider<ErrorProvider> errorProvider, Provider<ReminderUpdateMonitor> reminderUpdateMonitorProvider, Provider<AccountDataProvider> accountDataProvider) {  
    // The asserts run only when assertions are enabled. In a normal run a null provider is kept
    // and throws a NullPointerException only once get dereferences it.
    assert module != null;
    this.module = module;
    assert garageVehicleProvider != null;
    this.garageVehicleProvider = garageVehicleProvider;
    assert reminderProvider != null;
    this.reminderProvider = reminderProvider;
    assert errorProvider != null;
    this.errorProvider = errorProvider;
    assert reminderUpdateMonitorProvider != null;
    this.reminderUpdateMonitorProvider = reminderUpdateMonitorProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public final OverviewElementFactory get() {  
    // Arguments follow the module method's parameter order: garage vehicle, reminder, error,
    // reminder monitor, account data. The module then reorders error and reminder for the
    // constructor.
    OverviewElementFactory provided = module.provideGarageVehicleProvider(garageVehicleProvider.get(), reminderProvider.get(), errorProvider.get(), reminderUpdateMonitorProvider.get(), accountDataProvider.get());
    // A null return from a method not marked @Nullable becomes an immediate NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OverviewElementFactory> create(MyVehicleModule module, Provider<GarageVehicleProvider> garageVehicleProvider, Provider<ReminderProvider> reminderProvider, Provider<ErrorProvider> errorProvider, Provider<ReminderUpdateMonitor> reminderUpdateMonitorProvider, Provider<AccountDataProvider> accountDataProvider) {  
    return new MyVehicleModule_ProvideGarageVehicleProviderFactory(module, garageVehicleProvider, reminderProvider, errorProvider, reminderUpdateMonitorProvider, accountDataProvider);
  }
}
