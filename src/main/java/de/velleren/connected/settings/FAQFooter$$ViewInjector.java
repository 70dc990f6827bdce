/*
 * Fills an FAQFooter's title and content text views by looking up the same two ids as the adapter
 * footer holder's binder, and nulls them on reset.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FAQFooter$$ViewInjector<T extends FAQFooter> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131427799, "field 'faqFooterTitle'");
        target.faqFooterTitle = (TextView) (view);
        view = finder.findRequiredView(source, 2131427800, "field 'faqFooterContent'");
        target.faqFooterContent = (TextView) (view);
    }

    /**
     * Clearing the fields drops the references to the views.
     */
    @Override public void reset(T target) {
        target.faqFooterTitle = null;
        target.faqFooterContent = null;
    }
}
