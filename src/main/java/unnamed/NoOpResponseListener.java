/*
 * Listener that ignores every response; subclasses override onResponse to act on them.
 */
package unnamed;

public class NoOpResponseListener implements ResponseListener {
  @Override
  public void onResponse(EcuResult response) {

  }
}
