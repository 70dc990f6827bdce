package unnamed;

/**
 * A call of the script function named label with the parameter terms in values.
 */
public class FunctionTerm extends StringListTerm {
}
