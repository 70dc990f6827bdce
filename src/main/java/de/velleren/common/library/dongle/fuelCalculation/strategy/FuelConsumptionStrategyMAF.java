/*
 * Estimates the fuel used between MAF readings. Each non-missing airflow value is divided by
 * 10657.5 times a factor that depends on engine speed, multiplied by the milliseconds since the
 * previous reading, and sent to the callback. Engine speed is the only hook this strategy uses.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;

import rx.Observable;
import rx.Subscription;

public class FuelConsumptionStrategyMAF implements FuelConsumptionStrategy {
  /**
   * Starts at 0, so the factor is 0.9 until setCurrentEngineSpeed is called.
   */
  private double currentEngineSpeed;
  long lastStamp;
  Subscription fuelSubscription;

  public FuelConsumptionStrategyMAF(Observable<DiaxResponseBase> obSample, final FuelConsumptionStrategy.OnCalculationCompleted onCalculationCompleted) {
      fuelSubscription = obSample.ofType(DiaxResponse.MAF.class)
              .subscribe(new DiaxStreamObserver<DiaxResponse.MAF>("FuelConsumptionStrategyMAF") {
                  @Override public void onNext(DiaxResponse.MAF responseFuel) {
                      if (!responseFuel.isMissing()) {
                          long deltaT = (lastStamp == 0) ? 2000 : System.currentTimeMillis() - lastStamp;
                          lastStamp = System.currentTimeMillis();
                          // Example: 2000 ms, a reading of 10 and factor 0.9 give 2000 * 10 /
                          // 9591.75, about 2.085; the first reading always assumes 2000 ms.
                          onCalculationCompleted.call(deltaT * (responseFuel.getValue() / (10657.5 * getLambda())));
                      }
                  }
              });
  }

  @Override public void setCurrentDistance(int distance) {

  }

  @Override public void setCurrentEngineSpeed(double currentEngineSpeed) {
    this.currentEngineSpeed = currentEngineSpeed;
  }

  @Override public void setStartMileage(long currentStartMileage) {

  }

  @Override public void onFillUpDetected(double levelAfterStop) {

  }

  /**
   * Returns 1.05 for speeds in [1000, 2000) and 0.9 for every other speed, negative values
   * included.
   */
  final double getLambda() {
    return (currentEngineSpeed >= 0 && currentEngineSpeed < 1000) ? 0.9 : (currentEngineSpeed >= 1000 && currentEngineSpeed < 2000) ? 1.05 : 0.9;
  }

  @Override public void close() {
    if(fuelSubscription != null && !fuelSubscription.isUnsubscribed()) {
      fuelSubscription.unsubscribe();
      fuelSubscription = null;
    }
  }
}
