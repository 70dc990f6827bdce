/*
 * Derives consumption from absolute fuel-level readings through a CalculateFuel built from the
 * vehicle id, startAbsTank and startResTank. Each non-missing FuelLevel value goes to collectData,
 * and when that returns true, calculateFuelConsumption's result is sent to the callback. Distance,
 * start mileage and fill-up events are forwarded to the same CalculateFuel, and engine speed is
 * ignored.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.dongle.fuelCalculation.CalculateFuel;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

import timber.log.Timber;

public class FuelConsumptionStrategyLevel implements FuelConsumptionStrategy {
  Subscription fuelSubscription;
  Subscription mileageSubscription;
  CalculateFuel calculateFuel;

  /**
   * Package-private: only code in this package can create this strategy.
   */
  FuelConsumptionStrategyLevel(Observable<DiaxResponseBase> obSample, final OnCalculationCompleted onCalculationCompleted, final GarageVehicle vehicle, final double startAbsTank, final double startResTank) {
    calculateFuel = new CalculateFuel(vehicle.getVehicleId(), startAbsTank, startResTank);

    fuelSubscription = obSample.ofType(DiaxResponse.FuelLevel.class)
            .subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevel>("FuelConsumptionStrategyLevel") {
              @Override public void onNext(DiaxResponse.FuelLevel responseFuel) {
                // collectData runs only for non-missing readings, and its true result is what
                // triggers a calculation.
                if (!responseFuel.isMissing() && calculateFuel.collectData(responseFuel.getValue())) {
                  Timber.d("FuelConsumptionStrategyLevel calc %s, %s", responseFuel.getValue(), calculateFuel.calculateFuelConsumption());
                  onCalculationCompleted.call(calculateFuel.calculateFuelConsumption());
                }
              }
            });
  }

  @Override public void setCurrentDistance(int distance) {
    calculateFuel.setCurrentDistance(distance);
  }

  @Override public void setCurrentEngineSpeed(double speed) {
  }

  @Override public void setStartMileage(long currentStartMileage) {
    calculateFuel.setStartMileage(currentStartMileage);
  }

  @Override public void onFillUpDetected(double levelAfterStop) {
    calculateFuel.onFillUpDetected(levelAfterStop);
  }

  /**
   * Unsubscribes the fuel-level stream only; the CalculateFuel instance is kept.
   */
  @Override public void close() {
    if(fuelSubscription != null && !fuelSubscription.isUnsubscribed()) {
      fuelSubscription.unsubscribe();
      fuelSubscription = null;
    }
  }
}
