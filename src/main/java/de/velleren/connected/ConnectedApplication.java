/*
 * Sets up process-wide state when the app starts. onCreate first installs a log tree that forwards
 * error-level logs to crash reporting, then builds the dependency component and injects this
 * object's fields, restores or creates pairing data, starts the driving manager and subscribes to
 * the dongle firmware version. The component must exist before the subscription fires, because
 * onNext uses the injected firmwareProvider. Other code reaches the graph through get(context) and
 * then getComponent(), or through inject(Object).
 */
package de.velleren.connected;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;
import android.util.Log;

import com.iwebpp.crypto.TweetNaclFast;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.AppResourcesProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.android.mome.PairingCommunicator;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.model.misc.Endpoint;
import de.velleren.common.library.model.prefs.StringPreference;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.tools.ProvidersContainer;
import de.velleren.common.library.tools.ProvidersInjector;
import de.velleren.connected.crashmanager.ICrashManager;
import de.velleren.connected.utils.ComponentReflectionInjector;

import java.lang.reflect.Field;

import javax.inject.Inject;

import net.hockeyapp.android.ExceptionHandler;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

/**
 * getProviders satisfies ProvidersInjector by returning the injected container, so it stays null
 * until createDaggerComponent has run.
 */
public class ConnectedApplication extends MultiDexApplication implements ProvidersInjector {
    /**
     * These five fields are filled by component.inject(this) in createDaggerComponent and stay
     * null before that call.
     */
    @Inject
    ICrashManager crashManager;
    @Inject
    AccountDataProvider accountDataProvider;
    @Inject
    ProvidersContainer mProvidersContainer;
    @Inject
    FirmwareProvider firmwareProvider;
    @Inject
    MileageProvider mMileageProvider;
    /**
     * Holds the graph built in createDaggerComponent; getComponent and inject(Object) read it, so
     * they need onCreate to have run first.
     */
    AppComponent component;
    private ComponentReflectionInjector componentReflectionInjector;
    /**
     * Kept so onNext can cancel the subscription once a version has been parsed and stored.
     */
    Subscription versionSub;

    public ConnectedApplication() {
        // Set in the constructor, which runs before onCreate and therefore before any
        // DatabaseService use started from this class.
        DatabaseService.DEBUG = false;
    }

    /**
     * The cast only works while the application context is this class; any other Application type
     * throws ClassCastException here.
     */
    public static ConnectedApplication get(Context context) {
        return (ConnectedApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Planted first so that error-level logs from the rest of startup already reach crash
        // reporting.
        Timber.plant(new CrashReportingTree());

        this.createDaggerComponent();

        // Below version code 2 the DiaX layer is initialised and the stored MAC is cleared.
        // Otherwise a passkey saved under "pairingKey" is reapplied, and only when one is stored.
        if (PairingCommunicator.getInstance().getVersionCode() < 2) {
            DongleMgr.getInstance().initDiaX(this);
            DongleMgr.getInstance().clearMac();
        } else {
            final StringPreference pairingKeyPreference = new StringPreference(AccountManager.getPreferences(this), "pairingKey");
            if (pairingKeyPreference.get() != null) {
                PairingCommunicator.getInstance().setDefaultPasskey(pairingKeyPreference.get());
            }
        }
        // Runs on every start but writes keys only when at least one of the pair is missing.
        generatePairingKeys();

        DrivingMgr drivingMgr = DrivingMgr.getInstance();
        drivingMgr.initContext(getApplicationContext());
        drivingMgr.start();

        Reminder.servicesTranslation = getString(R.string.reminder_multiple_services);

        // onError logs at info level, so CrashReportingTree drops it and the failure is never
        // reported.
        versionSub = DiaXVersionRemoteDiagnosis
                .getInstance()
                .getFirmwareVersion()
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        //no-op
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "Unable to get dongle version.");
                    }

