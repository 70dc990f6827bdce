/*
 * Fills the injected members of a TermsAndConditionsActivity. The BaseActivity members come first
 * through the supertype injector, then accountDataProvider from its provider, fetched again on
 * each call. create is a static factory around the constructor.
 */
package de.velleren.connected.login;

import dagger.MembersInjector;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.connected.BaseActivity;

import javax.inject.Provider;

public final class TermsAndConditionsActivity_MembersInjector implements MembersInjector<TermsAndConditionsActivity> {
	private final MembersInjector<BaseActivity> supertypeInjector;
	private final Provider<AccountDataProvider> accountDataProvider;

	public TermsAndConditionsActivity_MembersInjector(
			MembersInjector<BaseActivity> supertypeInjector,
			Provider<AccountDataProvider> accountDataProvider) {
		// These checks run only when the JVM has assertions enabled.
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert accountDataProvider != null;
		this.accountDataProvider = accountDataProvider;
	}

	@Override
	public final void injectMembers(TermsAndConditionsActivity instance) {
		// A null target is rejected before any injection starts.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Base class members are injected before this class's own field.
		supertypeInjector.injectMembers(instance);
		instance.accountDataProvider = accountDataProvider.get();
	}

	public static MembersInjector<TermsAndConditionsActivity> create(
			MembersInjector<BaseActivity> supertypeInjector,
			Provider<AccountDataProvider> accountDataProvider) {
		return new TermsAndConditionsActivity_MembersInjector(supertypeInjector, accountDataProvider);
	}
}
