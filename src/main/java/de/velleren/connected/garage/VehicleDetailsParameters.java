/*
 * Builds two newline-joined texts, labels and values, from the vehicle classification's valid
 * criteria in a fixed order: brand, model, body type, fuel, year, power, capacity, then the VIN.
 * Both builders always get the same newlines, so row i of one matches row i of the other. E.g.
 * with only brand and fuel valid, the labels read brand, fuel, VIN on three lines.
 */
package de.velleren.connected.garage;

import android.content.Context;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.connected.R;

public class VehicleDetailsParameters {

  /**
   * Null or invalid criteria are skipped entirely, with no label and no value.
   */
  private boolean checkForCriteria(Criteria criteria) {
    return criteria != null && criteria.isValid();
  }

  /**
   * Only the left column is checked; the right one always gets newlines at the same moments, so
   * its state follows the left.
   */
  private boolean hasAnyValue(StringBuilder leftColumn) {
    return leftColumn != null && leftColumn.length() > 0;
  }

  public String[] getData(ConnectedVehicle connectedVehicle, Context context) {
    StringBuilder leftColumn = new StringBuilder();
    StringBuilder rightColumn = new StringBuilder();

    // A null vehicle or classification yields two empty strings with no VIN row.
    if (connectedVehicle != null && connectedVehicle.getVehicleClassification() != null) {
      VehicleClassification vehicleClassification = connectedVehicle.getVehicleClassification();
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_brand2),
          vehicleClassification.getBrandCriteria());
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_model),
          vehicleClassification.getModelCriteria());
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_type),
          vehicleClassification.getBodyTypeCriteria());
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_fuel),
          vehicleClassification.getFuelTypeCriteria());
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_year),
          vehicleClassification.getYearOfManufacturingCriteria());
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_power),
          vehicleClassification.getPowerCriteria());
      addCriteria(leftColumn, rightColumn, context.getString(R.string.add_car_capacity),
          vehicleClassification.getCapacityCriteria());

      // Adds a separator before the VIN only if an earlier row exists, so the text never starts
      // with an empty line.
      if (leftColumn.toString().length() > 0) {
        leftColumn.append("\n");
        rightColumn.append("\n");
      }
      leftColumn.append(context.getString(R.string.add_car_vin));
      rightColumn.append(connectedVehicle.getVin());
    }

    return new String[] { leftColumn.toString(), rightColumn.toString() };
  }

  /**
   * Protected so subclasses can change how each row is added.
   */
  protected void addCriteria(StringBuilder leftColumn, StringBuilder rightColumn, String label,
      Criteria criteria) {
    if (checkForCriteria(criteria)) {
      // The newline goes between entries, never before the first.
      if (hasAnyValue(leftColumn)) {
        leftColumn.append("\n");
        rightColumn.append("\n");
      }
      leftColumn.append(label);
      rightColumn.append(criteria.getValue());
    }
  }
}
