/*
 * Adapts a DataProvider to the ParameterLookup interface: element lookups box the int ID into an
 * Integer, and expression lookups pass both strings through unchanged.
 */
package unnamed;

public class ElementLookup implements ParameterLookup {

  private DataProvider source;

  public ElementLookup(DataProvider source) {
    this.source = source;
  }

  @Override
  public final NamedBase getElement(int id) {
    return source.getItemById(Integer.valueOf(id));
  }

  @Override
  public final SimpleRecord getExpression(String sequence, String environment) {
    return source.findCode(sequence, environment);
  }
}
