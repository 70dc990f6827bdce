package de.velleren.connected.useraccount;

import de.velleren.common.library.model.account.AccountBase;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import stubs.backend.BackendServer;

/**
 * Test support (a rule): the backend stand-in on 127.0.0.1:8089 started before each test, a user
 * signed in on it as {@link SignedInUser#signIn} does (nobody with the first form), and the backend
 * stopped after the test and its own {@code @After}.
 */
public final class BackendWithUser extends ExternalResource {

    public BackendServer server;
    public AccountBase user;
    private final Callable<BackendServer> start;
    private final String mail;
    private final String name;

    /** The backend alone, nobody signed in. */
    public BackendWithUser() {
        this(SignedInUser::startBackend);
    }

    /** The backend as start leaves it, e.g. SignedInDriver::start. */
    public BackendWithUser(Callable<BackendServer> start) {
        this(start, null, null);
    }

    /** The backend with mail registered, activated and signed in under name. */
    public BackendWithUser(String mail, String name) {
        this(SignedInUser::startBackend, mail, name);
    }

    private BackendWithUser(Callable<BackendServer> start, String mail, String name) {
        this.start = start;
        this.mail = mail;
        this.name = name;
    }

    @Override
    protected void before() throws Throwable {
        server = start.call();
        try {
            if (mail != null) {
                user = SignedInUser.signIn(server, mail, name);
            }
        } catch (Throwable failure) {
            after(); // JUnit runs after() only when before() succeeds: the backend's port is freed here
            throw failure;
        }
    }

    @Override
    protected void after() {
        server.stop();
    }
}
