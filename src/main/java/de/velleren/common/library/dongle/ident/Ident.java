/*
 * Checks step by step whether the vehicle with a given VIN is ready for identification, and
 * reports the outcome as an IdentStatus. process chains a login check, a garage lookup, Diax
 * content preparation and a mileage check as Rx steps. A step that fails writes its status into
 * the shared status field and emits null, and each later step passes that null straight on. The
 * final map turns a status still at NOT_COMPLETED into OK, so the last step to write status
 * decides the result.
 */
package de.velleren.common.library.dongle.ident;

import android.content.Context;

import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.dongle.VinReader;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.request.LoginRequest;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class Ident {

  /**
   * Ident_MembersInjector assigns this field directly, so it must stay non-private and in this
   * package.
   */
  @Inject
  MileageProvider mMileageProvider;
  private GarageVehicleProvider garageVehicleProvider;
  DiaxIdentProvider mDiaxIdentProvider;
  /**
   * Shared by every step of process and written from inside the Rx callbacks. Because failed steps
   * emit null, this field is the only carrier of the outcome.
   */
  IdentStatus status;
  private String vin = null;


  public Ident(String vin) {
    this.garageVehicleProvider = GarageVehicleProvider.getInstance();
    this.mDiaxIdentProvider = DiaxIdentProvider.getInstance();
    this.status = IdentStatus.NOT_COMPLETED;
    this.vin = vin;
    // Each construction builds a fresh IdentComponent from the library module and injects
    // mMileageProvider before the constructor returns.
    IdentComponent.Producer.produce(LibraryModule.getInstance()).inject(this);
  }

  private Observable<String> checkUserLogged(final Context context) {
    LoginRequest loginRequest = LoginRequest.retrieve(AccountManager.getPreferences(context),
        VellerenLibrary.getInstance().getGson());
    // A stored login with a password counts as logged in. Otherwise status becomes NOT_LOGGED_IN
    // and a null VIN is emitted, which checkCar turns into a null vehicle without touching status.
    if (loginRequest != null && loginRequest.getPassword() != null) {
      return Observable.just(this.vin);
    }
    status = IdentStatus.NOT_LOGGED_IN;
    return Observable.<String>just(null);
  }

  final Observable<GarageVehicle> checkCar(final String vin) {
    Timber.d("PROCESS Ident check car start");
    if (vin == null) {
      Timber.d("PROCESS Ident vin checkCar null");
      return Observable.<GarageVehicle>just(null);
    }
    // Only a VIN made of dashes, and only while VinReader.notSupportedAvailable() holds, is marked
    // VIN_NOT_SUPPORTED. Every other VIN goes on to the garage lookup.
    if (vin.equals("-----------------") && VinReader.notSupportedAvailable()) {
      Timber.d("PROCESS Ident vin check car vin is not supported " + vin);
      status = IdentStatus.VIN_NOT_SUPPORTED;
      return Observable.<GarageVehicle>just(null);
    }
    return garageVehicleProvider.getGarageVehicleByVin(vin).map(new Func1<GarageVehicle, GarageVehicle>() {
      @Override
      public GarageVehicle call(GarageVehicle garageVehicle) {
        GarageVehicle result;
        // A null from the garage lookup is reported as CAR_NOT_FOUND and passed on as a null
        // vehicle.
        if (garageVehicle == null) {
          status = IdentStatus.CAR_NOT_FOUND;
          Timber.d("PROCESS Ident check CAR - car not found");
          result = null;
        } else {
          Timber.d("PROCESS Ident check CAR " + garageVehicle.getVehicleId());
          result = garageVehicle;
        }
        return result;
      }
    });
  }

  final Observable<GarageVehicle> checkMileage(final GarageVehicle vehicle) {
    Timber.d("PROCESS Ident check Mileage start");
    if (vehicle == null) {
      Timber.d("PROCESS Ident garage checkMileage null");
      return Observable.<GarageVehicle>just(null);
    }
    return mMileageProvider.getMileageForVehicle(vehicle.getVehicleId()).flatMap(new Func1<Mileage, Observable<GarageVehicle>>() {
      @Override
      public Observable<GarageVehicle> call(Mileage mileage) {
        Observable<GarageVehicle> result;
        // With no stored mileage, status is set to MILEAGE_NOT_SET and then passed to getMileage.
        // A non-null result resets status to NOT_COMPLETED so the vehicle can still end as OK. A
        // null result leaves MILEAGE_NOT_SET in place and emits null.
        if (mileage == null) {
          status = IdentStatus.MILEAGE_NOT_SET;
          Timber.d("PROCESS Ident check Mileage " + status.name());
          result = Observable.<GarageVehicle>just(null).
              flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(GarageVehicle garageVehicle1) {
              return mMileageProvider.getMileage(status, vehicle.getVehicleId()).map(
                  new Func1<Mileage, GarageVehicle>() {
                    @Override
                    public GarageVehicle call(Mileage mileage) {
                      GarageVehicle result;
                      if (mileage != null) {
                        status = IdentStatus.NOT_COMPLETED;
                        Timber.d("PROCESS Ident check Mileage ok for " + vehicle.getVehicleId());
                        result = vehicle;
                      } else {
                        result = null;
                      }
                      return result;
                    }
                  });
            }
          });
        } else {
          Timber.d("PROCESS Ident check Mileage ok for " + vehicle.getVehicleId());
          result = Observable.just(vehicle);
        }
        return result;
      }
    });
  }

  public Observable<IdentStatus> process() {
    Timber.d("PROCESS Ident start");
    // Resets status so that a repeated call does not inherit the outcome of an earlier run.
    status = IdentStatus.NOT_COMPLETED;
    //checking if user is logged in, if true checking if car exists, then retrieving the diax database for this car and
    // checking mileage
    final Context context = VellerenLibrary.getInstance().getContext();
    return checkUserLogged(context).
        flatMap(new Func1<String, Observable<GarageVehicle>>() {
          @Override
          public Observable<GarageVehicle> call(String vin) {
            return checkCar(vin);
          }
        }).
        flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
          @Override
          public Observable<GarageVehicle> call(final GarageVehicle vehicle) {
            // A failed Diax preparation does not fail the chain: doOnError records
            // DONGLE_ID_NOT_SET and onErrorResumeNext emits null, so the caller still gets a
            // status. On success the prepared content is only logged, and the vehicle itself flows
            // on.
            return vehicle == null ? Observable.<GarageVehicle>just(null) : getDiaxDatabase(vehicle, mDiaxIdentProvider, context).

                map(new Func1<Object, GarageVehicle>() {
                  @Override
                  public GarageVehicle call(Object list) {
                    Timber.d("Retrieved available response map: " + list);
                    return vehicle;
                  }
                }).
                doOnError(new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                    status = IdentStatus.DONGLE_ID_NOT_SET;
                    Timber.i(throwable, "Ident part of setup diax db failed!");
                  }
                }).
                onErrorResumeNext(Observable.<GarageVehicle>just(null));
          }
        }).
        flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
          @Override
          public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
            return checkMileage(garageVehicle);
          }
        }).
        flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
          @Override
          public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
            return checkMileage(garageVehicle);
          }
        }).
        map(new Func1<GarageVehicle, IdentStatus>() {
          @Override
          public IdentStatus call(GarageVehicle vehicle) {
            // Example: a logged-in user, a car found, Diax content prepared and mileage present
            // leave status at NOT_COMPLETED, which becomes OK here. An unknown VIN leaves
            // CAR_NOT_FOUND, which is returned unchanged.
            if (status == IdentStatus.NOT_COMPLETED) {
              status = IdentStatus.OK;
            }
            Timber.d("PROCESS Ident current status " + status.name());
            return status;
          }
        });
  }

  /**
   * Delegates to the strategy held by the Diax provider and passes that provider back in as an
   * argument.
   */
  static Observable<List<File>> getDiaxDatabase(GarageVehicle vehicle, DiaxIdentProvider identProvider,
          Context context) {
    return identProvider.getStrategy().prepareContent(vehicle, identProvider, context);
  }
}
