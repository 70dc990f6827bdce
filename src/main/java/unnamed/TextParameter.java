package unnamed;

/**
 * A request parameter whose value is sent as text.
 */
public class TextParameter extends ServiceParameter {
}
