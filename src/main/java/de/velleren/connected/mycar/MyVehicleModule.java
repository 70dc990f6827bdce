/*
 * Dagger module, including ConnectedAppModule and ReminderModule, that builds the overview element
 * factory, the view-holder provider and the error bundle creator from dependencies the object
 * graph supplies. None of the @Provides methods carries a scope annotation, and each one creates a
 * new object every time it is called.
 */
package de.velleren.connected.mycar;

import dagger.Module;
import dagger.Provides;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.model.carhealth.Identifix;
import de.velleren.connected.ConnectedAppModule;
import de.velleren.connected.mycar.error.ErrorBundleCreator;
import de.velleren.connected.mycar.overview.ConnectedViewHoldersProvider;
import de.velleren.connected.mycar.overview.OverviewElementFactory;
import de.velleren.connected.mycar.overview.ViewHoldersProvider;
import de.velleren.connected.reminders.ReminderModule;
import de.velleren.connected.reminders.ReminderUpdateMonitor;

import rx.Observable;

@Module(
        includes =
                {
                        ConnectedAppModule.class,
                        ReminderModule.class
                })
public final class MyVehicleModule
{

   @Provides
   final OverviewElementFactory provideGarageVehicleProvider(
           final GarageVehicleProvider garageVehicleProvider,
           final ReminderProvider reminderProvider,
           final ErrorProvider errorProvider,
           final ReminderUpdateMonitor reminderUpdateMonitor,
           final AccountDataProvider accountDataProvider

                                                            )
   {
      // The error provider is passed second and the reminder provider third, the reverse of this
      // method's parameter order, so keep this order when arguments change.
      return new OverviewElementFactory(garageVehicleProvider, errorProvider, reminderProvider,
              reminderUpdateMonitor, accountDataProvider);
   }

   @Provides
   final ViewHoldersProvider provideViewHoldersProvider()
   {
      return new ConnectedViewHoldersProvider();
   }

   @Provides
   final ErrorBundleCreator provideBundleCreator(ErrorProvider errorProvider)
   {
      // This IdentifixFunc returns an empty stream for every code. ErrorBundleCreator's
      // defaultIfEmpty then applies, so each bundle built through this module carries null
      // Identifix data.
      return new ErrorBundleCreator(errorProvider, new IdentifixFunc(){
         @Override
         public Observable<Identifix[]> getIdentifix(String dtc)
         {
            return Observable.empty();
         }
      });
   }

}
