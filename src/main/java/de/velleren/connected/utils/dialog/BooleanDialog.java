/*
 * A two-button yes/no dialog. Each button stores true or false in value before the base handler
 * emits it, so a subscriber receives true from positive and false from negative.
 */
package de.velleren.connected.utils.dialog;

import android.content.Context;
import android.view.View;

public class BooleanDialog extends BaseDialog<Boolean> {

    public BooleanDialog() {

    }

    public static BooleanDialog getInstance(String title, String message, String positive, String negative) {
        BooleanDialog dialog = new BooleanDialog();
        dialog.setData(title, message, positive, negative);
        return dialog;
    }

    /**
     * All four ids are passed to getString, so each must be a valid string resource.
     */
    public static BooleanDialog getInstance(Context context, int title, int message, int positive, int negative) {
        BooleanDialog dialog = new BooleanDialog();
        dialog.setData(context.getString(title), context.getString(message), context.getString(positive), context.getString(negative));
        return dialog;
    }

    @Override
    public void buttonNegativeClick(View view) {
        setValue(false);
        super.buttonNegativeClick(view);
    }

    @Override
    public void buttonPositiveClick(View view) {
        setValue(true);
        super.buttonPositiveClick(view);
    }

    protected void setValue(Boolean value) {
        this.value = value;
    }

}
