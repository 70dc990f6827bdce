/*
 * Shows the error header text with the current error count appended.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.ErrorHeaderElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;

/**
 * Header above the current fault codes, with their count.
 */
public class ErrorHeaderViewHolder extends BaseViewHolder {

    TextView errorHeaderText;

    public ErrorHeaderViewHolder(View itemView) {
        super(itemView);
        errorHeaderText = (TextView) itemView.findViewById(R.id.car_health_error_header_text);
    }

    @Override
    public void bind(StatusElement element, int position) {
        ErrorHeaderElement headerElement = (ErrorHeaderElement) element;
        // Appends the count in parentheses; for example, a count of 3 adds " (3)" after the header
        // string.
        errorHeaderText.setText(itemView.getResources().getString(R.string.car_health_errors_header) + " ("
                + headerElement.getErrorsCount() + ")");
    }
}
