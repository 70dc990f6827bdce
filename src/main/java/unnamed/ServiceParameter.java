package unnamed;

/**
 * A request parameter of a service call element; its value is sent as a number
 * ({@link NumericParameter}) or as text ({@link TextParameter}).
 */
public abstract class ServiceParameter extends ComParamDesc {
}
