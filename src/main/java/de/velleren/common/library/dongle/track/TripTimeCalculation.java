/*
 * Splits a trip's elapsed time into driving, standing and pause milliseconds and writes each to
 * the Trip as rounded seconds. Each updateEndTime call charges the gap since lastAddedRecordTime
 * to one bucket, chosen from the speeds last passed to updateDrivingSpeed and updateEngineSpeed.
 * Start with startNewTrip or continueTrip and finish with endTrip.
 */
package de.velleren.common.library.dongle.track;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Trip;

public class TripTimeCalculation {

    private long driveTimeMilis;
    private long standTimeMilis;
    private long pauseTimeMilis;
    private Timestamp lastAddedRecordTime;

    private double latestEngineSpeed;
    private double latestDrivingSpeed;

    private boolean tripIsTakingPlace;
    private boolean timeCanBeCalculated;
    private boolean correctDataReceived; //to not check pause/stand time at the beginning of trip

    private static TripTimeCalculation instance;

    /**
     * The constructor registers itself as the shared instance, so a later new call replaces what
     * getInstance returns.
     */
    public TripTimeCalculation() {
        instance = this;
        tripIsTakingPlace = false;
        correctDataReceived = false;
        timeCanBeCalculated = false;
    }

    public static TripTimeCalculation getInstance() {
        if (instance == null) {
            instance = new TripTimeCalculation();
        }
        return instance;
    }

    /**
     * timeCanBeCalculated stays false here, so updateEndTime adds nothing until
     * setTimeCanBeCalculated(true) is called and a positive engine speed has arrived.
     */
    public void startNewTrip() {
        driveTimeMilis = 0;
        standTimeMilis = 0;
        pauseTimeMilis = 0;
        lastAddedRecordTime = new Timestamp();

        latestEngineSpeed = 0.0;
        latestDrivingSpeed = 0.0;

        tripIsTakingPlace = true;
        correctDataReceived = false;
        timeCanBeCalculated = false;
    }

    /**
     * Ignored while a trip is running. Otherwise the gap since the trip's end address becomes
     * pause time, and the totals are reloaded from the trip.
     */
    public void continueTrip(Trip trip) {
        if (!tripIsTakingPlace) {
            updatePauseTime(trip);

            driveTimeMilis = trip.getDrivingTimeMillis();
            standTimeMilis = trip.getStandingTimeMillis();
            pauseTimeMilis = trip.getPauseTimeMillis();

            latestEngineSpeed = 0.0;
            latestDrivingSpeed = 0.0;

            tripIsTakingPlace = true;
            correctDataReceived = false;
            timeCanBeCalculated = true;
        }
    }

    /**
     * The final update runs before the flags are cleared; after that, updates change nothing until
     * the next start or continue.
     */
    public void endTrip(Trip trip, Timestamp timestamp) {
        updateEndTime(trip, timestamp);

        tripIsTakingPlace = false;
        timeCanBeCalculated = false;
    }

    public void updateEngineSpeed(double engineSpeed) {

        this.latestEngineSpeed = engineSpeed;
        // This is the only place that sets the flag, and a later zero speed does not clear it.
        if (latestEngineSpeed > 0) {
            correctDataReceived = true;
        }
    }

    public void updateDrivingSpeed(double drivingSpeed) {
        latestDrivingSpeed = drivingSpeed;
    }

    public void updateEndTime(Trip trip, Timestamp timestamp) {
        if (trip != null && trip.getEndAddress() != null && correctDataReceived && timeCanBeCalculated) {
            // Example: last record at 10,000 ms and timestamp at 12,500 ms, with driving speed 0
            // and engine speed 800, adds 2,500 ms to standing time, giving Math.round(2.5) = 3
            // seconds.
            if (latestDrivingSpeed > 0.2) {
                driveTimeMilis = driveTimeMilis + (timestamp.getMiliseconds() - lastAddedRecordTime.getMiliseconds());
            } else {
                if (latestEngineSpeed > 0) {
                    standTimeMilis = standTimeMilis + (timestamp.getMiliseconds() - lastAddedRecordTime.getMiliseconds());
                } else {
                    pauseTimeMilis = pauseTimeMilis + (timestamp.getMiliseconds() - lastAddedRecordTime.getMiliseconds());
                }
            }

            trip.setDrivingTime(Math.round(driveTimeMilis / 1000.0));

            trip.setStandingTime(Math.round(standTimeMilis / 1000.0));

            trip.setPauseTime(Math.round(pauseTimeMilis / 1000.0));

            lastAddedRecordTime = timestamp;
            trip.getEndAddress().setTimestamp(timestamp);

            //self-test
            if (Math.abs(trip.getTripTime().getMiliseconds() - (driveTimeMilis + standTimeMilis + pauseTimeMilis)) > 1000) {
                // Example: trip time 60,000 ms against drive 40,000 + stand 15,000 + pause 3,000 =
                // 58,000 ms gives a gap above 1000 ms, so pause becomes 5,000 ms.
                pauseTimeMilis = trip.getTripTime().getMiliseconds() - (driveTimeMilis + standTimeMilis);
                trip.setPauseTime(Math.round(pauseTimeMilis / 1000.0));
            }
        }
    }

    /**
     * Each timestamp is cut to whole seconds before subtracting, so 5,900 ms and 3,100 ms give 5 -
     * 3 = 2 seconds.
     */
    private void updatePauseTime(Trip trip) {
        lastAddedRecordTime = new Timestamp();
        trip.setPauseTime(trip.getPauseTime() + (lastAddedRecordTime.getMiliseconds() / 1000
                - trip.getEndAddress().getTimestamp().getMiliseconds() / 1000));
    }

    public boolean isTimeCanBeCalculated() {
        return timeCanBeCalculated;
    }

    public void setTimeCanBeCalculated(boolean timeCanBeCalculated) {
        this.timeCanBeCalculated = timeCanBeCalculated;
    }

    public void setLastAddedRecordTime(Timestamp lastRecordTime) {
        this.lastAddedRecordTime = lastRecordTime;
    }
}
