/*
 * Binds the title, message and button views of the shared dialog layout to a CustomDialogFragment
 * and wires both buttons to its no-argument click handlers. reset clears the same five fields; no
 * progress bar is bound.
 */
package de.velleren.connected.utils.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class CustomDialogFragment$$ViewInjector<T extends CustomDialogFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws when the id is missing from the inflated view, and the quoted
        // description names the field and the method in that error.
        view = (View) finder.findRequiredView(source, R.id.dialog_title, "field 'titleDialog'");
        target.titleDialog = (TextView) (view);
        view = (View) finder.findRequiredView(source, R.id.dialog_message_fill_layout, "field 'messageLayout'");
        target.messageLayout = (LinearLayout) (view);
        view = (View) finder.findRequiredView(source, R.id.message_text, "field 'messageText'");
        target.messageText = (TextView) (view);
        view = (View) finder.findRequiredView(source, R.id.dialog_message_button_negative_btn, "field 'buttonNegative' and method 'buttonNegativeClick'");
        target.buttonNegative = (Button) (view);
        // Clicks are debounced: a click arriving before the listener's posted re-enable has run is
        // dropped, so a quick double tap dismisses only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View clicked
                    ) {
                        target.buttonNegativeClick();
                    }
                }
        );
        view = (View) finder.findRequiredView(source, R.id.dialog_message_button_positive_btn, "field 'buttonPositive' and method 'buttonPositiveClick'");
        target.buttonPositive = (Button) (view);
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View clicked
                    ) {
                        target.buttonPositiveClick();
                    }
                }
        );
    }

    @Override
    public void reset(T target) {
        // After reset the view setters in onCreateView would hit null fields, so injection has to
        // run again first, as onCreateView does.
        target.titleDialog = null;
        target.messageLayout = null;
        target.messageText = null;
        target.buttonNegative = null;
        target.buttonPositive = null;
    }
}
