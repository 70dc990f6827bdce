/*
 * Groups the concrete response types as static nested classes, one per readout, each extending a
 * shared base that carries a plain value, a value with a unit, a boolean, a list of trouble codes
 * or availability data. Some subclasses adjust their values: RPM changes how missing is detected,
 * mileage and service distance are scaled by 1000, and vehicle speed filters high readings. It
 * uses state shared across all its instances, so the order of calls changes its results.
 */
package de.velleren.common.library.model.diax.response;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public final class DiaxResponse {

    /**
     * Never instantiated; the class only serves as a namespace for the nested types.
     */
    private DiaxResponse() {
    }

    /* General */

    public static final class DTC extends DiaxResponseDTC {
    }

    public static final class VCI extends DiaxResponseVCI {
    }

    public static final class AVS extends DiaxResponseAvs {
    }

     /* Fuel */

    public static final class FuelConsumption extends DiaxResponseWithValue {
    }

    public static final class FuelLevel extends DiaxResponseWithValueAndUnit {
        /**
         * Only narrows the method to final. The result is still the unit-converted value, with
         * negatives clamped to 0.
         */
        @Override
        public final double getValue() {
            return super.getValue();
        }
    }

    public static final class FuelLevelPercent extends DiaxResponseWithValue {
    }

    public static final class EFR extends DiaxResponseWithValue {
    }

   /* Engine */

    public static final class MAF extends DiaxResponseWithValue {
    }

    public static final class MAP extends DiaxResponseWithValue {
    }

    public static final class IAT extends DiaxResponseWithValue {
    }

    public static final class RPM extends DiaxResponseWithValue {

        /**
         * Parsed as (value != null && value.isMissing()) || super.isMissing(). Unlike the parent,
         * a null value alone does not count as missing here.
         */
        @Override
        public final boolean isMissing() {
            return value != null
                    && value.isMissing() || super.isMissing();
        }

        @Override
        public final double getValue() {
            return super.getValue();
        }
    }

    public static final class VehicleSpeed extends DiaxResponseWithValue {
        /**
         * Any reading of 250 or more is treated as suspect.
         */
        private static final int MAX_CHECK_SPEED = 250;
        /**
         * A suspect reading is accepted only if the last reading below 250 was at least 160.
         */
        private static final int MIN_SPEED_TO_ALLOW_NEXT_250_PLUS_SPEED = 160;
        /**
         * Static, so one value is shared by every VehicleSpeed instance. It starts at 0 and is
         * updated only by readings below 250.
         */
        private static double lastKnownVssBelow250 = 0;

        /**
         * Each call can change the shared last speed, so the same response can give different
         * results depending on earlier calls. For example, with a last speed of 120, a reading of
         * 255 returns 120. With a last speed of 180, a reading of 260 is returned unchanged, and
         * the last speed stays 180.
         */
        @Override
        public final double getValue() {
            double result = super.getValue();

            if (super.getValue() >= MAX_CHECK_SPEED) {
                if (lastKnownVssBelow250 >= MIN_SPEED_TO_ALLOW_NEXT_250_PLUS_SPEED) {
                    Timber.d("CD-1200 Suspiciously high VSS value from diax: "
                            + super.getValue() + " Last known speed below 250kmh: " + lastKnownVssBelow250);
                } else {
                    result = lastKnownVssBelow250;
                    Timber.d("CD-1200 Suspiciously high VSS value from diax: "
                            + super.getValue() + " changed to " + lastKnownVssBelow250 + " Last known speed below 250kmh: " + lastKnownVssBelow250);
                }
            } else {
                // A negative raw value has already been clamped to 0 by the parent, so 0 is stored
                // in that case.
                lastKnownVssBelow250 = super.getValue();
            }

            return result;
        }
    }

    /* Vehicle Information */

    public static final class Mileage extends DiaxResponseWithValueAndUnit {
        /**
         * Scales the unit-converted value by 1000, so a converted 12.5 becomes 12500.
         */
        @Override
        public final double getValue() {
            return super.getValue() * 1000;
        }
    }

    public static final class NextServiceIntervalDays extends DiaxResponseWithValue {
    }

    public static final class NextServiceIntervalDistance extends DiaxResponseWithValueAndUnit {
        /**
         * The same factor of 1000 as Mileage, applied after unit conversion and clamping.
         */
        @Override
        public final double getValue() {
            return super.getValue() * 1000;
        }
    }

    /* Power */

    public static final class Battery extends DiaxResponseWithValueAndUnit {
    }

    public static final class DistanceSinceDTCCLR extends DiaxResponseWithValueAndUnit {
    }

    /* Oil */

    public static final class OilLevel extends DiaxResponseWithBooleanValue {
    }

    public static final class OilWarningLamp extends DiaxResponseWithBooleanValue {
    }

}
