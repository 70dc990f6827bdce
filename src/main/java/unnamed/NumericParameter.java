package unnamed;

/**
 * A request parameter whose value is sent as an integer number.
 */
public class NumericParameter extends ServiceParameter {
}
