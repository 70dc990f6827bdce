/*
 * Wires the firmware card for a FirmwareUpdateViewHolder. It binds the description text and
 * attaches debounced click listeners that forward to the holder's close and redirect handlers.
 * reset clears only the text field; the click listeners stay on their views.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FirmwareUpdateViewHolder$$ViewInjector<T extends FirmwareUpdateViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.firmwareAvailableDescription = (TextView) ((View) finder.findRequiredView(source, 2131427953, "field 'firmwareAvailableDescription'"));
        ((View) finder.findRequiredView(source, 2131427950, "method 'onFirmwareAvailableCloseClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFirmwareAvailableCloseClick();
            }
        });
        ((View) finder.findRequiredView(source, 2131427954, "method 'onRedirectToFirmwareUpdateClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // target is declared final in inject so this anonymous listener can reach the
                // holder.
                target.onRedirectToFirmwareUpdateClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.firmwareAvailableDescription = null;
    }
}
