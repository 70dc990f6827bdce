package de.velleren.common.library.dongle.reminders;

import java.util.concurrent.TimeUnit;

/**
 * Calculates the next service reminder date from the service interval values
 * read from the car, such as the remaining days, remaining distance and mileage.
 */

public class ReminderDiax {

    /**
     * This starts as the unavailable placeholder, so callers always get a non-null object.
     */
    private ReminderVehicleInterface vehicleReminder;

    public ReminderDiax() {
        vehicleReminder = new ReminderNotAvailable();
    }

    public ReminderVehicleInterface getVehicleReminder() {
        return this.vehicleReminder;
    }


    /**
     * Creates a reminder for the next interval regarding to days
     * This informs, when the next service will take part based on the maintenance time interval for the car
     *
     * @param result      the remaining days read from the car
     * @param currentTime current device time in millis
     */
    public void readReminderAsDays(String result, long currentTime) {

        Integer value = parseStringToNumber(result);
        if (value != null) {
            // Calculate the next service day from the current day
            long newDate = calculateNewDate(value, currentTime);
            // A fresh instance replaces any earlier reminder rather than merging with it.
            vehicleReminder = new ReminderVehicle();
            vehicleReminder.setReminderDate(newDate);
        }

    }

    /**
     * Parse the value to an integer except if the cars string is null, empty or not a number
     *
     * @param value the read value from the car
     * @return the parsed value or null
     */
    private Integer parseStringToNumber(String value) {
        // Values with a decimal point, such as "12.5", also yield null.
        Integer result = null;
        if (value != null && !value.isEmpty()) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                // not a number, result stays null
            }
        }
        return result;
    }

    /**
     * Compute the next service date based on the interval days.
     *
     * @param days  The next interval days
     * @param today current device time in millis
     * @return the next service date in millis
     */
    private long calculateNewDate(int days, long today) {
        long plusTodayDays = TimeUnit.DAYS.toMillis(days);
        return today + plusTodayDays;
    }


    /**
     * Creates a reminder for the next interval regarding the distance
     * This informs, when the next service will take part based on the car mileage
     *
     * @param distanceResult       the remaining distance to the next service
     * @param currentMileageResult the current mileage reported from the car
     */
    public void readReminderAsDistance(String distanceResult, String currentMileageResult) {

        // Handling in any case the result.
        // Since the distanceResult, currentMileageResult parameters can be null o not available from the cars info
        if (distanceResult != null && !distanceResult.isEmpty()) {

            Integer num = parseStringToNumber(distanceResult);

            if (num != null && currentMileageResult != null && !currentMileageResult.isEmpty()) {
                Integer currentMileage = parseStringToNumber(currentMileageResult);
                // A mileage of zero or below is treated as unknown, and the distance is ignored.
                if (currentMileage != null && currentMileage > 0) {
                    int totalMileage = num + currentMileage;

                    long dateByMileage = estimateDateFromMileage(totalMileage);

                    // The earlier of the days-based and distance-based dates wins.
                    if (vehicleReminder.isAvailable()) {
                        if (dateByMileage < vehicleReminder.getReminderAsDate().getReminderDate()) {
                            vehicleReminder.setReminderDate(dateByMileage);
                        }
                    } else {
                        // When there is no days-based date, the distance-based date is used alone.
                        vehicleReminder = new ReminderVehicle();
                        vehicleReminder.setReminderDate(dateByMileage);
                    }
                }
            }
        }
    }

    /**
     * Estimates the date of the next service as a fixed 728 days from now;
     * the mileage is not taken into account.
     *
     * @param totalMileage which is the current operating mileage plus the interval mileage change for the next service
     * @return estimated date of the next service
     */
    private long estimateDateFromMileage(int totalMileage) {
        return System.currentTimeMillis() + 62899200000L;
    }
}
