package unnamed;

/**
 * The exit a user chose at an interaction. The event loop processes it in place of the event it
 * dequeued, and it continues with the event that the exit leads to.
 */
public class ExitEvent implements ServiceJob {

  private final UserAction exit;

  private final ServiceJob target;

  public ExitEvent(UserAction exit, ServiceJob target) {
    this.exit = exit;
    this.target = target;
  }

  @Override
  public final ServiceJob execute(DiagnosticContext context) {
    return target;
  }

  @Override
  public final String getName() {
    return String.valueOf(exit);
  }
}
