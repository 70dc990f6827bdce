package de.velleren.connected.useraccount;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.AccountCreateRequest;
import de.velleren.common.library.model.request.LoginRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the settings and account screens: the backend stand-in on 127.0.0.1:8089 and a
 * user registered, activated and signed in through the library's own calls, as LoginActivity does.
 */
public final class SignedInUser {

    public static final String PASSWORD = "Start#2015pass";

    private SignedInUser() {
    }

    public static BackendServer startBackend() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.DEFAULT_PORT);
        backend.start();
        return backend;
    }

    public static AccountDataProvider accounts() {
        return VellerenLibrary.getInstance().getAccountDataProvider();
    }

    /** Registers mail on the backend, follows the activation link and signs in. */
    public static AccountBase signIn(BackendServer backend, String mail, String name) {
        AccountDataProvider accounts = accounts();
        AccountCreateRequest create = new AccountCreateRequest();
        create.setMail(mail);
        create.setName(name);
        create.setPassword(PASSWORD);
        await(accounts.callCreateUser(create));
        return activateAndSignIn(backend, mail);
    }

    /** Follows the activation link mailed to mail, registered with PASSWORD, and signs in. */
    public static AccountBase activateAndSignIn(BackendServer backend, String mail) {
        AccountDataProvider accounts = accounts();
        await(accounts.callActivate(backend.lastMail(mail).code));
        LoginRequest request = new LoginRequest(mail, PASSWORD);
        await(accounts.callLogin(request));
        accounts.persistCredentials(request);
        return await(accounts.callGetUser());
    }

    /** The last value of observable; the main looper runs meanwhile, for callbacks posted to it. */
    public static <T> T await(Observable<T> observable) {
        final List<T> values = new ArrayList<>();
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
                done[0] = true;
            }

            @Override
            public void onNext(T t) {
                values.add(t);
            }
        });
        waitFor(done);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** Runs the main looper until flag[0] is set, for at most ten seconds. */
    public static void waitFor(boolean[] flag) {
        eventually(() -> flag[0]);
        idle();
    }

    /** Runs what is due on the main looper, and lets background work hand results back. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }

    /** Idles until condition holds, for at most ten seconds. */
    public static boolean eventually(Condition condition) {
        return eventually(condition, 10);
    }

    /** Idles until condition holds, for at most the given seconds. */
    public static boolean eventually(Condition condition, int seconds) {
        return eventually(condition, seconds, 10);
    }

    /**
     * Idles until condition holds, for at most the given seconds, the main looper's clock
     * stepMillis on at each turn (the app's request loop on the dongle stand-in ticks each second
     * of it).
     */
    public static boolean eventually(Condition condition, int seconds, long stepMillis) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(stepMillis, TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.holds();
    }

    public interface Condition {
        boolean holds();
    }

    /** The texts of a view and all views below it, a line each. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        for (TextView text : views(view, TextView.class)) {
            all.append(text.getText()).append('\n');
        }
        return all.toString();
    }

    /** The views of a type among a view and all views below it, in their order on the screen. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
