/*
 * A callable function that takes evaluated argument values and returns one value.
 */
package unnamed;

import java.util.List;

public interface Invocable {
  TermValue invoke(List<TermValue> arguments) throws EngineException;
}
