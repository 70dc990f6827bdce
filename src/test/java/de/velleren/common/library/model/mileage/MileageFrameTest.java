package de.velleren.common.library.model.mileage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The allowed range of a reading in meters, whatever unit the range was given in. */
public class MileageFrameTest {

    @Test
    public void aRangeInKilometresChecksReadingsInMeters() {
        MileageFrame frame = new MileageFrame(12, 15, Odometer.Unit.KILOMETER);
        assertEquals(0, frame.checkMileage(13000));
        assertEquals(-1, frame.checkMileage(11000));
        assertEquals(1, frame.checkMileage(16000));
        assertEquals(15, frame.getBiggerMileage(), 0.001);
    }
}
