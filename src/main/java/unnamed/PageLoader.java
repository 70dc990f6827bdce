/*
 * Keeps a set of actual values fetched by parameter name and, when a controller type has been set,
 * a controller that has them registered and running. load always resets first, which stops any
 * previous controller and clears the map. It then fills the map from the ActualValueService and
 * starts a new controller only if pageType is non-null.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageLoader {

  Controller page;

  Map pageMap = new HashMap();

  ComSettings.ComControllerType pageType = null;

  private Variant provider;

  public PageLoader(Variant provider) {
    this.provider = provider;
  }

  public final void reset() throws VciException, InterruptedException, WrappedException, AvCalcException {
    if (page != null) {
      page.stop();
    }

    pageMap.clear();
  }

  final void load(List parameterNames) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
    reset();
    ActualValueService vehicle = (ActualValueService) provider.getService(ActualValueService.class);

    for (Iterator iterator = parameterNames.iterator(); iterator.hasNext();) {
      String parameterName = (String) iterator.next();
      ActualValue param = vehicle.getActualValue(parameterName);
      // A duplicate name keeps a single entry holding the last value fetched.
      pageMap.put(parameterName, param);
    }

    if (pageType != null) {
      page = vehicle.getController(pageType);

      for (Iterator iterator = pageMap.values().iterator(); iterator.hasNext();) {
        page.register((ActualValue) iterator.next());
      }

      page.start();
    }
  }
}
