/*
 * A job whose run returns at once without doing anything.
 */
package unnamed;

public class NoOpCallback implements EcuJob {
  @Override
  public final void run() {

  }
}
