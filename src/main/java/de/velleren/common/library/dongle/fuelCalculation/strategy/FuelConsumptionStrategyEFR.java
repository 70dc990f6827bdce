/*
 * Turns each non-missing EFR rate reading into the amount used since the previous reading, by
 * scaling the per-hour rate by the elapsed wall-clock time, and passes that amount to the
 * callback. The other hooks are no-ops, and close ends the subscription.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

public class FuelConsumptionStrategyEFR implements FuelConsumptionStrategy {
  /**
   * Wall-clock time in milliseconds of the last accepted reading; 0 means there has been no
   * reading yet.
   */
  long lastStamp;
  Subscription fuelSubscription;

  public FuelConsumptionStrategyEFR(Observable<DiaxResponseBase> obSample, final FuelConsumptionStrategy.OnCalculationCompleted onCalculationCompleted) {
      fuelSubscription = obSample.ofType(DiaxResponse.EFR.class)
              .subscribe(new DiaxStreamObserver<DiaxResponse.EFR>("FuelConsumptionStrategyEFR") {
                  @Override public void onNext(DiaxResponse.EFR responseFuel) {

                      if (!responseFuel.isMissing()) {
                          // The first reading has no predecessor and is treated as covering 2000
                          // ms. Later readings use the real gap, which also spans any missing
                          // samples that were skipped.
                          long deltaT = (lastStamp == 0) ? 2000 : System.currentTimeMillis() - lastStamp;
                          lastStamp = System.currentTimeMillis();
                          // deltaT / 1000.0 is floating-point division, so sub-second parts are kept: 2999
                          // ms counts as 2.999 s. Two seconds at a rate of 3.6 per hour reports 0.002.
                          onCalculationCompleted.call(deltaT / 1000.0 * (responseFuel.getValue() / 3600.0));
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
   * Nulling the field after unsubscribing makes repeated close calls do nothing.
   */
  @Override public void close() {
    if(fuelSubscription != null && !fuelSubscription.isUnsubscribed()) {
      fuelSubscription.unsubscribe();
      fuelSubscription = null;
    }
  }
}
