/*
 * Fills a FooterViewHolder's title and content text views by id lookup in the source view and
 * nulls both on reset.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FAQAdapter$FooterViewHolder$$ViewInjector<T extends FAQAdapter.FooterViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // A required lookup fails rather than leaving the field null when the id is missing.
        view = finder.findRequiredView(source, 2131427799, "field 'faqFooterTitle'");
        target.faqFooterTitle = (TextView) (view);
        view = finder.findRequiredView(source, 2131427800, "field 'faqFooterContent'");
        target.faqFooterContent = (TextView) (view);
    }

    @Override public void reset(T target) {
        target.faqFooterTitle = null;
        target.faqFooterContent = null;
    }
}
