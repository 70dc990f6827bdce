/*
 * Fills a ChangeUsernameActivity's injected fields. injectMembers first hands the instance to the
 * BaseActivity injector, then sets accountDataProvider from its Provider, calling get on every
 * injection. create is a static factory for the same constructor.
 */
package de.velleren.connected.useraccount;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class ChangeUsernameActivity_MembersInjector implements MembersInjector<ChangeUsernameActivity> {

    private final MembersInjector<BaseActivity> supertypeInjector;
    private final Provider<AccountDataProvider> accountDataProvider;

    public ChangeUsernameActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider>accountDataProvider) {
        // These checks are Java asserts, so they run only when assertions are enabled.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert accountDataProvider != null;
        this.accountDataProvider = accountDataProvider;
    }

    @Override
    public final void injectMembers(ChangeUsernameActivity instance) {
        // A null instance fails here with a clear message before the supertype injector is
        // reached.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.accountDataProvider = accountDataProvider.get();
    }

    public static MembersInjector<ChangeUsernameActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AccountDataProvider>accountDataProvider) {
        return new ChangeUsernameActivity_MembersInjector(supertypeInjector, accountDataProvider);
    }
}
