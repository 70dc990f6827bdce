/*
 * Fills an FAQQuestionItem's question and answer text views by id lookup in the source view and
 * nulls both on reset.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FAQQuestionItem$$ViewInjector<T extends FAQQuestionItem> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Both views must exist in the inflated question layout, or the required lookup fails.
        view = finder.findRequiredView(source, 2131427900, "field 'textQuestion'");
        target.textQuestion = (TextView) (view);
        view = finder.findRequiredView(source, 2131427901, "field 'textAnswer'");
        target.textAnswer = (TextView) (view);
    }

    @Override public void reset(T target) {
        target.textQuestion = null;
        target.textAnswer = null;
    }
}
