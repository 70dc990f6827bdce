/*
 * A single-button web-view dialog that produces no result value: getInstance stores the title, URL
 * and positive label, and onResume hides the negative button and any section whose source is null.
 */
package de.velleren.connected.utils.dialog;

import android.view.View;

public class WebViewDialog extends WebViewDialogBase<Void> {


    public static WebViewDialog getInstance(String title, String url, String positive) {
        WebViewDialog dialogFragment = new WebViewDialog();
        // The empty but non-null negative label makes the base show the negative button, so
        // onResume hides it again.
        dialogFragment.setData(title, url, positive, "");
        return dialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        buttonNegative.setVisibility(View.GONE);
        // Clears the value so either button emits null to the subscriber.
        setValue(null);

        if (title == null) {
            titleDialog.setVisibility(View.GONE);
        }
        if (url == null) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    protected void setValue(Void value) {
        this.value = value;
    }
}
