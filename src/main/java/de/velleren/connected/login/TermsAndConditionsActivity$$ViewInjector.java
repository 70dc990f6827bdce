/*
 * Binds the terms screen's scroll view, text view and accept button to the activity's fields after
 * the base bindings. It routes accept and cancel clicks to onAccept and onCancel through
 * debouncing listeners. reset nulls the three fields, so the activity no longer holds those views.
 */
package de.velleren.connected.login;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class TermsAndConditionsActivity$$ViewInjector<T extends TermsAndConditionsActivity> extends BaseActivity$$ViewInjector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		super.inject(finder, target, source);

		View view;
		target.termsAndConditionsScroll = (ScrollView) ((View) finder.findRequiredView(source, R.id.terms_and_conditions_scroll, "field 'termsAndConditionsScroll'"));
		target.termsAndConditionsText = (TextView) ((View) finder.findRequiredView(source, R.id.terms_and_conditions_text, "field 'termsAndConditionsText'"));
		// One lookup serves both the acceptButton field and the onAccept listener, so the view
		// variable is reused for the cancel button after it.
		view = (View) finder.findRequiredView(source, R.id.accept_t_c_button, "field 'acceptButton' and method 'onAccept'");
		target.acceptButton = (Button) (view);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onAccept();
			}
		});
		// The cancel button gets only a listener and no field, so reset has nothing to clear for
		// it.
		view = (View) finder.findRequiredView(source, R.id.cancel_t_c_button, "method 'onCancel'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onCancel();
			}
		});
	}

	@Override public void reset(T target) {
		super.reset(target);

		target.termsAndConditionsScroll = null;
		target.termsAndConditionsText = null;
		target.acceptButton = null;
	}
}
