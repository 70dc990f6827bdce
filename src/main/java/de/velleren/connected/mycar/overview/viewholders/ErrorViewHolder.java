/*
 * Shows one fault: a background colour from ErrorColorFactory, the error code and its description.
 * A tap opens ErrorDetailActivity with the error's uuid. The fixed-error holder inherits this
 * binding.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.velleren.common.library.model.carhealth.Error;
import de.velleren.connected.R;
import de.velleren.connected.mycar.ErrorColorFactory;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.mycar.overview.elements.ErrorElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;

/**
 * One fault code card: severity colour, code and description. A tap opens the fault's detail.
 */
public class ErrorViewHolder extends BaseViewHolder {

    View severityView;
    TextView codeView;
    TextView descriptionView;

    public ErrorViewHolder(View itemView) {
        super(itemView);
        severityView = itemView.findViewById(R.id.car_health_error_severity);
        codeView = (TextView) itemView.findViewById(R.id.car_health_error_code);
        descriptionView = (TextView) itemView.findViewById(R.id.car_health_error_description);
    }

    @Override
    public void bind(StatusElement element, int position) {
        // Works for both ErrorElement and its subclass FixedErrorElement, since both carry an
        // Error.
        final Error error = ((ErrorElement) element).getError();
        final Context context = itemView.getContext();
        severityView.setBackgroundColor(ErrorColorFactory.getColor(context, error));
        codeView.setText(error.getErrorCode());
        descriptionView.setText(error.getSaeDescription());
        // The listener is replaced on each bind, so a recycled holder opens the error it currently
        // shows. The final locals pin the error and context for the click.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ErrorDetailActivity.class);
                // The detail screen receives the error by uuid under the "error_uuid" key.
                intent.putExtra("error_uuid", error.getUuid());
                context.startActivity(intent);
            }
        });
    }
}
