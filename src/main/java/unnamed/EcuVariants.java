/*
 * Hands out variant views of one ECU: a single base variant, and named variants whose parent is
 * that base.
 */
package unnamed;

public class EcuVariants implements DiagContext {
  private VariantImpl baseVariant;
  private DataProvider ecu;
  private ConnectionHandle connection;
  private Sortable info;

  public EcuVariants(DataProvider ecu, ConnectionHandle conn){
    this.ecu = ecu;
    this.connection = conn;
  }

  @Override
  public final Ecu getRequest() {
    // Created on the first call and reused afterwards, so every caller shares the same base
    // variant.
    if (baseVariant == null) {
      baseVariant = new VariantImpl("BaseVariant",ecu,connection, null, this);
    }
    return baseVariant;
  }

  @Override
  public final Ecu getRequestByName(String name) {
    // Names other than BaseVariant must appear among the ECU's codes. Each match builds a new
    // variant, and an unknown name gives null.
    if (!"BaseVariant".equals(name)) {
      for (String code : (Iterable<String>) this.ecu.listCodes()) {
        if (code.equals(name)) {
          return new VariantImpl(name,ecu,connection,getRequest(), this);
        }
      }
      return null;
    }
    return getRequest();
  }

  @Override
  public final Sortable getEcuAddress(){
    return info;
  }

  @Override
  public final DataProvider getSettings() {
    return ecu;
  }

  @Override
  public final ConnectionHandle getState() {
    return connection;
  }

  @Override
  public String toString(){
    return "Ecu("+info+")";
  }
}
