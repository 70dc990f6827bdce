package unnamed;

/**
 * Narrows a PID read to the values in focus, so that fewer requests go out.
 */
public interface Focus {

    boolean isActive();

    boolean isInFocus(PidValue value);
}
