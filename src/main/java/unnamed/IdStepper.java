/*
 * Single-step adapter: each check call processes one event on the second engine passed in and
 * returns true once that engine reports the sequence has ended.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

class IdStepper implements Check {

  final SequenceEngine owner;
  final SequenceEngine engine;

  IdStepper(SequenceEngine engine, SequenceEngine monitor) {
    this.owner = engine;
    this.engine = monitor;
  }

  @Override
  public final boolean check() throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
    return engine.processNextEvent();
  }
}
