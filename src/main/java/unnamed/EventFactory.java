/*
 * Maps a sequence element to the event object that runs it by testing its runtime type. Elements
 * in the SingleExitElement family, the BaseEntry family or of type IntValue each get a node built
 * around the same element. The first matching instanceof test wins, so the order of the checks
 * matters when a class implements more than one of these types.
 */
package unnamed;

/**
 * Creates the executable event for a sequence element. Returns null for element types it does not know.
 */

public class EventFactory {

  /**
   * A null input fails every instanceof test and yields null.
   */
  public static ServiceJob create(NamedBase sequenceElement) {
    TimedElement element = null;

    // Inside either family, an element matching none of the listed subtypes leaves element null,
    // the same result as an unknown family.
    if (sequenceElement instanceof SingleExitElement) {
      SingleExitElement param = (SingleExitElement) sequenceElement;

      if (param instanceof SimpleRecord) {
        element = new PassNode(param);
      }
      else if (param instanceof LongValue) {
        element = new TimeoutEvent(param);
      }
      else if (param instanceof ActionSpec) {
        element = new LogNode(param);
      }
      else if (param instanceof BinaryBlob) {
        element = new DisconnectNode(param);
      }
      else if (param instanceof NamedValue) {
        element = new ConnectNode(param);
      }
      else if (param instanceof TableConfig) {
        element = new TableNode(param);
      }
      else if (param instanceof FieldRef) {
        element = new AssignNode(param);
      }
      else if (param instanceof ObjectRef) {
        element = new DelayNode(param);
      }
      else if (param instanceof StateTransition) {
        element = new StateChangeNode(param);
      }
    }
    else if (sequenceElement instanceof BaseEntry) {
      BaseEntry group = (BaseEntry) sequenceElement;

      if (group instanceof ServiceCallElement) {
        element = new ServiceCallNode(group);
      }
      else if (group instanceof ValueRule) {
        element = new DecisionNode(group);
      }
      else if (group instanceof ListBinding) {
        element = new InteractionNodeExecutor(group);
      }
      else if (group instanceof ActuatorConfig) {
        element = new ActuatorNode(group);
      }
    }
    else if (sequenceElement instanceof IntValue) {
      element = new EndNode(sequenceElement);
    }

    return element;
  }
}
