/*
 * Binds the thanks button of RegisterThanksActivity to its buttonClick method after the base class
 * bindings, and routes each click through a debouncing listener.
 */
package de.velleren.connected.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class RegisterThanksActivity$$ViewInjector<T extends RegisterThanksActivity> extends BaseActivity$$ViewInjector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		super.inject(finder, target, source);

		View view;
		// findRequiredView throws if the layout has no register_thanks_button; the quoted text
		// names this binding in that error.
		view = (View) finder.findRequiredView(source, R.id.register_thanks_button, "method 'buttonClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.buttonClick(p0);
			}
		});
	}

	/**
	 * No field was bound here, so only the base class state is cleared.
	 */
	@Override public void reset(T target) {
		super.reset(target);

	}
}
