/*
 * Passes consumption samples straight through: each non-missing FuelConsumption value goes to the
 * callback. The distance, engine-speed, mileage and fill-up hooks do nothing.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

public class FuelConsumptionStrategyAverage implements FuelConsumptionStrategy {
  Subscription fuelSubscription;

  public FuelConsumptionStrategyAverage(Observable<DiaxResponseBase> obSample, final FuelConsumptionStrategy.OnCalculationCompleted onCalculationCompleted) {
      // ofType lets only FuelConsumption responses through, and the subscription stays active
      // until close.
      fuelSubscription = obSample.ofType(DiaxResponse.FuelConsumption.class)
              .subscribe(new DiaxStreamObserver<DiaxResponse.FuelConsumption>("FuelConsumptionStrategyAverage") {
                  @Override public void onNext(DiaxResponse.FuelConsumption responseFuel) {
                      // Missing samples are skipped, so the callback never receives them.
                      if (!responseFuel.isMissing()) {
                          onCalculationCompleted.call(responseFuel.getValue());
                      }
                  }
              });
  }

  @Override public void setCurrentDistance(int distance) {

  }

  @Override public void setCurrentEngineSpeed(double speed) {

  }

  @Override public void setStartMileage(long currentStartMileage) {

  }

  @Override public void onFillUpDetected(double levelAfterStop) {

  }

  /**
   * After unsubscribing, the field is set to null, so later close calls do nothing.
   */
  @Override public void close() {
    if(fuelSubscription != null && !fuelSubscription.isUnsubscribed()) {
      fuelSubscription.unsubscribe();
      fuelSubscription = null;
    }
  }
}
