/*
 * A message dialog that produces no result. Its factories resolve string resources and use the
 * shared OK string as the positive label. On resume it hides the title or message area when that
 * text is missing.
 */
package de.velleren.connected.utils.dialog;

import android.content.Context;
import android.view.View;

import de.velleren.connected.R;

public class AlertDialog extends BaseDialog<Void> {


    public AlertDialog() {

    }

    public static AlertDialog getInstance(Context context, int title, int message) {
        return getInstance(context, context.getString(title), context.getString(message));
    }

    public static AlertDialog getInstance(Context context, String title, String message) {
        return getInstance(title, message, context.getString(R.string.dialog_ok));
    }

    /**
     * A null negative label keeps the second button hidden.
     */
    public static AlertDialog getInstance(String title, String message, String positive) {
        return getInstance(title, message, positive, null);
    }

    public static AlertDialog getInstance(String title, String message, String positive, String negative) {
        AlertDialog alertDialog = new AlertDialog();
        alertDialog.setData(title, message, positive, negative);
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding first and showing again only when a label exists leaves the button visible
        // exactly when negative is non-null.
        buttonNegative.setVisibility(View.GONE);
        // Clears value, so a subscriber always receives null.
        setValue(null);
        if (title == null) {
            titleDialog.setVisibility(View.GONE);
        }
        if (message == null) {
            messageLayout.setVisibility(View.GONE);
        }
        if (negative != null) {
            buttonNegative.setVisibility(View.VISIBLE);
        }
    }

    protected void setValue(Void value) {
        this.value = value;
    }

}
