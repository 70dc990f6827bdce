/*
 * Fills a ViewHolderQuestion's title text view and the LinearLayout that hosts its question rows
 * by id lookup, and nulls both on reset.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FAQAdapter$ViewHolderQuestion$$ViewInjector<T extends FAQAdapter.ViewHolderQuestion> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131427902, "field 'textTitle'");
        target.textTitle = (TextView) (view);
        // The view under this id must be a LinearLayout or the cast fails.
        view = finder.findRequiredView(source, 2131427903, "field 'listQuestions'");
        target.listQuestions = (LinearLayout) (view);
    }

    @Override public void reset(T target) {
        target.textTitle = null;
        target.listQuestions = null;
    }
}
