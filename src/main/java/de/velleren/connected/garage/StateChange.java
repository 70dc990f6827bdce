/*
 * Contract for fetching car items by integer type and advancing an item's state.
 */
package de.velleren.connected.garage;

import rx.Observable;

public interface StateChange {

  Observable<CarItem[]> getCarItemList(int type);

  void moveToNextState(CarItem carItem);
}
