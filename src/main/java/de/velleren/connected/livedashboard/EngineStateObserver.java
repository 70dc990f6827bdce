/*
 * Listens for engine states on the main thread. When one reports the engine off, it cancels the
 * activity's countdown and leaves the screen through onBackPressed, which also clears the
 * engine-stop flag. Errors are only logged.
 */
package de.velleren.connected.livedashboard;

import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.tools.rx.SubjectObserver;

import timber.log.Timber;

class EngineStateObserver extends SubjectObserver<EngineState> {
   final StartOrContinueTripActivity activity;

   EngineStateObserver(StartOrContinueTripActivity activity, String name) {
      super(name);
      this.activity = activity;
   }

   @Override
   public void onError(Throwable e) {
      Timber.w(e, "CONTINUE: StartOrContinueTripActivity isEngineOn error: %s");
   }

   @Override
   public void onNext(EngineState state) {
      Timber.d("CONTINUE: StartOrContinueTripActivity isEngineOn: %s", state.isEngineOn());
      if(!state.isEngineOn()) {
         Timber.d("StartOrContinueTripActivity Engine is off, finishing activity", new Object[0]);
         // The timer goes first so a pending tick cannot navigate after the screen has been left.
         this.activity.handler.removeCallbacks(this.activity.timer);
         this.activity.onBackPressed();
      }

   }
}
