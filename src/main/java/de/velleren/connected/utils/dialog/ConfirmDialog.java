/*
 * A dialog with both buttons that produces no result. The factories pass all four labels to
 * setData, and on resume it hides a null title and clears value, so subscribers always receive
 * null.
 */
package de.velleren.connected.utils.dialog;

import android.content.Context;
import android.view.View;

public class ConfirmDialog extends BaseDialog<Void> {

    public ConfirmDialog() {

    }

    public static ConfirmDialog getInstance(Context context, int title, int message, int positive, int negative) {
        return getInstance(context.getString(title), context.getString(message), context.getString(positive), context.getString(negative));
    }

    public static ConfirmDialog getInstance(String title, String message, String positive, String negative) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setData(title, message, positive, negative);
        return confirmDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting on every resume discards any value set before the dialog comes back to the
        // foreground.
        setValue(null);
        if (title == null) {
            titleDialog.setVisibility(View.GONE);
        }
        if (message == null) {
            messageLayout.setVisibility(View.GONE);
        }

    }

    protected void setValue(Void value) {
        this.value = value;
    }

}
