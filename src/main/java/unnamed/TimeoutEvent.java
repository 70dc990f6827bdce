package unnamed;

/**
 * Waits until the configured duration has passed since the event was first checked, polling every 10 ms, and then
 * continues with the exit event.
 */
public class TimeoutEvent extends TimedElement {
  LongValue element = null;
  private Long startTime = null;
  ServiceJob nextEvent = null;

  public TimeoutEvent(NamedBase element) {
    this.element = (LongValue) element;
  }

  @Override
  public final String getName() {
    return element.name;
  }

  @Override
  public final ServiceJob execute(DiagnosticContext monitor) throws InterruptedException {
    // Returning this keeps the same event queued, so the engine calls it again on the next pass
    // until the duration is reached.
    ServiceJob out = this;

    if (startTime == null) {
      startTime = System.nanoTime();
    }

    if (nextEvent == null) {
      nextEvent = monitor.getEvent(element.next);
    }

    // An interrupt ends the wait and is passed on to the engine's loop.
    Thread.sleep(10);

    if (((System.nanoTime() - startTime) / 1000000L) >= element.duration) {
      // Clearing the start lets this event time a fresh wait if the sequence reaches it again.
      startTime = null;
      out = nextEvent;
    }

    return out;
  }
}
