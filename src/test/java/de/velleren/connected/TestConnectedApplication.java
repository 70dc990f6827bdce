package de.velleren.connected;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bosch.diax.controller.android.DiaxService;
import com.bosch.pdu.vci.leopard.android.le.BtLeService;

import de.velleren.common.library.dongle.DongleService;
import de.velleren.common.library.sync.SyncService;

import butterknife.internal.DebouncingOnClickListener;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's own services, which Robolectric leaves out: Android creates a
 * service of the manifest when a client binds to it or starts it, hands the client the binder that
 * the service's onBind returns, and delivers each start to onStartCommand on the main thread.
 * Robolectric runs this class in place of ConnectedApplication (its "Test" name prefix); the app's
 * own start runs unchanged in super.onCreate. Before it, the host's Android Keystore is put in
 * place (InMemoryAndroidKeyStore).
 */
public class TestConnectedApplication extends ConnectedApplication {

    /**
     * The VCI factory a test puts in place of the Bluetooth dongle's (e.g. stubs.dongle.StandInVciFactory),
     * or null: the host hands it to each start of the engine's data service, as the app's own
     * configuration names the library's VciFactory before every (re)start.
     */
    public static volatile String vciFactoryInPlace;

    /** The engine's data service of the previous app in this JVM: it ends with its process. */
    private static Service lastEngine;

    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    @Override
    public void onCreate() {
        // ButterKnife's click debouncer re-enables itself by a post to the main looper, which the
        // host drops between tests; a new process starts with it enabled.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (lastEngine != null) {
            lastEngine.onDestroy();
        }
        FreshProcess.clearSingletons();
        // What the previous app's threads still posted to the main thread dies with its process.
        for (int message = 0; message < 10; message++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (RuntimeException lastWords) {
                // the next one
            }
        }
        // The device's keystore, before the app's start can use it.
        InMemoryAndroidKeyStore.install();
        ShadowApplication host = shadowOf(this);
        for (Class<? extends Service> type : new Class[]{DongleService.class, BtLeService.class, DiaxService.class}) {
            create(host, type);
        }
        lastEngine = services.get(DiaxService.class.getName());
        // DiaxController binds its data and its message channel apart, by the intent's type.
        for (String type : new String[]{"DATA", "MSG"}) {
            register(host, services.get(DiaxService.class.getName()), new Intent(this, DiaxService.class).setType(type));
        }
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            Intent started;
            while ((started = host.getNextStartedService()) != null) {
                Service service = started.getComponent() == null ? null : services.get(started.getComponent().getClassName());
                if (service instanceof DiaxService && vciFactoryInPlace != null) {
                    started.putExtra("vcifactoryclassname", vciFactoryInPlace);
                }
                if (service != null) {
                    service.onStartCommand(started, 0, ++startId);
                }
            }
            return true;
        });
        super.onCreate();
        // SyncService's adapter takes the providers that the app's onCreate makes.
        create(host, SyncService.class);
    }

    private void create(ShadowApplication host, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        services.put(type.getName(), service);
        register(host, service, new Intent(this, type));
    }

    private static void register(ShadowApplication host, Service service, Intent intent) {
        host.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(service, service.getClass()), service.onBind(intent));
    }
}