                    @Override
                    public void onNext(String version) {
                        // The remote-diagnosis flag is cleared on every emission, including a null
                        // version.
                        DiaXVersionRemoteDiagnosis.getInstance().setInRemoteDiagnosis(false);
                        if (version != null) {
                            // Only a parse result of exactly two parts is accepted, and the second
                            // part is persisted; a three-part or null result is logged as an error
                            // instead.
                            String[] versions = DiaXVersionRemoteDiagnosis.parseVersion(version);
                            if (versions != null && versions.length == 2) {
                                firmwareProvider.persistVersionId(versions[1]);
                                // After the first version is stored the subscription is cancelled.
                                // Null or unparsable versions leave it active so that later
                                // emissions can still succeed.
                                if (versionSub != null && !versionSub.isUnsubscribed()) {
                                    versionSub.unsubscribe();
                                    versionSub = null;
                                }
                            } else {
                                Timber.e("Error parsing the version of the dongle.");
                            }
                        }
                    }
                });
    }

    /**
     * Builds the library module from three endpoint URLs and a resource provider, then the
     * component, then injects this object. applyCrashManager must follow inject because
     * crashManager is null until then. Calling this again rebuilds the graph and replaces every
     * injected field.
     */
    public void createDaggerComponent() {
        final LibraryModule libraryModule = new LibraryModule(
                this,
                new Endpoint(getString(R.string.ApiWebserviceURL),
                        getString(R.string.ApiGeocodeURL),
                        getString(R.string.ApiDirectionsURL), this),
                new AppResourcesProvider() {
                    // Captured once, when the provider is created, as the application context
                    // rather than this object.
                    Context mContext = ConnectedApplication.this.getApplicationContext();

                    @Override
                    public String getString(int resId) {
                        return mContext.getString(resId);
                    }

                    @Override
                    public String getString(String name) {
                        // Looks up a static int field of R.string by the given name and returns
                        // its text. On any failure, such as no field called "foo", it returns the
                        // name unchanged, so callers always get a non-null string for a non-null
                        // name.
                        try {
                            Field field = R.string.class.getField(name);
                            name = mContext.getString(field.getInt(null));
                        } catch (Exception e) {
                            Timber.i(e, "getTitle");
                        }
                        return name;
                    }
                });
        // The mileage component is produced from the same libraryModule instance that is passed to
        // the builder, so both use one module.
        component = DaggerAppComponent.builder()
                .connectedAppModule(new ConnectedAppModule(this))
                .mileageComponent(MileageComponent.Producer.produce(libraryModule))
                .libraryModule(libraryModule)
                .build();
        component.inject(this);
        crashManager.applyCrashManager(this);
    }

    public AppComponent getComponent() {
        return component;
    }

    public void inject(Object object) {
        // A new reflection injector is built on every call from the current component, so a
        // rebuilt component is picked up. component must be non-null.
        componentReflectionInjector = new ComponentReflectionInjector<>(AppComponent.class, component);
        componentReflectionInjector.inject(null, object, object);
    }

    @Override
    public ProvidersContainer getProviders() {
        return mProvidersContainer;
    }

    /***
    * Generate public and private pairing keys if none are stored yet
    */
    private void generatePairingKeys()
    {
        // If either key is missing, both are regenerated, so a lone stored key is overwritten to
        // keep the pair matching.
        if (checkPairingKeys() == false)
        {
            TweetNaclFast.Signature.KeyPair kps = TweetNaclFast.Signature.keyPair();
            // The file name must stay the same as in checkPairingKeys, or the keys would be
            // regenerated on every start.
            SharedPreferences settings = VellerenLibrary.getInstance().getContext().getSharedPreferences(
                    "de.velleren.common.library.android.mome.pairing.keys.preferences", Context.MODE_PRIVATE);
            // Base64.DEFAULT output contains line terminators, so readers must decode with
            // matching flags.
            String publicKey = Base64.encodeToString(kps.getPublicKey(), Base64.DEFAULT);
            String privateKey = Base64.encodeToString(kps.getSecretKey(), Base64.DEFAULT);

            settings.edit().putString("PAIRING_PUBLIC_KEY", publicKey).apply();
            settings.edit().putString("PAIRING_PRIVATE_KEY", privateKey).apply();
        }
    }

    private boolean checkPairingKeys()
    {
        SharedPreferences preferences = VellerenLibrary.getInstance().getContext().getSharedPreferences(
                "de.velleren.common.library.android.mome.pairing.keys.preferences", Context.MODE_PRIVATE);
        String publicKey = preferences.getString("PAIRING_PUBLIC_KEY", null);
        String privateKey = preferences.getString("PAIRING_PRIVATE_KEY", null);
        // True only when both keys are stored; an empty string still counts as present.
        return publicKey != null && privateKey != null;
    }

    /**
     * Wraps a log message and its optional cause so that ExceptionHandler, which takes a
     * Throwable, can record plain log lines.
     */
    static class LoggedException extends Exception {
        public LoggedException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    static class CrashReportingTree extends Timber.Tree {
        private CrashReportingTree() {}

        @Override
        protected boolean isLoggable(int priority) {
            // Only ERROR and ASSERT pass, so lower-priority calls never reach log().
            if (priority >= Log.ERROR) {
                return true;
            }
            return false;
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Logs tagged exactly "DIAX_TAG_" are dropped even at error level.
            if (("DIAX_TAG_").equals(tag)) {
                return;//DiaX logs are not reported
            }

            if (t == null) {
                ExceptionHandler.saveException(new LoggedException(message, null), null);
            } else {
                ExceptionHandler.saveException(new LoggedException(message, t), null);
            }
        }
    }
}
