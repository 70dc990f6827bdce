/*
 * Works like the absolute-level strategy, but takes FuelLevelPercent readings and first converts
 * them to an absolute amount using the tank capacity given at construction. CalculateFuel is built
 * from the vehicle id and the starting tank values. Distance, start mileage and fill-up events are
 * forwarded to it, engine speed is ignored, and close ends the subscription.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.dongle.fuelCalculation.CalculateFuel;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

public class FuelConsumptionStrategyLevelPercent implements FuelConsumptionStrategy {
  Subscription fuelSubscription;
  CalculateFuel calculateFuel;

  public FuelConsumptionStrategyLevelPercent(Observable<DiaxResponseBase> obSample, final OnCalculationCompleted onCalculationCompleted, final int tankCapacity, final GarageVehicle vehicle, final double startAbsTank, final double startResTank) {
    calculateFuel = new CalculateFuel(vehicle.getVehicleId(), startAbsTank, startResTank);

    fuelSubscription = obSample.ofType(DiaxResponse.FuelLevelPercent.class)
            .subscribe(new DiaxStreamObserver<DiaxResponse.FuelLevelPercent>("FuelConsumptionStrategyAverage") {
              @Override public void onNext(DiaxResponse.FuelLevelPercent responseFuel) {
                // Percent becomes an absolute amount: 25 percent of a 60-unit tank gives 25 * 60 /
                // 100.0 = 15.0, and the 100.0 literal keeps the division in floating point.
                if (!responseFuel.isMissing() && calculateFuel.collectData(responseFuel.getValue() * tankCapacity / 100.0)) {
                  onCalculationCompleted.call(calculateFuel.calculateFuelConsumption());
                }
              }
            });
  }

  @Override public void setCurrentDistance(int distance) {
    calculateFuel.setCurrentDistance(distance);
  }

  @Override public void setCurrentEngineSpeed(double currentEngineSpeed) {

  }

  @Override public void setStartMileage(long currentStartMileage) {
    calculateFuel.setStartMileage(currentStartMileage);
  }

  @Override public void onFillUpDetected(double levelAfterStop) {
    calculateFuel.onFillUpDetected(levelAfterStop);
  }

  /**
   * Setting the field to null after unsubscribing makes later close calls do nothing.
   */
  @Override public void close() {
    if(fuelSubscription != null && !fuelSubscription.isUnsubscribed()) {
      fuelSubscription.unsubscribe();
      fuelSubscription = null;
    }
  }
}
