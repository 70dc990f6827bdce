/*
 * Looks up an expression by variant and parameter name, and an element by numeric id.
 */
package unnamed;

public interface ParameterLookup {

    SimpleRecord getExpression(String variant, String parameter);

    NamedBase getElement(int id);

}
