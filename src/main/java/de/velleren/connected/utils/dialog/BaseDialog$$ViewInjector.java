/*
 * Binds the views of the dialog layout to a BaseDialog's fields and sends both button clicks to
 * its click handlers, passing the clicked button along. inject runs against the inflated root
 * view. reset drops every reference it set.
 */
package de.velleren.connected.utils.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class BaseDialog$$ViewInjector<T extends BaseDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the inflated view, and the quoted
        // text names the field in that error, so every id listed here must exist in the layout.
        view = (View) finder.findRequiredView(source, R.id.dialog_title, "field 'titleDialog'");
        target.titleDialog = (TextView) (view);
        view = (View) finder.findRequiredView(source, R.id.dialog_message_fill_layout, "field 'messageLayout'");
        target.messageLayout = (LinearLayout) (view);
        view = (View) finder.findRequiredView(source, R.id.message_text, "field 'messageText'");
        target.messageText = (TextView) (view);
        view = (View) finder.findRequiredView(source, R.id.dialog_message_button_negative_btn, "field 'buttonNegative'");
        target.buttonNegative = (Button) (view);
        // DebouncingOnClickListener drops a click that arrives before the re-enable it posts to
        // the view has run, so a quick double tap does not run the handler twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View clicked
                    ) {
                        target.buttonNegativeClick(clicked);
                    }
                }
        );
        view = (View) finder.findRequiredView(source, R.id.dialog_message_button_positive_btn, "field 'buttonPositive'");
        target.buttonPositive = (Button) (view);
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View clicked
                    ) {
                        target.buttonPositiveClick(clicked);
                    }
                }
        );
        // The progress bar gets no listener; showProgress and hideProgress toggle it.
        view = (View) finder.findRequiredView(source, R.id.dialog_message_progress_bar, "field 'progress'");
        target.progress = (ProgressBar) (view);
    }

    @Override
    public void reset(T target) {
        // After reset, any BaseDialog method that touches one of these views throws
        // NullPointerException until injection runs again.
        target.titleDialog = null;
        target.messageLayout = null;
        target.messageText = null;
        target.buttonNegative = null;
        target.buttonPositive = null;
        target.progress = null;
    }
}
