/*
 * Fixed UI switches: the add-car divider is hidden and the car ident header is shown.
 */
package de.velleren.connected.garage;

public class UIModificationsGarage {

  public static boolean isDividerAddCarShow() {
    return false;
  }

  public static boolean isCarIdentHeaderVisible() {
    return true;
  }
}
