package de.velleren.connected;

import android.os.HandlerThread;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;

/**
 * Each test starts the app anew, as Android does in a new process; but Robolectric keeps the
 * classes, and so the singletons the previous app made (with its context, its preferences and its
 * signed-in token), from one test to the next in the same JVM. This clears them before the app's
 * start, so that the app makes them again from its own context.
 */
final class FreshProcess {

    /** The app's classes that keep their single instance in a static field of their own type. */
    private static final String[] SINGLETONS = {
            "de.velleren.common.library.ConnectedVehicleProvider",
            "de.velleren.common.library.DiaxIdentProvider",
            "de.velleren.common.library.DongleLiveDataProvider",
            "de.velleren.common.library.ErrorProvider",
            "de.velleren.common.library.GarageVehicleProvider",
            "de.velleren.common.library.LibraryModule",
            "de.velleren.common.library.VellerenLibrary",
            "de.velleren.common.library.android.mome.PairingCommunicator",
            "de.velleren.common.library.dongle.ConnectionUserNotification",
            "de.velleren.common.library.dongle.DongleMgr",
            "de.velleren.common.library.dongle.DrivingMgr",
            "de.velleren.common.library.dongle.EngineManager",
            "de.velleren.common.library.dongle.UserEditedVehicle",
            "de.velleren.common.library.dongle.availablerequest.AvailableResponses",
            "de.velleren.common.library.dongle.availablerequest.CheckDTC",
            "de.velleren.common.library.dongle.availablerequest.CheckMileageValue",
            "de.velleren.common.library.dongle.diaxreader.DiaxReader",
            "de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider",
            "de.velleren.common.library.dongle.mileageCalculation.MileageCalculationManager",
            "de.velleren.common.library.dongle.remotediagnosis.RemoteListener",
            "de.velleren.common.library.dongle.requests.RequestLoopManager",
            "de.velleren.common.library.dongle.track.TripTimeCalculation",
            "de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis",
            "de.velleren.common.library.managers.mileage.MileageManager",
            "de.velleren.common.library.managers.utils.user.VinForRemoteDiagnosis",
            "de.velleren.common.library.model.account.TokenHelper",
            "de.velleren.common.library.model.account.TokenOld",
            "de.velleren.connected.notifications.NotificationsHelper",
            "de.velleren.connected.utils.ImageHandler",
    };

    /** Counts the app's starts: each one is a new process. */
    private static volatile int process;

    static {
        // The app's timers on RxJava's schedulers (timeouts, delays) end with the process that set them:
        // one of the previous app's, run later, would reach the next app's singletons (a DTC check's
        // timeout set the next app's request loop to driving requests while its identification waited
        // for the list of available values).
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Action0 onSchedule(Action0 action) {
                int setBy = process;
                return () -> {
                    if (setBy == process) {
                        action.call();
                    }
                };
            }
        });
    }

    private FreshProcess() {
    }

    /** The old process's handler threads end with it, so nothing of it posts into the new app. */
    private static void endThreads(Object old) throws IllegalAccessException, InterruptedException {
        if (old == null) {
            return;
        }
        for (Field field : old.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && HandlerThread.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                HandlerThread thread = (HandlerThread) field.get(old);
                if (thread != null) {
                    thread.quit();
                    // the message it is handling still runs: it must not reach the new app's statics
                    thread.join(2000);
                }
            }
        }
    }

    static void clearSingletons() {
        // first every old thread ends, then what they made is cleared (a thread still running remakes it)
        for (int pass = 0; pass < 2; pass++)
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name, false, FreshProcess.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // and the event streams they keep in static subjects, whose old subscribers are the old app's
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && (field.getType() == type || rx.subjects.Subject.class.isAssignableFrom(field.getType()))) {
                        field.setAccessible(true);
                        if (pass == 0) {
                            endThreads(field.get(null));
                        } else {
                            field.set(null, null);
                        }
                    }
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // the timers the old threads set until they ended are the old process's
        process++;
    }
}
