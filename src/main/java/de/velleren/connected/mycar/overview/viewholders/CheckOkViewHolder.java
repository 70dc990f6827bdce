/*
 * Shows the "check ok" text, followed on a second line by the latest check's date and time when
 * one is known.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.CheckOkElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;
import de.velleren.connected.utils.DateTools;

import java.text.DateFormat;
import java.util.Date;

/**
 * "All checks OK" card with the time of the latest health check.
 */
public class CheckOkViewHolder extends BaseViewHolder {

    TextView checkOkText;

    public CheckOkViewHolder(View itemView) {
        super(itemView);
        checkOkText = (TextView) itemView.findViewById(R.id.car_health_check_ok_text);
    }

    @Override
    public void bind(StatusElement element, int position) {
        // The cast assumes the adapter only binds CheckOkElement to this holder; any other element
        // type throws.
        CheckOkElement checkOkElement = (CheckOkElement) element;
        String text = itemView.getResources().getString(R.string.car_health_check_ok);
        // When there is no last check time, only the plain text shows.
        if (checkOkElement.getLastCheck() != null) {
            // Uses a medium date and a short time in the locale from DateTools.
            text += "\n" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, DateTools.getLocale())
                    .format(new Date(checkOkElement.getLastCheck()));
        }
        checkOkText.setText(text);
    }
}
